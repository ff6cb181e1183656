/*
 * Shows one match: the header (club logos, names and score) comes from
 * FixturesController.currentItemFixture, and the list below shows per-player statistics for one
 * club at a time. onCreate fills the header, reads the week and match ids from the intent extras,
 * attaches the adapter, and then asks FixturesController for details, with this activity as the
 * callback. onSuccess loads the home club's players and lets taps on the home or away panel swap
 * the list. onFailure shows a snackbar instead.
 */
package com.talredex.fer2etak.SharedPanels

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.talredex.Adapters.FixturesDetailsAdapter
import com.talredex.Data.Payloads.MatchFixtureDetails
import com.talredex.Data.Payloads.MatchFixturePlayerDetailedStatistic
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.OnSharedCompleted
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.Controllers.FixturesController

class FixtureDetails : Activity(), OnSharedCompleted {
    //<editor-fold desc="Variable And Definition">
    var gameWeekId: Int? = null
    var matchId: Int? = null
    var myFixtureDetails: MatchFixtureDetails? = null
    var adapter: FixturesDetailsAdapter? = null
    /**
     * The list handed to the adapter. It is cleared and refilled in place, and each change is
     * followed by notifyDataSetChanged.
     */
    var matchFixturePlayerDetailedStatistics = arrayListOf<MatchFixturePlayerDetailedStatistic>()

    //</editor-fold>
    //<editor-fold desc="In Circle Functions">
    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved locale is applied to the base context before super.onCreate, so the layout
        // inflates with the chosen language.
        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate(savedInstanceState)
        // Portrait is forced only below API 26 (Android O).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_fixture_details)
        initViews()
        // handleOptions must run before getData so the ids are set. It also creates the adapter
        // that onSuccess dereferences with !!.
        handleOptions()
        getData()
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // Takes the base context's configuration, which carries the locale, but keeps the uiMode
        // (for example, night mode) from the incoming override.
        overrideConfiguration?.let {
            val uiMode = it.uiMode
            it.setTo(baseContext.resources.configuration)
            it.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    //</editor-fold>
    //<editor-fold desc="Prepare Pannel">
    fun initViews() {
        // Spaces are URL-encoded, so "club logo.png" becomes "club%20logo.png". A missing path
        // becomes an empty string.
        var myAwayLogoPath = FixturesController.currentItemFixture?.awayClubLogoPath?.replace(" ", "%20") ?: ""
        Glide.with(Shared.applicationContext!!)
                .load(myAwayLogoPath)
                .fitCenter()
                .placeholder(R.drawable.header_logo)
                .into(findViewById<ImageView>(R.id.fixture_match_details_away_name_logo))
        // The same variable is reused for the home club's logo.
        myAwayLogoPath = FixturesController.currentItemFixture?.homeClubLogoPath?.replace(" ", "%20") ?: ""
        Glide.with(Shared.applicationContext!!)
                .load(myAwayLogoPath)
                .fitCenter()
                .placeholder(R.drawable.header_logo)
                .into(findViewById<ImageView>(R.id.fixture_match_details_home_logo))
        findViewById<TextViewWithFont>(R.id.fixture_match_details_away_name)?.text = FixturesController.currentItemFixture?.awayClubName
        // The current club label starts on the home club, matching the list that onSuccess loads
        // first.
        findViewById<TextViewWithFont>(R.id.fixture_match_details_current_club_name)?.text = FixturesController.currentItemFixture?.homeClubName
        findViewById<TextViewWithFont>(R.id.fixture_match_details_home_name)?.text = FixturesController.currentItemFixture?.homeClubName
        // Builds "home - away". Goals of 2 and 1 give "2 - 1"; a missing fixture prints "null".
        findViewById<TextViewWithFont>(R.id.fixture_match_details_score)?.text =
            "${FixturesController.currentItemFixture?.homeClubGoals.toString()} - ${FixturesController.currentItemFixture?.awayClubGoals.toString()}"
    }

    fun handleOptions() {
        this.intent?.let {
            this.intent.extras?.let {
                // getInt returns 0 for a key that is absent, so an extra that is not present
                // yields 0 rather than null. With no extras at all, both ids stay null.
                gameWeekId = intent.extras?.getInt("gameWeekId")
                matchId = intent.extras?.getInt("matchId")
            }
        }
        // The first tap on a row attaches a direct click listener to that row for later taps. It
        // also posts the current tap to the adapter, so the tap runs after this event finishes.
        findViewById<ListView>(R.id.fixture_match_details_listView).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View, position: Int, id: Long) {
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        adapter?.onItemClick(view)
                    }
                })
                Handler().post(object : Runnable {
                    override fun run() {
                        adapter?.onItemClick(view)
                    }
                })
            }
        }
        adapter = FixturesDetailsAdapter(this, matchFixturePlayerDetailedStatistics)
        findViewById<ListView>(R.id.fixture_match_details_listView).adapter = adapter
    }

    fun getData() {
        // The ids may be null or 0 here. The result arrives through onSuccess or onFailure.
        FixturesController.getFixturesDetails(gameWeekId, matchId, this@FixtureDetails)
    }

    override fun onSuccess() {
        myFixtureDetails = FixturesController.fixtureDetails
        myFixtureDetails?.let {
            // The home club's players fill the list first. The !! calls throw if the home details
            // or their player list are null.
            matchFixturePlayerDetailedStatistics.addAll(it.homeClubFixtureDetails!!.clubPlayersDetailedStatistics!!)
            // Sorts ascending by position. Lists of zero or one entries are skipped.
            matchFixturePlayerDetailedStatistics.apply { if (this.size > 1) this.sortBy { it.position } }
            adapter!!.notifyDataSetChanged()
            findViewById<RelativeLayout>(R.id.fixture_match_details_home_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Clearing first keeps repeated taps from duplicating rows.
                    matchFixturePlayerDetailedStatistics.clear()
                    matchFixturePlayerDetailedStatistics.addAll(myFixtureDetails!!.homeClubFixtureDetails!!.clubPlayersDetailedStatistics!!)
                    matchFixturePlayerDetailedStatistics.apply { if (this.size > 1) this.sortBy { it.position } }
                    adapter!!.notifyDataSetChanged()
                    findViewById<TextViewWithFont>(R.id.fixture_match_details_current_club_name).text = myFixtureDetails!!.homeClubFixtureDetails?.clubName
                }
            })
            findViewById<RelativeLayout>(R.id.fixture_match_details_away_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    matchFixturePlayerDetailedStatistics.clear()
                    // Same as the home handler, but uses the away club's data.
                    matchFixturePlayerDetailedStatistics.addAll(myFixtureDetails!!.awayClubFixtureDetails!!.clubPlayersDetailedStatistics!!)
                    matchFixturePlayerDetailedStatistics.apply { if (this.size > 1) this.sortBy { it.position } }
                    adapter!!.notifyDataSetChanged()
                    findViewById<TextViewWithFont>(R.id.fixture_match_details_current_club_name).text = myFixtureDetails!!.awayClubFixtureDetails?.clubName
                }
            })
        }
    }

    override fun onFailure(error: String?) {
        // Uses the controller's error text, or a generic retry message when there is none.
        Shared.makeMsgSnackBar(this, findViewById(R.id.fixture_match_details_listView), error ?: getString(R.string.failed_retry_again))

    }
    //</editor-fold>
}
