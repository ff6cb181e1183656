/*
 * Binds a list of point statistics to rows that show a statistic name and its points in
 * parentheses. getView inflates a row once, keeps its two text views in a ViewHolder stored as the
 * view tag, and on each call fills them from the item at that position. Rows are counted from the
 * list handed to the ArrayAdapter superclass, which is empty when data is null.
 */
package com.talredex.Adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.talredex.Data.Payloads.PlayerPointsStatistics
import com.talredex.fer2etak.R
import java.util.ArrayList

/**
 * A null data list becomes an empty list for the superclass, so no rows are shown.
 */
class PlayerStatisticsInfoMatchesListViewAdapterAdapter(private val mContext: Context, private var data: ArrayList<PlayerPointsStatistics>?) : ArrayAdapter<PlayerPointsStatistics>(mContext, android.R.layout.simple_list_item_1, 0, data ?: emptyList()) {
    inner class ViewHolder {
        var player_statistics_info_matches_list_item_name: TextView? = null
        var player_statistics_info_matches_list_item_points: TextView? = null
        fun setDataToViewHolder(statistics: PlayerPointsStatistics) {
            player_statistics_info_matches_list_item_name!!.text = statistics.statisticName
            // Points of 3 show as "(3)"; missing points show as "()".
            player_statistics_info_matches_list_item_points!!.text = "(" + (statistics.points?.toString() ?: "") + ")"
        }

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val viewHolder: ViewHolder
        if (convertView == null) {
            // Inflated against the parent without attaching, so the root's layout_* attributes
            // apply.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.player_statistics_info_matches_list_item, parent, false)
            viewHolder = ViewHolder()
            viewHolder.player_statistics_info_matches_list_item_name = convertView.findViewById<View>(R.id.player_statistics_info_matches_list_item_name) as TextView?
            viewHolder.player_statistics_info_matches_list_item_points = convertView.findViewById<View>(R.id.player_statistics_info_matches_list_item_points) as TextView?
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }
        if (data != null) {
            // Any exception while reading or binding the item is only logged, and the row keeps
            // whatever text its recycled view had.
            try {
                val item = data!![position]
                if (item != null) viewHolder.setDataToViewHolder(item)
            } catch (e: Exception) {
                Log.d("Exception", e.toString())
            }
        }
        return convertView!!
    }
}
