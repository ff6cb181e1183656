package com.talredex.Views.FloatingAction

import android.content.Context
import android.util.AttributeSet

/**
 * The getbase FloatingActionButton under the project's name.
 */
class FloatingActionButton(context: Context?, attrs: AttributeSet?) : com.getbase.floatingactionbutton.FloatingActionButton(context, attrs)
