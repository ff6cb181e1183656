/*
 * Runs a five-page team-creation wizard in a swipe-restricted ViewPager and, when it was not
 * opened from inside the app, a navigation drawer with info, language and logout items. onCreate
 * reads the InsideTheApp extra, sets up the toolbar and drawer, then asks LeagueInfoController for
 * leagues; the pages are only built in onLeaguesDone once that call succeeds. The pages drive
 * navigation through the CreateTeamCommunication callbacks: openNextPage and openPervPage widen
 * the swipe direction and move the pager, and stopThisPage narrows it again. Wizard and league
 * state live in the CreateTeamController and LeagueInfoController objects, which are cleared on
 * destroy and on logout.
 */
package com.talredex.fer2etak.CreateTeam

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.mikepenz.materialdrawer.AccountHeader
import com.mikepenz.materialdrawer.AccountHeaderBuilder
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.ProfileDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.talredex.Data.Enums.NotificationStatus
import com.talredex.Data.Enums.Status
import com.talredex.Data.Enums.SwipeDirection
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.CreateTeamCommunication
import com.talredex.Listeners.OnApiCompleted
import com.talredex.fer2etak.CreateTeam.Controllers.CreateTeamController
import com.talredex.fer2etak.LanguageSwitch
import com.talredex.fer2etak.LeagueInfo.Controllers.LeagueInfoController
import com.talredex.fer2etak.Login.Controller.IdentityController
import com.talredex.fer2etak.MainFer2etak
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SplashScreen
import com.talredex.fer2etak.UserPanel.AppInfoActivity
import com.talredex.fer2etak.UserPanel.Controllers.UserController
import kotlinx.android.synthetic.main.activity_create_team_main.*

class CreateTeamMainActivity : AppCompatActivity(), CreateTeamCommunication, ViewPager.OnPageChangeListener, Drawer.OnDrawerListener , Drawer.OnDrawerItemClickListener {


    // Routes the toolbar back button through onBackPressed so it follows the same insideTheApp
    // rule as the system back action; it must run after setContentView, because the synthetic view
    // lookup needs the inflated layout.
    private fun handleOptions() {
        create_team_back_btn?.setOnClickListener {
            onBackPressed()
        }
    }


    private var mPagerAdapter: FragmentPagerItemAdapter? = null
    // Read from the "InsideTheApp" extra, defaulting to false; it decides back button visibility,
    // whether the drawer is built, whether the league is reselected and what back does.
    var insideTheApp = false
    private var accountHeader: AccountHeader? = null
    private var drawerBuilder: Drawer? = null

