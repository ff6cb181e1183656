/*
 * Turns a list of cups into list rows, inflating each row once and caching its four text views in
 * a ViewHolder kept as the view's tag, so recycled rows skip the lookups. The getView method reads
 * the cup straight from the constructor list, not through getItem, and hands it to the holder,
 * which fills in the name, finished or ongoing status, winner and free or subscription label. A
 * null list is passed to ArrayAdapter as an empty list, so the adapter then reports zero rows.
 */
package com.talredex.Adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.talredex.Data.Payloads.Cup
import com.talredex.Data.Shared
import com.talredex.fer2etak.R

/**
 * Responsible for populating current cups and displaying them as a list in UI.
 */

class CurrentCupsAdapter(
    private val mContext: Context,
    resource: Int,
    private var cups: List<Cup>?
) : ArrayAdapter<Cup>(mContext, resource, 0, cups?: listOf()) {

    /**
     * Returns the row for position and reuses convertView when the list supplies one; the tag cast
     * in the else branch relies on every recycled view having come from this method.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {

        var convertView: View? = convertView
        var holder: ViewHolder

        if (convertView == null) {
            /** Sets view style */
            convertView = LayoutInflater.from(mContext).inflate(R.layout.current_cup_list_item, parent, false)
            holder = ViewHolder()
            holder.current_cup_list_item_cup_name =
                    convertView?.findViewById(R.id.current_cup_list_item_cup_name)
             holder.current_cup_list_item_cup_status =
                     convertView?.findViewById(R.id.current_cup_list_item_cup_status)
            holder.current_cup_list_item_cup_winner =
                    convertView?.findViewById(R.id.current_cup_list_item_cup_winner)
            holder.current_cup_list_item_cup_subscription_type =
                    convertView?.findViewById(R.id.current_cup_list_item_cup_subscription_type)

            /** Sets item color */
            val color = if (position % 2 == 0) R.color.md_grey_50 else R.color.white
            // The shade is picked from the position the row is first inflated for: even positions
            // such as 0 or 2 get grey 50, and odd ones such as 1 get white.
            convertView?.setBackgroundColor(Shared.getColor(color))
            convertView?.tag = holder
        } else {
            /** Gets view if they already created for speed improvement! */
            holder = convertView?.tag as ViewHolder
        }
        // Stored on every bind, whether the row is new or recycled, so the holder always names the
        // position it currently shows.
        holder.position = position

        /** Sets current cup data into related list item */
        try {

            // An index past the end of cups throws here and is only logged below, so the row keeps
            // whatever text it showed before.
            val cup = cups?.get(position)
            cup?.apply {
                holder.let {
                    it.setDataToViewHolder(this)
                }
            }

        } catch(e: Exception) {
            Log.d("Exception", e.toString())
        }

        return convertView
    }

    /**
     * Creates view holder object
     */
    internal inner class ViewHolder {
        var current_cup_list_item_cup_name: TextView? = null
        var current_cup_list_item_cup_status: TextView? = null
        var current_cup_list_item_cup_winner: TextView? = null
        var current_cup_list_item_cup_subscription_type: TextView? = null
        var position: Int? = null

        /**
         * Sets data to related view
         */
        fun setDataToViewHolder(cup: Cup) {
            current_cup_list_item_cup_name?.setText(cup.name)

            // A null isFinished counts as not finished, so the status reads ongoing and the winner
            // text is blanked rather than left showing a recycled row's winner; context is the
            // adapter's, reachable because the holder is an inner class.
            current_cup_list_item_cup_status?.setText(
                    if (cup.isFinished == true) context.resources.getString(R.string.finished) else context.resources.getString(R.string.ongoing))

            current_cup_list_item_cup_winner?.setText(if (cup.isFinished == true) cup.winnerUserName else "")

            current_cup_list_item_cup_subscription_type?.setText(if (cup.isSubscriptionOnly == true) context.resources.getString(R.string.sub) else context.resources.getString(R.string.free))
        }
    }
}
