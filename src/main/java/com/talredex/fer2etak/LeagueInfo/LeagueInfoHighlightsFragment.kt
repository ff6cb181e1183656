/*
 * Shows a league's highlighted teams (team of the week, dream team and most selected) on a
 * football-field layout. onPageSelected must run after the view exists, because handleOptions uses
 * requireView. It copies ids from LeagueInfoController.selectedLeague, wires the tab and skip
 * clicks, then sends three controller requests with this fragment as the callback. The
 * team-of-the-week reply is drawn at once. The other teams are read from the controller when their
 * tab is tapped. Tapping a player opens PlayerStatisticsInfo with that player's id and the current
 * gameweek id.
 */
package com.talredex.fer2etak.LeagueInfo

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.talredex.Data.Enums.FootballFieldType
import com.talredex.Data.Enums.HighlightedTeamType
import com.talredex.Data.Payloads.HighlightedTeam
import com.talredex.Data.Shared
import com.talredex.Listeners.OnLeagueInfoCompleted
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.LeagueInfo.Controllers.LeagueInfoController
import com.talredex.fer2etak.MyTeamPanel.PlayerStatisticsInfo
import com.talredex.fer2etak.R

class LeagueInfoHighlightsFragment : Fragment(), OnLeagueInfoCompleted {
    /**
     * Filled only by handleOptions from the controller's selected league, and null before that or
     * when the league has no season or gameweek; sent unchanged to the controller requests and the
     * statistics intent.
     */
    var leagueId: Int? = null
    var seasonId: Int? = null
    var gameweekId: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.league_info_highlights, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Order matters: handleOptions must fill the ids before getData sends them. Each selection
     * wires the listeners again and asks for all three teams again.
     */
    fun onPageSelected() {
        handleOptions()
        getData()
    }

    fun handleOptions() {
        leagueId = LeagueInfoController.selectedLeague?.id
        seasonId = LeagueInfoController.selectedLeague?.currentSeason?.id
        gameweekId = LeagueInfoController.selectedLeague?.currentGameweek?.id

        // The host must be a LeagueInfoMainActivity; under any other host this cast throws.
        if ((activity as LeagueInfoMainActivity).viewOnly)
            requireView().findViewById<ButtonWithFont>(R.id.league_highlighs_skip_btn)?.visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.highlights_next_team_layout)?.setOnClickListener(TeamClick)
        requireView().findViewById<RelativeLayout>(R.id.highlights_previous_team_layout)?.setOnClickListener(TeamClick)
        requireView().findViewById<RelativeLayout>(R.id.highlights_current_team_layout)?.setOnClickListener(TeamClick)
        requireView().findViewById<ButtonWithFont>(R.id.league_highlighs_skip_btn)?.setOnClickListener {
            (activity as LeagueInfoMainActivity).openCreateTeam()
        }

