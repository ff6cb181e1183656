/*
 * Main screen activity that shows one screen at a time in a single frame container, picked from
 * three bottom panels (my team, points, transfers) or from a navigation drawer. Panel clicks and
 * drawer item clicks both replace the fragment in main_only_frameLayout and update current and
 * currentDrawerItemIdentifier. Those two fields are checked before opening a screen, so the screen
 * already shown is not opened again. Logout switches notifications off, then clears shared session
 * data and controller state whatever the result, and restarts at the splash screen. Activities
 * started with request code 4 also return to splash when they finish with RESULT_OK.
 */
package com.talredex.fer2etak

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.mikepenz.materialdrawer.AccountHeader
import com.mikepenz.materialdrawer.AccountHeaderBuilder
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.ProfileDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IProfile
import com.talredex.Data.Enums.NotificationStatus
import com.talredex.Data.Enums.Status
import com.talredex.Data.Shared
import com.talredex.Helpers.Fer2etakApplication
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.CommonLeagues.CommonLeaguesMain
import com.talredex.fer2etak.CommonLeagues.Controller.CommonLeaguesController
import com.talredex.fer2etak.CreateTeam.Controllers.CreateTeamController
import com.talredex.fer2etak.LeagueInfo.Controllers.LeagueInfoController
import com.talredex.fer2etak.LeagueInfo.LeagueInfoMainActivity
import com.talredex.fer2etak.Login.Controller.IdentityController
import com.talredex.fer2etak.Media.MediaMainFragment
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.MyTeamPanel.MyTeamPanelMainFragment
import com.talredex.fer2etak.PointsPanel.Controller.PointsController
import com.talredex.fer2etak.PointsPanel.PointsPanelMainFragment
import com.talredex.fer2etak.PrivateLeagues.Controllers.PrivateLeagueController
import com.talredex.fer2etak.PrivateLeagues.PrivateLeagueMain
import com.talredex.fer2etak.SharedPanels.ClubRanking
import com.talredex.fer2etak.SharedPanels.Controllers.SharedController
import com.talredex.fer2etak.SharedPanels.CurrentCups
import com.talredex.fer2etak.TransfersPanel.Controllers.TransfersPanel
import com.talredex.fer2etak.TransfersPanel.TransfersPanelMainFragment
import com.talredex.fer2etak.UserPanel.AppInfo
import com.talredex.fer2etak.UserPanel.Controllers.UserController
import com.talredex.fer2etak.UserPanel.ProfileSettings

import java.util.ArrayList
import java.util.HashMap

/**
 * Acts as its own click listener for the bottom panel layouts, its own drawer listener and its own
 * drawer item click listener.
 */
class MainFer2etak: AppCompatActivity(), View.OnClickListener, Drawer.OnDrawerListener, Drawer.OnDrawerItemClickListener {

  /**
   * The fragment last opened in the frame. setMyTeam, setPoints and setTransfers compare it by
   * reference to skip reopening, and pass it to closeFragment before showing a panel.
   */
  private var current: Fragment? = null

  /**
   * myTeam and points are created once in initialization and then reused, while transfers is
   * replaced with a new instance on every setTransfers call.
   */
  private var myTeam: MyTeamPanelMainFragment? = null
  private var points: PointsPanelMainFragment? = null
  private var transfers: TransfersPanelMainFragment? = null

