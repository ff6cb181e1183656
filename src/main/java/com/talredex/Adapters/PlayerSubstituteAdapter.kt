/*
 * Builds ListView rows for choosing a substitute from a list of players, shading bench players and
 * greying out starters whose position is locked. getView inflates a row the first time, stores a
 * PlayerSubstituteViewHolder in the view's tag and reuses it for recycled rows.
 * setPlayerToViewHolder then sets the text and colours for one Player. It decides the greying by
 * looking up that player's position in the lockPositions map supplied by the caller.
 */
package com.talredex.Adapters

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.TextView

import com.talredex.Data.Payloads.Player
import com.talredex.Data.Shared
import com.talredex.fer2etak.R

/**
 * A null playersArray gives the ArrayAdapter an empty list, so it reports no rows.
 */
class PlayerSubstituteAdapter(private val mContext: Context, resource: Int, private val playersArray: ArrayList<Player>?, private val lockPositions: HashMap<Int, Boolean>) : ArrayAdapter<Player>(mContext, resource, 0, playersArray ?: emptyList<Player>()) {


   inner class PlayerSubstituteViewHolder{
        var playerName: TextView? = null
        var playerPosition: TextView? = null
        var sText: TextView? = null
        var background: RelativeLayout? = null

        /**
         * Bench players (isStarting false) get the selected background and the visible S marker. A
         * true or null isStarting gets a white background with the marker hidden.
         */
        fun setPlayerToViewHolder(player: Player?){
            playerName?.setText(player?.name)
            playerName?.setTextColor(Color.BLACK)
            this.playerPosition?.setText(Shared.getPlayerPosition(player?.position))
            this.playerPosition?.setTextColor(Shared.getPlayerPositionColor(player?.position))

            if (player?.isStarting == false) {
                background?.setBackgroundColor(mContext.resources.getColor(R.color.player_list_selected))
                sText?.visibility = View.VISIBLE
            } else {
                background?.setBackgroundColor(mContext.resources.getColor(R.color.white))
                sText?.visibility = View.GONE
            }
            // A starter whose position maps to true in lockPositions gets grey_300 for both texts
            // and returns early. Every other player gets grey_700 for the name and the position's
            // own colour.
            if (player != null && (player.isStarting ?: false)) {
                if (player.position?.let { lockPositions[it] } ?: false) { // position is full
                    this.playerName?.setTextColor(mContext.resources.getColor(R.color.md_grey_300))
                    this.playerPosition?.setTextColor(mContext.resources.getColor(R.color.md_grey_300))
                    return
                }
            }
            this.playerName?.setTextColor(mContext.resources.getColor(R.color.md_grey_700))
            this.playerPosition?.setTextColor(Shared.getPlayerPositionColor(player?.position))
        }
    }

    /**
     * Recycled rows must carry a PlayerSubstituteViewHolder tag, which every row inflated here
     * gets.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View?
        var holder: PlayerSubstituteViewHolder?
        if (convertView == null) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.player_substitute_item, parent, false)
            holder = PlayerSubstituteViewHolder()
            holder.playerName = view!!
                    .findViewById(R.id.player_substitute_item_name)
            holder.playerPosition = view
                    .findViewById(R.id.player_substitute_item_position)
            holder.sText = view.findViewById(R.id.player_substitute_item_s)
            holder.background = view.findViewById(R.id.player_substitute_item_layout)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.getTag() as PlayerSubstituteViewHolder
        }

        // Any exception while binding, such as an index outside playersArray, is logged, and the
        // row is returned with its previous contents.
        if (playersArray != null) {
            try {
                holder.setPlayerToViewHolder(playersArray[position])
            }
            catch (e: Exception){
                Log.d("Exception", "recent_error")
            }
        }

        return view
    }
}
