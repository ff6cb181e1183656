/*
 * The launch runs as a chain of callbacks, each step started from the previous one's result:
 * settings, login, league, my-team gameweek, user team, power-ups, transfer statistics, gameweeks,
 * then MainFer2etak. The steps share state through TeamPanelController and Shared rather than
 * through callback arguments. Later steps read currentTeamId, selectedLeague, userTeam and
 * myTeamGameweek, which the earlier calls leave behind. Any early exit goes through open, which
 * replaces the splash with the chosen screen.
 */
package com.talredex.fer2etak

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talredex.Data.APIResponses.LoginResponse
import com.talredex.Data.Constants
import com.talredex.Data.Enums.Status
import com.talredex.Data.Shared
import com.talredex.Helpers.Fer2etakApplication
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnLoginCompleted
import com.talredex.Listeners.OnPowerUpsCompleted
import com.talredex.Listeners.OnTransferInfoCompleted
import com.talredex.Listeners.OnUserTeamCompleted
import com.talredex.fer2etak.CreateTeam.CreateTeamMainActivity
import com.talredex.fer2etak.Login.Controller.IdentityController
import com.talredex.fer2etak.Login.LoginActivity
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.SharedPanels.Controllers.SharedController
import com.talredex.fer2etak.TransfersPanel.Controllers.TransfersPanel

/**
 * The launcher: loads the server's settings, starts the ads and the update checker, then logs in with
 * the saved credentials and loads the team as LoginActivity does, or opens LoginActivity.
 * With IsTeamChanged (from ProfileSettings) the user is logged in already and the chosen team is loaded.
 */
class SplashScreen : AppCompatActivity(), OnLoginCompleted, OnUserTeamCompleted, OnPowerUpsCompleted, OnTransferInfoCompleted {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so any locale it sets is in force when
        // the layout is inflated.
        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        // The team-change path skips settings, ads and login, and goes straight to the league step
        // with the stored league id.
        if (intent.getBooleanExtra("IsTeamChanged", false)) {
            TeamPanelController.getLeagueById(TeamPanelController.currentLeagueId, onLeagueCompleted)
            return
        }
        SharedController.getSettings(object : OnApiCompleted {
            // The status is not checked: if the settings call fails and settings stay null, the ad
            // interval falls back to DEFAULTE_MINUTES_INTERVAL and login still goes ahead.
            override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
                val app = application as Fer2etakApplication
                app.runAdsService(SharedController.settings?.adsIntervalInMinutes ?: Constants.DEFAULTE_MINUTES_INTERVAL)
                app.initUpdateChecker()
                val email = Shared.preferences?.getString(Constants.USER_NAME, null)
                val password = Shared.preferences?.getString(Constants.PASSWORD, null)
                // Both saved values must be present; if either is missing, the user goes to
                // LoginActivity.
                if (email != null && password != null) IdentityController.login(email, password, this@SplashScreen)
                else open(LoginActivity::class.java)
            }
        })
    }

    override fun onLoginCompleted(status: Status, loginResponse: LoginResponse?, message: String?) {
        // A failed status or a missing response sends the user to LoginActivity instead of loading
        // the team.
        if (status == Status.OK && loginResponse != null)
            TeamPanelController.getLeagueById(TeamPanelController.currentLeagueId, onLeagueCompleted)
        else open(LoginActivity::class.java)
    }

    private val onLeagueCompleted = object : OnApiCompleted {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
            // For example, OK with 2 teams loads the gameweek. A null or empty team list opens
            // CreateTeamMainActivity even when the status failed. A failure with teams already
            // loaded opens LoginActivity.
            if (status == Status.OK && (Shared.userTeams?.size ?: 0) > 0)
                TeamPanelController.getGameweekForMyTeamPanel(TeamPanelController.selectedLeague?.currentSeason?.id, onMyTeamGameweekDone)
            else if ((Shared.userTeams?.size ?: 0) == 0)
                open(CreateTeamMainActivity::class.java)
            else open(LoginActivity::class.java)
        }
    }

    private val onMyTeamGameweekDone = object : OnApiCompleted {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
            // currentTeam is null when no team has currentTeamId; the next calls then get null
            // ids.
            val currentTeam = Shared.userTeams?.firstOrNull { it.id == TeamPanelController.currentTeamId }
            var gameweekId = TeamPanelController.myTeamGameweek?.id
            // A team that starts after the current gameweek is loaded at its starting gameweek.
            // With gameweek 5 and startingOnGameweekId 7 this gives 7; with 3 it stays 5. Nulls
            // count as 0 in the comparison.
            if ((currentTeam?.startingOnGameweekId ?: 0) > gameweekId ?: 0) gameweekId = currentTeam?.startingOnGameweekId
            IdentityController.getUserTeam(currentTeam?.id, gameweekId, this@SplashScreen)
        }
    }

    /**
     * This step and the next two ignore status, so a failed call still moves the chain on.
     */
    override fun onUserTeamComplete(status: Status) {
        TeamPanelController.getTeamPowerUps(TeamPanelController.userTeam?.id, TeamPanelController.myTeamGameweek?.id, this)
    }

    override fun onPowerUpsCompleted(status: Status) {
        TransfersPanel.getTransferStatistics(TeamPanelController.userTeam?.id, TeamPanelController.myTeamGameweek?.id, this)
    }

    override fun onTransferInfoCompleted(status: Status) {
        // MainFer2etak opens whatever the gameweeks call returns.
        TeamPanelController.getGameweeks(TeamPanelController.selectedLeague?.currentSeason?.id, object : OnApiCompleted {
            override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
                open(MainFer2etak::class.java)
            }
        })
    }

    /**
     * Every exit passes through here. InsideTheApp is set to false, finish removes the splash so
     * Back cannot return to it, and the fade pair is applied to this switch.
     */
    private fun open(activity: Class<*>) {
        val intent = Intent(this, activity)
        intent.putExtra("InsideTheApp", false)
        startActivity(intent)
        finish()
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }
}
