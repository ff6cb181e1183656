/*
 * Binds a list of TopTeam standings into rows of the private_league_team_item layout for a
 * RecyclerView. getItemCount reports the list size, and onCreateViewHolder inflates a row whose
 * TeamViewHolder looks up its child views once. onBindViewHolder then fills those views for one
 * position. Row clicks go to onTeamClick as the bound position, and so do delete-button clicks to
 * onRemoveClick when isAdmin is true. The list is only read here.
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
import com.talredex.Data.Payloads.TopTeam
import com.talredex.Listeners.OnListDeleteItem
import com.talredex.fer2etak.R

/**
 * Either listener may be null, and then its click does nothing; isAdmin is fixed for the adapter's
 * lifetime and decides for every row whether the delete button shows.
 */
class PrivateLeagueAdminAdapter(private val mContext: Context, private val data : ArrayList<TopTeam>?, private val onTeamClick: OnListDeleteItem?, private val onRemoveClick: OnListDeleteItem?, private val isAdmin : Boolean) : androidx.recyclerview.widget.RecyclerView.Adapter<PrivateLeagueAdminAdapter.TeamViewHolder>() {
    override fun getItemCount(): Int {
        return data?.size ?: 0

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params from the XML apply.
        val v = LayoutInflater.from(mContext).inflate(R.layout.private_league_team_item, parent, false)
        return TeamViewHolder(v)
    }

    override fun onBindViewHolder(holder: TeamViewHolder, position: Int) {
        data?.let {
            val item = it[position]

            holder.private_league_team_name?.text = item.teamName
            // Rank and both point values go through toInt before toString, so only an integer is
            // shown; a null value sets null text, which leaves the view empty.
            holder.private_league_team_rank?.text = item.rank?.toInt()?.toString()
            holder.private_league_team_manager?.text = item.userName
            holder.private_league_team_gw_points?.text = item.gameweekPoints?.toInt()?.toString()
            holder.private_league_team_total_points?.text = item.overallPoints?.toInt()?.toString()
            // The lambda captures position as it was at bind time, and that index is what the
            // listener receives.
            holder.mainLayout?.setOnClickListener {
                onTeamClick?.removeListItem(position)
            }
            // Both branches set visibility and the listener because holders are recycled and would
            // otherwise keep the previous row's admin state.
            if (isAdmin) {
                holder.private_league_team_delete_btn?.visibility = View.VISIBLE
                holder.private_league_team_delete_btn?.setOnClickListener {
                    onRemoveClick?.removeListItem(position)
                }
            } else {
                holder.private_league_team_delete_btn?.visibility = View.GONE
                holder.private_league_team_delete_btn?.setOnClickListener(null)
            }

            // A missing status, NotAvailable or any other value clears the icon with resource 0,
            // so a recycled row never keeps an old arrow.
            item.rankStatus?.let {
                when(it){
                    RankStatus.Up -> holder.private_league_team_item_rank_status?.setImageResource(R.drawable.rankup_icon)
                    RankStatus.Down -> holder.private_league_team_item_rank_status?.setImageResource(R.drawable.rankdown_icon)
                    RankStatus.NoChange -> holder.private_league_team_item_rank_status?.setImageResource(R.drawable.dash_icon)
                    RankStatus.NotAvailable -> holder.private_league_team_item_rank_status?.setImageResource(0)
                    else -> {
                        holder.private_league_team_item_rank_status?.setImageResource(0)
                    }

                }
            } ?: run{
                holder.private_league_team_item_rank_status?.setImageResource(0)
            }



        }
    }

    /**
     * Each field is nullable because findViewById returns null when the layout has no view with
     * that id, so every access in onBindViewHolder uses a safe call.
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
