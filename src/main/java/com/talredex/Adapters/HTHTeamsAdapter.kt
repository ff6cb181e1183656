/*
 * Fills a RecyclerView with head-to-head league standings, one row per HeadToHeadLeagueStanding in
 * the list given at construction. onCreateViewHolder inflates the row layout, and TeamViewHolder
 * looks up the row's child views once. onBindViewHolder then copies the entry's fields into those
 * views and sends row taps and delete taps to the two OnListDeleteItem callbacks by row position.
 * It also picks the rank-status icon. The isAdmin flag decides whether the delete button is shown
 * and clickable, and a null list yields zero rows.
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

import com.talredex.Data.Enums.RankStatus
import com.talredex.Data.Payloads.HeadToHeadLeagueStanding
import com.talredex.Listeners.OnListDeleteItem
import com.talredex.fer2etak.R

import java.util.ArrayList

class HTHTeamsAdapter(private val mContext: Context?,
                      private val data: ArrayList<HeadToHeadLeagueStanding>?,
                      private val onTeamClick: OnListDeleteItem?,
                      private val onRemoveClick: OnListDeleteItem?,
                      private val isAdmin: Boolean?) : RecyclerView.Adapter<HTHTeamsAdapter.TeamViewHolder>() {

    /**
     * Caches one row's child views. Every field is nullable, so an id missing from the layout
     * leaves that field null and binding skips that view.
     */
    inner class TeamViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        var private_league_team_name: TextView? = itemView.findViewById(R.id.private_league_team_name)
        var private_league_team_rank: TextView? = itemView.findViewById(R.id.private_league_team_rank)
        var private_league_team_manager: TextView? = itemView.findViewById(R.id.private_league_team_manager)
        var private_league_team_gw_points: TextView? = itemView.findViewById(R.id.private_league_team_gw_points)
        var private_league_team_total_points: TextView? = itemView.findViewById(R.id.private_league_team_total_points)
        var private_league_team_delete_btn: ImageView? = itemView.findViewById(R.id.private_league_team_delete_btn)
        var private_league_team_item_rank_status: ImageView? = itemView.findViewById(R.id.private_league_team_item_rank_status)
        var private_league_team_league_points: TextView? = itemView.findViewById(R.id.private_league_team_league_points)
        var private_league_team_wins: TextView? = itemView.findViewById(R.id.private_league_team_wins)
        var private_league_team_loses: TextView? = itemView.findViewById(R.id.private_league_team_loses)
        var private_league_team_draws: TextView? = itemView.findViewById(R.id.private_league_team_draws)
        var private_league_team_played: TextView? = itemView.findViewById(R.id.private_league_team_played)
        var mainLayout: LinearLayout? = itemView.findViewById(R.id.hth_private_league_team_item_main_layout)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so RecyclerView never asks to bind a row.
        return data?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row root's layout params apply.
        val view = LayoutInflater.from(mContext).inflate(R.layout.hth_private_league_team_item, parent, false)
        return TeamViewHolder(view)
    }

    override fun onBindViewHolder(holder: TeamViewHolder, position: Int) {
        // Binding runs only when the list is non-null; RecyclerView keeps position below
        // getItemCount, so the index read is in range.
        data?.let { data ->
            val item = data[position]
            holder.private_league_team_name?.let { it.text = item.teamName }
            // The numeric fields are nullable: a rank of 3 shows "3", while a null rank sets null
            // text and leaves the view empty. The same applies to every count and points field
            // below.
            holder.private_league_team_rank?.let { it.text = item.rank?.toString() }
            holder.private_league_team_manager?.let { it.text = item.userName }
            holder.private_league_team_gw_points?.let { it.text = item.gameweekPoints?.toString() }
            holder.private_league_team_total_points?.let { it.text = item.overallPoints?.toString() }
            holder.private_league_team_played?.let { it.text = item.played?.toString() }
            holder.private_league_team_wins?.let { it.text = item.wins?.toString() }
            holder.private_league_team_loses?.let { it.text = item.losses?.toString() }
            holder.private_league_team_draws?.let { it.text = item.draws?.toString() }
            holder.private_league_team_league_points?.let { it.text = item.headToHeadPoints?.toString() }
            // The row tap passes the position captured at bind time, not the item, to
            // onTeamClick.removeListItem.
            holder.mainLayout?.setOnClickListener { onTeamClick?.removeListItem(position) }
            // A null isAdmin is treated as false, so the delete button stays hidden.
            if (isAdmin ?: false) {
                holder.private_league_team_delete_btn?.let {
                    it.visibility = View.VISIBLE
                }
                holder.private_league_team_delete_btn?.setOnClickListener() {
                    onRemoveClick?.removeListItem(position)
                }
            } else {
                holder.private_league_team_delete_btn?.let {
                    it.visibility = View.GONE
                }
                // Removing the listener leaves the hidden button with no tap action, matching the
                // admin branch, which sets both visibility and listener.
                holder.private_league_team_delete_btn?.setOnClickListener(null)
            }
            // Each of Up, Down and NoChange maps to its own icon. NotAvailable and the else branch
            // pass resource 0, which clears the image so a recycled row keeps no arrow from an
            // earlier bind.
            when (item.rankStatus) {
                RankStatus.Up -> {
                    holder.private_league_team_item_rank_status?.setImageResource(R.drawable.rankup_icon)
                }
                RankStatus.Down -> {
                    holder.private_league_team_item_rank_status?.setImageResource(R.drawable.rankdown_icon)
                }
                RankStatus.NoChange -> {
                    holder.private_league_team_item_rank_status?.setImageResource(R.drawable.dash_icon)
                }
                RankStatus.NotAvailable -> {
                    holder.private_league_team_item_rank_status?.setImageResource(0)
                }
                else -> {
                    holder.private_league_team_item_rank_status?.setImageResource(0)
                }
            }
        }
    }

}
