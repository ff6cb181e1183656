package com.talredex.Views.SwipeableRecyclerView

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.talredex.Listeners.OnUndoClick

/**
 * RecyclerView adapter whose rows are swiped away through ItemTouchHelper. A swiped row keeps its
 * place and shows the configuration's description, with an undo button when that direction is
 * undoable; undo hands the position to undoClick and brings the row back. Each row is a FrameLayout
 * given to onCreateSwipeViewHolder as parent: the subclass inflates its row into it and returns a
 * holder for it.
 */
abstract class SwipeAdapter(private val undoClick: OnUndoClick) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Swiped positions, each with whether its row offers undo.
    private val swipedPositions = HashMap<Int, Boolean>()

    abstract fun onCreateSwipeViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder

    abstract fun onBindSwipeViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int)

    abstract fun onCreateSwipeConfiguration(context: Context?, position: Int): SwipeConfiguration

    /**
     * direction is ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT.
     */
    abstract fun onSwipe(position: Int, direction: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val cell = FrameLayout(parent.context)
        cell.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val holder = onCreateSwipeViewHolder(cell, viewType)

        // The undo row lies over the content as the cell's last child, hidden until a swipe.
        val undoRow = LinearLayout(parent.context)
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        undoRow.setPadding(padding, 0, padding, 0)
        undoRow.gravity = Gravity.CENTER_VERTICAL
        undoRow.addView(TextView(parent.context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        undoRow.addView(Button(parent.context))
        cell.addView(undoRow, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindSwipeViewHolder(holder, position)

        val cell = holder.itemView as ViewGroup
        val undoRow = cell.getChildAt(cell.childCount - 1) as LinearLayout
        val undoable = swipedPositions[position]
        // INVISIBLE keeps the row's height while the undo row shows.
        cell.getChildAt(0).visibility = if (undoable == null) View.VISIBLE else View.INVISIBLE
        undoRow.visibility = if (undoable == null) View.GONE else View.VISIBLE
        if (undoable == null) return

        val configuration = onCreateSwipeConfiguration(cell.context, position)
        undoRow.setBackgroundColor(configuration.backgroundColor)
        val description = undoRow.getChildAt(0) as TextView
        description.text = configuration.undoDescription
        description.setTextColor(configuration.descriptionTextColor)
        val undoButton = undoRow.getChildAt(1) as Button
        undoButton.text = configuration.undoButtonText
        undoButton.visibility = if (undoable) View.VISIBLE else View.GONE
        undoButton.setOnClickListener {
            val undonePosition = holder.adapterPosition
            if (undonePosition != RecyclerView.NO_POSITION && swipedPositions.remove(undonePosition) != null) {
                undoClick.onUndoClick(undonePosition)
                notifyItemChanged(undonePosition)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, 0) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                return false
            }

            // A direction is allowed when its behaviour is set; a swiped row does not swipe again.
            override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                val position = viewHolder.adapterPosition
                if (position == RecyclerView.NO_POSITION || swipedPositions.containsKey(position)) return 0
                val configuration = onCreateSwipeConfiguration(recyclerView.context, position)
                var directions = 0
                if (configuration.leftSwipeBehaviour == SwipeConfiguration.SwipeBehaviour.NORMAL_SWIPE) directions = directions or ItemTouchHelper.LEFT
                if (configuration.rightSwipeBehaviour == SwipeConfiguration.SwipeBehaviour.NORMAL_SWIPE) directions = directions or ItemTouchHelper.RIGHT
                return directions
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val position = viewHolder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return
                val configuration = onCreateSwipeConfiguration(recyclerView.context, position)
                swipedPositions[position] = if (direction == ItemTouchHelper.LEFT) configuration.leftUndoable else configuration.rightUndoable
                onSwipe(position, direction)
                // Rebinding brings the row back in place, now showing its undo row.
                notifyItemChanged(position)
            }
        }).attachToRecyclerView(recyclerView)
    }
}
