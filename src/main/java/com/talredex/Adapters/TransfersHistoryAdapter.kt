/*
 * Binds each PlayerTransfer in the supplied list to a row of the transfers_history_item layout.
 * getView inflates a row only when Android offers no recycled view, and stores the row's child
 * views in a ViewHolder kept as the view's tag. The holder then fills in the player's name,
 * transfer count, position label and colour, and club logo. Rows alternate between two background
 * colours by index.
 */
package com.talredex.Adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.talredex.Data.Payloads.PlayerTransfer
import com.talredex.Data.Shared
import com.talredex.fer2etak.R

/**
 * A null list is handed to the superclass as an empty list, so getCount reports zero rows instead
 * of failing; the adapter also keeps its own nullable reference for binding.
 */
class TransfersHistoryAdapter(private val mContext: Context, resource: Int,
                              private var playersTransfers: List<PlayerTransfer>?) : ArrayAdapter<PlayerTransfer>(mContext, resource, 0, playersTransfers ?: emptyList()) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val viewHolder: ViewHolder

        // Child views are looked up only once per inflated row. A recycled row gets its holder
        // back from the tag, so every row this method returns must carry a ViewHolder tag.
        if (view == null) {

            val inflater = LayoutInflater.from(mContext)
            view = inflater.inflate(R.layout.transfers_history_item, parent, false)

            viewHolder = ViewHolder()

            viewHolder.mainLayout = view?.findViewById<View>(R.id.transfers_history_item_main_layout) as LinearLayout?
            viewHolder.playerName = view?.findViewById<View>(R.id.transfers_history_item_name) as TextView?
            viewHolder.playerImage = view?.findViewById<View>(R.id.transfers_history_item_image) as ImageView?
            viewHolder.transfersNumber = view?.findViewById<View>(R.id.transfers_history_item_number) as TextView?
            viewHolder.playerPosition = view?.findViewById<View>(R.id.transfers_history_item_position) as TextView?

            view!!.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }

        if (playersTransfers != null) {

            // If reading or binding the item fails, for example on an index outside the list, the
            // error is logged and the row keeps whatever content it already had.
            try {
                val playerTransfer = if (playersTransfers != null) playersTransfers?.get(position) else null

                if(playerTransfer != null) {
                    viewHolder.setDataToViewHolder(playerTransfer, position)
                }
            } catch (ex: Exception) {
                Log.d("Exception", ex.toString())
            }
        }

        return view as View
    }

    inner class ViewHolder {
        var playerImage: ImageView? = null
        var playerName: TextView? = null
        var transfersNumber: TextView? = null
        var playerPosition: TextView? = null
        var mainLayout: LinearLayout? = null

        fun setDataToViewHolder(playerTransfer: PlayerTransfer, position: Int) {

            if(playerName != null)
                playerName?.text = playerTransfer.playerName

            if(transfersNumber != null)
                transfersNumber?.text =  playerTransfer.numberOfTransfers?.toString()

            if(playerPosition != null)
                playerPosition?.text = Shared.getPlayerPosition(playerTransfer.position)

            playerPosition?.setTextColor(Shared.getPlayerPositionColor(playerTransfer.position))

            // A missing logo path becomes an empty string. Spaces are escaped, so 'club logo.png'
            // becomes 'club%20logo.png' before Glide loads it, and the header logo shows until the
            // image arrives.
            var imgUrl = playerTransfer.clubLogoPath ?: ""

            imgUrl = imgUrl.replace(" ", "%20")

            Glide.with(Shared.applicationContext!!)
                    .load(imgUrl)
                    .fitCenter()
                    .placeholder(R.drawable.header_logo)
                    .into(playerImage!!)

            // Even positions get white and odd positions md_grey_50, so rows 0, 1 and 2 are white,
            // grey, white. The colour is set on every bind because a recycled view may still carry
            // the other one.
            if (position % 2 == 0)
                mainLayout?.setBackgroundColor(mContext?.resources?.getColor(R.color.white) ?: 0)
            else
                mainLayout?.setBackgroundColor(mContext?.resources?.getColor(R.color.md_grey_50) ?: 0)
        }
    }
}
