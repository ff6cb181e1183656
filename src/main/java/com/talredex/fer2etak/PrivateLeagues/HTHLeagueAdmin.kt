/*
 * Runs the head-to-head private league screen. It reads the league id from the launching intent
 * and requests the league info. When the reply arrives, it builds a history of gameweeks whose
 * deadline has passed, and the previous/next arrows step through it, sending the chosen gameweek
 * id to the ranking and fixtures pager pages. A second tab swaps the pager for an upcoming-teams
 * list, loaded on demand, whose reply also builds the admin picker. Save sends a rename and then
 * an admin change in sequence. League data lives in PrivateLeagueController's shared lists, and
 * removeDialog is reused by the remove-team prompt and by the done listeners that turn it into a
 * success or error dialog.
 */
package com.talredex.fer2etak.PrivateLeagues

import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import com.talredex.Data.Enums.Status
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnListDeleteItem
import com.talredex.Views.SweetAlert.SweetAlertDialog
import com.talredex.fer2etak.PrivateLeagues.Controllers.PrivateLeagueController
import com.talredex.fer2etak.R
import java.util.ArrayList
import java.util.HashMap
import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.talredex.Adapters.PrivateLeagueFutureTeamsAdapter
import com.talredex.Data.Enums.LeagueTeamStatus
import com.talredex.Data.Payloads.TeamPrivateLeaguesStatistics
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.ClickListener
import com.talredex.Views.SmartTab.SmartTabLayout
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.Helpers.RecyclerTouchListener
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.SharedPanels.ShowTeamDetails

import kotlinx.android.synthetic.main.activity_hth_league_admin.*

class HTHLeagueAdmin : AppCompatActivity()
{
    // Moves one gameweek forward and nudges the next-arrow panel. showMatchAtIndex runs first, so
    // the panel's visibility and header are already updated. The animation is posted to run after
    // this click returns. It slides the panel left by 15 dp and back over 700 ms; at a density of
    // 2.0 that is 30 px. Nothing here checks bounds, because showMatchAtIndex hides this arrow
    // when there is no later gameweek.
    internal class NextTeamClickListener(private val admin: HTHLeagueAdmin) : View.OnClickListener
    {
        override fun onClick(v: View)
        {
            admin.showMatchAtIndex(admin.currentGameweekPosition + 1)

            val displayMetrics = admin.resources.displayMetrics
            val scale = displayMetrics.density

            Handler().post {
                val panel = admin.findViewById<RelativeLayout>(R.id.hth_next_team_layout)
                val lottieAnimation = ObjectAnimator.ofFloat(panel, "translationX", 0f, (-15) * scale, 0f)

                lottieAnimation.duration = 700
                lottieAnimation.start()
            }
        }
    }

    // Mirror of the next listener: it steps one gameweek back and plays the same leftward 15 dp
    // nudge on the previous-arrow panel. showMatchAtIndex hides this panel at index 0, so clicks
    // cannot take the index below 0.
    internal class PreviousTeamClickListener(private val admin: HTHLeagueAdmin) : View.OnClickListener
    {
        override fun onClick(v: View)
        {
            admin.showMatchAtIndex(admin.currentGameweekPosition - 1)

            val displayMetrics = admin.resources.displayMetrics
            val scale = displayMetrics.density

            Handler().post {
                val panel = admin.findViewById<RelativeLayout>(R.id.hth_previous_team_layout)
                val lottieAnimation = ObjectAnimator.ofFloat(panel, "translationX", 0f, (-15) * scale, 0f)

                lottieAnimation.duration = 700
                lottieAnimation.start()
            }
        }
    }

