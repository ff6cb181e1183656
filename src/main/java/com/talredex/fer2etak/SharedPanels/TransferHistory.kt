/*
 * Shows one team's transfer history as a scrolling list under a header for the currently selected
 * league. onCreate applies the saved locale, inflates the layout, then runs initViews,
 * handleOptions and loadData in that order. initViews must run first because loadData uses the
 * teamId it reads from the intent. The adapter wraps the same data list that onSuccess later fills
 * from SharedController.transferHistoryData before refreshing the view.
 */
package com.talredex.fer2etak.SharedPanels

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.talredex.Adapters.TransferHistoryAdapter
import com.talredex.Data.Payloads.TeamTransferHistory
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.OnSharedCompleted
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.Controllers.SharedController

class TransferHistory : AppCompatActivity(),
    OnSharedCompleted {
    /**
     * The adapter keeps this exact list, so it must be changed in place rather than reassigned.
     */
    var data: ArrayList<TeamTransferHistory> = arrayListOf()
    var adapter: TransferHistoryAdapter? = null
    var teamId: Int? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the locale is in place before any resources are inflated.
        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_history)
        initViews()
        handleOptions()
        loadData()
    }

    /**
     * Copies the base context's configuration, which carries the app locale, into the override
     * while keeping the requested uiMode, so night mode survives the copy.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode =
                overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    fun initViews() {
        // Bundle.getInt returns 0 when the key is missing; the value is null only when there are
        // no extras.
        teamId = intent.extras?.getInt("teamId")

        adapter = TransferHistoryAdapter(this, android.R.layout.simple_list_item_1, data)
        findViewById<ListView>(R.id.transfer_history_listView).adapter = adapter


        findViewById<TextViewWithFont>(R.id.transfer_history_action_bar_user_text)?.run {
            text = Shared.user?.name
        }
        val logoPath =
            TeamPanelController.selectedLeague?.logoPath?.replace(" ", "%20") ?: ""
        Glide.with(Shared.applicationContext!!).load(logoPath).fitCenter().placeholder(R.drawable.header_logo).into(
            findViewById<ImageView>(R.id.transfer_history_league_logo)
        )
        findViewById<TextViewWithFont>(R.id.transfer_history_league_name)?.run {
            text = TeamPanelController.selectedLeague?.name ?: ""
        }
        findViewById<TextViewWithFont>(R.id.transfer_history_season)?.run {
            text = TeamPanelController.selectedLeague?.currentSeason?.seasonNumber?.toString() ?: ""
        }
        findViewById<TextViewWithFont>(R.id.transfer_history_gameweek)?.run {
            text = TeamPanelController.selectedLeague?.currentGameweek?.gameweekNumber?.toString() ?: ""
        }
    }

    fun handleOptions() {
        findViewById<ImageView>(R.id.transfer_history_back_btn).run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The back button uses the activity's own back handling.
                    super@TransferHistory.onBackPressed()
                }
            })
        }
        // For Arabic, the back arrow is flipped to point the right-to-left way.
        if (Shared.defaultLocale == "ar") {
            findViewById<ImageView>(R.id.transfer_history_back_btn).run {
                rotation = 180f
            }
        }
    }

    fun loadData() {
        // The result comes back through this activity's onSuccess or onFailure.
        SharedController.getTeamTransferHistory(teamId, this)
    }

    override fun onSuccess() {
        SharedController.transferHistoryData?.let {
            // addAll appends, so each successful callback adds rows to whatever the list already
            // holds.
            data.addAll(SharedController.transferHistoryData!!.items!!)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onFailure(message: String?) {
    }
}
