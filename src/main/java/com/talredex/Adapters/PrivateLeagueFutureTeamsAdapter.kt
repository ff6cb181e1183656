/*
 * Shows PrivateLeagueTeam entries in the same private_league_team_item row layout as the standings
 * adapter, but fills in only the team name and manager. Rank, both point fields and the
 * rank-status icon are hidden on every bind. Row clicks and admin-only delete clicks pass the
 * bound position to the two OnListDeleteItem listeners.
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

import com.talredex.Data.Payloads.PrivateLeagueTeam
import com.talredex.Listeners.OnListDeleteItem
import com.talredex.fer2etak.R

class PrivateLeagueFutureTeamsAdapter(private val mContext: Context, private val data: ArrayList<PrivateLeagueTeam>?, private val onTeamClick: OnListDeleteItem?, private val onRemoveClick: OnListDeleteItem?, private val isAdmin : Boolean) : androidx.recyclerview.widget.RecyclerView.Adapter<PrivateLeagueFutureTeamsAdapter.TeamViewHolder>() {
    override fun getItemCount(): Int {
        // A null list yields zero rows, so onBindViewHolder is never asked for an index into it.
        return data?.size ?: 0

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.private_league_team_item, parent, false)
        return TeamViewHolder(v)
    }

    override fun onBindViewHolder(holder: TeamViewHolder, position: Int) {
        data?.let {
            val item = it[position]

            holder.private_league_team_name?.text = item.teamName
            // INVISIBLE rather than GONE keeps these columns' space in the row, so the visible
            // name and manager stay where the shared layout places them.
            holder.private_league_team_rank?.visibility = View.INVISIBLE
            holder.private_league_team_manager?.text = item.userName
            holder.private_league_team_gw_points?.visibility = View.INVISIBLE
            holder.private_league_team_total_points?.visibility = View.INVISIBLE
            // The listener receives the position captured at bind time.
            holder.mainLayout?.setOnClickListener {
                onTeamClick?.removeListItem(position)
            }
            // Visibility and listener are reset in both branches so that a recycled holder never
            // keeps a stale delete handler.
            if (isAdmin) {
                holder.private_league_team_delete_btn?.visibility = View.VISIBLE
                holder.private_league_team_delete_btn?.setOnClickListener {
                    onRemoveClick?.removeListItem(position)
                }
            } else {
                holder.private_league_team_delete_btn?.visibility = View.GONE
                holder.private_league_team_delete_btn?.setOnClickListener(null)
            }
            // Hidden on every bind, and no rank status is read for these entries.
            holder.private_league_team_item_rank_status?.visibility = View.INVISIBLE


        }
    }

    /**
     * These are the same lookups as the standings adapter's holder, and each field is null if the
     * inflated layout lacks that id.
     */
    inner class TeamViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        var private_league_team_name : TextView? = mView.findViewById(R.id.private_league_team_name)
        var private_league_team_rank : TextView? = mView.findViewById(R.id.private_league_team_rank)
        var private_league_team_manager : TextView? = mView.findViewById(R.id.private_league_team_manager)
        var private_league_team_gw_points : TextView? = mView.findViewById(R.id.private_league_team_gw_points)
        var private_league_team_total_points : TextView? = mView.findViewById(R.id.private_league_team_total_points)
        var private_league_team_delete_btn : ImageView? = mView.findViewById(R.id.private_league_team_delete_btn)
        var private_league_team_item_rank_status : ImageView? = mView.findViewById(R.id.private_league_team_item_rank_status)

        var mainLayout : LinearLayout? =  mView.findViewById(R.id.private_league_team_item_main_layout)
    }

}
