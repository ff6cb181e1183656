/*
 * Runs a seven-page league information flow inside a FlexibleViewPager whose allowed swipe
 * direction changes with the current page. onCreate reads the "ViewOnly" extra first, because both
 * initViews and initPager depend on it. Each page selection sets the swipe direction, shows or
 * hides the tab strip, and notifies the selected fragment on a later main-loop message. Fragments
 * call back through LeagueInfoCommunication to advance a page, restrict swiping or open team
 * creation. Back handling either closes the screen or sends the task to the background, depending
 * on viewOnly.
 */
package com.talredex.fer2etak.LeagueInfo

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.talredex.Data.Enums.SwipeDirection
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.LeagueInfoCommunication
import com.talredex.Views.FlexibleViewPager
import com.talredex.Views.SmartTab.SmartTabLayout
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.CreateTeam.CreateTeamMainActivity
import com.talredex.fer2etak.R

class LeagueInfoMainActivity : AppCompatActivity(), LeagueInfoCommunication, ViewPager.OnPageChangeListener {
    /**
     * Built in initPager; onPageSelected reads it to look up the fragment at the selected
     * position.
     */
    private var mPagerAdapter: FragmentPagerItemAdapter? = null
     /**
      * Taken from the "ViewOnly" extra and false when absent. When true, the toolbar is shown,
      * page 0 is not relocked on return, back finishes the activity, and team creation receives it
      * as "InsideTheApp".
      */
     var viewOnly: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_league_info_main)
        // This must run before initViews and initPager, since initViews reads it.
        viewOnly = intent.getBooleanExtra("ViewOnly", false)
        initViews()
        initPager()
    }

    /**
     * Copies the base context's whole configuration, including its locale, into the override. The
     * override's own uiMode is kept.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        overrideConfiguration?.let {
            // Saved first because setTo overwrites every field of the override, uiMode included.
            var uiMode = it.uiMode
            it.setTo(baseContext.resources.configuration)
            it.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    private fun initViews() {
        if (viewOnly) {
            val toolbar = findViewById<Toolbar>(R.id.league_info_tool_bar)
            toolbar?.visibility = View.VISIBLE
            // With the "ar" locale the back arrow is turned 180 degrees so that it points the
            // other way.
            if (Shared.defaultLocale == "ar") {
                val backHeaderImage = findViewById<ImageView>(R.id.league_info_back_btn)
                backHeaderImage?.rotation = 180.toFloat()
            }
        }
        val userText = findViewById<TextViewWithFont>(R.id.league_info_action_bar_user_text)
        userText?.text = Shared.user?.name

        // The listener is attached whether or not the toolbar was made visible, and it routes to
        // onBackPressed so both paths share the same exit logic.
        val backHeaderImage = findViewById<ImageView>(R.id.league_info_back_btn)
        backHeaderImage?.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initPager() {
        var smartTabLayout = findViewById<SmartTabLayout>(R.id.league_info_smartTab)
        // Hidden at start because page 0 shows no tabs; onPageSelected shows the strip again for
        // pages 1 to 6.
        smartTabLayout.visibility = View.GONE
        var smartTabLayoutBackground = findViewById<RelativeLayout>(R.id.league_info_smartTab_background)
        smartTabLayoutBackground.visibility = View.GONE
        // The order of these add calls fixes positions 0 to 6. onPageSelected casts
        // getPage(position) to the class added at that position, so reordering them makes those
        // casts throw.
        val adapter = FragmentPagerItems.with(this)
            .add(R.string.subscription_fragment_title, LeagueSubscriptionFragment::class.java)
            .add(R.string.pick_fragment_title, LeaguePickFragment::class.java)
            .add(R.string.league_info, LeagueInformationFragment::class.java)
            .add(R.string.highlights, LeagueInfoHighlightsFragment::class.java)
            .add(R.string.player_status, LeagueInfoPlayerStatusFragment::class.java)
            .add(R.string.gameweek_transfers, LeagueGameweekTransfersHistory::class.java)
            .add(R.string.overall_transfers, LeagueTransfersHistory::class.java)
            .create()
        mPagerAdapter = FragmentPagerItemAdapter(supportFragmentManager, adapter)
        findViewById<FlexibleViewPager>(R.id.league_info_pager).adapter = mPagerAdapter
        // With seven pages, a limit of five keeps every page alive from positions 1 to 5. From
        // position 0 only pages 0 to 5 stay alive, so a getPage result can be null, which the safe
        // calls below allow.
        findViewById<FlexibleViewPager>(R.id.league_info_pager).offscreenPageLimit = 5

        findViewById<SmartTabLayout>(R.id.league_info_smartTab)
            .setViewPager(findViewById<FlexibleViewPager>(R.id.league_info_pager))
        findViewById<FlexibleViewPager>(R.id.league_info_pager).setOnPageChangeListener(this)
        // Starts with swiping locked, so the user cannot leave page 0 by swiping. A fragment must
        // call openNextPage to move on.
        lockThisPager()
    }

    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> {
                // Relocks only outside viewOnly mode. In viewOnly mode, returning to page 0 keeps
                // the direction set by the page the user came from.
                if(!viewOnly)lockThisPager()
                var smartTabLayout = findViewById<SmartTabLayout>(R.id.league_info_smartTab)
                smartTabLayout.visibility = View.GONE
                var smartTabLayoutBackground = findViewById<RelativeLayout>(R.id.league_info_smartTab_background)
                smartTabLayoutBackground.visibility = View.GONE
            }
            1 -> {
                // Page 1 allows only SwipeDirection.Left, while pages 2 to 6 call proceedIsOK to
                // allow every direction.
                stopThisPage()
                var smartTabLayout = findViewById<SmartTabLayout>(R.id.league_info_smartTab)
                smartTabLayout.visibility = View.VISIBLE
                var smartTabLayoutBackground = findViewById<RelativeLayout>(R.id.league_info_smartTab_background)
                smartTabLayoutBackground.visibility = View.VISIBLE

                // Posting to a Handler created on the main thread delays the fragment's
                // onPageSelected until after this pager callback returns. A null page is skipped.
                Handler().post {
                    (mPagerAdapter?.getPage(position) as LeaguePickFragment?)?.onPageSelected()

                }
            }
            2 -> {
                proceedIsOK()
                var smartTabLayout = findViewById<SmartTabLayout>(R.id.league_info_smartTab)
                smartTabLayout.visibility = View.VISIBLE
                var smartTabLayoutBackground = findViewById<RelativeLayout>(R.id.league_info_smartTab_background)
                smartTabLayoutBackground.visibility = View.VISIBLE
                Handler().post {
                    (mPagerAdapter?.getPage(position) as LeagueInformationFragment?)?.onPageSelected()

                }
            }
            3 -> {
                proceedIsOK()
                var smartTabLayout = findViewById<SmartTabLayout>(R.id.league_info_smartTab)
                smartTabLayout.visibility = View.VISIBLE
                var smartTabLayoutBackground = findViewById<RelativeLayout>(R.id.league_info_smartTab_background)
                smartTabLayoutBackground.visibility = View.VISIBLE
                Handler().post {
                    (mPagerAdapter?.getPage(position) as LeagueInfoHighlightsFragment?)?.onPageSelected()

                }
            }
            4 -> {
                proceedIsOK()
                var smartTabLayout = findViewById<SmartTabLayout>(R.id.league_info_smartTab)
                smartTabLayout.visibility = View.VISIBLE
                var smartTabLayoutBackground = findViewById<RelativeLayout>(R.id.league_info_smartTab_background)
                smartTabLayoutBackground.visibility = View.VISIBLE
                Handler().post {
                    (mPagerAdapter?.getPage(position) as LeagueInfoPlayerStatusFragment?)?.onPageSelected()
                }
            }
            5 ->{
                proceedIsOK()
                var smartTabLayout = findViewById<SmartTabLayout>(R.id.league_info_smartTab)
                smartTabLayout.visibility = View.VISIBLE
                var smartTabLayoutBackground = findViewById<RelativeLayout>(R.id.league_info_smartTab_background)
                smartTabLayoutBackground.visibility = View.VISIBLE
                Handler().post {
                    (mPagerAdapter?.getPage(position) as LeagueGameweekTransfersHistory?)?.onPageSelected()
                }
            }
            6 ->{
                proceedIsOK()
                var smartTabLayout = findViewById<SmartTabLayout>(R.id.league_info_smartTab)
                smartTabLayout.visibility = View.VISIBLE
                var smartTabLayoutBackground = findViewById<RelativeLayout>(R.id.league_info_smartTab_background)
                smartTabLayoutBackground.visibility = View.VISIBLE
                Handler().post {
                    (mPagerAdapter?.getPage(position) as LeagueTransfersHistory?)?.onPageSelected()
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Unlocks swiping, then moves to the next index with animation. The onPageSelected call for
     * the new page then sets its own direction: from 0 it goes to 1, which restricts swiping to
     * Left. On page 6 the index becomes 7, which ViewPager clamps to the last page.
     */
    override fun openNextPage() {
        proceedIsOK()
        var currentFragmentIndex =
            findViewById<FlexibleViewPager>(R.id.league_info_pager).currentItem
        findViewById<FlexibleViewPager>(R.id.league_info_pager).setCurrentItem(++currentFragmentIndex, true)

    }

    override fun openCreateTeam() {
        var intent = Intent(this, CreateTeamMainActivity::class.java)
        // Passes viewOnly on under a different key name, so the next screen knows whether it was
        // opened from inside the app.
        intent.putExtra("InsideTheApp", viewOnly)
        startActivity(intent)
        // Finishing right after starting means this screen is not left behind in the back stack.
        finish()
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // A RESULT_OK with request code 2 closes this screen with the same fade transition as
            // the other exits.
            if (requestCode == 2) {
                finish()
                overridePendingTransition(R.transition.fadeout, R.transition.fadein)
            }
        }
    }

    /**
     * Called by onPageSelected for page 1 and, through LeagueInfoCommunication, by fragments.
     */
    override fun stopThisPage() {
        findViewById<FlexibleViewPager>(R.id.league_info_pager).setDirection(SwipeDirection.Left)
    }

    private fun lockThisPager() {
        findViewById<FlexibleViewPager>(R.id.league_info_pager).setDirection(SwipeDirection.Lock)
    }

    private fun proceedIsOK() {
        findViewById<FlexibleViewPager>(R.id.league_info_pager).setDirection(SwipeDirection.All)
    }

    /**
     * In viewOnly mode this closes the screen. Otherwise it moves the whole task to the background
     * without destroying the activity, so the flow is not abandoned.
     */
    override fun onBackPressed() {
        if (viewOnly) {
            finish()
            overridePendingTransition(R.transition.fadeout, R.transition.fadein)
        } else {
            moveTaskToBack(true)
            overridePendingTransition(R.transition.fadeout, R.transition.fadein)
        }
    }

    /**
     * Handles the back key with the same two branches as onBackPressed. It returns true so that
     * default key handling does not also run; other keys go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewOnly) {
                finish()
                overridePendingTransition(R.transition.fadeout, R.transition.fadein)
            } else {

                moveTaskToBack(true)
                overridePendingTransition(R.transition.fadeout, R.transition.fadein)
            }
            true
        } else super.onKeyDown(keyCode, event)
    }



}
