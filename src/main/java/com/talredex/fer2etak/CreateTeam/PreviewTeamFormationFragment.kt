/*
 * Shows a preview of the squad being built, lets the user choose a captain and vice captain, and
 * submits the team. The squad lives in CreateTeamController.mySelectedTeam. The fragment changes
 * the isCaptain and isViceCaptain flags on those Player objects in place and mirrors them in
 * selectedCaptainId and selectedViceCaptainId. The screen is filled only when onActivityResult
 * gets RESULT_OK for request 1 from SubstituteSelection, which then runs initViews, handleOptions
 * and setupTeamOnManageTeam in that order. Confirming calls createTeam, and success chains
 * getGameweekForMyTeamPanel, then getTransferStatistics (retried up to retryCounter times), then
 * openMainActivity.
 */
package com.talredex.fer2etak.CreateTeam

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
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
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.Player
import com.talredex.Data.Payloads.Team
import com.talredex.Data.Payloads.UserTeam
import com.talredex.Data.Shared
import com.talredex.Listeners.CreateTeamCommunication
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnPowerUpsCompleted
import com.talredex.Listeners.OnTransferInfoCompleted
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.CreateTeam.Controllers.CreateTeamController
import com.talredex.fer2etak.LeagueInfo.Controllers.LeagueInfoController
import com.talredex.fer2etak.Login.Controller.IdentityController
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.MyTeamPanel.PlayerStatisticsInfo
import com.talredex.fer2etak.PointsPanel.Controller.PointsController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.TransfersPanel.Controllers.TransfersPanel

class PreviewTeamFormationFragment : Fragment() {

    /**
     * The last drag shadow builder made by PlayerLongClick; a new one replaces it on each long
     * press.
     */
    var shadow: PlayerShadow? = null

    //region Views
    var captainView: RelativeLayout? = null
    /**
     * Drop targets that drawCaptainViews inflates fresh on every long press and clearCaptainViews
     * removes when the drag ends.
     */
    var viceCaptainView: RelativeLayout? = null
    //endregion

    //region Values
    var selectedCaptainId: Int? = null
    /**
     * These ids must match the flags on mySelectedTeam; the confirm button only submits when both
     * are non-null.
     */
    var selectedViceCaptainId: Int? = null
    /**
     * At most one of these two flags is true, since each activate method clears the other;
     * PlayerClickCaptain reads them to decide which role a tap assigns.
     */
    var captainActivated: Boolean = false
    var viceCaptainActivated: Boolean = false
    var shake: Animation? = null
    /**
     * Retries left for the transfer statistics request. It only counts down and nothing here
     * resets it, so a start of 3 allows at most four requests for the fragment's lifetime.
     */
    var retryCounter = 3
    //endregion

    var activityCommunication: CreateTeamCommunication? = null

