/*
 * Shows the user's team on a football-field layout and lets the user change the captain and vice
 * captain, open the bench and player statistics screens, and turn on power-ups. All team data
 * lives in shared TeamPanelController state. onActivityCreated draws it at once when userTeam is
 * already loaded; otherwise fetchUserTeam chains the league, gameweek and team requests, and a
 * completion listener redraws. Captain changes edit the TeamPlayer flags in that shared list,
 * record the selected ids and offer a save snackbar through notifyMyTeam. Saving sends every
 * player through editTeam, and a failed save restores the ids captured when the team was last
 * loaded or saved. Power-up buttons are tinted by their state in setupPowerUps, and their confirm
 * dialogs get the server's answer back through onPowerUpActivated.
 */
package com.talredex.fer2etak.MyTeamPanel

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.talredex.Data.Enums.FootballFieldType
import com.talredex.Data.Enums.PowerUpStatus
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.EditTeam
import com.talredex.Data.Payloads.Player
import com.talredex.Data.Payloads.PowerUp
import com.talredex.Data.Payloads.TeamPlayer
import com.talredex.Data.Payloads.UserTeam
import com.talredex.Data.Shared
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnPowerUpActivated
import com.talredex.Listeners.OnUserTeamCompleted
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.FloatingAction.FloatingActionButton
import com.talredex.Views.FloatingAction.FloatingActionsMenu
import com.talredex.Views.RecyclerRefreshView.RecyclerRefreshLayout
import com.talredex.Views.SweetAlert.SweetAlertDialog
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.TransfersPanel.Controllers.TransfersPanel

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * Implements OnPowerUpActivated so the fragment itself can be passed to
 * TeamPanelController.activateTeamPowerUps and receive the result.
 */
class ManageMyTeamFragment: Fragment() , OnPowerUpActivated{
    /**
     * Loaded once the fragment has an activity, and reloaded by the activator clicks if still
     * null. The same instance is started on every starting player's image layout.
     */
    var shake: Animation? = null
    /**
     * Drop targets for a drag. A fresh pair is inflated on every long press by drawCaptainViews
     * and removed again by clearCaptainViews when the drag ends.
     */
    var captainView: RelativeLayout? = null
    var viceCaptainView: RelativeLayout? = null
    /**
     * The current, possibly unsaved choice. notifyMyTeam offers saving only while both ids are
     * non-null.
     */
    var selectedCaptainId: Int? = null
    var selectedViceCaptainId: Int? = null
    /**
     * Baseline taken in handleViewsOptions and after each successful save. reloadMyOriginalTeam
     * rebuilds the players' flags from these when a save fails.
     */
    var originalCaptainId: Int? = null
    var originalViceCaptainId: Int? = null
    /**
     * True while the save snackbar is being offered. It is reset after every save result,
     * successful or not.
     */
    var changeNotified = false

    /**
     * A single dialog shared by the three power-up click handlers. onPowerUpActivated and
     * OnGettingTeamData act on whichever one was created last.
     */
    var powerUpDialog: SweetAlertDialog? = null

    /**
     * Keeps the drag shadow of the current long-press drag.
     */
    var shadow: PlayerShadow? = null

    /**
     * attachToRoot is false because the fragment manager attaches the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.manage_my_team, container, false)
    }

    /**
     * By this point the view exists, so the findViewById calls in the helpers can resolve. A
     * cached team is drawn directly; a missing team triggers a network load whose listener does
     * the same drawing steps.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (TeamPanelController.userTeam != null) {
            initView()
            handleViewsOptions()
            // Order matters: initView switches both activators off first, handleViewsOptions then
            // reads the captain ids from the same list, and setupMyTeam draws the players last.
            setupMyTeam(TeamPanelController.userTeam?.players)
        } else {
            // No cached team, so a network load starts; the listener for the team request does the
            // drawing later.
            fetchUserTeam()
        }
    }

    /**
     * Fills the team name and gameweek number, copies the bank into
     * TeamPanelController.myBankAmount, resets both activator buttons to their off look and tints
     * the power-ups. If the fragment has no view the whole body is skipped.
     */
    internal fun initView() {
        this.view?.let { view ->
            view.findViewById<TextViewWithFont>(R.id.manage_team_team_name)?.let {
                it.text = TeamPanelController.userTeam?.name
            }
            // Uses 0.0 when either userTeam or its bank is null, so myBankAmount always ends up
            // with a number.
            TeamPanelController.myBankAmount = TeamPanelController.userTeam?.bank ?: 0.0
            view.findViewById<TextViewWithFont>(R.id.my_team_gameweek_text)?.let {
                it.text = TeamPanelController.myTeamGameweek?.gameweekNumber?.toString()
            }
            activateCaptainButton(false)
            activateViceCaptainButton(false)

            // The animation needs a context, so it is loaded only while the fragment is attached.
            activity?.let {
                shake = AnimationUtils.loadAnimation(activity, R.anim.player_shake)
            }
            setupPowerUps()
        }

    }

    /**
     * Runs only when transfer statistics hold a deadline. The remaining time is the deadline minus
     * now in milliseconds: a deadline two minutes ahead gives 120000. A deadline already past
     * gives a negative value, which is passed on unchanged.
     */
    private fun startTransferTickDown() {
        if (TransfersPanel.transferStatistics?.deadline != null) {
            val countDownMS = TransfersPanel.transferStatistics?.deadline!!.time - Calendar.getInstance().timeInMillis
            // Cancels whatever timer the shared static field already holds before replacing it, so
            // repeated calls (every reload runs this) do not leave an earlier timer from this
            // field still running.
            TransfersPanel.mCounterDown?.cancel()
            TransfersPanel.mCounterDown = TransferTickDownTimer(this, 0, countDownMS, 1000)
            TransfersPanel.mCounterDown?.start()
        }
    }

