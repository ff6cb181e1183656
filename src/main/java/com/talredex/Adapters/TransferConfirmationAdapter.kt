/*
 * Adapts a nullable list of outgoing and incoming player pairs to plain RecyclerView rows with no
 * swipe handling. onCreateViewHolder inflates the transfer confirmation row layout, and the holder
 * caches its name, position and background views. getItemCount reports zero for a null list.
 */
package com.talredex.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talredex.Data.Payloads.Player
import com.talredex.fer2etak.R

import kotlin.Pair

class TransferConfirmationAdapter(private var mContext: Context, private var playerMap: ArrayList<Pair<Player, Player>>?) : RecyclerView.Adapter<TransferConfirmationAdapter.TransfersConfirmViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransfersConfirmViewHolder {

        // With attachToRoot set to false, the row is returned unattached so that RecyclerView can
        // add it to the parent itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.transfer_confirmation_item, parent, false)
        return TransfersConfirmViewHolder(view)
    }

    override fun onBindViewHolder(holder: TransfersConfirmViewHolder, position: Int) {

        // The list is nullable, so binding is skipped when it is null.
        if (playerMap != null) {

            // first is the outgoing player and second is the incoming player, as in the swipe
            // adapter.
            val playerOut = playerMap!![position].first
            val playerIn = playerMap!![position].second

        }
    }

    override fun getItemCount(): Int {
        return playerMap?.size ?: 0
    }

    /**
     * The child views are looked up once per holder in init and kept in nullable fields.
     */
    inner class TransfersConfirmViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var playerNameIn: TextView? = null
        var playerNameOut: TextView? = null
        var playerPosition: TextView? = null
        var background: LinearLayout? = null

        init {

            playerNameIn = itemView.findViewById(R.id.transfer_confirmation_item_name_in)
            playerNameOut = itemView.findViewById(R.id.transfer_confirmation_item_name_out)
            playerPosition = itemView.findViewById(R.id.transfer_confirmation_item_position)
            background = itemView.findViewById(R.id.transfer_confirmation_item_layout)
        }

    }


}