    override fun onAttach(act: Context) {
        super.onAttach(act)
        // If the host activity does not implement CreateTeamCommunication the cast exception is
        // swallowed and the field stays null, so every activityCommunication?. call does nothing.
        try {
            activityCommunication = activity as CreateTeamCommunication
        } catch (ignored:Exception) {
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.preview_team_formation, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loaded once and shared by every starting player's image while a selection mode is on.
        shake = AnimationUtils.loadAnimation(activity, R.anim.player_shake)
    }

    /**
     * Fills the header texts and rebuilds both selection ids from the player flags. A flagged
     * captain or vice captain who is no longer starting (for example, moved to the bench on the
     * substitutes screen) loses the flag, so confirming stays blocked until a new one is picked.
     */
    private fun initViews() {
        (view?.findViewById<View>(R.id.preview_team_name) as TextViewWithFont?)?.text = CreateTeamController.createdTeamName
        (view?.findViewById<View>(R.id.preview_bank_text) as TextViewWithFont?)?.text = CreateTeamController.myBankAmount.toString()
        (view?.findViewById<View>(R.id.preview_total_cost_text) as TextViewWithFont?)?.text = CreateTeamController.mCostAmount.toString()

        // Reset first so an id from an earlier pass cannot survive when no player carries the flag
        // any more.
        selectedCaptainId = null
        selectedViceCaptainId = null

        // Throws if the squad list is null. Because of the else-if, a player flagged as both
        // captain and vice counts only as captain.
        for (temp in CreateTeamController.mySelectedTeam!!) {
            if (temp.isCaptain == true) {
                if (temp.isStarting == true) {
                    selectedCaptainId = temp.playerId
                } else {
                    selectedCaptainId = null
                    temp.isCaptain = false
                }
            } else if (temp.isViceCaptain == true) {
                if (temp.isStarting == true) {
                    selectedViceCaptainId = temp.playerId
                } else {
                    selectedViceCaptainId = null
                    temp.isViceCaptain = false
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 1 is the one openSubstitutesScreen uses; any other result, such as a
            // cancel, goes back to the previous page.
            1 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    initViews()
                    handleOptions()
                    setupTeamOnManageTeam(CreateTeamController.mySelectedTeam)
                }
                else -> activityCommunication?.openPervPage()
            }
        }
    }

    private fun handleOptions() {
        // No selected league, or a null isSubscriptionOnly, is treated as a free league.
        val isLeagueSubscribed = LeagueInfoController.selectedLeague?.isSubscriptionOnly ?: false
        if (isLeagueSubscribed) {
            (view!!.findViewById<View>(R.id.preview_subscription_stamp) as TextViewWithFont?)?.text = getString(R.string.subscribed)
        } else {
            (view!!.findViewById<View>(R.id.preview_subscription_stamp) as TextViewWithFont?)?.text = getString(R.string.free)
        }

        // Sets the confirm button's look from the current ids before any listener runs.
        checkProceedButtonAvailable()

        (view?.findViewById<View>(R.id.preview_bench_btn) as ButtonWithFont?)?.setOnClickListener {
            openSubstitutesScreen()
        }

        (view?.findViewById<View>(R.id.preview_confirm_creation) as ButtonWithFont?)?.setOnClickListener {
            // Disabling the button and showing progress blocks a second submit; both are undone in
            // the else branch below or in onCreateTeamComplete.
            view?.findViewById<View>(R.id.preview_confirm_creation)?.isEnabled = false
            view?.findViewById<View>(R.id.preview_progress_layout)?.visibility = View.VISIBLE

            // allIsOK is checked only after both ids are present, so the messages below report the
            // missing captain first, then the missing vice captain, and only then a general
            // failure.
            if (selectedCaptainId != null && selectedViceCaptainId != null && CreateTeamController.allIsOK()) {

                if (CreateTeamController.newTeam != null) {
                    CreateTeamController.createTeam(CreateTeamController.newTeam!!, onCreateTeamComplete)
                }
            } else {
                if (selectedCaptainId == null)
                    Shared.makeMsgSnackBar(activity, view, R.string.please_select_captain, null, null, null, null)
                else if (selectedViceCaptainId == null)
                    Shared.makeMsgSnackBar(activity, view, R.string.please_select_vice_captain, null, null, null, null)
                else
                    Shared.makeMsgSnackBar(activity, view, R.string.please_re_create_team, null, null, null, null)
                view?.findViewById<View>(R.id.preview_confirm_creation)?.isEnabled = true
                view?.findViewById<View>(R.id.preview_progress_layout)?.visibility = View.GONE
            }


        }

        (view?.findViewById<View>(R.id.preview_captain_activator) as RelativeLayout?)?.setOnClickListener {
            // First tap turns captain mode on: every starting player's image shakes and its card's
            // click now goes to PlayerClickCaptain. A second tap turns the mode off and restores
            // PlayerSingleClick.
            if (!captainActivated) {
                activateViceCaptainButton(false)
                activateCaptainButton(true)

                for (temp in CreateTeamController.mySelectedTeam ?: ArrayList()) {
                    if (temp.isStarting == true) {
                        // Player cards use the player id as their view id, so this finds the card.
                        // The !! throws for a starting player with a null id.
                        val playerView = view?.findViewById<View>(temp.playerId!!) as RelativeLayout?
                        val shakeView = playerView?.findViewById<View>(R.id.player_imageView_layout) as RelativeLayout?
                        shakeView?.startAnimation(shake)
                        playerView?.setOnClickListener(PlayerClickCaptain)
                    }
                }
            } else {
                activateViceCaptainButton(false)
                activateCaptainButton(false)
                for (temp in CreateTeamController.mySelectedTeam ?: ArrayList()) {
                    if (temp.isStarting == true) {
                        val playerView = view?.findViewById<View>(temp.playerId!!) as RelativeLayout?
                        val shakeView = playerView?.findViewById<View>(R.id.player_imageView_layout) as RelativeLayout?
                        shakeView?.animation = null
                        playerView?.setOnClickListener(PlayerSingleClick)
                    }

                }
            }
        }

        (view?.findViewById<View>(R.id.preview_vice_captain_activator) as RelativeLayout?)?.setOnClickListener {
            // Same toggle for vice captain mode. Unlike the captain handler it uses
            // mySelectedTeam!!, so it throws when the list is null.
            if (!viceCaptainActivated) {
                activateCaptainButton(false)
                activateViceCaptainButton(true)

                for (temp in CreateTeamController.mySelectedTeam!!) {
                    if (temp.isStarting == true) {
                        val playerView = view?.findViewById<View>(temp.playerId!!) as RelativeLayout?
                        val shakeView = playerView?.findViewById<View>(R.id.player_imageView_layout) as RelativeLayout?
                        shakeView?.startAnimation(shake)
                        playerView?.setOnClickListener(PlayerClickCaptain)
                    }
                }
            } else {
                activateCaptainButton(false)
                activateViceCaptainButton(false)
                for (temp in CreateTeamController.mySelectedTeam!!) {
                    if (temp.isStarting == true) {
                        val playerView = view?.findViewById<View>(temp.playerId!!) as RelativeLayout?
                        val shakeView = playerView?.findViewById<View>(R.id.player_imageView_layout) as RelativeLayout?
                        shakeView?.animation = null
                        playerView?.setOnClickListener(PlayerSingleClick)
                    }
                }
            }
        }
    }

    /**
     * The tapped card is matched to a player through its view id. In captain mode, tapping the
     * current vice swaps the roles: with captain 7 and vice 9, tapping 9 makes 9 captain and 7
     * vice, and selectedViceCaptainId becomes 7. Tapping any other player clears the old captain's
     * flags and makes that player captain. Every path redraws the field, which also switches both
     * modes off.
     */
    val PlayerClickCaptain: View.OnClickListener = View.OnClickListener { v ->
        if (captainActivated) {
            val oldCaptain = CreateTeamController.mySelectedTeam?.firstOrNull { s -> s.isCaptain == true }
            val newCaptain = CreateTeamController.mySelectedTeam?.firstOrNull { s -> s.playerId == v?.id }
            if (newCaptain?.playerId != oldCaptain?.playerId) {
                if (newCaptain?.isViceCaptain ?: false) {
                    newCaptain?.isCaptain = true
                    newCaptain?.isViceCaptain = false

                    oldCaptain?.isViceCaptain = true
                    oldCaptain?.isCaptain = false
                    selectedViceCaptainId = oldCaptain?.playerId
                } else {
                    newCaptain?.isCaptain = true
                    newCaptain?.isViceCaptain = false

                    oldCaptain?.isViceCaptain = false
                    oldCaptain?.isCaptain = false
                }
                // If no player matches the tapped id while a captain exists, the ids differ (null
                // and 7), so the old captain is cleared and selectedCaptainId becomes null.
                selectedCaptainId = newCaptain?.playerId
                checkProceedButtonAvailable()
                setupTeamOnManageTeam(CreateTeamController.mySelectedTeam)
            } else {
                checkProceedButtonAvailable()
                setupTeamOnManageTeam(CreateTeamController.mySelectedTeam)
            }

        } else if (viceCaptainActivated) {
            // Mirror of the captain branch: tapping the current captain swaps roles, and the old
            // vice becomes captain.
            val oldViceCaptain = CreateTeamController.mySelectedTeam?.firstOrNull { s -> s.isViceCaptain == true }
            val newViceCaptain = CreateTeamController.mySelectedTeam?.firstOrNull { s -> s.playerId == v?.id }
            if (newViceCaptain?.playerId != oldViceCaptain?.playerId) {
                if (newViceCaptain?.isCaptain ?: false) {
                    newViceCaptain?.isCaptain = false
                    newViceCaptain?.isViceCaptain = true

                    oldViceCaptain?.isViceCaptain = false
                    oldViceCaptain?.isCaptain = true
                    selectedCaptainId = oldViceCaptain?.playerId
                } else {
                    newViceCaptain?.isCaptain = false
                    newViceCaptain?.isViceCaptain = true

                    oldViceCaptain?.isViceCaptain = false
                    oldViceCaptain?.isCaptain = false
                }
                selectedViceCaptainId = newViceCaptain?.playerId
                checkProceedButtonAvailable()
                setupTeamOnManageTeam(CreateTeamController.mySelectedTeam)
            } else {

                checkProceedButtonAvailable()
                setupTeamOnManageTeam(CreateTeamController.mySelectedTeam)
            }

        }
    }

    /**
     * On sets background level 1 and white text; off sets level 3 and red_border text. Turning it
     * off clears both mode flags, so it also ends vice captain mode.
     */
    private fun activateCaptainButton(activate: Boolean) {
        if (activate) {
            captainActivated = true
            viceCaptainActivated = false
            view?.findViewById<RelativeLayout>(R.id.preview_captain_activator)?.background?.level = 1
            view?.findViewById<TextView>(R.id.preview_captain_activator_text)?.setTextColor(resources.getColor(R.color.white))
        } else {
            captainActivated = false
            viceCaptainActivated = false
            view?.findViewById<RelativeLayout>(R.id.preview_captain_activator)?.background?.level = 3
            view?.findViewById<TextView>(R.id.preview_captain_activator_text)?.setTextColor(resources.getColor(R.color.red_border))
        }
    }

    /**
     * Same pattern for the vice captain button. The handlers deactivate the other button first, so
     * that button's look is reset as well.
     */
    private fun activateViceCaptainButton(activate: Boolean) {
        if (activate) {
            captainActivated = false
            viceCaptainActivated = true
            view?.findViewById<RelativeLayout>(R.id.preview_vice_captain_activator)?.background?.level = 1
            view?.findViewById<TextView>(R.id.preview_vice_captain_activator_text)?.setTextColor(resources.getColor(R.color.white))
        } else {
            captainActivated = false
            viceCaptainActivated = false
            view?.findViewById<RelativeLayout>(R.id.preview_vice_captain_activator)?.background?.level = 3
            view?.findViewById<TextView>(R.id.preview_vice_captain_activator_text)?.setTextColor(resources.getColor(R.color.red_border))
        }
    }

    /**
     * Level 1 and button_unlocked colour when both ids are set, otherwise level 5 and
     * button_locked. It only changes the look; the confirm handler checks the ids again. The
     * view!! throws if the view is gone.
     */
    private fun checkProceedButtonAvailable() {
        if (selectedCaptainId != null && selectedViceCaptainId != null) {
            view!!.findViewById<ButtonWithFont>(R.id.preview_confirm_creation).background.level = 1
            view!!.findViewById<ButtonWithFont>(R.id.preview_confirm_creation).setTextColor(resources.getColor(R.color.button_unlocked))
        } else {
            view!!.findViewById<ButtonWithFont>(R.id.preview_confirm_creation).background.level = 5
            view!!.findViewById<ButtonWithFont>(R.id.preview_confirm_creation).setTextColor(resources.getColor(R.color.button_locked))
        }
    }

    /**
     * Both selection modes are reset before the empty check, so even an empty or null squad leaves
     * no mode active. Shared.constructFootballField_Player then draws the players into the four
     * row layouts in Preview mode with PlayerSingleClick as the click listener.
     */
    private fun setupTeamOnManageTeam(players: ArrayList<Player>?) {

        activateCaptainButton(false)
        activateViceCaptainButton(false)
        if (players == null || players.size == 0) {
            return
        }

        val activity = activity as Activity?
        val forwards = view!!.findViewById<LinearLayout>(R.id.preview_1_layout)
        val midfielders = view!!.findViewById<LinearLayout>(R.id.preview_2_layout)
        val defenders = view!!.findViewById<LinearLayout>(R.id.preview_3_layout)
        val goalKeepers = view!!.findViewById<LinearLayout>(R.id.preview_4_layout)

        Shared.constructFootballField_Player(activity, players, forwards, midfielders, defenders, goalKeepers, FootballFieldType.Preview, PlayerSingleClick, null, null)
    }

    /**
     * The player id is read from the view's tag text. A null tag gives a null id, and a
     * non-numeric tag makes toInt throw.
     */
    val PlayerSingleClick: View.OnClickListener = View.OnClickListener { v -> openPlayerStatistics(v?.tag?.toString()?.toInt()) }

    /**
     * Sends the player id and the selected league's current gameweek id as extras; either may be
     * null.
     */
    private fun openPlayerStatistics(playerId: Int?) {
        val intent = Intent(activity, PlayerStatisticsInfo::class.java)
        intent.putExtra("playerId", playerId)
        intent.putExtra("gameweekId", LeagueInfoController.selectedLeague?.currentGameweek?.id)
        startActivity(intent)
        activity?.overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }

    fun openSubstitutesScreen() {
        // The result comes back to onActivityResult under request code 1.
        startActivityForResult(Intent(activity, SubstituteSelection::class.java), 1)
        activity?.overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }

    /**
     * Draws the two drop targets, then starts a drag with the pressed card as local state so
     * PlayerDrag can read its id on drop. The clip data is empty because only the local state is
     * used. Returning true consumes the long press.
     */
    val PlayerLongClick: View.OnLongClickListener = View.OnLongClickListener { v ->
        drawCaptainViews(v)
        val data = ClipData.newPlainText("", "")
        shadow = PlayerShadow(v)
        v?.startDrag(data, shadow, v, 0)
        true
    }

    /**
     * Inflates both overlays and gives them the fixed ids that highlightView and
     * setPlayerAsCaptain check. Each is measured with UNSPECIFIED so measuredWidth is known before
     * layout. They are placed from the pressed card's screen position: for location (100, 400) and
     * width 80, x is 140, and the captain sits Shared.getPixels(35f) higher and the vice that much
     * lower than 400 minus Shared.topOffsetForFragment.
     */
    private fun drawCaptainViews(clickedView: View?) {
        if (clickedView != null) {
            captainView = activity?.layoutInflater?.inflate(R.layout.captain_view, null) as RelativeLayout
            captainView?.id = R.id.captain_view
            captainView?.bringToFront()

            viceCaptainView = activity?.layoutInflater?.inflate(R.layout.vice_captain_view, null) as RelativeLayout
            viceCaptainView?.id = R.id.vice_captain_view
            viceCaptainView?.bringToFront()

            captainView?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            viceCaptainView?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val location = IntArray(2)
            clickedView.getLocationOnScreen(location)

            // measuredWidth / 2 is integer division, done before adding to the float.
            captainView?.x = location[0].toFloat() + captainView?.measuredWidth!! / 2
            captainView?.y = location[1].toFloat() - Shared.topOffsetForFragment - Shared.getPixels(35f)

            viceCaptainView?.x = location[0].toFloat() + viceCaptainView?.measuredWidth!! / 2
            viceCaptainView?.y = location[1].toFloat() - Shared.topOffsetForFragment + Shared.getPixels(35f)

            view!!.findViewById<RelativeLayout>(R.id.preview_main_layout).addView(captainView)
            view!!.findViewById<RelativeLayout>(R.id.preview_main_layout).addView(viceCaptainView)
            captainView?.setOnDragListener(PlayerDrag)
            viceCaptainView?.setOnDragListener(PlayerDrag)
        }
    }

    /**
     * Runs on each drag end; the overlays are added again by the next long press.
     */
    private fun clearCaptainViews() {
        view!!.findViewById<RelativeLayout>(R.id.preview_main_layout).removeView(captainView)
        view!!.findViewById<RelativeLayout>(R.id.preview_main_layout).removeView(viceCaptainView)
    }

    /**
     * Level 2 marks the overlay under the drag and clearViewHighlighting puts it back to 1; views
     * other than the two overlays are ignored.
     */
    private fun highlightView(v: View?) {
        if (v != null && (v.id == R.id.captain_view || v.id == R.id.vice_captain_view)) {
            val drawable = v.background
            drawable.level = 2
        }
    }

    private fun clearViewHighlighting(v: View?) {
        if (v != null && (v.id == R.id.captain_view || v.id == R.id.vice_captain_view)) {
            val drawable = v.background
            drawable.level = 1
        }
    }

    /**
     * Returning true for every event keeps both overlays receiving the drag. DRAG_ENDED removes
     * the overlays whether or not a drop happened.
     */
    val PlayerDrag: View.OnDragListener = View.OnDragListener { v, event ->
        when (event?.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
            }
            DragEvent.ACTION_DROP -> {
                val draggedVerticalView = event?.localState as View?
                if (v != null && draggedVerticalView != null)
                    setPlayerAsCaptain(draggedVerticalView, v)
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                clearCaptainViews()
            }
            DragEvent.ACTION_DRAG_LOCATION -> {
            }
            DragEvent.ACTION_DRAG_ENTERED -> highlightView(v)
            DragEvent.ACTION_DRAG_EXITED -> clearViewHighlighting(v)
        }
        true
    }