    /**
     * Runs after every successful load. It records the captain ids and wires the button listeners.
     * Because each listener is set and not added, running this again replaces the handlers instead
     * of stacking them.
     */
    private fun handleViewsOptions() {
        startTransferTickDown()
        try {
            // firstOrNull gives null when no player carries the flag. Any exception is swallowed
            // and leaves the ids as they were.
            selectedCaptainId = TeamPanelController.userTeam?.players?.firstOrNull { it.isCaptain == true }?.playerId
            selectedViceCaptainId = TeamPanelController.userTeam?.players?.firstOrNull { it.isViceCaptain == true }?.playerId
            originalCaptainId = selectedCaptainId
            originalViceCaptainId = selectedViceCaptainId
        } catch (e: Exception) {

        }
        this@ManageMyTeamFragment.view?.let { view ->
            view.findViewById<ButtonWithFont>(R.id.manage_team_bench_btn)?.let {
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Opens SubstituteBench with request code 5. onActivityResult checks for
                        // that same code and redraws the field when the screen returns RESULT_OK.
                        val substitutes = Intent(activity, SubstituteBench::class.java)
                        startActivityForResult(substitutes, 5)
                    }
                })
            }

            view.findViewById<ButtonWithFont>(R.id.manage_team_power_ups_btn)?.let { it1 ->
                it1.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {

                        // The menu's own expanded state decides the direction. Expanded means
                        // collapse it, hide the dim overlay, show the captain controls and detach
                        // the power-up handlers; collapsed does the reverse. This keeps the
                        // captain controls hidden while the menu is open.
                        val isExpanded = this@ManageMyTeamFragment.view?.findViewById<FloatingActionsMenu>(R.id.power_ups_menu)?.isExpanded ?: false
                        if (isExpanded) {
                            this@ManageMyTeamFragment.view?.findViewById<RelativeLayout>(R.id.manage_team_power_ups_dim)?.visibility = View.GONE
                            this@ManageMyTeamFragment.view?.let {
                                it.findViewById<LinearLayout>(R.id.captain_controller_layout)?.visibility = View.VISIBLE
                            }
                            this@ManageMyTeamFragment.view?.let {
                                it.findViewById<FloatingActionsMenu>(R.id.power_ups_menu)?.collapse()
                            }
                            togglePowerUps(false)
                        } else {
                            this@ManageMyTeamFragment.view?.findViewById<RelativeLayout>(R.id.manage_team_power_ups_dim)?.visibility = View.VISIBLE
                            this@ManageMyTeamFragment.view?.let {
                                it.findViewById<LinearLayout>(R.id.captain_controller_layout)?.visibility = View.GONE
                            }
                            this@ManageMyTeamFragment.view?.let {
                                it.findViewById<FloatingActionsMenu>(R.id.power_ups_menu)?.expand()
                            }
                            togglePowerUps(true)
                        }
                    }
                })
            }

            // Pull-to-refresh runs the full fetch chain again. Only the failure paths of that
            // chain stop the refresh indicator here.
            view.findViewById<RecyclerRefreshLayout>(R.id.manage_team_refresh_layout)?.let {
                it.setOnRefreshListener(object : RecyclerRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        this@ManageMyTeamFragment.fetchUserTeam()
                    }
                })
            }

            // Tapping the dim overlay goes through the power-ups button's own click handler, so
            // collapsing follows one code path.
            view.findViewById<RelativeLayout>(R.id.manage_team_power_ups_dim)?.let {
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        this@ManageMyTeamFragment.view?.findViewById<ButtonWithFont>(R.id.manage_team_power_ups_btn)?.performClick()
                    }
                })
            }


            // Toggles captain-picking mode. When turned on, each starting player's view (looked up
            // with its playerId as the view id) starts shaking and gets PlayerClickCaptain. When
            // turned off, those handlers are removed.
            view.findViewById<RelativeLayout>(R.id.manage_team_captain_activator)?.let {
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (!captainActivated) {
                            // The vice-captain mode is switched off first, so at most one picking
                            // mode is on at a time.
                            activateViceCaptainButton(false)
                            activateCaptainButton(true)
                            if (shake == null)
                                shake = AnimationUtils.loadAnimation(activity, R.anim.player_shake)
                            for (player in TeamPanelController.userTeam?.players
                                    ?: ArrayList<TeamPlayer>()) {
                                if (player.isStarting == true) {
                                    // A null playerId falls back to 0 as the lookup id.
                                    val playerView = this@ManageMyTeamFragment.view?.findViewById<RelativeLayout>(player.playerId
                                            ?: 0)
                                    val playerImage = playerView?.findViewById<RelativeLayout>(R.id.player_imageView_layout)
                                    playerImage?.startAnimation(shake)
                                    playerView?.setOnClickListener(PlayerClickCaptain)
                                }
                            }
                        } else {
                            activateViceCaptainButton(false)
                            activateCaptainButton(false)
                            for (player in TeamPanelController.userTeam?.players
                                    ?: ArrayList<TeamPlayer>()) {
                                if (player.isStarting == true) {
                                    val playerView = this@ManageMyTeamFragment.view?.findViewById<RelativeLayout>(player.playerId
                                            ?: 0)
                                    val playerImage = playerView?.findViewById<RelativeLayout>(R.id.player_imageView_layout)
                                    // Detaches the shake animation from the image and removes the
                                    // click handler, so taps no longer change the captain.
                                    playerImage?.setAnimation(null)
                                    playerView?.setOnClickListener(null)
                                }
                            }
                        }
                    }
                })
            }

            // Mirrors the captain activator. Both modes install the same PlayerClickCaptain
            // handler, which branches on captainActivated and viceCaptainActivated.
            view.findViewById<RelativeLayout>(R.id.manage_team_vice_captain_activator)?.let {
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (!viceCaptainActivated) {
                            activateCaptainButton(false)
                            activateViceCaptainButton(true)
                            if (shake == null)
                                shake = AnimationUtils.loadAnimation(activity, R.anim.player_shake)
                            for (player in TeamPanelController.userTeam?.players
                                    ?: ArrayList<TeamPlayer>()) {
                                if (player.isStarting == true) {
                                    val playerView = this@ManageMyTeamFragment.view?.findViewById<RelativeLayout>(player.playerId
                                            ?: 0)
                                    val playerImage = playerView?.findViewById<RelativeLayout>(R.id.player_imageView_layout)
                                    playerImage?.startAnimation(shake)
                                    playerView?.setOnClickListener(PlayerClickCaptain)
                                }
                            }

                        } else {
                            activateCaptainButton(false)
                            activateViceCaptainButton(false)

                            for (player in TeamPanelController.userTeam?.players
                                    ?: ArrayList<TeamPlayer>()) {
                                if (player.isStarting == true) {
                                    val playerView = this@ManageMyTeamFragment.view?.findViewById<RelativeLayout>(player.playerId
                                            ?: 0)
                                    val playerImage = playerView?.findViewById<RelativeLayout>(R.id.player_imageView_layout)
                                    playerImage?.setAnimation(null)
                                    playerView?.setOnClickListener(null)
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * The three buttons respond only while the menu is expanded. Passing null detaches the
     * handlers so that collapsed buttons ignore taps. Each listener object is given this fragment.
     */
    internal fun togglePowerUps(enable: Boolean) {
        if (enable) {
            this.view?.findViewById<FloatingActionButton>(R.id.power_ups_benchBoost_btn)?.setOnClickListener(BenchPowerUpClickListener(this))
            this.view?.findViewById<FloatingActionButton>(R.id.power_ups_allAttack_btn)?.setOnClickListener(AllAttackPowerUpClickListener(this))
            this.view?.findViewById<FloatingActionButton>(R.id.power_ups_3captains_btn)?.setOnClickListener(CaptainsPowerUpClickListener(this))
        } else {
            this.view?.findViewById<FloatingActionButton>(R.id.power_ups_benchBoost_btn)?.setOnClickListener(null)
            this.view?.findViewById<FloatingActionButton>(R.id.power_ups_allAttack_btn)?.setOnClickListener(null)
            this.view?.findViewById<FloatingActionButton>(R.id.power_ups_3captains_btn)?.setOnClickListener(null)
        }
    }

    /**
     * Builds a warning dialog. Confirming switches it to a progress spinner and asks the server to
     * activate the entry with powerUpId 6 from userPowerUps; if there is no such entry, null is
     * passed on. The answer arrives in onPowerUpActivated, which reuses this same dialog.
     */
    val CaptainsPowerUpClick: View.OnClickListener = View.OnClickListener {
        powerUpDialog = SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
        powerUpDialog?.setConfirmText(resources.getString(R.string.dialog_ok))
        powerUpDialog?.setConfirmClickListener {
            powerUpDialog?.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
            TeamPanelController.activateTeamPowerUps(TeamPanelController.userTeam?.id, TeamPanelController.userPowerUps?.powerUps?.firstOrNull { it.powerUpId == 6 }, this@ManageMyTeamFragment)
        }
        powerUpDialog?.show()
    }

    /**
     * Same flow as CaptainsPowerUpClick, but for the entry with powerUpId 5.
     */
    val AllAttackPowerUpClick: View.OnClickListener = View.OnClickListener {
        powerUpDialog = SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
        powerUpDialog?.setConfirmText(resources.getString(R.string.dialog_ok))
        powerUpDialog?.setConfirmClickListener {
            powerUpDialog?.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
            TeamPanelController.activateTeamPowerUps(TeamPanelController.userTeam?.id, TeamPanelController.userPowerUps?.powerUps?.firstOrNull { it.powerUpId == 5 }, this@ManageMyTeamFragment)
        }
        powerUpDialog?.show()
    }

    /**
     * Same flow as CaptainsPowerUpClick, but for the entry with powerUpId 4.
     */
    val BenchPowerUpClick: View.OnClickListener = View.OnClickListener {
        powerUpDialog = SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
        powerUpDialog?.setConfirmText(resources.getString(R.string.dialog_ok))
        powerUpDialog?.setConfirmClickListener {
            powerUpDialog?.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
            TeamPanelController.activateTeamPowerUps(TeamPanelController.userTeam?.id, TeamPanelController.userPowerUps?.powerUps?.firstOrNull { it.powerUpId == 4 }, this@ManageMyTeamFragment)
        }
        powerUpDialog?.show()
    }

    /**
     * With at least one power-up, the menu and its button are shown and each of the three buttons
     * gets one of three states. A count above 0 with isAvailable gives an enabled button with a
     * red tint. Otherwise isActive gives an enabled button with a green tint. Otherwise the button
     * is disabled with the locked color multiplied in. Example: count 2, available false, active
     * false gives the locked state.
     */
    private fun setupPowerUps() {
        val powerUpsCount = TeamPanelController.userPowerUps?.powerUps?.count() ?: 0
        if (powerUpsCount>0) {
            this.view?.findViewById<FloatingActionsMenu>(R.id.power_ups_menu)?.visibility = View.VISIBLE
            this.view?.findViewById<ButtonWithFont>(R.id.manage_team_power_ups_btn)?.visibility = View.VISIBLE

            // An exception part way through is swallowed, so the buttons not yet processed keep
            // their previous state.
            try {
                // Power-up ids: 4 bench boost, 5 all attack, 6 three captains
                val benchBoosterUp: PowerUp? = TeamPanelController.userPowerUps?.powerUps?.firstOrNull { it.powerUpId == 4 }
                val allAttackUp: PowerUp? = TeamPanelController.userPowerUps?.powerUps?.firstOrNull { it.powerUpId == 5 }
                val captains3Up: PowerUp? = TeamPanelController.userPowerUps?.powerUps?.firstOrNull { it.powerUpId == 6 }
                // A missing power-up or a null count becomes 0. Such an entry is neither available
                // nor active, so it ends up disabled.
                val benchBoosterUpCount = benchBoosterUp?.teamPowerUpCount ?: 0
                if (benchBoosterUpCount > 0 && benchBoosterUp?.isAvailable == true) {
                    this.view?.findViewById<FloatingActionButton>(R.id.power_ups_benchBoost_btn)?.isEnabled = true
                    val benchIcon = resources.getDrawable(R.drawable.powerup_boost_icon)
                    benchIcon.setColorFilter(resources.getColor(R.color.red_border), PorterDuff.Mode.SRC_ATOP)
                    this.view?.findViewById<FloatingActionButton>(R.id.power_ups_benchBoost_btn)?.setIconDrawable(benchIcon)
                } else {
                    if (benchBoosterUp?.isActive == true) {
                        this.view?.findViewById<FloatingActionButton>(R.id.power_ups_benchBoost_btn)?.isEnabled = true
                        val benchIcon = resources.getDrawable(R.drawable.powerup_boost_icon)
                        benchIcon.setColorFilter(resources.getColor(R.color.md_green_500), PorterDuff.Mode.SRC_ATOP)
                        this.view?.findViewById<FloatingActionButton>(R.id.power_ups_benchBoost_btn)?.setIconDrawable(benchIcon)
                    } else {
                        this.view?.findViewById<FloatingActionButton>(R.id.power_ups_benchBoost_btn)?.isEnabled = false
                        val benchIcon = resources.getDrawable(R.drawable.powerup_boost_icon)
                        benchIcon.setColorFilter(resources.getColor(R.color.button_locked), PorterDuff.Mode.MULTIPLY)
                        this.view?.findViewById<FloatingActionButton>(R.id.power_ups_benchBoost_btn)?.setIconDrawable(benchIcon)
                    }
                }

                val allAttackUpCount = allAttackUp?.teamPowerUpCount ?: 0
                if (allAttackUpCount > 0 && allAttackUp?.isAvailable == true) {
                    this.view?.findViewById<FloatingActionButton>(R.id.power_ups_allAttack_btn)?.isEnabled = true
                    val allAttackIcon = resources.getDrawable(R.drawable.powerup_allattack_icon)
                    allAttackIcon.setColorFilter(resources.getColor(R.color.red_border), PorterDuff.Mode.SRC_ATOP)
                    this.view?.findViewById<FloatingActionButton>(R.id.power_ups_allAttack_btn)?.setIconDrawable(allAttackIcon)
                } else {
                    if (allAttackUp?.isActive == true) {
                        this.view?.findViewById<FloatingActionButton>(R.id.power_ups_allAttack_btn)?.isEnabled = true
                        val allAttackIcon = resources.getDrawable(R.drawable.powerup_allattack_icon)
                        allAttackIcon.setColorFilter(resources.getColor(R.color.md_green_500), PorterDuff.Mode.SRC_ATOP)
                        this.view?.findViewById<FloatingActionButton>(R.id.power_ups_allAttack_btn)?.setIconDrawable(allAttackIcon)
                    } else {
                        this.view?.findViewById<FloatingActionButton>(R.id.power_ups_allAttack_btn)?.isEnabled = false
                        val allAttackIcon = resources.getDrawable(R.drawable.powerup_allattack_icon)
                        allAttackIcon.setColorFilter(resources.getColor(R.color.button_locked), PorterDuff.Mode.MULTIPLY)
                        this.view?.findViewById<FloatingActionButton>(R.id.power_ups_allAttack_btn)?.setIconDrawable(allAttackIcon)
                    }
                }

                val captains3UpCount = captains3Up?.teamPowerUpCount ?: 0
                if (captains3UpCount > 0 && captains3Up?.isAvailable == true) {
                    this.view?.findViewById<FloatingActionButton>(R.id.power_ups_3captains_btn)?.isEnabled = true
                    val captians3Icon = resources.getDrawable(R.drawable.powerup_3captain_icon)
                    captians3Icon.setColorFilter(resources.getColor(R.color.red_border), PorterDuff.Mode.SRC_ATOP)
                    this.view?.findViewById<FloatingActionButton>(R.id.power_ups_3captains_btn)?.setIconDrawable(captians3Icon)
                } else {
                    if (captains3Up?.isActive == true) {
                        this.view?.findViewById<FloatingActionButton>(R.id.power_ups_3captains_btn)?.isEnabled = true
                        val captians3Icon = resources.getDrawable(R.drawable.powerup_3captain_icon)
                        captians3Icon.setColorFilter(resources.getColor(R.color.md_green_500), PorterDuff.Mode.SRC_ATOP)
                        this.view?.findViewById<FloatingActionButton>(R.id.power_ups_3captains_btn)?.setIconDrawable(captians3Icon)
                    } else {
                        this.view?.findViewById<FloatingActionButton>(R.id.power_ups_3captains_btn)?.isEnabled = false
                        val captians3Icon = resources.getDrawable(R.drawable.powerup_3captain_icon)
                        captians3Icon.setColorFilter(resources.getColor(R.color.button_locked), PorterDuff.Mode.MULTIPLY)
                        this.view?.findViewById<FloatingActionButton>(R.id.power_ups_3captains_btn)?.setIconDrawable(captians3Icon)
                    }
                }
            } catch (e: Exception) {

            }
        } else {
            // With no power-ups, the menu is removed from layout, while the button uses INVISIBLE
            // and so still keeps its space.
            this.view?.findViewById<FloatingActionsMenu>(R.id.power_ups_menu)?.visibility = View.GONE
            this.view?.findViewById<ButtonWithFont>(R.id.manage_team_power_ups_btn)?.visibility = View.INVISIBLE
        }
    }

    /**
     * Called by TeamPanelController with the outcome. On OK the shared dialog turns into a success
     * message; the text depends on whether the status was ACTIVATE or otherwise, and the buttons
     * are recolored. On failure it shows the server message as an error. In both cases the dialog
     * becomes cancelable with a single button.
     */
    override fun onPowerUpActivated(status: Status, activatedPowerUp: Int?, message: String?, powerUpStatus: PowerUpStatus) {
        if (status == Status.OK) {
            val txt = (if (powerUpStatus == PowerUpStatus.ACTIVATE) resources.getString(R.string.confirm_msg_powerUp_dialog) else resources.getString(R.string.cancel_msg_powerUp_dialog))
            powerUpDialog?.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
            powerUpDialog?.setTitleText(txt)
            powerUpDialog?.setConfirmText(resources.getString(R.string.dialog_ok))
            powerUpDialog?.setCancelable(true)
            powerUpDialog?.showCancelButton(false)
            // Clearing the confirm listener stops a second press from sending the activation
            // request again; the button then only closes the dialog.
            powerUpDialog?.setConfirmClickListener(null)
            setupPowerUps()
            // After the all-attack power-up (id 5) the team is fetched again behind the progress
            // overlay. OnGettingTeamDataListener hides that overlay.
            if (activatedPowerUp == 5) {
                this.view?.let {
                    it.findViewById<RelativeLayout>(R.id.manage_team_progress_layout)?.visibility = View.VISIBLE
                }
                fetchUserTeam()
            }
        } else {
            powerUpDialog?.changeAlertType(SweetAlertDialog.ERROR_TYPE)
            powerUpDialog?.setTitleText(message)
            powerUpDialog?.setConfirmText(resources.getString(R.string.dialog_ok))
            powerUpDialog?.setCancelable(true)
            powerUpDialog?.showCancelButton(false)
            powerUpDialog?.setConfirmClickListener(null)
        }
    }


    /**
     * The first step of the load chain. With a cached league it goes straight to the gameweek
     * request; otherwise it loads the league by currentLeagueId first, and onLeagueDone continues
     * the chain.
     */
    private fun fetchUserTeam() {
        if (TeamPanelController.selectedLeague != null) {
            callUserTeamAndGameweek()
        } else {
            TeamPanelController.getLeagueById(TeamPanelController.currentLeagueId, this@ManageMyTeamFragment.onLeagueDone)
        }
    }

    /**
     * On failure the message is the first entry of the first validation list, then the plain
     * message, then a generic retry text. Example: validations {"name": ["Required"]} shows
     * "Required". This runs only while attached, because getString and the snackbar need the
     * activity, and it also stops the refresh spinner.
     */
    val onLeagueDone = object : OnApiCompleted {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
            if (status == Status.OK) {
                callUserTeamAndGameweek()
            } else {
                if (activity != null) {
                    var msg = if (validations != null && validations.values.isNotEmpty()) validations.values.elementAt(0).get(0) else message
                    if (msg == null) {
                        msg = getString(R.string.failed_retry_again)
                    }
                    Shared.makeMsgSnackBar(this@ManageMyTeamFragment.activity, this@ManageMyTeamFragment.view, msg, null, null, null, null)
                    this@ManageMyTeamFragment.view?.findViewById<RecyclerRefreshLayout>(R.id.manage_team_refresh_layout)?.setRefreshing(false)
                }
            }
        }
    }

    /**
     * The second step of the chain. It requests the gameweek for the selected league's current
     * season and, on success, the user team for TeamPanelController.myTeamGameweek. The team
     * result goes to an OnGettingTeamDataListener built with this fragment.
     */
    fun callUserTeamAndGameweek() {
        TeamPanelController.getGameweekForMyTeamPanel(TeamPanelController.selectedLeague?.currentSeason?.id, object : OnApiCompleted {
            override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
                if (status == Status.OK) {
                    // Reads myTeamGameweek only after the gameweek request has reported OK, so the
                    // team is asked for the gameweek just loaded.
                    TeamPanelController.getUserTeam(TeamPanelController.currentTeamId, TeamPanelController.myTeamGameweek?.id, OnGettingTeamDataListener(this@ManageMyTeamFragment))
                } else {
                    if (activity != null) {
                        var msg = if (validations != null && validations.values.isNotEmpty()) validations.values.elementAt(0).get(0) else message
                        if (msg == null) {
                            msg = getString(R.string.failed_retry_again)
                        }
                        Shared.makeMsgSnackBar(this@ManageMyTeamFragment.activity, this@ManageMyTeamFragment.view, msg, null, null, null, null)
                        this@ManageMyTeamFragment.view?.findViewById<RecyclerRefreshLayout>(R.id.manage_team_refresh_layout)?.setRefreshing(false)
                    }
                }
            }
        })
    }

    /**
     * On OK it closes the power-up dialog if one is showing and rebuilds everything in the same
     * order as onActivityCreated. setupPowerUps runs twice on this path, since initView calls it
     * again. The progress overlay is hidden whatever the status.
     */
    val OnGettingTeamData = object : OnUserTeamCompleted {
        override fun onUserTeamComplete(status: Status) {
            if (status == Status.OK) {
                if (powerUpDialog != null && powerUpDialog!!.isShowing()) {
                    powerUpDialog!!.dismissWithAnimation()
                }
                setupPowerUps()
                initView()
                handleViewsOptions()
                setupMyTeam(TeamPanelController.userTeam?.players)

            } else {
                if (activity != null) {
                    // This callback has no message argument, so only the generic retry text is shown.
                    var message: String? = null
                    if (message == null) {
                        message = getString(R.string.failed_retry_again)
                    }
                    Shared.makeMsgSnackBar(this@ManageMyTeamFragment.activity, this@ManageMyTeamFragment.view, message, null, null, null, null)
                }
            }
            this@ManageMyTeamFragment.view?.let {
                it.findViewById<RelativeLayout>(R.id.manage_team_progress_layout)?.visibility = View.GONE
            }

        }
    }

    /**
     * Redraws from the shared player list only for the bench request (code 5) with RESULT_OK; no
     * network reload happens here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            setupMyTeam(TeamPanelController.userTeam?.players)
        }
    }

    /**
     * Clears the shared snackbar reference, shows the progress overlay and turns each TeamPlayer
     * into a Player carrying ids, name, club, position, the starting, captain and vice-captain
     * flags, subOrder and nickname. The fields left null are not sent from here. The whole list is
     * sent to editTeam in one request.
     */
    val saveOnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            Shared.mSaveSnackBar = null
            this@ManageMyTeamFragment.view?.let {
                it.findViewById<RelativeLayout>(R.id.manage_team_progress_layout)?.visibility = View.VISIBLE
            }
            val serverPlayers = ArrayList<Player>()

            // A missing team id becomes 0, which is why the later teamId!! cannot throw.
            val teamId = if (TeamPanelController.userTeam?.id != null) TeamPanelController.userTeam?.id else 0
            if (TeamPanelController.userTeam?.players != null) {
                for (player in TeamPanelController.userTeam?.players!!) {
                    serverPlayers.add(Player(
                            player.teamGameweekPlayerId,
                            player.playerId,
                            player.player?.name,
                            player.player?.clubId,
                            player.player?.position,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            player.isStarting,
                            player.isCaptain,
                            player.isViceCaptain,
                            player.subOrder,
                            null,
                            null,
                            player.player?.club?.name,
                            player.player?.nickname))
                }
                TeamPanelController.editTeam(teamId!!, EditTeam(serverPlayers), onEditTeamDone)
            }
        }
    }

    /**
     * On OK the current choice becomes the new baseline for later rollbacks. On failure it shows
     * the error and rolls the flags back, but only while attached. Either way changeNotified is
     * cleared and the progress overlay is hidden.
     */
    val onEditTeamDone = object : OnApiCompleted {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
            if (status == Status.OK) {
                originalCaptainId = selectedCaptainId
                originalViceCaptainId = selectedViceCaptainId
            } else {
                if (activity != null) {
                    var msg = if (validations != null && validations.values.isNotEmpty()) validations.values.elementAt(0).get(0) else message
                    if (msg == null) {
                        msg = getString(R.string.failed_retry_again)
                    }
                    Shared.makeMsgSnackBar(this@ManageMyTeamFragment.activity, this@ManageMyTeamFragment.view, msg, null, null, null, null)
                    reloadMyOriginalTeam()
                }
            }
            changeNotified = false
            this@ManageMyTeamFragment.view?.let {
                it.findViewById<RelativeLayout>(R.id.manage_team_progress_layout)?.visibility = View.GONE
            }
        }

    }

    /**
     * First clears every captain and vice-captain flag, then sets them again from the original
     * ids. Example: originals captain 7 and vice 9 with local captain 3: player 3 loses its flag
     * and player 7 regains it. It then resets the selected ids and redraws.
     */
    private fun reloadMyOriginalTeam() {
        if (TeamPanelController.userTeam?.players != null) {
            for (player in TeamPanelController.userTeam!!.players!!) {
                if (player.isCaptain == true)
                    player.isCaptain = false
                if (player.isViceCaptain == true)
                    player.isViceCaptain = false
                if (player.playerId == originalCaptainId)
                    player.isCaptain = true
                if (player.playerId == originalViceCaptainId)
                    player.isViceCaptain = true
            }
        }
        selectedCaptainId = originalCaptainId
        selectedViceCaptainId = originalViceCaptainId
        setupMyTeam(TeamPanelController.userTeam?.players)
    }

    /**
     * Always switches both picking modes off, so any redraw also ends captain selection. It draws
     * the four field rows through Shared.constructFootballField_UserPlayer, giving it the
     * single-click and long-click handlers. It is skipped for a null or empty list or when
     * detached, and it needs the view to exist.
     */
    fun setupMyTeam(players: ArrayList<TeamPlayer>?) {
        activateCaptainButton(false)
        activateViceCaptainButton(false)
        if (players != null && players.isNotEmpty() && activity != null) {
            Shared.constructFootballField_UserPlayer(activity!!, players,
                    this@ManageMyTeamFragment.view!!.findViewById<LinearLayout>(R.id.manage_team_1_layout),
                    this@ManageMyTeamFragment.view!!.findViewById<LinearLayout>(R.id.manage_team_2_layout),
                    this@ManageMyTeamFragment.view!!.findViewById<LinearLayout>(R.id.manage_team_3_layout),
                    this@ManageMyTeamFragment.view!!.findViewById<LinearLayout>(R.id.manage_team_4_layout),
                    FootballFieldType.Manage, PlayerSingleClick, PlayerLongClick, null)
        }
    }

    /**
     * Picking-mode flags. They are changed only by the two activate functions, which never leave
     * both set to true.
     */
    var captainActivated = false
    var viceCaptainActivated = false


    /**
     * The clicked player is found by matching playerId to the view id. Each path ends with
     * setupMyTeam, which leaves picking mode even when nothing changed.
     */
    val PlayerClickCaptain = object : View.OnClickListener {
        override fun onClick(view: View?) {
            if (captainActivated) {
                val oldCaptain = TeamPanelController.userTeam?.players?.firstOrNull { it.isCaptain == true }
                val clickedPlayer = TeamPanelController.userTeam?.players?.firstOrNull { it.playerId == view?.id }
                // Example in captain mode with captain 3 and vice 7: clicking 7 swaps them (7
                // captain, 3 vice, selected ids 7 and 3). Clicking another player 5 makes 5
                // captain and strips 3 of both flags, leaving the vice as it was. Clicking 3 only
                // redraws.
                if (clickedPlayer?.playerId != oldCaptain?.playerId) {
                    if (clickedPlayer?.isViceCaptain ?: false) {
                        clickedPlayer?.isCaptain = true
                        clickedPlayer?.isViceCaptain = false
                        oldCaptain?.isViceCaptain = true
                        oldCaptain?.isCaptain = false
                        selectedViceCaptainId = oldCaptain?.playerId
                    } else {
                        clickedPlayer?.isCaptain = true
                        clickedPlayer?.isViceCaptain = false
                        oldCaptain?.isViceCaptain = false
                        oldCaptain?.isCaptain = false
                    }
                    selectedCaptainId = clickedPlayer?.playerId
                    notifyMyTeam()
                    setupMyTeam(TeamPanelController.userTeam?.players)
                } else {
                    setupMyTeam(TeamPanelController.userTeam?.players)
                }

            } else  if (viceCaptainActivated) {
                val oldViceCaptain = TeamPanelController.userTeam?.players?.firstOrNull { it.isViceCaptain == true }
                val clickedPlayer = TeamPanelController.userTeam?.players?.firstOrNull { it.playerId == view?.id }
                if (clickedPlayer?.playerId != oldViceCaptain?.playerId) {
                    if (clickedPlayer?.isCaptain ?: false) {
                        clickedPlayer?.isCaptain = false
                        clickedPlayer?.isViceCaptain = true
                        oldViceCaptain?.isViceCaptain = false
                        oldViceCaptain?.isCaptain = true
                        selectedCaptainId = oldViceCaptain?.playerId
                    } else {
                        clickedPlayer?.isViceCaptain = true
                        clickedPlayer?.isCaptain = false
                        oldViceCaptain?.isCaptain = false
                        oldViceCaptain?.isViceCaptain = false
                    }
                    selectedViceCaptainId = clickedPlayer?.playerId
                    notifyMyTeam()
                    setupMyTeam(TeamPanelController.userTeam?.players)
                } else {
                    setupMyTeam(TeamPanelController.userTeam?.players)
                }

            }

        }

    }

    /**
     * Sets the picking flags and the activator's look. Background level 1 with white text marks
     * on; level 3 with red text marks off. Turning this off also clears the vice-captain flag.
     */
    private fun activateCaptainButton(activate: Boolean) {
        if (activate) {
            captainActivated = true
            viceCaptainActivated = false
            this@ManageMyTeamFragment.view?.let {
                it.findViewById<RelativeLayout>(R.id.manage_team_captain_activator)?.let {
                    it.background?.setLevel(1)
                }
            }
            this@ManageMyTeamFragment.view?.let {
                it.findViewById<TextView>(R.id.manage_team_captain_activator_text)?.let {
                    it.setTextColor(resources.getColor(R.color.white))
                }
            }
        } else {
            captainActivated = false
            viceCaptainActivated = false
            this@ManageMyTeamFragment.view?.let {
                it.findViewById<RelativeLayout>(R.id.manage_team_captain_activator)?.let {
                    it.background?.setLevel(3)
                }
            }
            this@ManageMyTeamFragment.view?.let {
                it.findViewById<TextView>(R.id.manage_team_captain_activator_text)?.let {
                    it.setTextColor(resources.getColor(R.color.red_border))
                }
            }
        }
    }

    /**
     * Mirror of activateCaptainButton for the vice-captain activator. Turning it off also clears
     * captainActivated.
     */
    private fun activateViceCaptainButton(activate: Boolean) {
        if (activate) {
            captainActivated = false
            viceCaptainActivated = true
            this@ManageMyTeamFragment.view?.let {
                it.findViewById<RelativeLayout>(R.id.manage_team_vice_captain_activator)?.let {
                    it.background?.setLevel(1)
                }
            }
            this@ManageMyTeamFragment.view?.let {
                it.findViewById<TextView>(R.id.manage_team_vice_captain_activator_text)?.let {
                    it.setTextColor(resources.getColor(R.color.white))
                }
            }
        } else {
            captainActivated = false
            viceCaptainActivated = false
            this@ManageMyTeamFragment.view?.let {
                it.findViewById<RelativeLayout>(R.id.manage_team_vice_captain_activator)?.let {
                    it.background?.setLevel(3)
                }
            }
            this@ManageMyTeamFragment.view?.let {
                it.findViewById<TextView>(R.id.manage_team_vice_captain_activator_text)?.let {
                    it.setTextColor(resources.getColor(R.color.red_border))
                }
            }

        }
    }

    /**
     * The player id is taken from the view's tag, parsed as an Int; a null tag gives a null id.
     */
    val PlayerSingleClick = object : View.OnClickListener {
        override fun onClick(view: View?) {
            openPlayerStatistics(view?.tag?.toString()?.toInt())
        }
    }

    /**
     * Passes the selected league's current gameweek, not myTeamGameweek, together with the player
     * id, then applies a fade transition.
     */
    private fun openPlayerStatistics(id: Int?) {
        val playerStatisticsIntent = Intent(activity, PlayerStatisticsInfo::class.java)
        playerStatisticsIntent.putExtra("playerId", id)
        playerStatisticsIntent.putExtra("gameweekId", TeamPanelController.selectedLeague?.currentGameweek?.id)
        startActivity(playerStatisticsIntent)
        activity?.overridePendingTransition(R.transition.fadeout, R.transition.fadein)

    }

    /**
     * Places the two drop targets next to the pressed player and starts a drag. The player view is
     * passed as localState so the drop handler knows who was dragged, which is why the clip data
     * is empty. Returning true consumes the long press.
     */
    val PlayerLongClick = object : View.OnLongClickListener {
        override fun onLongClick(view: View?): Boolean {
            drawCaptainViews(view)
            val data = ClipData.newPlainText("", "")
            shadow = PlayerShadow(view)
            view?.startDrag(data, shadow, view, 0)
            return true
        }
    }

    /**
     * Attached only to the two drop targets. Entering a target raises its background to level 2,
     * leaving it returns it to 1, a drop applies the role, and the end of the drag removes both
     * targets. It returns true for every event so the targets keep receiving the drag.
     */
    val PlayerDrag = object : View.OnDragListener {
        override fun onDrag(v: View?, event: DragEvent?): Boolean {
            when (event?.action) {
                DragEvent.ACTION_DRAG_ENTERED ->
                    highlightView(v)
                DragEvent.ACTION_DRAG_EXITED ->
                    clearViewHighlighting(v)
                DragEvent.ACTION_DRAG_ENDED -> {
                    clearCaptainViews()
                }
                DragEvent.ACTION_DROP -> {
                    Log.i("yosr", "Droooooooooooooooooooooop")
                    // With no player view in localState there is nothing to assign, so the event
                    // is just accepted.
                    val playerView: View = event?.localState as? View ?: return true
                    v?.let {
                        setPlayerAsCaptain(playerView, v)
                    }
                }
                else -> {

                }
            }
            return true
        }
    }

    /**
     * measure(0, 0) measures the targets with unspecified sizes, which gives their natural width.
     * The x position is the player's screen x plus half the target width. y places the captain
     * target 35 units above the player and the vice target 35 below, after subtracting
     * Shared.topOffsetForFragment. Example: a player at screen (100, 600), width 80, offset 200
     * and getPixels returning 105 gives a captain at (140, 295) and a vice at (140, 505).
     */
    private fun drawCaptainViews(clickedView: View?) {
        if (clickedView != null) {

            captainView = activity?.layoutInflater?.inflate(R.layout.captain_view,null) as RelativeLayout
            // These fixed ids are what highlightView, clearViewHighlighting and setPlayerAsCaptain
            // use to recognize the targets.
            captainView!!.id = R.id.captain_view
            captainView!!.bringToFront()


            viceCaptainView = activity?.layoutInflater?.inflate(R.layout.vice_captain_view,null) as RelativeLayout
            viceCaptainView!!.id = R.id.vice_captain_view
            viceCaptainView!!.bringToFront()


            captainView!!.measure(0,0)
            viceCaptainView!!.measure(0,0)
            val locations = IntArray(2)
            clickedView.getLocationOnScreen(locations)
            captainView!!.x = locations[0] + (captainView!!.measuredWidth/2).toFloat()
            captainView!!.y = locations[1].toFloat() - Shared.topOffsetForFragment - Shared.getPixels(35f)

            viceCaptainView!!.x = locations[0] + (viceCaptainView!!.measuredWidth / 2).toFloat()
            viceCaptainView!!.y = locations[1].toFloat() - Shared.topOffsetForFragment + Shared.getPixels(35f)

            this@ManageMyTeamFragment.view!!.findViewById<RelativeLayout>(R.id.manage_team_main_layout).addView(captainView!!)
            this@ManageMyTeamFragment.view!!.findViewById<RelativeLayout>(R.id.manage_team_main_layout).addView(viceCaptainView!!)

            captainView!!.setOnDragListener(PlayerDrag)
            viceCaptainView!!.setOnDragListener(PlayerDrag)
        }
    }

    /**
     * Removes both targets from the main layout at the end of the drag.
     */
    private fun clearCaptainViews() {
        this@ManageMyTeamFragment.view!!.findViewById<RelativeLayout>(R.id.manage_team_main_layout).removeView(captainView)
        this@ManageMyTeamFragment.view!!.findViewById<RelativeLayout>(R.id.manage_team_main_layout).removeView(viceCaptainView)
    }

    /**
     * Only the two drop targets are highlighted; any other view is left unchanged.
     */
    private fun highlightView(v: View?) {
        if (v != null && (v.id == R.id.captain_view || v.id == R.id.vice_captain_view)) {
            v.background.setLevel(2)
        }
    }

    private fun clearViewHighlighting(v: View?) {
        if (v != null && (v.id == R.id.captain_view || v.id == R.id.vice_captain_view)) {
            v.background.setLevel(1)
        }
    }

    /**
     * Dropping on the captain target makes the dragged player captain and takes away its vice
     * role; every other player loses the captain flag. If that player was the selected vice, the
     * vice id becomes null and notifyMyTeam withdraws the save offer. Example: captain 3 and vice
     * 7; dropping 7 on captain leaves 7 as captain and no vice. The vice target works the other
     * way round.
     */
    private fun setPlayerAsCaptain(playerView: View, captainView: View) {
        when (captainView.id) {
            R.id.captain_view -> {
                for (player in TeamPanelController.userTeam!!.players!!) {
                    if (player.playerId == playerView.id) {
                        player.isCaptain = true
                        player.isViceCaptain = false
                        selectedCaptainId = player.playerId
                        if (selectedViceCaptainId == player.playerId)
                            selectedViceCaptainId = null
                        notifyMyTeam()
                    } else {
                        player.isCaptain = false
                    }
                }
                setupMyTeam(TeamPanelController.userTeam?.players)

            }
            R.id.vice_captain_view -> {
                for (player in TeamPanelController.userTeam!!.players!!) {
                    if (player.playerId == playerView.id) {
                        player.isCaptain = false
                        player.isViceCaptain = true
                        selectedViceCaptainId = player.playerId
                        if (selectedCaptainId == player.playerId)
                            selectedCaptainId = null
                        notifyMyTeam()
                    } else {
                        player.isViceCaptain = false
                    }
                }
                setupMyTeam(TeamPanelController.userTeam?.players)

            }
        }
    }

    /**
     * Draws a 5x5 light-gray square with the touch point at (2, 2), so the dragged image is tiny
     * and the drop targets carry the visual feedback.
     */
    inner class PlayerShadow(v: View?) : View.DragShadowBuilder(v) {
        private val shadow: Drawable = ColorDrawable(Color.LTGRAY)
        override fun onDrawShadow(canvas: Canvas) {
            canvas.drawColor(Color.TRANSPARENT)
            shadow.draw(canvas)

        }

        override fun onProvideShadowMetrics(shadowSize: Point, shadowTouchPoint: Point) {
            shadow.setBounds(0, 0, 5, 5)
            shadowSize.set(5, 5)
            shadowTouchPoint.set(2, 2)
        }
    }

    /**
     * Offers the save snackbar, wired to saveOnClickListener, only when both a captain and a vice
     * are chosen. Otherwise it dismisses any shared save snackbar so that an incomplete choice
     * cannot be sent.
     */
    private fun notifyMyTeam() {
        if (selectedCaptainId != null && selectedViceCaptainId != null) {
            Shared.makeSaveSnackBar(activity, this@ManageMyTeamFragment.view!!.findViewById<RelativeLayout>(R.id.manage_team_main_layout), R.string.edit_team_save, R.string.save, saveOnClickListener)
            changeNotified = true
        } else {
            Shared.mSaveSnackBar?.dismiss()
            Shared.mSaveSnackBar = null
            changeNotified = false
        }
    }

}
