package com.talredex.Views.SmartTab

import android.content.Context
import android.util.AttributeSet

/**
 * The ogaclejapan SmartTabLayout under the project's name, with its TabProvider reachable as
 * SmartTabLayout.TabProvider.
 */
class SmartTabLayout(context: Context?, attrs: AttributeSet?) : com.ogaclejapan.smarttablayout.SmartTabLayout(context, attrs) {

    interface TabProvider : com.ogaclejapan.smarttablayout.SmartTabLayout.TabProvider
}