    /**
     * Dropping on an overlay makes the dragged player captain or vice and clears that flag on all
     * other players. If the player held the other role, that id is set to null, so confirming
     * stays blocked until it is picked again. The field is not redrawn here; only the confirm
     * button's look is updated.
     */
    private fun setPlayerAsCaptain(draggedView: View, droppedView: View) {
        when (droppedView.id) {
            R.id.captain_view -> {
                for (temp in CreateTeamController.mySelectedTeam!!) {
                    if (temp.playerId != null && temp.playerId!! == draggedView.id) {
                        temp.isCaptain = true
                        temp.isViceCaptain = false
                        selectedCaptainId = temp.playerId
                        if (selectedViceCaptainId == temp.playerId)
                            selectedViceCaptainId = null
                    } else {
                        temp.isCaptain = false
                    }
                }
                checkProceedButtonAvailable()

            }
            R.id.vice_captain_view -> {
                for (temp in CreateTeamController.mySelectedTeam!!) {
                    if (temp.playerId != null && temp.playerId!! == draggedView.id) {
                        temp.isCaptain = false
                        temp.isViceCaptain = true
                        selectedViceCaptainId = temp.playerId
                        if (selectedCaptainId == temp.playerId)
                            selectedCaptainId = null
                    } else {
                        temp.isViceCaptain = false
                    }
                }
                checkProceedButtonAvailable()

            }
        }
    }

