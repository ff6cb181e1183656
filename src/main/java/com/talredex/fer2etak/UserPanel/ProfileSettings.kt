/*
 * Shows the signed-in user's name, email and credit, lists the user's teams in a grid of four per
 * row, and lets the user pick a different default team. Tapping a team tile marks it through its
 * background level and stores its id in selectedTeamId. The save bar appears only when that id
 * differs from the team that was current when the fragment was created. Saving destroys several
 * controllers, stores the new team and league ids, passes the choice to IdentityController and
 * restarts through SplashScreen. Each tile's view id equals its team id, which is how the click
 * handler and resetTeams find the tiles.
 */
package com.talredex.fer2etak.UserPanel

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.talredex.Data.Shared
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.CommonLeagues.Controller.CommonLeaguesController
import com.talredex.fer2etak.LeagueInfo.Controllers.LeagueInfoController
import com.talredex.fer2etak.Login.Controller.IdentityController
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.PointsPanel.Controller.PointsController
import com.talredex.fer2etak.PrivateLeagues.Controllers.PrivateLeagueController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SplashScreen
import com.talredex.fer2etak.TransfersPanel.Controllers.TransfersPanel

class ProfileSettings : Fragment() {
    /**
     * Read once, when the fragment is constructed, so later changes to
     * TeamPanelController.currentTeamId are not seen here. It decides which tile shows the
     * selected indicator and whether the save bar is shown.
     */
    val myCurrentTeamId = TeamPanelController.currentTeamId
    /**
     * Starts equal to the current team and is replaced by the id of each tapped tile. Saving uses
     * this value.
     */
    var selectedTeamId = TeamPanelController.currentTeamId
    /**
     * One listener serves every team tile. It resets all tiles to level 1 first, so only the
     * tapped one ends at level 2. The tile's view id is its team id, set in constructUserTeams.
     */
    val onTeamClick: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            this@ProfileSettings.resetTeams()
            view?.background?.level = 2
            this@ProfileSettings.selectedTeamId = view?.id
            // Tapping the team that is already current hides the save bar again, so saving is
            // offered only for an actual change.
            if (this@ProfileSettings.selectedTeamId == this@ProfileSettings.myCurrentTeamId) {
                this@ProfileSettings.requireView().findViewById<RelativeLayout>(R.id.profile_save_layout)?.setVisibility(View.GONE)
            } else {
                this@ProfileSettings.requireView().findViewById<RelativeLayout>(R.id.profile_save_layout)?.setVisibility(View.VISIBLE)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_profile_settings, container, false)
    }

    /**
     * All three steps look up views through requireView, so they depend on onCreateView having
     * returned the inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        handleOptions()
        constructUserTeams()
    }

    private fun initViews(){
        this.requireView().findViewById<TextViewWithFont>(R.id.profile_name)?.setText(Shared.user?.name)
        this.requireView().findViewById<TextViewWithFont>(R.id.profile_email)?.setText(Shared.user?.email)
        // Shows 0 when there is no user or no credit value.
        this.requireView().findViewById<TextViewWithFont>(R.id.profile_fer2etak_credit)?.setText(Shared.user?.fer2etakCredit?.toString() ?: "0")
    }

    private fun handleOptions(){
        // The order matters here: the controllers are destroyed before the new team and league ids
        // are assigned. After that, the default team is stored and the splash screen restarts the
        // flow.
        this.requireView().findViewById<ButtonWithFont>(R.id.profile_save_btn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@ProfileSettings.requireView().findViewById<RelativeLayout>(R.id.profile_save_layout)?.setVisibility(View.GONE)
                this@ProfileSettings.clearCache()
                // The league id comes from the matching entry in Shared.userTeams. If no entry
                // matches, currentLeagueId becomes null.
                val savedTeam = Shared.userTeams?.firstOrNull{it.id == this@ProfileSettings.selectedTeamId}
                TeamPanelController.currentTeamId = this@ProfileSettings.selectedTeamId
                TeamPanelController.currentLeagueId = savedTeam?.leagueId
                IdentityController.setDefaultUserTeam(this@ProfileSettings.selectedTeamId)
                this@ProfileSettings.openSplash()
            }
        })

        this.requireView().findViewById<ButtonWithFont>(R.id.profile_change_password_btn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val i = Intent(activity, ChangePassword::class.java)
                startActivity(i)
                activity?.overridePendingTransition(R.transition.fadeout, R.transition.fadein)
            }
        })
    }

    /**
     * Passes IsTeamChanged to SplashScreen and finishes the hosting activity, so that activity is
     * not left on the back stack.
     */
    private fun openSplash(){
        val intent = Intent(activity, SplashScreen::class.java)
        intent.putExtra("IsTeamChanged", true)
        startActivity(intent)
        activity?.finish()
        activity?.overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }

    /**
     * Calls destroy on the team, points, transfers, private league and common league controllers
     * before the team changes.
     */
    private fun clearCache(){
        TeamPanelController.destroy()
        PointsController.destroy()
        TransfersPanel.destroy()
        PrivateLeagueController.destroy()
        CommonLeaguesController.destroy()
    }

    /**
     * Rebuilds the grid from Shared.userTeams. Rows hold four tiles, the last row is filled out
     * with empty layouts, and each row gets top and bottom padding before it is added. For six
     * teams, the row holding teams 1 to 4 is added when i reaches 4, and the second row gets teams
     * 5 and 6 plus two placeholders. When the list is null nothing is added; when it is empty, one
     * empty row is added.
     */
    private fun constructUserTeams(){
        // Clears rows from an earlier build so tiles are not duplicated.
        this.requireView().findViewById<TableLayout>(R.id.profile_teams_table)?.removeAllViews()
        var tableRow = TableRow(this.activity)
        tableRow.setLayoutParams(TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT))
        tableRow.weightSum = 3.0f
        // Shared by every tile. Equal weights make the tiles split a row's width.
        val tableRowParams = TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f)
        var teamView: View?
        var i: Int = 0

        if(Shared.userTeams != null){
            for(userTeam in Shared.userTeams!!){
                // Start a new row after every four teams
                if(i > 0 && i % 4 == 0) {
                    // Pads and attaches the full row before a new one is started for the next
                    // tile.
                    tableRow.setPadding(0, this.resources.getDimension(R.dimen.favorite_tableRow_padding).toInt(), 0,this@ProfileSettings.resources.getDimension(R.dimen.favorite_tableRow_padding).toInt())
                    requireView().findViewById<TableLayout>(R.id.profile_teams_table).addView(tableRow)
                    tableRow = TableRow(this.activity)
                    tableRow.setLayoutParams(TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT))
                    tableRow.weightSum = 4.0f
                }

                teamView = this.activity?.getLayoutInflater()?.inflate(R.layout.profile_team_item, null);
                val teamSelectedIndicator = teamView?.findViewById<ImageView>(R.id.profile_team_item_selected_indicator)
                val teamInnerLayout = teamView?.findViewById<LinearLayout>(R.id.profile_team_item_innerLayout)
                val itemteamName = teamView?.findViewById<TextView>(R.id.profile_item_team_name)
                val itemBank = teamView?.findViewById<TextView>(R.id.profile_item_bank)
                // The tile's id becomes the team id, so resetTeams can find the tile and
                // onTeamClick can read the id back. A team with a null id throws here.
                teamInnerLayout?.setId(userTeam.id!!)
                teamInnerLayout?.setOnClickListener(onTeamClick)
                itemteamName?.setText(userTeam.name)
                itemBank?.setText(userTeam.bank?.toString())
                // The indicator marks the team that was current when the screen opened, not the
                // tapped selection.
                if(userTeam.id == myCurrentTeamId)
                    teamSelectedIndicator?.setVisibility(View.VISIBLE)
                else
                    teamSelectedIndicator?.setVisibility(View.GONE)

                val league = LeagueInfoController.allLeguses?.firstOrNull{it.id == userTeam.leagueId}
                val leagueImage = teamView?.findViewById<ImageView>(R.id.profile_team_item_league_imageView)
                val leagueName = teamView?.findViewById<TextView>(R.id.profile_team_item_league_name)
                var logoPath = league?.logoPath;
                // A missing league or logo path becomes an empty string. Spaces are escaped as %20
                // for use in the URL.
                if(logoPath == null) logoPath = "";
                logoPath = logoPath.replace(" ", "%20")
                // Uses the application context, and shows header_logo as the placeholder image.
                Glide.with(Shared.applicationContext!!)
                        .load(logoPath)
                        .fitCenter()
                        .placeholder(R.drawable.header_logo)
                        .into(leagueImage!!)
                leagueName?.setText(league?.name)

                // i is incremented only in the check below, after the tile is added, so it counts
                // the tiles placed so far.
                tableRow.addView(teamView, tableRowParams)
                // Fill the last row with empty placeholders
                if (Shared.userTeams!!.size == ++i) {
                    // For 10 teams, 10 % 4 = 2, so k runs 0 until 2 and adds two placeholders. A
                    // full last row gets none.
                    for (k in (0) until (4 - Shared.userTeams!!.size % 4) % 4) {
                        // Each placeholder copies the last tile's layout width and height, or 0
                        // when it has none, and takes weight 1 so the real tiles keep their share
                        // of the row.
                        var layout = RelativeLayout(this.activity)
                        var paramsWidth = 0
                        var paramsHeight = 0
                        if(teamView?.getLayoutParams() != null){
                            paramsWidth = teamView?.getLayoutParams()!!.width
                            paramsHeight = teamView?.getLayoutParams()!!.height
                        }

                        layout.setLayoutParams(TableRow.LayoutParams(paramsWidth, paramsHeight, 1.0f))

                        tableRow.addView(layout)
                    }
                }
            }

            // Adds the final row, which the loop never attaches itself.
            tableRow.setPadding(0, this.resources.getDimension(R.dimen.favorite_tableRow_padding).toInt(), 0, this@ProfileSettings.resources.getDimension(R.dimen.favorite_tableRow_padding).toInt())
            this.requireView().findViewById<TableLayout>(R.id.profile_teams_table)?.addView(tableRow)
        }
    }

    /**
     * Sets every team tile's background level back to 1, the unselected level used by onTeamClick.
     * Tiles are found inside the table by team id.
     */
    fun resetTeams(){
        if(Shared.userTeams != null){
            for(userTeam in Shared.userTeams!!){
                val teamSelectRelativeLayout = this.requireView().findViewById<TableLayout>(R.id.profile_teams_table)?.findViewById<LinearLayout>(userTeam.id!!)
                teamSelectRelativeLayout?.background?.level = 1
            }
        }
    }
}
