/*
 * Shows pending transfers as swipeable rows, where each list entry pairs an outgoing player
 * (first) with an incoming player (second). The class overrides SwipeAdapter hooks to create and
 * bind row holders, supply a per-row swipe configuration and react to a swipe. The undo listener
 * goes to the SwipeAdapter constructor. onSwipe passes only the row position to the
 * OnListDeleteItem listener, which owns the removal from the list. The holder looks up its child
 * views once and binding only writes text, colour and rotation.
 */
package com.talredex.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talredex.Data.Payloads.Player
import com.talredex.Data.Shared
import com.talredex.Listeners.OnListDeleteItem
import com.talredex.Listeners.OnUndoClick
import com.talredex.Views.SwipeableRecyclerView.SwipeAdapter
import com.talredex.Views.SwipeableRecyclerView.SwipeConfiguration
import com.talredex.fer2etak.R

import kotlin.Pair

class TransferConfirmSwipeAdapter(private var mContext: Context, private var playerMap: ArrayList<Pair<Player, Player>>?
                                  , private var itemDeletedListener: OnListDeleteItem, private val undoClick: OnUndoClick) : SwipeAdapter(undoClick) {

    override fun getItemCount(): Int {
        // A null list yields zero rows.
        return playerMap?.size ?: 0
    }

    override fun onCreateSwipeViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(mContext).inflate(R.layout.transfer_confirmation_item, parent, true)
        // The holder resolves its child views once in init, so binding only sets values.
        return TransfersConfirmViewHolder(view)
    }

    override fun onBindSwipeViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int) {

        // Both the list and the holder must be non-null; the cast assumes every holder came from
        // onCreateSwipeViewHolder.
        if (playerMap != null && viewHolder != null) {
            val holder = viewHolder as TransfersConfirmViewHolder
            // first is the player leaving and second the player joining; the position label and
            // colour come from the incoming player.
            val playerOut = playerMap!![position].first
            val playerIn = playerMap!![position].second

            holder.playerNameIn?.text = playerIn.name
            holder.playerNameOut?.text = playerOut.name
            holder.playerPosition?.text = Shared.getPlayerPosition(playerIn.position)
            holder.playerPosition?.setTextColor(Shared.getPlayerPositionColor(playerIn.position))

            // Under the Arabic locale the arrow is turned 180 degrees to match right-to-left
            // reading.
            if (Shared.defaultLocale.equals("ar"))
                holder.transferIcon?.rotation = 180f
        }
    }

    /**
     * Every position gets the same configuration: a white background, undo allowed after a swipe
     * in either direction, and normal swipe behaviour on both sides. It is built from mContext
     * rather than the context argument.
     */
    override fun onCreateSwipeConfiguration(context: Context?, position: Int): SwipeConfiguration {
        return SwipeConfiguration.Builder(mContext)
                .setBackgroundColorResource(R.color.white)
                .setLeftUndoable(true)
                .setRightUndoable(true)
                .setUndoButtonText(R.string.undo)
                .setUndoDescription(R.string.deleted)
                .setDescriptionTextColorResource(R.color.red_border)
                .setLeftSwipeBehaviour(SwipeConfiguration.SwipeBehaviour.NORMAL_SWIPE)
                .setRightSwipeBehaviour(SwipeConfiguration.SwipeBehaviour.NORMAL_SWIPE)
                .build()
    }

    /**
     * The direction is ignored, so a swipe either way asks the listener to remove the row at that
     * position.
     */
    override fun onSwipe(position: Int, direction: Int) {
        itemDeletedListener.removeListItem(position)
    }

    inner class TransfersConfirmViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var playerNameIn: TextView? = null
        var playerNameOut: TextView? = null
        var playerPosition: TextView? = null
        var transferIcon: ImageView? = null
        var background: LinearLayout? = null

        init {

            playerNameIn = itemView.findViewById(R.id.transfer_confirmation_item_name_in)
            transferIcon = itemView.findViewById(R.id.transfer_confirmation_item_arrow)
            playerNameOut = itemView.findViewById(R.id.transfer_confirmation_item_name_out)
            playerPosition = itemView.findViewById(R.id.transfer_confirmation_item_position)
            background = itemView.findViewById(R.id.transfer_confirmation_item_layout)
        }

    }


}
