/*
 * A screen for one private league. Everyone can view its teams on two tabs, Current and Upcoming.
 * An admin can also rename the league, pass admin rights to another member, remove teams, invite
 * users or delete the league, and a non-admin can leave it. onCreate calls handleOptions, which
 * reads the league id from the intent and builds the views, then asks PrivateLeagueController for
 * the league info and the first page of current teams. Team data lives in the controller's
 * privateLeagueTeams and privateLeagueFutureTeams lists, which the adapters, click handlers and
 * admin picker all read. The OnApiCompleted objects at the bottom react to each request: they
 * refresh an adapter, move the one reusable removeDialog to a result state, or close the screen
 * with RESULT_OK.
 */
package com.talredex.fer2etak.PrivateLeagues

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talredex.Adapters.PrivateLeagueAdminAdapter
import com.talredex.Adapters.PrivateLeagueFutureTeamsAdapter
import com.talredex.Data.Enums.LeagueTeamStatus
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.TeamPrivateLeaguesStatistics
import com.talredex.Data.Payloads.TopTeam
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnListDeleteItem
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.EditTextWithFont
import com.talredex.Views.SweetAlert.SweetAlertDialog
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.PrivateLeagues.Controllers.PrivateLeagueController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.ShowTeamDetails

class PrivateLeagueAdmin : AppCompatActivity() {

    /**
     * Created in handleOptions for the single list RecyclerView, which both tabs share by swapping
     * adapters.
     */
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * Page number sent to the ranking call, starting at 1. OnTeamsDone adds 1 after each OK page
     * and sets it to -1 on NoContent, and switching to the Current tab puts it back to 1.
     */
    var currentPage: Int = 1
    private var finishLoading: Boolean = false
    /**
     * Team picked in the admin picker. Save sends an admin change only when this is set and its
     * userId differs from Shared.user's id, so picking your own team changes nothing.
     */
    var selectedAdmin: TopTeam? = null
    /**
     * Taken from the cached league's isPrivateLeagueAdmin in handleOptions, and false when the
     * league is not found. It hides the admin controls, is passed to both adapters, and makes the
     * header remove button delete the league or leave it.
     */
    var isAdmin = false
    /**
     * Null until a team load succeeds and constructAdminsAlert builds it, so taps on the
     * change-admin row do nothing before then.
     */
    var adminsAlert: AlertDialog.Builder? = null
    /**
     * The tab on screen. Click handlers use it to choose which controller list a tapped position
     * indexes, and a tap on the tab already shown is ignored.
     */
    private var selectedTeamsStatus = LeagueTeamStatus.Current

    /**
     * Upcoming tab adapter. OnFutureTeamsDone replaces it with a new instance after each
     * successful load.
     */
    var upcomingAdapter: PrivateLeagueFutureTeamsAdapter? = null
    var currentAdapter: PrivateLeagueAdminAdapter? = null

    /**
     * Read from the "PrivateLeagueId" intent extra, or -1 when the extra is missing, and passed to
     * every controller call on this screen.
     */
    var privateLeagueId: Int? = null
    /**
     * Entry in PrivateLeagueController.currentPrivateLeagues with the same id. When no entry
     * matches it is null, which leaves the header name empty and isAdmin false.
     */
    var currentPrivateLeague: TeamPrivateLeaguesStatistics? = null

