/*
 * Shows one team's history in a single cup, under a header with the selected league's logo, name,
 * season and gameweek. onCreate applies the stored locale before super.onCreate, then runs
 * initViews, handleOptions and getData in order. initViews must come first because it reads the
 * CupId extra that handleOptions and getData depend on. SharedController.getCupHistory reports
 * back through onSuccess, which copies teamCupHistoryData into the list bound to the adapter, or
 * through onFailure, which shows a snackbar.
 */
package com.talredex.fer2etak.SharedPanels

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import com.bumptech.glide.Glide
import com.talredex.Adapters.CupHistoryAdapter
import com.talredex.Data.Payloads.Cup
import com.talredex.Data.Payloads.TeamCupHistory
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.OnSharedCompleted
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.Controllers.SharedController

class CupHistory : Activity(), OnSharedCompleted {
    var adapter: CupHistoryAdapter? = null

    var data = ArrayList<TeamCupHistory>()

    var currentCupId: Int? = null
    var teamId: Int? = null
    var leagueId: Int? = null
    var seasonId: Int? = null

    var currentCup: Cup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LocaleManager.checkLocaleOnStartup(baseContext);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cup_history)
        initViews()
        handleOptions()
        getData()
    }

    /**
     * The base context's configuration is copied into the override, keeping only the requested
     * uiMode, so the locale set at startup is not replaced.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        var overrideConfiguration = overrideConfiguration
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    fun initViews() {
        // When the extra is absent, currentCupId becomes -1 rather than null.
        currentCupId = intent.getIntExtra("CupId", -1)
        findViewById<TextViewWithFont>(R.id.cup_history_action_bar_user_text)?.text = Shared.user?.name
        // For the "ar" locale the back arrow is rotated 180 degrees so that it points the
        // right-to-left way.
        if (Shared.getDefaultLocale() == "ar") {
            findViewById<ImageView>(R.id.cup_history_back_btn)?.rotation = 180.0f
        }
    }

    fun handleOptions() {
        teamId = TeamPanelController.getCurrentTeamId()
        // This is null when currentCupsData is null or holds no cup with the requested id.
        currentCup = SharedController.currentCupsData?.find { x -> x.id == currentCupId }
        val logoPath = (TeamPanelController.getSelectedLeague()?.logoPath?:"").replace(" ", "%20")

        Glide.with(Shared.applicationContext!!)
                .load(logoPath).fitCenter()
                .placeholder(R.drawable.header_logo)
                .into(findViewById<ImageView>(R.id.cup_history_league_logo))
        findViewById<TextViewWithFont>(R.id.cup_history_league_name).text = TeamPanelController.getSelectedLeague()?.name
        findViewById<TextViewWithFont>(R.id.cup_history_season_number).text = TeamPanelController.getSelectedLeague()?.currentSeason?.seasonNumber?.toString()
        findViewById<TextViewWithFont>(R.id.cup_history_gameweek_number).text = TeamPanelController.getSelectedLeague()?.currentGameweek?.gameweekNumber?.toString()

        // data is the list the adapter keeps, and onSuccess refills it in place.
        adapter = CupHistoryAdapter(this, android.R.layout.simple_list_item_1, data)
        val upcomingMatchesListView = findViewById<ListView>(R.id.cup_history_listView)
        upcomingMatchesListView.adapter = adapter

        findViewById<ImageView>(R.id.cup_history_back_btn).setOnClickListener { onBackPressed() }
    }

    fun getData() {
        SharedController.getCupHistory(teamId, currentCupId, this)
    }

    /**
     * When teamCupHistoryData is null the previous rows stay on screen.
     */
    override fun onSuccess() {
        // loading complete;
        if (SharedController.teamCupHistoryData != null) {
            data.clear()
            data.addAll(SharedController.teamCupHistoryData!!)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onFailure(msg: String?) {
        // A null msg falls back to the generic retry string.
        Shared.makeMsgSnackBar(this, findViewById<LinearLayout>(R.id.activity_cup_history), msg
                ?: getString(R.string.failed_retry_again), null, null, null, null)
    }
}
