/*
 * Shows head-to-head league fixtures in a RecyclerView, one row per HeadToHeadLeagueFixture, with
 * each side's team name and gameweek points. onBindViewHolder hides both cup icons, then reveals
 * the winner's cup once a fixture is finished. It also makes each team name a tap target that
 * hands a team id to OnTeamClickListener. A null list gives zero rows.
 */
package com.talredex.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talredex.Data.Payloads.HeadToHeadLeagueFixture
import com.talredex.Listeners.OnTeamClickListener
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R

import java.util.ArrayList

class HTHTeamsFixturesAdapter(private val mContext: Context?, private val data: ArrayList<HeadToHeadLeagueFixture>?,
                              private val onTeamClick: OnTeamClickListener) : RecyclerView.Adapter<HTHTeamsFixturesAdapter.TeamViewHolder>() {

    /**
     * Holds one fixture row's views, found once when the row is inflated; any id the layout lacks
     * leaves its field null.
     */
    inner class TeamViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        var private_league_home_team_name: TextView? = itemView.findViewById(R.id.fixture_match_home_name)
        var private_league_away_team_name: TextView? = itemView.findViewById(R.id.fixture_match_away_name)
        var private_league_home_team_points: TextView? = itemView.findViewById(R.id.fixture_match_home_points)
        var private_league_away_team_points: TextView? = itemView.findViewById(R.id.fixture_match_away_points)
        var private_league_home_team_cup: ImageView? = itemView.findViewById(R.id.fixture_match_home_cup)
        var private_league_away_team_cup: ImageView? = itemView.findViewById(R.id.fixture_match_away_cup)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty.
        return data?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.hth_league_fixture_item, parent, false)
        return TeamViewHolder(view)
    }

    override fun onBindViewHolder(holder: TeamViewHolder, position: Int) {
        // Binding only happens with a non-null list, and position is always below getItemCount.
        data?.let { data ->
            val item = data[position]
            holder.private_league_home_team_name?.let { it.text = item.homeTeam?.teamName }
            holder.private_league_away_team_name?.let { it.text = item.awayTeam?.teamName }
            // A missing team or a null point total sets null text, leaving that score empty.
            holder.private_league_home_team_points?.let { it.text = item.homeTeam?.gameweekPoints?.toString() }
            holder.private_league_away_team_points?.let { it.text = item.awayTeam?.gameweekPoints?.toString() }
            // Both cups are hidden first so a recycled row never keeps a cup from its earlier
            // fixture; INVISIBLE keeps their space in the layout.
            holder.private_league_home_team_cup?.visibility = View.INVISIBLE
            holder.private_league_away_team_cup?.visibility = View.INVISIBLE
            // A null isFinished counts as unfinished. winnerTeamId is compared with each side's
            // teamId, and if it matches neither side, both cups stay hidden.
            if (item.isFinished ?: false) {
                if (item.winnerTeamId == item.homeTeam?.teamId) {
                    holder.private_league_home_team_cup?.visibility = View.VISIBLE
                    holder.private_league_away_team_cup?.visibility = View.INVISIBLE
                } else if (item.winnerTeamId == item.awayTeam?.teamId) {
                    holder.private_league_away_team_cup?.visibility = View.VISIBLE
                    holder.private_league_home_team_cup?.visibility = View.INVISIBLE
                }
            }
            holder.private_league_home_team_name?.setOnClickListener {
                val teamId = item.homeTeam?.teamId
                // A missing team id falls back to TeamPanelController.currentTeamId and then to
                // -1, so onTemClick always receives an Int.
                onTeamClick.onTemClick(teamId ?: TeamPanelController.currentTeamId ?: -1)
            }
            holder.private_league_away_team_name?.setOnClickListener() {
                val teamId = item.awayTeam?.teamId
                onTeamClick.onTemClick(teamId ?: TeamPanelController.currentTeamId ?: -1)
            }
        }
    }

}
