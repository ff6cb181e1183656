package com.talredex.Views.FloatingAction

import android.content.Context
import android.util.AttributeSet

/**
 * The getbase FloatingActionsMenu under the project's name.
 */
class FloatingActionsMenu(context: Context?, attrs: AttributeSet?) : com.getbase.floatingactionbutton.FloatingActionsMenu(context, attrs)