    // Copies the base context's current configuration over the incoming override and restores only
    // its uiMode, so uiMode is the one field of the override that survives.
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    // On failure the message shown is the first entry of the first validations list if any exist,
    // else the server message, else the generic retry string; for example validations {"name":
    // ["Too short"]} shows "Too short".
    val onLeaguesDone: OnApiCompleted = object : OnApiCompleted {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
            if (status == Status.OK) {
                // An empty league list leaves selectedLeague and leagueClubs null rather than
                // throwing. Opened from league info, the league picked there is kept.
                if (!insideTheApp) LeagueInfoController.selectedLeague = LeagueInfoController.allLeguses.firstOrNull()
                LeagueInfoController.leagueClubs = LeagueInfoController.selectedLeague?.currentClubs
                // Wizard state is reset before the pages are created so their fragments do not
                // pick up data from an earlier run.
                CreateTeamController.destroyCreateTeamObject()
                initPages()
            } else {
                var msg = this@CreateTeamMainActivity.getString(R.string.failed_retry_again)
                if (validations != null && validations.values.isNotEmpty()) {
                    msg = validations.values.elementAt(0)[0]
                } else {
                    if (message != null) msg = message
                }

                Shared.makeMsgSnackBar(this@CreateTeamMainActivity, this@CreateTeamMainActivity.findViewById(R.id.create_team_main_layout),
                        msg, null, null, null, null)
            }
        }
    }

    // The locale check is called before super.onCreate and setContentView, ahead of any layout
    // inflation.
    override fun onCreate(savedInstanceState: Bundle?) {
        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_team_main)
        insideTheApp = this.intent.getBooleanExtra("InsideTheApp", false)
        initActionBar()

        if (!insideTheApp)
            initNavigationDrawer()

        // The leagues request completes asynchronously; until onLeaguesDone runs, the pager has no
        // adapter and no pages.
        LeagueInfoController.getLeagues(onLeaguesDone)
        handleOptions()
        create_team_action_bar_user_text?.text = Shared.user?.name
    }

    // With five pages and offscreenPageLimit 4, every page stays alive once created, so getPage(4)
    // in onPageSelected can find the preview fragment; stopThisPage at the end sets the restricted
    // direction for the first page.
    private fun initPages() {
        val pages = FragmentPagerItems.with(this)
            .add(R.string.landing_title, LandingFragment::class.java)
            .add(R.string.favourite_club, FavouriteClubPickFragment::class.java)
            .add(R.string.team_name, SelectTeamNameFragment::class.java)
            .add(R.string.players_selection, PlayerSelectionFragment::class.java)
            .add(R.string.preview_team, PreviewTeamFormationFragment::class.java)
            .create()

        mPagerAdapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
        create_team_pager.adapter = mPagerAdapter
        create_team_pager.offscreenPageLimit = 4
        create_team_smartTab.setViewPager(create_team_pager)
        create_team_pager.setOnPageChangeListener(this)

        stopThisPage()
    }

    private fun initNavigationDrawer() {
        ImageView(this).setImageResource(R.drawable.header_logo)

        // Both the name and the email fall back to placeholder strings only when the user name is
        // null.
        val profileImage = ProfileDrawerItem().withName(if (Shared.user?.name != null) Shared.user?.name else resources.getString(R.string.username))
            .withEmail(if (Shared.user?.name != null) Shared.user?.email else resources.getString(R.string.email))
            .withIcon(R.drawable.football_profile)


        accountHeader = AccountHeaderBuilder()
            .withActivity(this)
            .withHeaderBackground(R.drawable.ground)
            .addProfiles(profileImage)
            .withSelectionListEnabled(false)
            .build()

        drawerBuilder = DrawerBuilder()
            .withActivity(this)
            .withAccountHeader(accountHeader!!)
            .withToolbar(create_team_tool_bar)
            .withTranslucentStatusBar(true)
            .withActionBarDrawerToggleAnimated(true)
            .withOnDrawerListener(this)
            .build()


        // Identifiers 12, 7 and 9 are the values onItemClick matches on; info goes in the main
        // list, while language and logout go in the sticky footer.
        drawerBuilder!!.apply {
            addItem(
                PrimaryDrawerItem()
                    .withName(resources.getString(R.string.info))
                    .withIdentifier(12L)
                    .withSelectable(false)
                    .withIcon(R.drawable.menu_info))
        }

        drawerBuilder?.apply {
            addStickyFooterItem(
                PrimaryDrawerItem()
                    .withName(resources.getString(R.string.select_language))
                    .withIdentifier(7L)
                    .withSelectable(false)
                    .withIcon(R.drawable.menu_language)
            )
        }

        drawerBuilder?.apply {
            addStickyFooterItem(
                PrimaryDrawerItem()
                    .withIdentifier(9L)
                    .withName(resources.getString(R.string.action_logout))
                    .withSelectable(false)
                    .withIcon(R.drawable.menu_logout)
            )
        }
        drawerBuilder?.setOnDrawerItemClickListener(this)
    }

    // Returning false does not consume the click, so the drawer handles closing itself after each
    // item.
    override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<*, *>): Boolean {
        val identifiable = drawerItem.identifier

        when {
            identifiable == 12L -> {
                startActivity(Intent(this@CreateTeamMainActivity, AppInfoActivity::class.java))
                overridePendingTransition(R.transition.fadeout, R.transition.fadein)
            }

            identifiable == 7L -> {
                val intent = Intent(this@CreateTeamMainActivity, LanguageSwitch::class.java)
                // Request code 4 is the value onActivityResult checks to know the language screen
                // returned.
                startActivityForResult(intent, 4)
                overridePendingTransition(R.transition.fadeout, R.transition.fadein)
            }

            identifiable == 9L -> this@CreateTeamMainActivity.logout()
        }

        return false
    }

    // After RESULT_OK from the language screen, the app's launch intent is started with CLEAR_TOP,
    // SINGLE_TOP and NO_HISTORY flags, and this activity finishes.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 4) {

            // Relaunch the app so the newly selected language is applied
            val mStartActivity = baseContext.packageManager.getLaunchIntentForPackage(
                baseContext.packageName
            )

            if (mStartActivity != null)
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (mStartActivity != null)
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            startActivity(mStartActivity)

            finish()
        }


    }


    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    // Arriving on pages 0 to 3 sets the direction back to Left, so moving forward again goes
    // through openNextPage; page 4 keeps the All direction from proceedIsOK and opens the
    // substitutes screen.
    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> stopThisPage()

            1 -> stopThisPage()

            2 -> stopThisPage()

            3 -> stopThisPage()

            // Posting defers openSubstitutesScreen until the current page selection dispatch has
            // returned; Handler() binds to the looper of the UI thread it is created on.
            4 -> Handler().post(Runnable {
                (mPagerAdapter?.getPage(4) as PreviewTeamFormationFragment?)?.openSubstitutesScreen()

            })
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    // Called before initNavigationDrawer because the drawer is given create_team_tool_bar, which
    // is installed here as the support action bar.
    private fun initActionBar() {
        if (insideTheApp)
            create_team_back_btn?.visibility = View.VISIBLE
        else
            create_team_back_btn?.visibility = View.GONE

        setSupportActionBar(create_team_tool_bar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayUseLogoEnabled(false)

    }

    // Sets the direction to All before moving; onPageSelected on the new page then sets it back
    // for pages 0 to 3, so, for example, from page 2 the pager goes to 3 and is restricted again.
    override fun openNextPage() {
        proceedIsOK()
        val currentPage = create_team_pager.currentItem
        create_team_pager.setCurrentItem(currentPage + 1, true)
    }

    // From page 0 the target is -1, which ViewPager clamps to the first page.
    override fun openPervPage() {
        proceedIsOK()
        val currentPage = create_team_pager.currentItem
        create_team_pager.setCurrentItem(currentPage - 1, true)
    }

    // Called by pages to keep the user from swiping on until that page allows it.
    override fun stopThisPage() {
        create_team_pager.setDirection(SwipeDirection.Left)
    }

    private fun proceedIsOK() {
        create_team_pager.setDirection(SwipeDirection.All)
    }

    // Clears the shared wizard state when this activity is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        CreateTeamController.destroyCreateTeamObject()
    }

    override fun openMainActivity() {
        startActivity(Intent(this, MainFer2etak::class.java))
        finish()
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }


    // Turns notifications off first; whatever the result, the user, session id, stored
    // preferences, league info and wizard state are then cleared and the splash screen opens, with
    // a snackbar shown first only on failure.
    private fun logout() {
        UserController.switchNotification(NotificationStatus.OFF, object : OnApiCompleted {
            override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
                if (status != Status.OK) {
                    var msg = this@CreateTeamMainActivity.getString(R.string.failed_retry_again)
                    if (validations != null && validations.values.isNotEmpty()) {
                        msg = validations.values.elementAt(0)[0]
                    } else {
                        if (message != null) msg = message
                    }

                    Shared.makeMsgSnackBar(this@CreateTeamMainActivity, this@CreateTeamMainActivity.findViewById(R.id.create_team_main_layout),
                            msg, null, null, null, null)
                }

                Shared.user = null
                Shared.userSessionId = null
                IdentityController.removeUserDataPreferences()
                LeagueInfoController.destroyLeagueInfo()
                CreateTeamController.destroyCreateTeamObject()

                openSplash()
            }
        })
    }

    private fun openSplash() {
        startActivity(Intent(this, SplashScreen::class.java))
        finish()
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }

    // Opened from inside the app, back works as usual; otherwise the task is moved to the
    // background instead of finishing, which keeps the wizard where the user left it.
    override fun onBackPressed() {
        if (insideTheApp) {
            super.onBackPressed()
        } else {
            moveTaskToBack(true)
            overridePendingTransition(R.transition.fadeout, R.transition.fadein)
        }
    }

    // The back key is intercepted here for every entry mode and always moves the task to the
    // background; the toolbar button reaches onBackPressed directly instead.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true)
            overridePendingTransition(R.transition.fadeout, R.transition.fadein)
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    // Empty drawer callbacks exist only to satisfy Drawer.OnDrawerListener, which is passed to the
    // builder.
    override fun onDrawerClosed(drawerView: View) {
    }

    override fun onDrawerOpened(drawerView: View) {
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

}
