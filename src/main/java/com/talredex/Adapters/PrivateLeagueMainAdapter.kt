/*
 * Binds a nullable list of private-league statistics to rows of an ArrayAdapter-backed list.
 * getView inflates a row only when no recycled view is offered, caches its child views in a
 * ViewHolder stored as the row's tag, and reuses that holder on later calls. The holder's
 * setDataToViewHolder fills the league name, rank, rank-change icon, admin edit icon and connector
 * stick. The holder reads the adapter's own data list to find the last row. A failure while
 * binding is logged, and the row is returned anyway.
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
import com.talredex.Data.Payloads.TeamPrivateLeaguesStatistics
import com.talredex.fer2etak.R

/**
 * A null data list is handed to the superclass as an empty list, so the adapter reports zero rows;
 * getView reads the nullable data field directly rather than calling getItem.
 */
class PrivateLeagueMainAdapter(private val mContext: Context, resource: Int, private val data: ArrayList<TeamPrivateLeaguesStatistics>?) : ArrayAdapter<TeamPrivateLeaguesStatistics>(mContext, resource, 0, data ?: listOf()) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var holder: ViewHolder

        // A null convertView means no recycled row is available; otherwise its tag already holds
        // the holder made when it was first inflated.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.private_league_main_list_item, null)

            holder = ViewHolder()

            holder.private_league_list_item_name = convertView?.findViewById(R.id.private_league_list_item_name)
            holder.private_league_list_item_rank1 = convertView?.findViewById(R.id.private_league_list_item_rank1)
            holder.private_league_list_item_rank2 = convertView?.findViewById(R.id.private_league_list_item_rank2)
            holder.private_league_list_item_edit = convertView?.findViewById(R.id.private_league_list_item_edit)
            holder.private_league_list_item_rank_status = convertView?.findViewById(R.id.private_league_list_item_rank_status)
            holder.completeStick = convertView?.findViewById(R.id.private_league_list_item_complete_stick)

            // Storing the holder as the tag lets the else branch skip repeated findViewById
            // lookups.
            convertView?.tag = holder

        } else {
            holder = convertView.tag as ViewHolder
        }
        try {
            // If data is null, a null item is passed and the holder leaves the row's views as they
            // were.
            holder.setDataToViewHolder(data?.get(position),position)
        } catch (ex: Exception) {
            Log.d("Fer2etak", "inflating data item error" + ex.toString())
        }

        // convertView is non-null here because it was either supplied or inflated above.
        return convertView!!
    }

    inner class ViewHolder {
        var private_league_list_item_name: TextView? = null
        var private_league_list_item_rank1: TextView? = null
        var private_league_list_item_rank2: TextView? = null
        var private_league_list_item_edit: ImageView? = null
        var private_league_list_item_rank_status: ImageView? = null
        var completeStick: View? = null

        /**
         * position is used only to tell whether this is the last row.
         */
        fun setDataToViewHolder(item: TeamPrivateLeaguesStatistics?,position: Int) {

            if (item != null) {

                private_league_list_item_name?.text = item.privateLeagueName
                private_league_list_item_rank1?.text = item.rank.toString()
                // The second rank field is always hidden; INVISIBLE keeps its space in the layout.
                private_league_list_item_rank2?.visibility = View.INVISIBLE

                // With 5 items, position 4 hides the stick and positions 0 to 3 show it; both
                // branches set visibility, so a recycled row never keeps the previous state.
                if(data!=null && position == data.size-1)
                    completeStick?.visibility=View.GONE
                else
                    completeStick?.visibility=View.VISIBLE

                // Any value not matched above falls to else, and setImageResource(0) clears the
                // icon.
                when (item.rankStatus) {

                    RankStatus.Up -> private_league_list_item_rank_status?.setImageResource(R.drawable.rankup_icon)
                    RankStatus.Down -> private_league_list_item_rank_status?.setImageResource(R.drawable.rankdown_icon)
                    RankStatus.NoChange -> private_league_list_item_rank_status?.setImageResource(R.drawable.dash_icon)
                    RankStatus.NotAvailable -> private_league_list_item_rank_status?.setImageResource(0)
                    else -> private_league_list_item_rank_status?.setImageResource(0)
                }
                // A null admin flag counts as false, which hides the edit icon.
                private_league_list_item_edit?.visibility = if (item.isPrivateLeagueAdmin ?: false) View.VISIBLE else View.INVISIBLE

            }

        }
    }

}