        // For the "ar" locale the arrow backgrounds are swapped, so next points left and previous
        // points right, matching right-to-left reading.
        if (Shared.defaultLocale == "ar") {
            requireView().findViewById<RelativeLayout>(R.id.highlights_next_team_layout).setBackgroundResource(R.drawable.highlights_arrows_left)
            requireView().findViewById<RelativeLayout>(R.id.highlights_previous_team_layout).setBackgroundResource(R.drawable.highlights_arrows_right)
        }
    }


    /**
     * The three requests are sent one after another without waiting, and each one reports back to
     * this fragment's onSuccess or onFailure.
     */
    fun getData() {
        LeagueInfoController.getTeamOfWeek(leagueId, gameweekId,this)
        LeagueInfoController.getDreamTeam(leagueId, seasonId,this)
        LeagueInfoController.getMostSelectedTeam(leagueId, gameweekId,this)
    }

    /**
     * All three requests in getData report here. Only the team-of-the-week response renders. The
     * dream team and most-selected team are drawn later by TeamClick from LeagueInfoController.
     * A reply that comes after the view has gone draws nothing.
     */
    override fun onSuccess(data: Any?) {
        if (view == null) return
        // The payload must be a HighlightedTeam; anything else throws ClassCastException here.
        val data = data as HighlightedTeam

        if (data.highlightedTeamType === HighlightedTeamType.TeamOfTheWeek) {
            //no option choosed yet, show current
            assignStatPoints(LeagueInfoController.teamOfWeek?.stat?.toInt()?.toString())
            requireView().findViewById<TextViewWithFont>(R.id.highlights_current_team)?.setTextColor(resources.getColor(R.color.highlights_title_selected))
            setupTeam(LeagueInfoController.teamOfWeek)
            requireView().findViewById<RelativeLayout>(R.id.highlights_points_layout)?.alpha = 1f

            Shared.fadeIn(requireView().findViewById(R.id.highlights_ground_layout))
            Shared.fadeIn(requireView().findViewById(R.id.highlights_points_layout))
        }
    }

    /**
     * Sets the label to the total-points string plus ":" and the value to the stat, a space and
     * the points string. For example, "57" becomes "57 " followed by the points text.
     */
    fun assignStatPoints(stat: String?) {
        requireView().findViewById<TextViewWithFont>(R.id.highlights_total_points)?.text = resources.getString(R.string.total_points) + ":"
        // A null stat is shown as a blank, so a missing stat shows only the points unit.
        requireView().findViewById<TextViewWithFont>(R.id.highlights_total_points_number)?.text = (stat ?: "") + " " + Shared.applicationContext?.resources?.getString(R.string.points)
    }

    /**
     * Failures are ignored, so the field and points keep whatever was last drawn.
     */
    override fun onFailure(error: String?) {

    }

    /**
     * One handler serves all three tab layouts. It first greys all three titles, then highlights
     * only the tapped one and draws that team from the controller's cache. If that cache is still
     * null, setupTeam leaves the field empty.
     */
    private val TeamClick: View.OnClickListener? = View.OnClickListener { v ->
        resetChoice()
        Shared.fadeIn(requireView().findViewById(R.id.highlights_ground_layout))
        Shared.ShakeThisView(v)
        // The tapped view is matched by comparing it with each layout looked up again from the
        // view.
        if (v == requireView().findViewById<RelativeLayout>(R.id.highlights_next_team_layout)) {
            //show DreamTeam
            assignStatPoints(LeagueInfoController.dreamTeam?.stat?.toInt()?.toString())
            requireView().findViewById<TextViewWithFont>(R.id.highlights_next_team)?.setTextColor(resources.getColor(R.color.highlights_title_selected))
            setupTeam(LeagueInfoController.dreamTeam)
            requireView().findViewById<RelativeLayout>(R.id.highlights_points_layout)?.alpha = 1f

            Shared.fadeIn(requireView().findViewById(R.id.highlights_points_layout))
        } else if (v == requireView().findViewById<RelativeLayout>(R.id.highlights_previous_team_layout)) {
            //the selected team of the week = mostSelectedTeam
            requireView().findViewById<TextViewWithFont>(R.id.highlights_previous_team)?.setTextColor(resources.getColor(R.color.highlights_title_selected))
            // The most-selected tab hides the points block with alpha 0 and leaves the total text
            // unchanged. Its players show selection percentages instead, which setupTeam turns on
            // for that team type.
            setupTeam(LeagueInfoController.mostSelectedTeam)
            requireView().findViewById<RelativeLayout>(R.id.highlights_points_layout)?.alpha = 0f
        } else if (v == requireView().findViewById<RelativeLayout>(R.id.highlights_current_team_layout)) {
            //show current team
            assignStatPoints(LeagueInfoController.teamOfWeek?.stat?.toInt()?.toString())
            requireView().findViewById<TextViewWithFont>(R.id.highlights_current_team)?.setTextColor(resources.getColor(R.color.highlights_title_selected))
            setupTeam(LeagueInfoController.teamOfWeek)
            requireView().findViewById<RelativeLayout>(R.id.highlights_points_layout)?.alpha = 1f
            Shared.fadeIn(requireView().findViewById(R.id.highlights_points_layout))
        }
    }

    /**
     * Each drawn player view carries its player id in its tag. A null tag gives a null id, and a
     * non-numeric tag makes toInt throw.
     */
    val PlayerSingleClick: View.OnClickListener? = object : View.OnClickListener {
        override fun onClick(v: View?) {
            val PlayerId = v?.tag?.toString()?.toInt()
            openPlayerStatistics(PlayerId)
        }
    }

    private fun resetChoice() {
        requireView().findViewById<TextViewWithFont>(R.id.highlights_next_team)?.setTextColor(resources.getColor(R.color.highlights_title_unselected))
        requireView().findViewById<TextViewWithFont>(R.id.highlights_previous_team)?.setTextColor(resources.getColor(R.color.highlights_title_unselected))
        requireView().findViewById<TextViewWithFont>(R.id.highlights_current_team)?.setTextColor(resources.getColor(R.color.highlights_title_unselected))
    }

    /**
     * The field is cleared before the early return, so an empty or missing team still removes the
     * previous team's players.
     */
    private fun setupTeam(team: HighlightedTeam?) {
        clearGroundField()
        val PlayerList = team?.toPlayers()
        // The percentage flag must be set on every player before the field is built, so it applies
        // only to SelectionPercentage teams.
        if (team?.highlightedTeamType == HighlightedTeamType.SelectionPercentage && PlayerList != null)
            for (p in PlayerList)
                p.shouldShowPercentage = true
        // Drawing is skipped when the fragment has no activity, because
        // constructFootballField_Player needs it.
        if (PlayerList == null || PlayerList.size == 0 || activity == null)
            return
        val linearLayout_1 = requireView().findViewById<LinearLayout>(R.id.highlights_1_layout)
        val linearLayout_2 = requireView().findViewById<LinearLayout>(R.id.highlights_2_layout)
        val linearLayout_3 = requireView().findViewById<LinearLayout>(R.id.highlights_3_layout)
        val linearLayout_4 = requireView().findViewById<LinearLayout>(R.id.highlights_4_layout)
        // Players are spread over the four row layouts, and each gets PlayerSingleClick so a tap
        // opens its statistics.
        Shared.constructFootballField_Player(activity, PlayerList, linearLayout_1, linearLayout_2, linearLayout_3, linearLayout_4, FootballFieldType.Highlights, PlayerSingleClick, null, null)
    }

    /**
     * Empties the same four rows that setupTeam fills.
     */
    private fun clearGroundField() {
        val linearLayout_1 = requireView().findViewById<LinearLayout>(R.id.highlights_1_layout)
        val linearLayout_2 = requireView().findViewById<LinearLayout>(R.id.highlights_2_layout)
        val linearLayout_3 = requireView().findViewById<LinearLayout>(R.id.highlights_3_layout)
        val linearLayout_4 = requireView().findViewById<LinearLayout>(R.id.highlights_4_layout)
        Shared.resetFootballField(linearLayout_1, linearLayout_2, linearLayout_3, linearLayout_4)
    }


    /**
     * The gameweek sent is the one taken in handleOptions, so the statistics screen opens for the
     * league's current gameweek.
     */
    private fun openPlayerStatistics(playerId: Int?) {
        val panelIntent = Intent(activity, PlayerStatisticsInfo::class.java)
        panelIntent.putExtra("playerId", playerId)
        panelIntent.putExtra("gameweekId", gameweekId)
        startActivity(panelIntent)
        // This replaces the default activity animation with the fade transitions.
        activity?.overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }
}
