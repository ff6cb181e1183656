/*
 * Shows a list of TopTeam entries in a RecyclerView, one common_league_team_item row each.
 * onCreateViewHolder inflates a row, and TeamViewHolder looks up its five views once.
 * onBindViewHolder then copies the team's name, rank, gameweek points and overall points into the
 * text views and picks a rank icon from rankStatus. A null list behaves as an empty one:
 * getItemCount returns 0 and binding writes nothing.
 */
package com.talredex.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talredex.Data.Enums.RankStatus
import com.talredex.Data.Payloads.TopTeam
import com.talredex.fer2etak.R

/**
 * data may be null, and every member checks it before reading, so a null list gives no rows
 * instead of failing.
 */
class CommonLeagueTeamsAdapter(private val mContext: Context, resource: Int, private val data: ArrayList<TopTeam>?) :
    RecyclerView.Adapter<CommonLeagueTeamsAdapter.TeamViewHolder>() {

    inner class TeamViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {

        /**
         * Nullable, so a layout without one of these ids just leaves that field unset, and every
         * write in onBindViewHolder goes through ?. and skips it.
         */
        var private_league_team_name: TextView? = null
        var private_league_team_rank: TextView? = null
        var private_league_team_gw_points: TextView? = null
        var private_league_team_total_points: TextView? = null
        var private_league_team_item_rank_status: ImageView? = null

        init {
            private_league_team_name = mView.findViewById(R.id.private_league_team_name)
            private_league_team_rank = mView.findViewById(R.id.private_league_team_rank)
            private_league_team_gw_points = mView.findViewById(R.id.private_league_team_gw_points)
            private_league_team_total_points = mView.findViewById(R.id.private_league_team_total_points)
            private_league_team_item_rank_status = mView.findViewById(R.id.private_league_team_item_rank_status)
        }
    }

    override fun getItemCount(): Int {

        return data?.size ?: 0

    }

    /**
     * The second parameter is the view type, not a row position; every row uses the same layout,
     * so it is not read.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): TeamViewHolder {

        val inflater = LayoutInflater.from(mContext)
        // attachToRoot is false because the RecyclerView adds the row to parent itself, while
        // passing parent still applies its layout params.
        val view = inflater.inflate(R.layout.common_league_team_item, parent, false)
        return TeamViewHolder(view)

    }

    override fun onBindViewHolder(holder: TeamViewHolder, position: Int) {

        if (data != null) {

            val topTeamData: TopTeam = data[position]

            holder.private_league_team_name?.text = topTeamData.teamName
            holder.private_league_team_rank?.text =
                topTeamData.rank?.toString() //Convert int to string, null stays null
            // A null value sets null text, which a TextView shows as empty.
            holder.private_league_team_gw_points?.text = topTeamData.gameweekPoints?.toString()
            holder.private_league_team_total_points?.text = topTeamData.overallPoints?.toString()



            // Holders are recycled, so every case sets the image. Up, Down and NoChange show their
            // icons, while NotAvailable and anything else clear it with resource 0, so a reused
            // row never keeps the previous team's arrow.
            when (topTeamData.rankStatus) {

                RankStatus.Up -> {
                    //Up
                    holder.private_league_team_item_rank_status?.setImageResource(R.drawable.rankup_icon)
                }
                RankStatus.Down -> {
                    //Down
                    holder.private_league_team_item_rank_status?.setImageResource(R.drawable.rankdown_icon)
                }
                RankStatus.NoChange -> {
                    //No Change
                    holder.private_league_team_item_rank_status?.setImageResource(R.drawable.dash_icon)
                }
                RankStatus.NotAvailable -> {
                    //NotAvailable
                    holder.private_league_team_item_rank_status?.setImageResource(0)
                }
                else
                -> {
                    //Not Set
                    holder.private_league_team_item_rank_status?.setImageResource(0)
                }

            }


        }
    }

}