    // Asks for confirmation before removing an upcoming team. The dialog is stored in removeDialog
    // so that onDeleteLeagueTeamDone can reuse it for the result. On confirm, the same dialog
    // becomes a non-cancelable progress spinner with no cancel button.
    internal class HTHLeagueAdminOnRemoveTeamClickListener(private val admin: HTHLeagueAdmin) : OnListDeleteItem
    {
        override fun removeListItem(position: Int)
        {
            admin.removeDialog = SweetAlertDialog(admin, SweetAlertDialog.WARNING_TYPE, admin.resources.getDrawable(R.drawable.card_red))
                .setTitleText(admin.getString(R.string.confirm_remove_league_team))
                .setConfirmText(admin.resources.getString(R.string.yes))
                .setCancelText(admin.resources.getString(R.string.cancel))
                .setCancelClickListener(null)
                .setConfirmClickListener { sDialog ->

                    if (admin.removeDialog != null) admin.removeDialog!!.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
                    if (admin.removeDialog != null) admin.removeDialog!!.setCancelable(false)
                    if (admin.removeDialog != null) admin.removeDialog!!.showCancelButton(false)

                    // The team is looked up by adapter position only when Yes is pressed, so the
                    // id sent belongs to whatever entry holds that position at that moment.
                    val team = PrivateLeagueController.privateLeagueFutureTeams?.get(position)

                    // The reply goes to onDeleteLeagueTeamDone, which turns this same dialog into
                    // the success or error state.
                    PrivateLeagueController.deletePrivateLeagueTeam(admin.privateLeagueId, team?.teamId, admin.onDeleteLeagueTeamDone)
                }
            if (admin.removeDialog != null)
            {
                admin.removeDialog!!.show()
            }
        }
    }