  private var accountHeader: AccountHeader? = null
  private var drawerBuilder: Drawer? = null
  /**
   * Identifier of the drawer screen now shown, or 10L for any bottom panel. No drawer item uses
   * 10, so after a panel is shown every drawer item passes the check in onItemClick. It stays null
   * only until initialization calls setMyTeam.
   */
  var currentDrawerItemIdentifier: Long? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    // Called before super.onCreate and setContentView, so any locale it applies is in effect
    // before the layout is inflated.
    LocaleManager.checkLocaleOnStartup(baseContext)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.main_fer2etak)
    // Must follow setContentView because the drawer looks up main_tool_bar. initViews then opens
    // the my team panel as the starting screen.
    initNavigationDrawer(savedInstanceState)
    this.initViews()
    // Shows an ad 5000 ms after creation. The application object must be a Fer2etakApplication, or
    // the cast throws.
    Handler().postDelayed({ (this.application as Fer2etakApplication).showAd() }, 5000)
  }

  override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {

    // The override is reset to the base context's configuration, but its own uiMode is kept. The
    // result carries the base settings together with the requested day/night mode.
    if (overrideConfiguration != null) {
      val uiMode = overrideConfiguration.uiMode
      overrideConfiguration.setTo(baseContext.resources.configuration)
      overrideConfiguration.uiMode = uiMode
    }
    super.applyOverrideConfiguration(overrideConfiguration)
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    val outMetrics = DisplayMetrics()
    val display = windowManager.defaultDisplay
    display.getMetrics(outMetrics)
    val screenHeight = outMetrics.heightPixels
    val main = findViewById<RelativeLayout>(R.id.fer2etak_main_layout)
    // Twice the gap between the screen height and the main layout's measured height. Example:
    // screen 1920 px and layout 1800 px give 240. A container y of 150 then gives an offset of
    // 390, which is stored for fragments to read. This runs on every focus change, whether focus
    // is gained or lost.
    val topLayoutHeight = (screenHeight - main.measuredHeight) * 2
    val container = findViewById<LinearLayout>(R.id.main_frameLayout_container)
    val containerY = container.y.toInt()
    val offset = topLayoutHeight + containerY
    Shared.topOffsetForFragment = offset
  }

  private fun initNavigationDrawer(savedInstanceState: Bundle?){

    val headerLogo = ImageView(this)
    headerLogo.setImageResource(R.drawable.header_logo)

    val profile = ProfileDrawerItem()
    // Name and email both fall back to string resources when Shared.user or its name is null. Both
    // choices test the name, not the email.
    val fullName = profile.withName(if (Shared.user?.name != null) Shared.user?.name else this.resources.getString(R.string.username))
    val profileDrawerItem = fullName.withEmail(if (Shared.user?.name != null) Shared.user?.email else this.resources.getString(R.string.email))
                                    .withIcon(R.drawable.football_profile)
    this.accountHeader = AccountHeaderBuilder().withActivity(this)
                                               .withHeaderBackground(R.drawable.ground)
                                               .addProfiles(profileDrawerItem as IProfile<*>)
                                               .withSelectionListEnabled(false)
                                               .withCompactStyle(true)
                                               .build()


    // accountHeader must already be built, because it is dereferenced with !! here.
    val resultDrawer = DrawerBuilder().withActivity(this)
                                      .withAccountHeader(this.accountHeader!!)
                                      .withToolbar(this.findViewById(R.id.main_tool_bar))
                                      .withTranslucentStatusBar(true)
                                      .withActionBarDrawerToggleAnimated(true)
                                      .withOnDrawerListener(this)
                                      .build()
    this.drawerBuilder = resultDrawer

    // These identifiers are the keys matched in onItemClick. Items are not selectable, so the
    // drawer keeps no highlight of its own, and currentDrawerItemIdentifier tracks the shown
    // screen instead.
    resultDrawer.addItem(PrimaryDrawerItem().withName(this.resources.getString(R.string.main_panel)).withIdentifier(6L).withSelectable(false).withIcon(R.drawable.menu_main))
    resultDrawer.addItem(PrimaryDrawerItem().withName(this.resources.getString(R.string.common_leagues)).withIdentifier(8).withSelectable(false).withIcon(R.drawable.menu_public))
    resultDrawer.addItem(PrimaryDrawerItem().withName(this.resources.getString(R.string.private_leagues)).withIdentifier(2).withSelectable(false).withIcon(R.drawable.menu_private))
    resultDrawer.addItem(PrimaryDrawerItem().withName(this.resources.getString(R.string.club_ranking)).withIdentifier(0).withSelectable(false).withIcon(R.drawable.menu_rank))
    resultDrawer.addItem(PrimaryDrawerItem().withName(this.resources.getString(R.string.current_cups)).withIdentifier(1).withSelectable(false).withIcon(R.drawable.menu_cup))
    resultDrawer.addItem(PrimaryDrawerItem().withName(this.resources.getString(R.string.media)).withIdentifier(13).withSelectable(false).withIcon(R.drawable.menu_media))
    resultDrawer.addItem(PrimaryDrawerItem().withName(this.resources.getString(R.string.profile)).withIdentifier(11).withSelectable(false).withIcon(R.drawable.menu_profile))
    resultDrawer.addItem(PrimaryDrawerItem().withName(this.resources.getString(R.string.info)).withIdentifier(12).withSelectable(false).withIcon(R.drawable.menu_info))
    // Language (7) and logout (9) are sticky footer items. They also go through onItemClick.
    resultDrawer.addStickyFooterItem(PrimaryDrawerItem().withName(this.resources.getString(R.string.select_language)).withIdentifier(7).withSelectable(false).withIcon(R.drawable.menu_language))
    resultDrawer.addStickyFooterItem(PrimaryDrawerItem().withIdentifier(9).withName(this.resources.getString(R.string.action_logout)).withSelectable(false).withIcon(R.drawable.menu_logout))
    // Installed after the items are added, so clicks on any of them reach onItemClick.
    resultDrawer.onDrawerItemClickListener = this
  }

  override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<*, *>): Boolean {

    // Clicking the item for the screen already shown does nothing, not even closing the drawer.
    // Example: with 2 (private leagues) showing, clicking 2 again is ignored. Items 6, 7 and 9
    // never store their identifier, so they can be clicked again and again.
    if (this.currentDrawerItemIdentifier == null ||
        (this.currentDrawerItemIdentifier != drawerItem.identifier)) {

      when (drawerItem.identifier) {
        9L -> { this.logout() }
        7L -> {
          val switchLanguage = Intent(this, LanguageSwitch::class.java)
          // Request code 4 is shared with the league info launch. onActivityResult treats
          // RESULT_OK from either one as a reason to go back to splash.
          this.startActivityForResult(switchLanguage, 4)
        }
        0L -> {
          // A drawer screen replaces whichever bottom panel was shown, so all three panel
          // indicators are dimmed.
          this.unSelectAll()
          this.currentDrawerItemIdentifier = 0
          val clubRanking = ClubRanking()
          val trans1 = supportFragmentManager.beginTransaction()
          trans1.replace(R.id.main_only_frameLayout, clubRanking, "Club Ranking")
          trans1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
          // Commits even after the state has been saved, without throwing, at the cost that this
          // change may be lost if the state is later restored.
          trans1.commitAllowingStateLoss()
          // Recorded so that a later panel click sees a different fragment, removes this one and
          // opens the panel.
          this.current = clubRanking
        }
        1L -> {
          this.unSelectAll()
          this.currentDrawerItemIdentifier = 1
          val cupHistory = CurrentCups()
          val trans2 = supportFragmentManager.beginTransaction()
          trans2.replace(R.id.main_only_frameLayout, cupHistory, "Cup History")
          trans2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
          trans2.commitAllowingStateLoss()
          this.current = cupHistory
        }
        8L -> {
          this.unSelectAll()
          this.currentDrawerItemIdentifier = 8
          val commonLeagues = CommonLeaguesMain()
          val trans3 = supportFragmentManager.beginTransaction()
          trans3.replace(R.id.main_only_frameLayout, commonLeagues, "COMMON LEAGUES")
          trans3.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
          trans3.commitAllowingStateLoss()
          this.current = commonLeagues
        }
        2L -> {
          this.unSelectAll()
          this.currentDrawerItemIdentifier = 2
          val privateLeagues = PrivateLeagueMain()
          val trans4 = supportFragmentManager.beginTransaction()
          trans4.replace(R.id.main_only_frameLayout, privateLeagues, "Private League Main")
          trans4.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
          trans4.commitAllowingStateLoss()
          this.current = privateLeagues
        }
        11L -> {
          this.unSelectAll()
          this.currentDrawerItemIdentifier = 11
          val profile = ProfileSettings()
          val trans5 = supportFragmentManager.beginTransaction()
          trans5.replace(R.id.main_only_frameLayout,profile, "PROFILE SETTINGS")
          trans5.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
          trans5.commitAllowingStateLoss()
          this.current = profile
        }
        13L -> {
          this.unSelectAll()
          this.currentDrawerItemIdentifier = 13
          val media = MediaMainFragment()
          val trans5 = supportFragmentManager.beginTransaction()
          trans5.replace(R.id.main_only_frameLayout,media, "MEDIA SCREEN")
          trans5.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
          trans5.commitAllowingStateLoss()
          this.current = media
        }
        12L -> {
          this.unSelectAll()
          this.currentDrawerItemIdentifier = 12
          val info = AppInfo()
          val trans5 = supportFragmentManager.beginTransaction()
          trans5.replace(R.id.main_only_frameLayout,info, "INFO SCREEN")
          trans5.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
          trans5.commitAllowingStateLoss()
          this.current = info
        }
        6L -> {
          val leagueInfo = Intent(this, LeagueInfoMainActivity::class.java)
          // Opens league info with the ViewOnly flag set. The current screen and identifier are
          // left as they were.
          leagueInfo.putExtra("ViewOnly", true)
          this.startActivityForResult(leagueInfo, 4)
          this.overridePendingTransition(R.transition.fadeout, R.transition.fadein)
        }
      }
      this.drawerBuilder?.closeDrawer()
    }
    return false
  }

  /**
   * Clears the session fields in Shared and the stored user preferences, then resets each
   * controller's state, so the next login starts with no earlier data.
   */
  private fun clearCache(){
    Shared.user = null
    Shared.userTeams = null
    Shared.userSessionId = null
    IdentityController.removeUserDataPreferences()
    TeamPanelController.destroy()
    SharedController.destroy()
    TransfersPanel.destroy()
    PointsController.destroy()
    PrivateLeagueController.destroy()
    CommonLeaguesController.destroy()
    LeagueInfoController.destroyLeagueInfo()
    CreateTeamController.destroyCreateTeamObject()
  }

  // ready view and initialize
  private fun initViews(){
    this.initialization()
  }

  /**
   * Must run after setContentView. It creates the panel fragments and opens my team as the default
   * screen. The click listeners are attached last.
   */
  private fun initialization(){

    this.myTeam = MyTeamPanelMainFragment()
    this.points = PointsPanelMainFragment()
    this.transfers = TransfersPanelMainFragment()

    val userText = findViewById<TextViewWithFont>(R.id.main_action_bar_user_text) as TextView
    // With no user, the text is set to null, and the TextView shows it as empty.
    userText.text = Shared.user?.name

    this.setMyTeam()

    findViewById<LinearLayout>(R.id.main_my_team_content_layout).setOnClickListener(this)
    findViewById<LinearLayout>(R.id.main_points_content_layout).setOnClickListener(this)
    findViewById<LinearLayout>(R.id.main_transfers_content_layout).setOnClickListener(this)
  }

  private fun unSelectAll(){
    // Alpha 33 out of 255 dims each icon to about 13% opacity. The selected panel is later raised
    // back to 255.
    findViewById<ImageView>(R.id.main_my_team_icon).drawable.alpha = 33
    findViewById<ImageView>(R.id.main_points_icon).drawable.alpha = 33
    findViewById<ImageView>(R.id.main_transfers_icon).drawable.alpha = 33
    findViewById<TextViewWithFont>(R.id.main_my_team_text).setTextColor(this.resources.getColor(R.color.panels_unselected))
    findViewById<TextViewWithFont>(R.id.main_points_text).setTextColor(this.resources.getColor(R.color.panels_unselected))
    findViewById<TextViewWithFont>(R.id.main_transfers_text).setTextColor(this.resources.getColor(R.color.panels_unselected))
  }

  // Overrides
  override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

  override fun onDrawerClosed(drawerView: View) {}

  override fun onDrawerOpened(drawerView: View) {}

  override fun onClick(v: View?) {
    // Matches the clicked view by reference against the three panel layouts. Any other view is
    // ignored.
    if (v == findViewById<LinearLayout>(R.id.main_my_team_content_layout)){
      this.setMyTeam()
    }else if (v == findViewById<LinearLayout>(R.id.main_points_content_layout)){
      this.setPoints()
    }else if (v == findViewById<LinearLayout>(R.id.main_transfers_content_layout)){
      this.setTransfers()
    }
  }

  /**
   * Removes the given fragment from the manager. Null, as before the first screen opens, is
   * skipped.
   */
  private fun closeFragment(frag: Fragment?) {
    if (frag != null){
      val ft = supportFragmentManager.beginTransaction()
      ft.remove(frag)
      ft.commitAllowingStateLoss()
    }
  }

  private fun openFragment(fragment: Fragment, tag: String, drawerFragment: Boolean){
    val trans = supportFragmentManager.beginTransaction()
    // replace removes whatever fragment is in the container, so the new fragment is the only one
    // shown.
    trans.replace(R.id.main_only_frameLayout, fragment, tag)
    trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
    trans.commitAllowingStateLoss()
  }

  private fun setMyTeam(){
    // Does nothing if my team is already shown. Otherwise it removes the current screen,
    // highlights only the my team indicator and opens the fragment. It then sets the identifier to
    // 10L so that every drawer item passes the check in onItemClick.
    if (this.current != this.myTeam){
      this.closeFragment(this.current)
      this.unSelectAll()
      findViewById<ImageView>(R.id.main_my_team_icon).drawable.alpha = 255
      findViewById<TextViewWithFont>(R.id.main_my_team_text).setTextColor(this.resources.getColor(R.color.panels_selected))
      this.openFragment(this.myTeam!!, "my_team", false)
      this.current = this.myTeam
      this.currentDrawerItemIdentifier = 10L
    }
  }

  /**
   * Same steps as setMyTeam, for the reused points fragment.
   */
  private fun setPoints(){

    if (this.current != this.points){
      this.closeFragment(this.current)
      this.unSelectAll()
      findViewById<ImageView>(R.id.main_points_icon).drawable.alpha = 255
      findViewById<TextViewWithFont>(R.id.main_points_text).setTextColor(this.resources.getColor(R.color.panels_selected))
      this.openFragment(this.points!!, "points", false)
      this.current = this.points
      this.currentDrawerItemIdentifier = 10L
    }
  }

  private fun setTransfers(){
    if (this.current != this.transfers){
      this.closeFragment(this.current)
      this.unSelectAll()
      findViewById<ImageView>(R.id.main_transfers_icon).drawable.alpha = 255
      findViewById<TextViewWithFont>(R.id.main_transfers_text).setTextColor(this.resources.getColor(R.color.panels_selected))
      // A new instance each time, so the transfers panel starts from its first state.
      // onBackPressed and onKeyDown test this newest instance.
      this.transfers = TransfersPanelMainFragment()
      this.openFragment(this.transfers!!, "transfers", false)
      this.current = this.transfers
      this.currentDrawerItemIdentifier = 10L
    }
  }

  private fun logout(){
    // The rest of logout runs in the callback. Session data is cleared and splash opened whether
    // or not the request succeeds.
    UserController.switchNotification(NotificationStatus.OFF, object: OnApiCompleted {
      override fun onApiCompleted(status: Status, item: Any?, errorMessage: String?, errors: HashMap<String, ArrayList<String>>?) {
        if (status != Status.OK){
          var errorTxt = getString(R.string.failed_retry_again)
          if (errors != null && errors.values.isNotEmpty())
            // Error text is picked in this order: the first message of the first error list, then
            // errorMessage, then the default string. Example: errors {"x": ["A","B"]} give "A".
            errorTxt = errors.values.elementAt(0)[0]
          else if (errorMessage != null)
            errorTxt = errorMessage
          else errorMessage.let { errorTxt = getString(R.string.failed_retry_again) }
          Shared.makeMsgSnackBar(this@MainFer2etak, findViewById(R.id.fer2etak_main_layout), errorTxt, null, null, null, null)
        }
        this@MainFer2etak.clearCache()
        this@MainFer2etak.openSplash()
      }
    })
  }

  private fun openSplash(){
    val splash = Intent(this, SplashScreen::class.java)
    // CLEAR_TOP with SINGLE_TOP reuses a splash already in the task and removes the activities
    // above it. NO_HISTORY keeps the splash out of the back stack once it is left.
    splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    splash.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
    startActivity(splash)
    // This activity is finished, so back navigation cannot return to the main screen.
    this.finish()
    overridePendingTransition(R.transition.fadeout, R.transition.fadein)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only request code 4 with RESULT_OK, from language switch or league info, leads to splash.
    // Other results leave the current screen as it is.
    if (resultCode == RESULT_OK && requestCode == 4)
      this.openSplash()
  }

  override fun onBackPressed() {
    // Only acts while the transfers panel is visible on page 2, by returning it to the squad view.
    if (this.transfers?.isVisible == true && TransfersPanel.currentPage == 2)
      this.transfers?.backToSquad()
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    // Consumes the back key in the same transfers case by returning true. All other keys go to the
    // default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && this.transfers?.isVisible == true && TransfersPanel.currentPage == 2) {
      this.transfers?.backToSquad()
      return true
    }
    return super.onKeyDown(keyCode, event)
  }

}
