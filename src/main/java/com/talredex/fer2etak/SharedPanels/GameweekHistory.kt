/*
 * Shows a team's gameweek points history for the league currently selected in TeamPanelController.
 * onCreate applies the locale, fills the header from shared league and user state, wires list and
 * back-button clicks, then asks SharedController to fetch history for the team id from the intent
 * extras. SharedController answers through onSuccess or onFailure. onSuccess appends the fetched
 * entries to data and binds a GameWeekPointsAdapter, which then receives item clicks.
 */
package com.talredex.fer2etak.SharedPanels

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.talredex.Adapters.GameWeekPointsAdapter
import com.talredex.Data.Payloads.TeamGameweekHistory
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.OnSharedCompleted
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.Controllers.SharedController

class GameweekHistory : AppCompatActivity(), OnSharedCompleted {

    var data = ArrayList<TeamGameweekHistory>()
    var adapter: GameWeekPointsAdapter? = null
    var teamId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        // Runs before super.onCreate and setContentView, so the layout is inflated after the
        // locale check.
        LocaleManager.checkLocaleOnStartup(baseContext)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gameweek_history)

        // initialize views
        initViews()

        // handle buttons clicks

        handleOptions()
        // get data
        getData()

    }

    /**
     * Copies the base context's configuration, including its locale, into the override, restoring
     * only the requested uiMode.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        overrideConfiguration?.let {
            // take the base configuration but keep the requested ui mode
            val uiMode = it.uiMode
            it.setTo(baseContext.resources.configuration)
            it.uiMode = uiMode
        }

        super.applyOverrideConfiguration(overrideConfiguration)
    }

    fun initViews() {

        val bundle: Bundle?
        bundle = intent.extras

        // extract team id
        this.teamId = bundle?.getInt("teamId")

        // Spaces are encoded as %20 so the logo path loads as a URL.
        val leagueImagePath = TeamPanelController.selectedLeague?.logoPath?.replace(" ", "%20") ?: ""

        val leagueLogo = findViewById(R.id.gameweek_history_league_logo) as ImageView

        Glide.with(Shared.applicationContext!!).load(leagueImagePath)
                .fitCenter()
                .placeholder(R.drawable.header_logo)
                .into(leagueLogo)

        findViewById<TextViewWithFont>(R.id.club_ranking_action_bar_user_text)?.text = Shared.user?.name
        findViewById<TextViewWithFont>(R.id.gameweek_history_league_name)?.text = TeamPanelController.selectedLeague?.name ?: ""
        findViewById<TextViewWithFont>(R.id.gameweek_history_season)?.text = TeamPanelController.selectedLeague?.currentSeason?.seasonNumber?.toString() ?: ""
        findViewById<TextViewWithFont>(R.id.gameweek_history_gameweek)?.text = TeamPanelController.selectedLeague?.currentGameweek?.gameweekNumber?.toString() ?: ""
    }

    fun handleOptions() {

        // forward item clicks to the adapter
        findViewById<ListView>(R.id.gameweek_history_listView).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View,
                                     position: Int, id: Long) {

                // Gives the row its own click listener, so later taps on this row reach the
                // adapter through it rather than this callback.
                view.setOnClickListener {
                    adapter!!.onItemClick(view)
                }

                // The first tap is forwarded here directly.
                adapter!!.onItemClick(view)
            }
        }

        findViewById<ImageView>(R.id.gameweek_history_back_btn).setOnClickListener {

            super.onBackPressed()
        }

        // For Arabic the back arrow is rotated 180 degrees to point the other way in the
        // right-to-left layout.
        if (Shared.defaultLocale == "ar") {
            findViewById<ImageView>(R.id.gameweek_history_back_btn).rotation = 180F
        }
    }

    fun getData() {

        // Passes this activity as the listener, so the controller reports back through onSuccess
        // or onFailure.
        SharedController.getGameweekPointsHistory(this.teamId, this)
    }

    // interface methods
    override fun onSuccess() {
        // Reads the result the controller stored in its shared field. New entries are appended to
        // data, not swapped in.
        if (SharedController.gameweekHistoryInfo != null) {

            // update data
            this.data.addAll(SharedController.gameweekHistoryInfo?.teamGameweekHistories ?: ArrayList())

            // bind data to listView
            adapter = GameWeekPointsAdapter(this, android.R.layout.simple_list_item_1, this.data)

            findViewById<ListView>(R.id.gameweek_history_listView).adapter = adapter
        }
    }

    /**
     * Errors are not shown, and the list stays empty.
     */
    override fun onFailure(error: String?) {

    }
}