    /**
     * One dialog used by the delete-league, leave-league and remove-team flows. Each new
     * confirmation overwrites it, and the matching callback later turns this same dialog from its
     * progress state into a success or error state.
     */
    var removeDialog: SweetAlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so whatever it applies to the base
        // context is in place before the layout is inflated.
        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_league_admin)

        // handleOptions must come first: it sets privateLeagueId, which both requests send, and it
        // creates currentAdapter, which OnTeamsDone notifies.
        handleOptions()
        PrivateLeagueController.getPrivateLeagueInfo(privateLeagueId,onPrivateLeagueInfoDone)
        getCurrentData()
    }

    /**
     * Copies the full configuration of the base context's resources into the override, then puts
     * back the override's own uiMode. Only uiMode survives from the incoming override. With a null
     * override nothing is copied and super receives null.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        val uiMode = overrideConfiguration?.uiMode
        overrideConfiguration?.setTo(baseContext.resources.configuration)
        uiMode?.let {
            overrideConfiguration?.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * Called only from onPrivateLeagueInfoDone on OK. It fills the header name, rename field and
     * league code from PrivateLeagueController.privateLeagueInfo, replacing the name handleOptions
     * took from the cached list. Null fields show as empty text.
     */
    fun initViews(){
        findViewById<TextViewWithFont>(R.id.private_league_admin_header_name)?.text = PrivateLeagueController.privateLeagueInfo?.name
        findViewById<EditTextWithFont>(R.id.private_league_admin_change_name)?.setText(PrivateLeagueController.privateLeagueInfo?.name)
        findViewById<TextViewWithFont>(R.id.private_league_admin_code)?.text = PrivateLeagueController.privateLeagueInfo?.code
    }

    fun switchTransferType(to: LeagueTeamStatus) {
        // Both lists are emptied before the switch, so each tab starts blank and reloads from
        // scratch. Going back to Current requests page 1 again rather than keeping earlier pages.
        PrivateLeagueController.privateLeagueFutureTeams.clear()
        PrivateLeagueController.privateLeagueTeams.clear()

        // Any status other than Current or Upcoming falls to the empty branch: the lists are still
        // cleared, but nothing is reloaded and the adapter stays as it was.
        when(to) {
            LeagueTeamStatus.Current -> {
                this.findViewById<RecyclerView>(R.id.private_league_admin_listView)?.adapter = this.currentAdapter
                selectedTeamsStatus = LeagueTeamStatus.Current
                // The selected tab gets a red_border background with white text, and the other tab
                // gets the reverse.
                findViewById<TextViewWithFont>(R.id.private_league_admin_current_label)?.setBackgroundColor(resources.getColor(R.color.red_border))
                findViewById<TextViewWithFont>(R.id.private_league_admin_current_label)?.setTextColor(resources.getColor(R.color.white))
                findViewById<TextViewWithFont>(R.id.private_league_admin_upcoming_label)?.setBackgroundColor(resources.getColor(R.color.white))
                findViewById<TextViewWithFont>(R.id.private_league_admin_upcoming_label)?.setTextColor(resources.getColor(R.color.red_border))
                currentPage = 1
                getCurrentData()
            }
            LeagueTeamStatus.Upcoming -> {
                this.findViewById<RecyclerView>(R.id.private_league_admin_listView)?.adapter = this.upcomingAdapter
                selectedTeamsStatus = LeagueTeamStatus.Upcoming
                findViewById<TextViewWithFont>(R.id.private_league_admin_upcoming_label)?.setBackgroundColor(resources.getColor(R.color.red_border))
                findViewById<TextViewWithFont>(R.id.private_league_admin_upcoming_label)?.setTextColor(resources.getColor(R.color.white))
                findViewById<TextViewWithFont>(R.id.private_league_admin_current_label)?.setBackgroundColor(resources.getColor(R.color.white))
                findViewById<TextViewWithFont>(R.id.private_league_admin_current_label)?.setTextColor(resources.getColor(R.color.red_border))
                currentPage = 1
                getUpcomingData()
            }
            else -> {}
        }
    }


    /**
     * Sets up the screen once, from onCreate. It reads the id, finds the cached league, applies
     * admin visibility, builds both adapters and wires every click handler. It must run before any
     * data request, because the callbacks use the adapters and id it sets.
     */
    fun handleOptions() {
        // For the "ar" locale the back arrow is turned 180 degrees so it points the other way.
        if (Shared.getDefaultLocale() == "ar") {
            this.findViewById<ImageView>(R.id.private_league_admin_back_btn)?.rotation = 180F
        }

        privateLeagueId = intent.getIntExtra("PrivateLeagueId", -1)

        val league =  PrivateLeagueController.currentPrivateLeagues?.find { iem -> iem.privateLeagueId == privateLeagueId }
        currentPrivateLeague = league

        // Admin controls are hidden only when an id was passed. With -1 this check is skipped and
        // the views keep the visibility set in the layout.
        if(privateLeagueId != -1) {
            isAdmin = currentPrivateLeague?.isPrivateLeagueAdmin ?: false
            if(!isAdmin){
                this.findViewById<LinearLayout>(R.id.private_league_admin_control_layout).visibility = View.GONE
                this.findViewById<ImageView>(R.id.private_league_admin_header_add).visibility = View.GONE
                this.findViewById<ButtonWithFont>(R.id.private_league_admin_save)?.visibility = View.GONE
            }
        }

        // Cleared before the adapter is built, so teams left over from an earlier league are not
        // shown while the first page loads.
        PrivateLeagueController.privateLeagueTeams.clear()
        this.findViewById<TextViewWithFont>(R.id.private_league_admin_header_name)?.text = currentPrivateLeague?.privateLeagueName
        this.findViewById<EditTextWithFont>(R.id.private_league_admin_change_name)?.setText(currentPrivateLeague?.privateLeagueName)

        this.mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        this.findViewById<RecyclerView>(R.id.private_league_admin_listView)?.layoutManager = this.mLayoutManager
        this.findViewById<RecyclerView>(R.id.private_league_admin_listView)?.itemAnimator = DefaultItemAnimator()

        // Both adapters receive the same OnTeamClick and OnRemoveTeamClick handlers and the same
        // isAdmin flag. The current adapter is attached first, to match the initial Current tab.
        this.currentAdapter = PrivateLeagueAdminAdapter(this ,PrivateLeagueController.privateLeagueTeams, OnTeamClick, OnRemoveTeamClick, isAdmin)
        this.upcomingAdapter = PrivateLeagueFutureTeamsAdapter(this ,PrivateLeagueController.privateLeagueFutureTeams,
                                         OnTeamClick, OnRemoveTeamClick, isAdmin)
        this.findViewById<RecyclerView>(R.id.private_league_admin_listView)?.adapter = this.currentAdapter

        this.findViewById<ImageView>(R.id.private_league_admin_back_btn)?.setOnClickListener {
            this.onBackPressed()
        }

        this.findViewById<TextViewWithFont>(R.id.private_league_admin_current_label)?.setOnClickListener {
            if(selectedTeamsStatus != LeagueTeamStatus.Current) {
                switchTransferType(LeagueTeamStatus.Current)
            }
        }

        this.findViewById<TextViewWithFont>(R.id.private_league_admin_upcoming_label)?.setOnClickListener {
            if(selectedTeamsStatus != LeagueTeamStatus.Upcoming) {
                switchTransferType(LeagueTeamStatus.Upcoming)
            }
        }

        this.findViewById<FrameLayout>(R.id.private_league_change_admin)?.setOnClickListener {
            if(adminsAlert != null) {
                adminsAlert?.show()
            }
        }

        // Each tap runs at most one branch. A changed name is sent first, and OnChangeNameDone
        // then sends the admin change if one is picked. If the name is unchanged, only the admin
        // change is sent. If there is nothing to send, the screen closes through onBackPressed.
        // Example: the name is kept and a team with another userId is picked, so the second branch
        // calls changePrivateLeagueAdmin.
        this.findViewById<ButtonWithFont>(R.id.private_league_admin_save)?.setOnClickListener {
            // When currentPrivateLeague is null its name is null, so any text in the field, even
            // empty, counts as a change and a rename is sent.
            if(findViewById<EditTextWithFont>(R.id.private_league_admin_change_name)?.text?.toString() != currentPrivateLeague?.privateLeagueName)
            {
                // This overlay is hidden again by OnChangeNameDone or OnChangeAdminDone.
                findViewById<RelativeLayout>(R.id.private_league_admin_progress)?.visibility = View.VISIBLE
                PrivateLeagueController.editPrivateLeagueName(privateLeagueId,findViewById<EditTextWithFont>(R.id.private_league_admin_change_name)?.text?.toString(),OnChangeNameDone)
            } else if(selectedAdmin != null && selectedAdmin?.userId != Shared.user?.id) {
                findViewById<RelativeLayout>(R.id.private_league_admin_progress)?.visibility = View.VISIBLE
                PrivateLeagueController.changePrivateLeagueAdmin(privateLeagueId,selectedAdmin?.userId,OnChangeAdminDone)
            } else {
                this.onBackPressed()
            }

        }

        // An admin gets a confirmation to delete the league, and anyone else gets one to leave it.
        // On confirm, either dialog switches to a loading state and waits for its callback.
        this.findViewById<ImageView>(R.id.private_league_admin_header_remove)?.setOnClickListener {
            if(isAdmin) {
                removeDialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE,resources.getDrawable(R.drawable.card_red))
                    .setTitleText(getString(R.string.confirm_remove_league))
                    .setConfirmText(resources.getString(R.string.yes))
                    .setCancelText(resources.getString(R.string.cancel))
                    .setCancelClickListener(null)
                    .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                        override fun onClick(sDialog: SweetAlertDialog) {
                            // While the request runs, the dialog cannot be cancelled and has no
                            // cancel button. Only the callback's result state lets the user close
                            // it.
                            removeDialog?.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
                            removeDialog?.setTitleText(getString(R.string.LOADING))
                            removeDialog?.setCancelable(false)
                            removeDialog?.showCancelButton(false)
                            PrivateLeagueController.deletePrivateLeague(privateLeagueId,OnDeleteLeagueDone)
                        }
                    })

              removeDialog?.show()
            }  else {
                removeDialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE,resources.getDrawable(R.drawable.card_red))
                    .setTitleText(getString(R.string.confirm_leaving_league))
                    .setConfirmText(resources.getString(R.string.yes))
                    .setCancelText(resources.getString(R.string.cancel))
                    .setCancelClickListener(null)
                    .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                        override fun onClick(sDialog: SweetAlertDialog) {
                            removeDialog?.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
                            removeDialog?.setTitleText(getString(R.string.LOADING))
                            removeDialog?.setCancelable(false)
                            removeDialog?.showCancelButton(false)
                            // Leaving sends the user's team id from TeamPanelController.userTeam,
                            // which is null when no team is loaded.
                            PrivateLeagueController.leavePrivateLeague(privateLeagueId,TeamPanelController.userTeam?.id,OnLeavingLeagueDone)
                        }
                    })

                removeDialog?.show()
            }
        }

        // Opens the invite screen for this same league, passing -1 when the id is null.
        this.findViewById<ImageView>(R.id.private_league_admin_header_add)?.setOnClickListener {
            val intent = Intent(this,InvitePrivateLeagueUsers::class.java)
            intent.putExtra("PrivateLeagueId",privateLeagueId ?: -1)
            startActivity(intent)
        }
    }

    /**
     * Requests page currentPage with 70 teams per page, using the selected league's id and its
     * current gameweek id. OnTeamsDone handles the reply and then reads privateLeagueTeams.
     */
    fun getCurrentData() {
        PrivateLeagueController.getPrivateLeagueRankingTeams(currentPage,70,TeamPanelController.selectedLeague?.id,TeamPanelController.selectedLeague?.currentGameweek?.id, privateLeagueId,
            OnTeamsDone)
    }

    /**
     * Loads the upcoming teams in a single call with no page number. OnFutureTeamsDone handles the
     * reply.
     */
    fun getUpcomingData() {
        PrivateLeagueController.getPrivateLeagueFutureTeams(privateLeagueId,
            OnFutureTeamsDone)
    }

    /**
     * Rebuilt after every successful load, from privateLeagueTeams, whichever tab triggered the
     * load. Item i is the userName of team i, so tapping index i selects that same team. With
     * three teams, tapping the second item sets selectedAdmin to privateLeagueTeams[1] and shows
     * its name on the change-admin row.
     */
    private fun constructAdminsAlert() {
        adminsAlert = AlertDialog.Builder(this)

        if (adminsAlert != null) adminsAlert!!.setTitle(getString(R.string.pick_admin))

        val items = arrayOfNulls<CharSequence>(PrivateLeagueController.privateLeagueTeams!!.size)

        for (i in 0..PrivateLeagueController.privateLeagueTeams!!.size - 1) {
            items[i] = PrivateLeagueController.privateLeagueTeams?.get(i)?.userName
        }

        if (adminsAlert != null) {
            adminsAlert!!.setItems(items, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    // getOrNull returns with no change if the list has shrunk since the dialog was
                    // built.
                    selectedAdmin = PrivateLeagueController.privateLeagueTeams?.getOrNull(i) ?: return
                    findViewById<TextViewWithFont>(R.id.private_league_change_admin_text)?.text = selectedAdmin?.userName
                }
            })
        }
    }

    /**
     * Despite the interface name, this handler opens team details for the tapped row. The position
     * indexes the list of the active tab, and a missing team gives the id -1.
     */
    val OnTeamClick = object  : OnListDeleteItem {
        override fun removeListItem(position: Int) {
            val gameweekId = TeamPanelController?.selectedLeague?.currentGameweek?.id
            val isBeforeDeadLine = TeamPanelController.selectedLeague?.currentGameweek?.hasDeadlinePassed
            val teamId = if(selectedTeamsStatus == LeagueTeamStatus.Current) PrivateLeagueController.privateLeagueTeams?.get(position)?.teamId ?: -1 else PrivateLeagueController.privateLeagueFutureTeams?.get(position)?.teamId ?: -1
            // Before the first gameweek's deadline the user's own team is shown instead
            val toShowTeamId = if(  TeamPanelController.selectedLeague?.currentGameweek?.gameweekNumber == 1 &&   isBeforeDeadLine == false) TeamPanelController.currentTeamId ?: -1 else teamId

            // ShowTeamDetails receives TeamId and GameweekId, which may be null, and a fade
            // transition is applied once it starts.
            val i = Intent(this@PrivateLeagueAdmin, ShowTeamDetails::class.java)
            i.putExtra("TeamId",toShowTeamId)
            i.putExtra("GameweekId",gameweekId)
            startActivity(i)
            this@PrivateLeagueAdmin.overridePendingTransition(R.transition.fadeout, R.transition.fadein)
        }
    }

    /**
     * Asks for confirmation, then deletes the team at position from the active tab's list. The
     * team id is read when confirm is tapped, not when the row was tapped.
     */
    val OnRemoveTeamClick = object  : OnListDeleteItem {
        override fun removeListItem(position: Int) {
            removeDialog = SweetAlertDialog(this@PrivateLeagueAdmin, SweetAlertDialog.WARNING_TYPE,resources.getDrawable(R.drawable.card_red))
                .setTitleText(getString(R.string.confirm_remove_league_team))
                .setConfirmText(resources.getString(R.string.yes))
                .setCancelText(resources.getString(R.string.cancel))
                .setCancelClickListener(null)
                .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                    override fun onClick(sDialog: SweetAlertDialog) {
                        removeDialog?.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
                        removeDialog?.setCancelable(false)
                        removeDialog?.showCancelButton(false)
                        if(selectedTeamsStatus == LeagueTeamStatus.Current) {
                            PrivateLeagueController.deletePrivateLeagueTeam(
                                privateLeagueId,
                                PrivateLeagueController.privateLeagueTeams?.get(position)?.teamId,
                                OnDeleteLeagueTeamDone
                            )
                        } else {
                            PrivateLeagueController.deletePrivateLeagueTeam(
                                privateLeagueId,
                                PrivateLeagueController.privateLeagueFutureTeams?.get(position)?.teamId,
                                OnDeleteLeagueTeamDone
                            )
                        }
                    }
                })

            removeDialog?.show()
        }
    }

    /**
     * On OK the dialog shows success, and its OK button closes the screen with RESULT_OK. The list
     * here is not reloaded. On failure the dialog shows the error text and drops the earlier
     * confirm listener.
     */
    val OnDeleteLeagueTeamDone = object  : OnApiCompleted {
        override fun onApiCompleted(status : Status,result : Any?,errorMessage : String?,validationErrors : HashMap<String,ArrayList<String>>?) {
            if(status == Status.OK) {
                removeDialog?.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                removeDialog?.setTitleText(getString(R.string.league_team_removed))
                removeDialog?.setConfirmText(resources.getString(R.string.dialog_ok))
                removeDialog?.setCancelable(true)
                removeDialog?.showCancelButton(false)
                removeDialog?.setConfirmClickListener { sDialog ->
                    this@PrivateLeagueAdmin.setResult(Activity.RESULT_OK)
                    this@PrivateLeagueAdmin.finish()
                }
            } else {
                // The error text is the first entry of the first list in validationErrors, else
                // errorMessage, else the generic retry string. Example: {"teamId": ["Not
                // allowed"]} gives "Not allowed", while no validation errors and a null
                // errorMessage give failed_retry_again.
                val message = if (validationErrors != null && validationErrors.values.isNotEmpty()) validationErrors.values.elementAt(0)[0] else errorMessage
                val errorMsg = if(message == null) getString(R.string.failed_retry_again) else message

                removeDialog?.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                removeDialog?.setTitleText(errorMsg)
                removeDialog?.setConfirmText(resources.getString(R.string.dialog_ok))
                removeDialog?.setCancelable(true)
                removeDialog?.showCancelButton(false)
                removeDialog?.setConfirmClickListener(null)
            }
        }
    }

    /**
     * Handles results the same way as OnDeleteLeagueTeamDone, but with the league-removed title.
     */
    val OnDeleteLeagueDone = object  : OnApiCompleted {
        override fun onApiCompleted(status : Status,result : Any?,errorMessage : String?,validationErrors : HashMap<String,ArrayList<String>>?) {
            if(status == Status.OK) {
                removeDialog?.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                removeDialog?.setTitleText(getString(R.string.league_removed))
                removeDialog?.setConfirmText(resources.getString(R.string.dialog_ok))
                removeDialog?.setCancelable(true)
                removeDialog?.showCancelButton(false)
                removeDialog?.setConfirmClickListener { sDialog ->
                    this@PrivateLeagueAdmin.setResult(Activity.RESULT_OK)
                    this@PrivateLeagueAdmin.finish()
                }
            } else {
                val message = if (validationErrors != null && validationErrors.values.isNotEmpty()) validationErrors.values.elementAt(0)[0] else errorMessage
                val errorMsg = if(message == null) getString(R.string.failed_retry_again) else message

                removeDialog?.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                removeDialog?.setTitleText(errorMsg)
                removeDialog?.setConfirmText(resources.getString(R.string.dialog_ok))
                removeDialog?.setCancelable(true)
                removeDialog?.showCancelButton(false)
                removeDialog?.setConfirmClickListener(null)
            }
        }
    }

    /**
     * Same pattern for leaving the league: on OK the screen closes with RESULT_OK once the user
     * taps OK.
     */
    val OnLeavingLeagueDone = object  : OnApiCompleted {
        override fun onApiCompleted(status : Status,result : Any?,errorMessage : String?,validationErrors : HashMap<String,ArrayList<String>>?) {
            if(status == Status.OK) {
                removeDialog?.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                removeDialog?.setTitleText(getString(R.string.league_left))
                removeDialog?.setConfirmText(resources.getString(R.string.dialog_ok))
                removeDialog?.setCancelable(true)
                removeDialog?.showCancelButton(false)
                removeDialog?.setConfirmClickListener { sDialog ->
                    this@PrivateLeagueAdmin.setResult(Activity.RESULT_OK)
                    this@PrivateLeagueAdmin.finish()
                }
            } else {
                val message = if (validationErrors != null && validationErrors.values.isNotEmpty()) validationErrors.values.elementAt(0)[0] else errorMessage
                val errorMsg = if(message == null) getString(R.string.failed_retry_again) else message

                removeDialog?.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                removeDialog?.setTitleText(errorMsg)
                removeDialog?.setConfirmText(resources.getString(R.string.dialog_ok))
                removeDialog?.setCancelable(true)
                removeDialog?.showCancelButton(false)
                removeDialog?.setConfirmClickListener(null)
            }
        }
    }

    /**
     * On success it fills the header from the fetched info. On failure it shows a snackbar and
     * keeps the names handleOptions set.
     */
    val onPrivateLeagueInfoDone = object  : OnApiCompleted {
        override fun onApiCompleted(status : Status,result : Any?,errorMessage : String?,validationErrors : HashMap<String,ArrayList<String>>?) {
            if (status == Status.OK) {
                this@PrivateLeagueAdmin.initViews()
            } else {
                val message = if (validationErrors != null && validationErrors.values.isNotEmpty()) validationErrors.values.elementAt(0)[0] else errorMessage
                val errorMsg = if(message == null) getString(R.string.failed_retry_again) else message
                Shared.makeMsgSnackBar(this@PrivateLeagueAdmin,this@PrivateLeagueAdmin.findViewById(R.id.private_league_admin),errorMsg,null,null,null,null)
            }
        }
    }

    /**
     * If the rename succeeds and no other member was picked as admin, the screen closes with
     * RESULT_OK. Otherwise the admin change is sent next, so both saves happen in order from one
     * tap.
     */
    val OnChangeNameDone = object  : OnApiCompleted {
        override fun onApiCompleted(status : Status,result : Any?,errorMessage : String?,validationErrors : HashMap<String,ArrayList<String>>?) {
            if (status == Status.OK) {
                if(selectedAdmin == null || selectedAdmin?.userId == Shared.user?.id) {
                    this@PrivateLeagueAdmin.setResult(Activity.RESULT_OK)
                    this@PrivateLeagueAdmin.finish()
                }  else  {
                    PrivateLeagueController.changePrivateLeagueAdmin(privateLeagueId,selectedAdmin?.userId,OnChangeAdminDone)
                    return
                }
            } else {
                // After a failed rename the admin change is not attempted, even if a member was
                // picked.
                val message = if (validationErrors != null && validationErrors.values.isNotEmpty()) validationErrors.values.elementAt(0)[0] else errorMessage
                val errorMsg = if(message == null) getString(R.string.failed_retry_again) else message
                Shared.makeMsgSnackBar(this@PrivateLeagueAdmin,this@PrivateLeagueAdmin.findViewById(R.id.private_league_admin),errorMsg,null,null,null,null)
            }

            // The progress overlay is hidden unless the admin change is still running.
            this@PrivateLeagueAdmin.findViewById<RelativeLayout>(R.id.private_league_admin_progress)?.visibility = View.GONE
        }
    }

    /**
     * Last step of Save. OK closes with RESULT_OK, and failure shows a snackbar and leaves the
     * screen open so the user can try again.
     */
    val OnChangeAdminDone = object  : OnApiCompleted {
        override fun onApiCompleted(status : Status,result : Any?,errorMessage : String?,validationErrors : HashMap<String,ArrayList<String>>?) {
            if (status == Status.OK) {
                this@PrivateLeagueAdmin.setResult(Activity.RESULT_OK)
                this@PrivateLeagueAdmin.finish()
            } else {
                val message = if (validationErrors != null && validationErrors.values.isNotEmpty()) validationErrors.values.elementAt(0)[0] else errorMessage
                val errorMsg = if(message == null) getString(R.string.failed_retry_again) else message
                Shared.makeMsgSnackBar(this@PrivateLeagueAdmin,this@PrivateLeagueAdmin.findViewById(R.id.private_league_admin),errorMsg,null,null,null,null)

            }

            this@PrivateLeagueAdmin.findViewById<RelativeLayout>(R.id.private_league_admin_progress)?.visibility = View.GONE
        }
    }

    /**
     * On OK the page is counted, the current adapter refreshed and the admin picker rebuilt from
     * the longer list. On NoContent, paging stops by setting currentPage to -1.
     */
    val OnTeamsDone = object : OnApiCompleted {
        override fun onApiCompleted(status : Status,result : Any?,errorMessage : String?,validationErrors : HashMap<String,ArrayList<String>>?) {
            if(status == Status.OK) {
                finishLoading = true
                currentPage += 1
                currentAdapter?.notifyDataSetChanged()
                constructAdminsAlert()
            } else if(status == Status.NoContent) {
                // The no-more-data message is skipped when currentPage is 2, that is, right after
                // exactly one successful page. An empty first load, with currentPage at 1, does
                // show it.
                if(this@PrivateLeagueAdmin.currentPage != 2)
                    Shared.makeMsgSnackBar(this@PrivateLeagueAdmin,this@PrivateLeagueAdmin.findViewById(R.id.private_league_admin),this@PrivateLeagueAdmin.getString(R.string.no_more_data),null,null,null,null)
                // No more pages to load
                currentPage = -1
            } else {
                val message = if (validationErrors != null && validationErrors.values.isNotEmpty()) validationErrors.values.elementAt(0)[0] else errorMessage
                val errorMsg = if(message == null) getString(R.string.failed_retry_again) else message
                Shared.makeMsgSnackBar(this@PrivateLeagueAdmin,this@PrivateLeagueAdmin.findViewById(R.id.private_league_admin),errorMsg,null,null,null,null)
            }

            this@PrivateLeagueAdmin.findViewById<RelativeLayout>(R.id.private_league_admin_progress)?.visibility = View.GONE
        }
    }

    val OnFutureTeamsDone = object : OnApiCompleted {
        override fun onApiCompleted(status : Status,result : Any?,errorMessage : String?,validationErrors : HashMap<String,ArrayList<String>>?) {
            if(status == Status.OK) {
                // Each successful load builds a new adapter over privateLeagueFutureTeams, again
                // with the shared click handlers and isAdmin.
                this@PrivateLeagueAdmin.upcomingAdapter = PrivateLeagueFutureTeamsAdapter(this@PrivateLeagueAdmin ,PrivateLeagueController.privateLeagueFutureTeams,
                                                              OnTeamClick, OnRemoveTeamClick, isAdmin)
                // It is attached only if the Upcoming tab is still on screen, so a reply that
                // arrives after switching back does not replace the Current list.
                if (selectedTeamsStatus == LeagueTeamStatus.Upcoming) this@PrivateLeagueAdmin.findViewById<RecyclerView>(R.id.private_league_admin_listView)?.adapter = this@PrivateLeagueAdmin.upcomingAdapter
                upcomingAdapter?.notifyDataSetChanged()
                constructAdminsAlert()
            } else if(status == Status.NoContent) {
                // NoContent only shows a snackbar. upcomingAdapter keeps its previous instance and
                // the admin picker is not rebuilt.
                Shared.makeMsgSnackBar(this@PrivateLeagueAdmin,this@PrivateLeagueAdmin.findViewById(R.id.private_league_admin),this@PrivateLeagueAdmin.getString(R.string.no_more_data),null,null,null,null)
            } else {
                val message = if (validationErrors != null && validationErrors.values.isNotEmpty()) validationErrors.values.elementAt(0)[0] else errorMessage
                val errorMsg = if(message == null) getString(R.string.failed_retry_again) else message
                Shared.makeMsgSnackBar(this@PrivateLeagueAdmin,this@PrivateLeagueAdmin.findViewById(R.id.private_league_admin),errorMsg,null,null,null,null)
            }

            this@PrivateLeagueAdmin.findViewById<RelativeLayout>(R.id.private_league_admin_progress)?.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // RESULT_CANCELED is returned on back, and also when save finds nothing changed.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }
}