    /**
     * On OK, the three controllers' cached state is destroyed before the new team is stored, and
     * the gameweek request starts the chain toward the main screen. On failure the message is the
     * first entry of the first validation list, else the server message, else a generic text. The
     * progress overlay is hidden and the button re-enabled in both cases.
     */
    private val onCreateTeamComplete: OnApiCompleted = object : OnApiCompleted {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
            if (status == Status.OK) {
                val newTeam = item as UserTeam?

                clearUserCache()
                setupUserTeamData(newTeam)

                TeamPanelController.getGameweekForMyTeamPanel(LeagueInfoController.selectedLeague?.currentSeason?.id, onTeamGameweekDone)
            } else {
                var msg = message
                if (activity != null) {
                    if (validations != null && validations!!.values.isNotEmpty()) {
                        // Throws if the first validation list is empty.
                        msg = validations!!.values.elementAt(0)[0]
                    } else if (msg == null) {
                        msg = getString(R.string.failed_retry_again)
                    }
                    Shared.makeMsgSnackBar(activity, view, msg, null, null, null, null)
                }
            }
            view?.findViewById<View>(R.id.preview_progress_layout)?.visibility = View.GONE
            view?.findViewById<View>(R.id.preview_confirm_creation)?.isEnabled = true
        }
    }

    /**
     * Failures resend the request with this same listener until retryCounter reaches 0. Success
     * and exhausted retries both open the main activity.
     */
    val onTransferStatisticsDone: OnTransferInfoCompleted = object : OnTransferInfoCompleted {
        override fun onTransferInfoCompleted(status: Status) {
            if (status === Status.OK) {
                activityCommunication?.openMainActivity()
            } else {
                if (retryCounter > 0) {
                    TransfersPanel.getTransferStatistics(TeamPanelController.userTeam?.id, TeamPanelController.myTeamGameweek?.id, this)
                    retryCounter--
                } else {
                    activityCommunication?.openMainActivity()
                }
            }
        }
    }

    /**
     * Opens the main activity whatever the status is.
     */
    val onPowerupsDone: OnPowerUpsCompleted = object : OnPowerUpsCompleted {
        override fun onPowerUpsCompleted(status: Status) {
            activityCommunication?.openMainActivity()
        }
    }

    /**
     * On OK, asks for transfer statistics for the team and gameweek stored by the previous steps.
     * A failure only shows a message anchored on the main layout and is not retried.
     */
    val onTeamGameweekDone: OnApiCompleted = object : OnApiCompleted {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
            if (status == Status.OK) {
                TransfersPanel.getTransferStatistics(TeamPanelController.userTeam?.id, TeamPanelController.myTeamGameweek?.id, onTransferStatisticsDone)
            } else {
                var msg = message
                if (activity != null) {
                    if (validations != null && validations!!.values.isNotEmpty()) {
                        msg = validations!!.values.elementAt(0)[0]
                    } else if (msg == null) {
                        msg = getString(R.string.failed_retry_again)
                    }
                    Shared.makeMsgSnackBar(activity, view!!.findViewById<RelativeLayout>(R.id.preview_main_layout), msg, null, null, null, null)
                }
            }
        }
    }

    /**
     * Makes the new team the current team in TeamPanelController and the user's default team. A
     * Team summary is appended to Shared.userTeams, creating the list if it is null; nothing
     * checks for an entry with the same id.
     */
    private fun setupUserTeamData(newTeam: UserTeam?) {
        TeamPanelController.userTeam = newTeam
        TeamPanelController.selectedLeague = LeagueInfoController.selectedLeague
        TeamPanelController.currentTeamId = newTeam?.id
        TeamPanelController.currentLeagueId = LeagueInfoController.selectedLeague?.id
        IdentityController.setDefaultUserTeam(newTeam?.id)

        if (Shared.userTeams == null) {
            Shared.userTeams = ArrayList()
        }

        Shared.userTeams?.add(Team(newTeam?.id, newTeam?.leagueId, Shared.user?.id, newTeam?.name, newTeam?.bank, newTeam?.startingOnGameWeekId, newTeam?.favoriteClub?.id, newTeam?.startingOnGameweekNumber, LeagueInfoController.subscriptionModel))
    }

    /**
     * Called before setupUserTeamData so the controllers hold no data from a previous team.
     */
    private fun clearUserCache() {
        TeamPanelController.destroy()
        TransfersPanel.destroy()
        PointsController.destroy()
    }

    /**
     * Draws a 5 by 5 light gray square touched at (2, 2), so the dragged card shows almost nothing
     * under the finger while the overlays show where to drop.
     */
    inner class PlayerShadow(v: View?) : View.DragShadowBuilder(v) {
        private val shadow: Drawable = ColorDrawable(Color.LTGRAY)

        override fun onProvideShadowMetrics(shadowSize: Point, shadowTouchPoint: Point) {
            shadow.setBounds(0, 0, 5, 5)

            shadowSize.set(5, 5)

            shadowTouchPoint.set(2, 2)
        }

        override fun onDrawShadow(canvas: Canvas) {
            canvas.drawColor(Color.TRANSPARENT)
            shadow.draw(canvas)
        }
    }
}
