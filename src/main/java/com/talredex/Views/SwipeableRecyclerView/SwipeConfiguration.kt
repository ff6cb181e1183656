package com.talredex.Views.SwipeableRecyclerView

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * How one row of a SwipeAdapter swipes: the directions allowed, whether each offers undo, and the
 * look of the row left behind (background, description and undo button).
 */
class SwipeConfiguration {
    var backgroundColor = 0
    var undoButtonText: String? = null
    var undoDescription: String? = null
    var descriptionTextColor = 0
    var leftUndoable = false
    var rightUndoable = false
    var leftSwipeBehaviour: SwipeBehaviour? = null
    var rightSwipeBehaviour: SwipeBehaviour? = null

    /**
     * A direction swipes only when its behaviour is set.
     */
    enum class SwipeBehaviour {
        NORMAL_SWIPE
    }

    class Builder(private val context: Context) {
        private val configuration = SwipeConfiguration()

        fun setBackgroundColorResource(colorRes: Int) = apply { configuration.backgroundColor = ContextCompat.getColor(context, colorRes) }

        fun setLeftUndoable(undoable: Boolean) = apply { configuration.leftUndoable = undoable }

        fun setRightUndoable(undoable: Boolean) = apply { configuration.rightUndoable = undoable }

        fun setUndoButtonText(textRes: Int) = apply { configuration.undoButtonText = context.getString(textRes) }

        fun setUndoDescription(textRes: Int) = apply { configuration.undoDescription = context.getString(textRes) }

        fun setDescriptionTextColorResource(colorRes: Int) = apply { configuration.descriptionTextColor = ContextCompat.getColor(context, colorRes) }

        fun setLeftSwipeBehaviour(behaviour: SwipeBehaviour) = apply { configuration.leftSwipeBehaviour = behaviour }

        fun setRightSwipeBehaviour(behaviour: SwipeBehaviour) = apply { configuration.rightSwipeBehaviour = behaviour }

        fun build() = configuration
    }
}
