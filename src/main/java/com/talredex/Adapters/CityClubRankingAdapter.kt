/*
 * Fills the rows of a list, one team's gameweek ranking per row, and reuses row views that were
 * already inflated. getView inflates the row layout only when no recycled view is given. It caches
 * the row's child views in a ViewHolder stored as the view's tag, then hands the TopTeam at that
 * position to the holder. The holder writes the name, rank, manager and both point totals as text,
 * and picks a rank-movement icon from the team's RankStatus.
 */
package com.talredex.Adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.talredex.Data.Enums.RankStatus
import com.talredex.Data.Payloads.TopTeam
import com.talredex.fer2etak.R

/**
 * A null list is handed to ArrayAdapter as an empty list, so the adapter reports no rows. getView
 * still reads topTeamArray directly rather than the adapter's own items.
 */
class CityClubRankingAdapter(
    private val mContext: Context,
    resource: Int,
    private var topTeamArray: List<TopTeam>?
) :
    ArrayAdapter<TopTeam>(mContext, resource, 0, topTeamArray ?: emptyList()) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        val holder: ViewHolder
        // A recycled view already carries its ViewHolder in its tag, so the lookups by id happen
        // only once per inflated row.
        if (convertView == null) {
            val inflater = LayoutInflater.from(mContext)
            // Passing false attaches nothing to parent, which still supplies the layout params.
            // The list adds the returned view itself.
            convertView = inflater.inflate(R.layout.city_club_gameweek_ranking_item, parent, false)
            holder = ViewHolder()
            holder.ranking_item_team_name = convertView?.findViewById<View>(R.id.ranking_item_team_name) as TextView?
            holder.ranking_item_rank = convertView?.findViewById<View>(R.id.ranking_item_rank) as TextView?
            holder.ranking_item_manager =
                convertView?.findViewById<View>(R.id.ranking_item_manager) as TextView?
            holder.ranking_item_gameweek_points =
                convertView?.findViewById<View>(R.id.ranking_item_gameweek_points) as TextView?
            holder.ranking_item_total_points =
                convertView?.findViewById<View>(R.id.ranking_item_total_points) as TextView?
            holder.ranking_rank_status = convertView?.findViewById<View>(R.id.ranking_item_rank_status) as ImageView?
            convertView.tag = holder
        } else {
            // Relies on every recycled view having come from this method, since the cast expects a
            // ViewHolder in the tag.
            holder = convertView.tag as ViewHolder
        }
        if (topTeamArray != null) {
            // Errors such as a position past the end of the list are caught and logged. The row
            // then keeps what it showed before, which for a recycled view is another team's data.
            try {
                val topTeam = topTeamArray!![position]
                if (topTeam != null) {
                    holder.setTopTeamToViewHolder(topTeam)
                }
            } catch (ex: Exception) {
                Log.d("Exception", ex.toString())
            }
        }
        return convertView
    }

    /**
     * Holds one row's child views. Any of them is null when the layout lacks that id, and binding
     * then skips it.
     */
    internal inner class ViewHolder {
        var ranking_item_team_name: TextView? = null
        var ranking_item_rank: TextView? = null
        var ranking_item_manager: TextView? = null
        var ranking_item_gameweek_points: TextView? = null
        var ranking_item_total_points: TextView? = null
        var ranking_rank_status: ImageView? = null
        fun setTopTeamToViewHolder(topTeam: TopTeam) {
            if (this.ranking_item_team_name != null) {
                this.ranking_item_team_name!!.text = topTeam.teamName
            }
            if (this.ranking_item_rank != null) {
                // Numbers are turned into strings, because an Int passed to setText would be read
                // as a resource id.
                this.ranking_item_rank!!.text = topTeam.rank.toString()
            }
            if (this.ranking_item_manager != null) {
                this.ranking_item_manager!!.text = topTeam.userName
            }
            if (this.ranking_item_gameweek_points != null) {
                this.ranking_item_gameweek_points!!.text = topTeam.gameweekPoints.toString()
            }
            if (this.ranking_item_total_points != null) {
                this.ranking_item_total_points!!.text = topTeam.overallPoints.toString()
            }
            // The icon is always set, even to nothing, so a recycled row never keeps the arrow of
            // the team it showed before.
            when (topTeam.rankStatus) {
                RankStatus.Up -> {
                    ranking_rank_status?.setImageResource(R.drawable.rankup_icon)
                    return
                }
                RankStatus.Down -> {
                    ranking_rank_status?.setImageResource(R.drawable.rankdown_icon)
                    return
                }
                RankStatus.NoChange -> {
                    ranking_rank_status?.setImageResource(R.drawable.dash_icon)
                    return
                }
                // Resource id 0 clears the image, so NotAvailable and any unmatched status show no
                // icon.
                RankStatus.NotAvailable -> {
                    ranking_rank_status?.setImageResource(0)
                    return
                }
                else -> ranking_rank_status?.setImageResource(0)
            }
        }
    }
}