    // Turns removeDialog into the outcome of a leave-league request. On OK it shows a cancelable
    // success message; its confirm sets RESULT_OK and closes the screen. On failure it shows an
    // error whose confirm listener is cleared, so the user stays here. Each step checks
    // removeDialog, so with no dialog the reply changes nothing on screen.
    internal class HTHLeagueAdminOnLeavingLeagueDoneListener(private val admin: HTHLeagueAdmin) : OnApiCompleted
    {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?)
        {
            if (status == Status.OK)
            {
                if (admin.removeDialog != null) admin.removeDialog!!.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                if (admin.removeDialog != null) admin.removeDialog!!.setTitleText(admin.getString(R.string.league_left))
                if (admin.removeDialog != null) admin.removeDialog!!.setConfirmText(admin.resources.getString(R.string.dialog_ok))
                if (admin.removeDialog != null) admin.removeDialog!!.setCancelable(true)
                if (admin.removeDialog != null) admin.removeDialog!!.showCancelButton(false)

                if (admin.removeDialog != null)
                {
                    admin.removeDialog!!.setConfirmClickListener {
                        admin.setResult(RESULT_OK)
                        admin.finish()
                    }
                }
            }
            else
            {
                var validationsMessage: String? = message

                // the first validation error takes precedence over the server message
                if (validations != null && !validations.values.isEmpty())
                {
                    // With several keys, "first" is whichever entry the HashMap iterates first,
                    // which need not be insertion order. For example, {"name": ["Too long"]}
                    // together with message "Bad request" gives "Too long".
                    validationsMessage = validations.values.elementAt(0)[0]
                }

                if (validationsMessage == null)
                {
                    // Reached only when there are no validations and the server sent no message.
                    validationsMessage = admin.getString(R.string.failed_retry_again)
                }

                if (admin.removeDialog != null) admin.removeDialog!!.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                if (admin.removeDialog != null) admin.removeDialog!!.setTitleText(validationsMessage)
                if (admin.removeDialog != null) admin.removeDialog!!.setConfirmText(admin.resources.getString(R.string.dialog_ok))
                if (admin.removeDialog != null) admin.removeDialog!!.setCancelable(true)
                if (admin.removeDialog != null) admin.removeDialog!!.showCancelButton(false)
                // Clearing the confirm listener means confirming the error does not finish the
                // activity, so the user can retry.
                if (admin.removeDialog != null) admin.removeDialog!!.setConfirmClickListener(null)
            }
        }
    }

    // Same success and error handling as the leave listener, with the league-removed title. A
    // successful confirm also ends the screen with RESULT_OK.
    internal class HTHLeagueAdminOnDeleteLeagueDoneListener(private val admin: HTHLeagueAdmin) : OnApiCompleted
    {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?)
        {
            if (status == Status.OK)
            {
                if (admin.removeDialog != null) admin.removeDialog!!.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                if (admin.removeDialog != null) admin.removeDialog!!.setTitleText(admin.getString(R.string.league_removed))
                if (admin.removeDialog != null) admin.removeDialog!!.setConfirmText(admin.resources.getString(R.string.dialog_ok))
                if (admin.removeDialog != null) admin.removeDialog!!.setCancelable(true)
                if (admin.removeDialog != null) admin.removeDialog!!.showCancelButton(false)

                if (admin.removeDialog != null)
                {
                    admin.removeDialog!!.setConfirmClickListener {
                        admin.setResult(RESULT_OK)
                        admin.finish()
                    }
                }
            }
            else
            {
                var validationsMessage: String? = message

                // the first validation error takes precedence over the server message
                if (validations != null && !validations.values.isEmpty())
                {
                    validationsMessage = validations.values.elementAt(0)[0]
                }

                if (validationsMessage == null)
                {
                    validationsMessage = admin.getString(R.string.failed_retry_again)
                }

                if (admin.removeDialog != null) admin.removeDialog!!.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                if (admin.removeDialog != null) admin.removeDialog!!.setTitleText(validationsMessage)
                if (admin.removeDialog != null) admin.removeDialog!!.setConfirmText(admin.resources.getString(R.string.dialog_ok))
                if (admin.removeDialog != null) admin.removeDialog!!.setCancelable(true)
                if (admin.removeDialog != null) admin.removeDialog!!.showCancelButton(false)
                if (admin.removeDialog != null) admin.removeDialog!!.setConfirmClickListener(null)
            }
        }
    }

    // Result handler for the team removal started from the upcoming list. As with the league
    // listeners, its success confirm finishes the whole activity with RESULT_OK; it does not
    // refresh the list in place.
    internal class HTHLeagueAdminOnDeleteLeagueTeamDoneListener(private val admin: HTHLeagueAdmin) : OnApiCompleted
    {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?)
        {
            if (status == Status.OK)
            {
                if (admin.removeDialog != null) admin.removeDialog!!.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                if (admin.removeDialog != null) admin.removeDialog!!.setTitleText(admin.getString(R.string.league_team_removed))
                if (admin.removeDialog != null) admin.removeDialog!!.setConfirmText(admin.resources.getString(R.string.dialog_ok))
                if (admin.removeDialog != null) admin.removeDialog!!.setCancelable(true)
                if (admin.removeDialog != null) admin.removeDialog!!.showCancelButton(false)

                if (admin.removeDialog != null)
                {
                    admin.removeDialog!!.setConfirmClickListener {
                        admin.setResult(RESULT_OK)
                        admin.finish()
                    }
                }
            }
            else
            {
                var validationsMessage: String? = message

                // the first validation error takes precedence over the server message
                if (validations != null && !validations.values.isEmpty())
                {
                    validationsMessage = validations.values.elementAt(0)[0]
                }

                if (validationsMessage == null)
                {
                    validationsMessage = admin.getString(R.string.failed_retry_again)
                }

                if (admin.removeDialog != null) admin.removeDialog!!.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                if (admin.removeDialog != null) admin.removeDialog!!.setTitleText(validationsMessage)
                if (admin.removeDialog != null) admin.removeDialog!!.setConfirmText(admin.resources.getString(R.string.dialog_ok))
                if (admin.removeDialog != null) admin.removeDialog!!.setCancelable(true)
                if (admin.removeDialog != null) admin.removeDialog!!.showCancelButton(false)
                if (admin.removeDialog != null) admin.removeDialog!!.setConfirmClickListener(null)
            }
        }
    }

    // Set from the PrivateLeagueId intent extra in handleOptions, and -1 when the extra is absent.
    // Every controller request sends it.
    var privateLeagueId: Int? = null
    // True only when the cached league summary marks the user as admin. It decides which controls
    // handleOptions hides and is passed to the upcoming-teams adapter.
    var isAdmin: Boolean = false
    private var finishLoading: Boolean = false
    private var mLayoutManager: LinearLayoutManager? = null
    private var mPagerAdapter: FragmentPagerItemAdapter? = null
    var upcomingAdapter: PrivateLeagueFutureTeamsAdapter? = null
    // Reset to 1 on every tab switch.
    var currentPage = 1
    // The active tab. The tab click handlers compare against it, so tapping the active tab again
    // does nothing. The list touch handler uses it to choose which list a row comes from.
    private var selectedTeamsStatus: LeagueTeamStatus = LeagueTeamStatus.Current
    // Index into PrivateLeagueController.gameweeksHistory of the gameweek on screen. It is -1 when
    // the current gameweek isn't in that history.
    var currentGameweekPosition:Int = 0
    // This league's summary from the controller's cached list, or null when the id isn't found
    // there.
    var currentPrivateLeague:TeamPrivateLeaguesStatistics? = null
    // One dialog shared by the remove-team prompt and the done listeners. They change it from
    // prompt to progress to success or error.
    var removeDialog: SweetAlertDialog? = null
    // User picked in the admin dialog. It is sent only when Save is pressed and it differs from
    // the signed-in user.
    var selectedAdminUserId: Int? = null
    // Built by constructAdminsAlert after upcoming teams load successfully. Until then the
    // change-admin button does nothing.
    var adminsAlert: AlertDialog.Builder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LocaleManager.checkLocaleOnStartup(this.baseContext);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hth_league_admin)

        // initPager() and handleOptions() must run before the info request, because
        // handleOptions() reads privateLeagueId from the intent and the request is sent with that
        // id. The request waits for the pager's first layout, which creates the pages its reply fills.
        initPager()
        handleOptions()

        private_league_admin_pager.post { PrivateLeagueController.getPrivateLeagueInfo(privateLeagueId,onPrivateLeagueInfoDone) }
        // The progress indicator stays visible until onPrivateLeagueInfoDone hides it.
        private_league_admin_progress?.visibility = View.VISIBLE
    }

    // Replaces every field of the incoming override with the base context's resources
    // configuration, keeping only the override's uiMode. For example, an override carrying night
    // mode and a different locale ends up with the base locale and night mode.
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    // Sets up the two-page pager: ranking at position 0 and fixtures at position 1, each with an
    // icon tab. The tab provider throws for any other position, so a new page needs a new case
    // there.
    private fun initPager() {
        hth_smartTab?.setCustomTabView(object : SmartTabLayout.TabProvider {
            override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {
                val view: ImageView = LayoutInflater.from(this@HTHLeagueAdmin).inflate(R.layout.custom_tab_icon2, container, false) as ImageView
                when (position) {
                    0 -> view.setImageDrawable(this@HTHLeagueAdmin.resources.getDrawable(R.drawable.menu_rank))
                    1 -> view.setImageDrawable(this@HTHLeagueAdmin.resources.getDrawable(R.drawable.menu_cup))
                    else -> throw IllegalStateException("Invalid position: $position")
                }
                return view
            }
        })
        mPagerAdapter = FragmentPagerItemAdapter(
                supportFragmentManager, FragmentPagerItems.with(this)
                .add(R.string.subscription_fragment_title, HTHTeamsRanking::class.java)
                .add(R.string.pick_fragment_title, HTHTeamsFixtures::class.java)
                .create())

        private_league_admin_pager.adapter = mPagerAdapter
        // A limit of 2 keeps both fragments alive, so showMatchAtIndex can reach both through
        // getPage whichever tab is showing.
        private_league_admin_pager.offscreenPageLimit = 2
        hth_smartTab.setViewPager(private_league_admin_pager)
    }

    // Fills the header, the editable name and the league code from the info reply. It is called
    // from onPrivateLeagueInfoDone on status OK. For the "ar" locale the arrow backgrounds are
    // swapped.
    fun initViews(){
        if (Shared.getDefaultLocale() == "ar"){
            findViewById<RelativeLayout>(R.id.hth_next_team_layout)?.setBackgroundResource(R.drawable.highlights_arrows_left)
            findViewById<RelativeLayout>(R.id.hth_previous_team_layout)?.setBackgroundResource(R.drawable.highlights_arrows_right)
        }

        private_league_admin_header_name?.text = PrivateLeagueController.privateLeagueInfo?.name
        private_league_admin_change_name?.setText(PrivateLeagueController.privateLeagueInfo?.name)
        private_league_admin_code?.text = PrivateLeagueController.privateLeagueInfo?.code
    }

    // Switches between the current-standings pager and the upcoming-teams list. Both shared team
    // lists are cleared first. Only the Upcoming branch then requests fresh data; the Current
    // branch only swaps views and label colors.
    fun switchTransferType(to:LeagueTeamStatus) {

        PrivateLeagueController.privateLeagueFutureTeams.clear()
        PrivateLeagueController.privateLeagueTeams.clear()


        when (to) {
            LeagueTeamStatus.Current -> {
                selectedTeamsStatus = LeagueTeamStatus.Current
                this.private_league_admin_current_label?.setBackgroundColor(this.resources.getColor(R.color.red_border));
                this.private_league_admin_current_label?.setTextColor(this.resources.getColor(R.color.white));

                this.private_league_admin_upcoming_label?.setBackgroundColor(this.resources.getColor(R.color.white));
                this.private_league_admin_upcoming_label?.setTextColor(this.resources.getColor(R.color.red_border));

                currentPage = 1
                private_league_admin_upcoming_layout?.visibility = View.GONE
                private_league_admin_pager_layout?.visibility = View.VISIBLE

            }
            LeagueTeamStatus.Upcoming -> {
                selectedTeamsStatus = LeagueTeamStatus.Upcoming
                this.private_league_admin_upcoming_label?.setBackgroundColor(this.resources.getColor(R.color.red_border));
                this.private_league_admin_upcoming_label?.setTextColor(this.resources.getColor(R.color.white));

                this.private_league_admin_current_label?.setBackgroundColor(this.resources.getColor(R.color.white));
                this.private_league_admin_current_label?.setTextColor(this.resources.getColor(R.color.red_border));

                currentPage = 1
                private_league_admin_pager_layout?.visibility = View.GONE
                private_league_admin_upcoming_layout?.visibility = View.VISIBLE

                // The reply goes to OnFutureTeamsDone, which binds a new adapter over the reloaded
                // list.
                getUpcomingData()
            }
        }
    }

    // Sets up the screen from the intent and the controller's cached leagues. It reads the league
    // id, hides admin-only controls for non-admins, binds the upcoming list and sets every click
    // handler.
    fun handleOptions(){

        if (Shared.getDefaultLocale() == "ar"){
            findViewById<ImageView>(R.id.private_league_admin_back_btn)?.rotation = 180F
        }
        // A missing extra gives -1.
        privateLeagueId  = intent.getIntExtra("PrivateLeagueId",-1)
        currentPrivateLeague  = PrivateLeagueController.currentPrivateLeagues?.firstOrNull { it.privateLeagueId == privateLeagueId }


        // getIntExtra never returns null, so this block runs for any id other than -1. With -1,
        // isAdmin stays false and the admin-only views keep their layout visibility.
        if (privateLeagueId == null || privateLeagueId != -1) {
            isAdmin = currentPrivateLeague?.isPrivateLeagueAdmin ?: false
            if (!isAdmin){
                private_league_admin_control_layout.visibility = View.GONE
                private_league_admin_header_add.visibility = View.GONE
                private_league_admin_save?.visibility = View.GONE
            }

        }

        // Shows the cached name right away; initViews later overwrites it from the info reply.
        private_league_admin_header_name?.text = currentPrivateLeague?.privateLeagueName
        private_league_admin_change_name?.setText(currentPrivateLeague?.privateLeagueName)

        mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.private_league_admin_upcoming_listView)?.layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.private_league_admin_upcoming_listView)?.itemAnimator = DefaultItemAnimator()

        // The adapter gets the controller's future-teams list, the team-click and remove
        // callbacks, and isAdmin. OnFutureTeamsDone later replaces it with a new adapter over the
        // same list.
        upcomingAdapter = PrivateLeagueFutureTeamsAdapter(this, PrivateLeagueController.privateLeagueFutureTeams, OnTeamClick,OnRemoveTeamClick,isAdmin)
        findViewById<RecyclerView>(R.id.private_league_admin_upcoming_listView)?.adapter = upcomingAdapter


        private_league_admin_back_btn?.setOnClickListener({
            onBackPressed()
        })

        private_league_admin_current_label?.setOnClickListener({
            if (selectedTeamsStatus != LeagueTeamStatus.Current) {
                switchTransferType(LeagueTeamStatus.Current)
            }
        })

        private_league_admin_upcoming_label?.setOnClickListener({
            if (selectedTeamsStatus != LeagueTeamStatus.Upcoming) {
                switchTransferType(LeagueTeamStatus.Upcoming)
            }
        })

        private_league_change_admin?.setOnClickListener {
            adminsAlert?.show()
        }
        // Each Save tap does one thing, checked in order. If the name field differs from the
        // cached name, it sends the rename, and OnChangeNameDone then chains any pending admin
        // change. Otherwise, if another user was picked as admin, it sends that. Otherwise it just
        // leaves. For example, with the name unchanged and the user picking themselves, nothing is
        // sent and back runs.
        private_league_admin_save?.setOnClickListener {
            if (private_league_admin_change_name?.text?.toString() != currentPrivateLeague?.privateLeagueName) {
                private_league_admin_progress?.visibility = View.VISIBLE
                PrivateLeagueController.editPrivateLeagueName(this.privateLeagueId, private_league_admin_change_name?.text?.toString(), OnChangeNameDone)
            } else if (selectedAdminUserId != null && selectedAdminUserId != Shared.user?.id) {
                private_league_admin_progress?.visibility = View.VISIBLE
                PrivateLeagueController.changePrivateLeagueAdmin(this.privateLeagueId, this.selectedAdminUserId, this.OnChangeAdminDone)
            } else
                onBackPressed()
        }
        // The arrow panels start with their layout visibility; showMatchAtIndex sets their real
        // state once the info reply arrives.
        hth_next_team_layout?.setOnClickListener(NextTeamClickListener(this))
        hth_previous_team_layout?.setOnClickListener(PreviousTeamClickListener(this))

        private_league_admin_header_remove?.setOnClickListener(HTHLeagueAdminOptionsClickListener(this))

        // Opens the invite screen for this league, passing -1 if the id is null.
        private_league_admin_header_add?.setOnClickListener {
            val mainIntent = Intent(this, InvitePrivateLeagueUsers::class.java)
            mainIntent.putExtra("PrivateLeagueId", privateLeagueId ?: -1)
            startActivity(mainIntent)
        }

        if (private_league_admin_upcoming_listView != null) {
            // A row tap opens that team's details for the selected league's current gameweek. The
            // id comes from privateLeagueTeams on the Current tab and from
            // privateLeagueFutureTeams otherwise; a null entry gives -1.
            private_league_admin_upcoming_listView.addOnItemTouchListener(RecyclerTouchListener(this, private_league_admin_upcoming_listView, object : ClickListener {
                override fun onClick(view: View, position: Int) {

                    val currentGameweekId = TeamPanelController.selectedLeague?.currentGameweek?.id

                    val teamId: Int = if (selectedTeamsStatus == LeagueTeamStatus.Current) {
                        PrivateLeagueController.privateLeagueTeams?.get(position)?.teamId ?: -1
                    } else {
                        PrivateLeagueController.privateLeagueFutureTeams?.get(position)?.teamId ?: -1
                    }

                    val intent = Intent(this@HTHLeagueAdmin, ShowTeamDetails::class.java)
                    intent.putExtra("TeamId", teamId)
                    intent.putExtra("GameweekId", currentGameweekId)
                    startActivity(intent)
                    // Replaces the default activity transition with the fade pair.
                    overridePendingTransition(R.transition.fadeout, R.transition.fadein)
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))
        }
    }

    ///////////////////////////////////API Calls////////////////////////////////////////////////
    val OnRemoveTeamClick: OnListDeleteItem = HTHLeagueAdminOnRemoveTeamClickListener(this)
    // These listeners are created during construction with this activity, so they exist before
    // onCreate runs and can be handed to any request.
    val onDeleteLeagueTeamDone: OnApiCompleted = HTHLeagueAdminOnDeleteLeagueTeamDoneListener(this)
    val onDeleteLeagueDone:OnApiCompleted = HTHLeagueAdminOnDeleteLeagueDoneListener(this)
    val onLeavingLeagueDone:OnApiCompleted = HTHLeagueAdminOnLeavingLeagueDoneListener(this)

    // Stores the index and redraws the three gameweek headers and both arrows from
    // gameweeksHistory. For example, with 6 entries and index 5, the next arrow is hidden, the
    // previous header shows entry 4's number and both pages load entry 5's id. Index 0 hides the
    // previous arrow.
    internal fun showMatchAtIndex(index: Int) {
        currentGameweekPosition = index

        if (PrivateLeagueController.gameweeksHistory.size-1 == index) {
            findViewById<RelativeLayout>(R.id.hth_next_team_layout)?.visibility = View.INVISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.hth_next_team_layout)?.visibility = View.VISIBLE
            findViewById<TextViewWithFont>(R.id.hth_next_team_header)?.text = getString(R.string.gameweek) + PrivateLeagueController.gameweeksHistory?.get(index + 1)?.gameweekNumber?.toString()
        }

        if (index <= 0) {
            findViewById<RelativeLayout>(R.id.hth_previous_team_layout)?.visibility = View.INVISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.hth_previous_team_layout)?.visibility = View.VISIBLE
            findViewById<TextViewWithFont>(R.id.hth_previous_team_header)?.text = getString(R.string.gameweek) + PrivateLeagueController.gameweeksHistory?.get(index -1)?.gameweekNumber?.toString()
        }


        findViewById<TextViewWithFont>(R.id.hth_current_team_header)?.text = getString(R.string.gameweek) + PrivateLeagueController.gameweeksHistory?.getOrNull(index)?.gameweekNumber?.toString()

        // Page data loads only for an index inside the history. An index of -1 updates headers and
        // arrows but leaves the pages as they were.
        if (index in 0..(PrivateLeagueController.gameweeksHistory.size-1)) {
            (mPagerAdapter?.getPage(0) as HTHTeamsRanking?)?.getData(PrivateLeagueController.gameweeksHistory?.get(currentGameweekPosition)?.id)
            (mPagerAdapter?.getPage(1) as HTHTeamsFixtures?)?.getData(PrivateLeagueController.gameweeksHistory?.get(currentGameweekPosition)?.id)
        }
    }

    // Reply to the info request sent in onCreate. On OK it builds the history from
    // TeamPanelController.gameweeks, keeping only those whose deadline has passed; null gameweeks
    // give an empty history. It then opens on the selected league's current gameweek. On failure
    // it hides progress and shows a snackbar.
    val onPrivateLeagueInfoDone = object : OnApiCompleted {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
            if (status == Status.OK) {
                initViews()
                private_league_admin_progress?.visibility = View.GONE

                val crntHistory = TeamPanelController.gameweeks?.filter { it.hasDeadlinePassed == true } ?: ArrayList()

                // Copied into a new ArrayList, so later changes to TeamPanelController's list
                // don't reach the history.
                PrivateLeagueController.gameweeksHistory = ArrayList(crntHistory)

                // For example, gameweeks 1 to 10 with deadlines passed for 1 to 6 and current
                // gameweek 6 give a history of size 6 and index 5. The result is -1 when the
                // current gameweek's deadline hasn't passed, since the filter dropped it.
                currentGameweekPosition = PrivateLeagueController.gameweeksHistory.indexOfFirst { it.id == TeamPanelController.selectedLeague?.currentGameweek?.id }

                showMatchAtIndex(currentGameweekPosition)
            } else {
                val msg = if (validations != null && validations.values.isNotEmpty())
                    validations.values.elementAt(0)[0]
                else message ?: getString(R.string.failed_retry_again)

                private_league_admin_progress?.visibility = View.GONE
                Shared.makeMsgSnackBar(this@HTHLeagueAdmin, findViewById(R.id.private_league_admin), msg, null, null, null, null)
            }
        }
    }

    // On success this reply handler hides progress and opens the first history entry. On failure
    // it shows a snackbar and leaves progress as it is.
    val onGameweeksHistoryDone = object : OnApiCompleted {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
            if (status == Status.OK) {
                private_league_admin_progress?.visibility = View.GONE
                showMatchAtIndex(0)
            } else {
                val msg = if (validations != null && validations.values.isNotEmpty()) validations.values.elementAt(0)[0] else message
                        ?: getString(R.string.failed_retry_again)
                Shared.makeMsgSnackBar(this@HTHLeagueAdmin, findViewById(R.id.private_league_admin), msg, null, null, null, null)
            }
        }
    }

    // Reply to the rename sent by Save. On OK with a pending admin pick, it chains the admin
    // change and returns before hiding progress, so the indicator stays up until
    // OnChangeAdminDone. Otherwise it finishes with RESULT_OK. A failure shows the message and
    // keeps the screen open, and no admin change is attempted.
    val OnChangeNameDone = object : OnApiCompleted {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
            if (status == Status.OK) {
                if (selectedAdminUserId != null && selectedAdminUserId != Shared!!.user?.id) {
                    PrivateLeagueController.changePrivateLeagueAdmin(privateLeagueId, selectedAdminUserId, OnChangeAdminDone)
                    return
                } else {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            } else {
                val msg = if (validations != null && validations.values.isNotEmpty()) validations.values.elementAt(0)[0] else message
                        ?: getString(R.string.failed_retry_again)
                Shared.makeMsgSnackBar(this@HTHLeagueAdmin, findViewById(R.id.private_league_admin), msg, null, null, null, null)
            }
            private_league_admin_progress?.visibility = View.GONE
        }
    }

    // Final step of Save: success finishes with RESULT_OK and failure shows the message. Progress
    // is hidden either way.
    val OnChangeAdminDone = object : OnApiCompleted {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
            if (status == Status.OK) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                val msg = if (validations != null && validations.values.isNotEmpty()) validations.values.elementAt(0)[0] else message ?: getString(R.string.failed_retry_again)
                Shared.makeMsgSnackBar(this@HTHLeagueAdmin, findViewById(R.id.private_league_admin), msg, null, null, null, null)
            }
            private_league_admin_progress?.visibility = View.GONE
        }
    }
    // Reply to getUpcomingData. On OK a new adapter is bound over the refreshed shared list and
    // the admin dialog is rebuilt from hthLeagueTeams, so the change-admin picker works only after
    // this succeeds. NoContent shows a no-more-data snackbar; other failures show the chosen
    // message.
    val OnFutureTeamsDone = object : OnApiCompleted {

        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
            if (status == Status.OK) {
                upcomingAdapter = PrivateLeagueFutureTeamsAdapter(this@HTHLeagueAdmin, PrivateLeagueController.privateLeagueFutureTeams, OnTeamClick, OnRemoveTeamClick, isAdmin)
                findViewById<RecyclerView>(R.id.private_league_admin_upcoming_listView)?.adapter = upcomingAdapter
                upcomingAdapter?.notifyDataSetChanged()

                constructAdminsAlert()

            } else if (status == Status.NoContent) {
                Shared.makeMsgSnackBar(this@HTHLeagueAdmin, findViewById(R.id.private_league_admin), getString(R.string.no_more_data), null, null, null, null)
            } else {
                val msg = if (validations != null && validations.values.isNotEmpty()) validations.values.elementAt(0)[0] else message
                        ?: getString(R.string.failed_retry_again)
                Shared.makeMsgSnackBar(this@HTHLeagueAdmin, findViewById(R.id.private_league_admin), msg, null, null, null, null)
            }

            private_league_admin_progress?.visibility = View.GONE
        }

    }

    // Called from the Upcoming tab switch; the reply goes to OnFutureTeamsDone.
    fun getUpcomingData() {
        PrivateLeagueController.getPrivateLeagueFutureTeams(privateLeagueId, OnFutureTeamsDone)
    }

    // Builds the admin picker without showing it: one item per entry in hthLeagueTeams, labeled by
    // user name. Picking item 2 stores that entry's userId in selectedAdminUserId and shows the
    // name. The server learns of it only on Save.
    fun constructAdminsAlert(){
        adminsAlert = AlertDialog.Builder(this)
        adminsAlert?.setTitle(getString(R.string.pick_admin))
        adminsAlert?.setItems(Array(PrivateLeagueController.hthLeagueTeams.size) {
            PrivateLeagueController.hthLeagueTeams[it].userName
        }) { dialog, which ->
            dialog.dismiss()
            // getOrNull covers the list having shrunk since the dialog was built.
            val team = PrivateLeagueController.hthLeagueTeams.getOrNull(which) ?: return@setItems
            selectedAdminUserId = team.userId
            findViewById<TextViewWithFont>(R.id.private_league_change_admin_text)?.text = team.userName
        }
    }

    // Adapter callback for tapping an upcoming team. Despite the interface method's name, it opens
    // ShowTeamDetails and removes nothing.
    val OnTeamClick = object : OnListDeleteItem {
        override fun removeListItem(position: Int) {

            val currentGameweekId =  TeamPanelController.selectedLeague?.currentGameweek?.id

            // -1 when the list or the entry is null.
            var teamId: Int =  PrivateLeagueController.privateLeagueFutureTeams?.get(position)?.teamId ?: -1

            val intent = Intent(this@HTHLeagueAdmin, ShowTeamDetails::class.java)

            // Both are null when no league is selected, and then the team id from the tapped row
            // is used.
            val deadLinePassed  = TeamPanelController.selectedLeague?.currentGameweek?.hasDeadlinePassed
            val currentGameweek  = TeamPanelController.selectedLeague?.currentGameweek?.gameweekNumber

            // Before the first gameweek deadline, show the user's own current team
            if (currentGameweek == 1 && deadLinePassed == false)
                teamId = TeamPanelController.currentTeamId ?: -1

            intent.putExtra("TeamId",teamId)
            intent.putExtra("GameweekId",currentGameweekId)

            startActivity(intent)
            overridePendingTransition(R.transition.fadeout, R.transition.fadein)

        }
    }

    // Marks the result as cancelled before the default back handling finishes the activity, so a
    // caller can tell a plain exit from one after a successful change. Save also comes here when
    // nothing changed.
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }
}
