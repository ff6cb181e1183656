/*
 * Shows the user's squad on a four-row football field so players can be marked to go out, and
 * keeps the bank, free-transfer, transfer-count and points-cost figures in the shared
 * TransfersPanel state in step with each mark. Loading runs through TeamPanelController: the
 * league, then the gameweek, then the user team, and a successful team load reruns initView.
 * Transfer statistics arrive through onTransferInfoCompleted and drive handleTransferData.
 * initView copies the team and clubs into TransfersPanel before drawing, and every click, clear
 * and refresh reads and writes that shared state. Player slots are found by using the player id as
 * the view id.
 */
package com.talredex.fer2etak.TransfersPanel

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.talredex.Data.Enums.FootballFieldType
import com.talredex.Data.Enums.SelectionMode
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.Player
import com.talredex.Data.Payloads.TeamPlayer
import com.talredex.Data.Shared
import com.talredex.Data.TimeConversionUtil
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnTransferInfoCompleted
import com.talredex.Listeners.OnUserTeamCompleted
import com.talredex.Listeners.TransfersCommunication
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.RecyclerRefreshView.RecyclerRefreshLayout
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.TransfersPanel.Controllers.TransfersPanel
import java.math.BigDecimal
import java.util.Calendar

/**
 * Implements OnTransferInfoCompleted so it can pass itself to TransfersPanel.getTransferStatistics
 * and draw the header once the statistics arrive.
 */
class SquadTransfersFragment : Fragment(), OnTransferInfoCompleted {

    /**
     * Set only by AttachToParentFragment. While it is null, clicking a player still highlights it
     * and updates the counts, but no panel opens and the confirm button does nothing.
     */
    var activityCommunication: TransfersCommunication? = null

    // Listeners ...
    val onLeagueDone = object : OnApiCompleted {
        // Callback for TeamPanelController.getLeagueById. On success it continues the load with
        // the gameweek and user team. On failure it shows an error only while attached to an
        // activity, since the snackbar and getString need one.
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {

            if (status == Status.OK) {
                // Gets UserTeam ...
                callUserTeamAndGameweek()
            } else if (activity != null) {

                // Picks the message in this order: the first error of the first validation entry,
                // then the server message, then a generic retry text. For example, validations
                // {name: [Too long]} shows "Too long" even when message is also set.
                val showedMessage: String = when {
                    validations != null && validations.values.isNotEmpty() -> {
                        validations.values.elementAt(0)[0]
                    }
                    message != null -> message
                    else -> getString(R.string.failed_retry_again)
                }

                Shared.makeMsgSnackBar(activity, view, showedMessage, null, null, null, null)
                // Stops the spinner so that a failed pull-to-refresh can be started again.
                view?.findViewById<RecyclerRefreshLayout>(R.id.squad_refresh_layout)?.isRefreshing = false
            }

        }
    }

    val onGettingTeamData = object : OnUserTeamCompleted {
        // Result of TeamPanelController.getUserTeam. On success the whole screen is redrawn by
        // initView, which copies the freshly loaded team into TransfersPanel. The refresh spinner
        // is stopped whatever the status.
        override fun onUserTeamComplete(status: Status) {
            if (status == Status.OK) {
                initView()
            } else if (activity != null) {
                Shared.makeMsgSnackBar(activity, view, R.string.team_something_went_wrong, null, null, null, null)
            }

            // Handle Swipe to refresh ...
            view?.findViewById<RecyclerRefreshLayout>(R.id.squad_refresh_layout)?.isRefreshing = false
        }
    }

     // End Listeners

    // PlayerClick
    private val PlayerClick = View.OnClickListener { p ->

        var myTeamPlayer: TeamPlayer? = null
        try {
            // The clicked view's id is compared with playerId, so views are matched to players by
            // id. cancelPlayerTransferSelection later uses the same id with findViewById to
            // restore the slot.
            myTeamPlayer = TransfersPanel.transfersTeamPlayers?.firstOrNull { it.playerId == p?.id }
        } catch (ex: Exception) {
        }

        // transferPressed works as the toggle: a pressed player is unmarked by this click, and any
        // other player is marked.
        val isTransferPressed = myTeamPlayer?.transferPressed ?: false
        if (isTransferPressed /* If Player Exists in the Transfer Panel */) {

            // If I want to remove the player ...
            myTeamPlayer?.transferPressed = false
            // The order matters. First the incoming pick, if any, is dropped and its price goes
            // back to the bank. Then the slot view is restored. Finally the outgoing player's
            // value is taken back out of the bank and the counters are undone.
            this@SquadTransfersFragment.removePlayerFromTransfer(myTeamPlayer)
            cancelPlayerTransferSelection(myTeamPlayer)

            val playerPrice = myTeamPlayer?.player?.playerValue
            val playerClubId = myTeamPlayer?.player?.clubId

            asyncPlayerTransfer(playerPrice, playerClubId, SelectionMode.Remove)

        } else /* If Player Not Exists in the Transfer Panel */{

            // If I want to add the player ,,, first step is to change the view to the selected state ...
            myTeamPlayer?.transferPressed = true
            // Marks the slot with the highlight background and the transfer icon. The confirm
            // button is shown at once, before any incoming player has been chosen.
            val layout = p?.findViewById<RelativeLayout>(R.id.player_imageView_layout)
            layout?.setBackgroundResource(R.drawable.drag_highlight_background)
            val transfer_imageView = p?.findViewById<ImageView>(R.id.player_transfer_icon)
            view?.findViewById<ButtonWithFont>(R.id.squad_confirm_button)?.visibility = View.VISIBLE
            transfer_imageView?.visibility = View.VISIBLE

            val playerPrice = myTeamPlayer?.player?.playerValue
            val playerClubId = myTeamPlayer?.player?.clubId

            // Marking a player to sell adds his value to the bank and either uses up a free
            // transfer or costs points; see asyncPlayerTransfer.
            asyncPlayerTransfer(playerPrice, playerClubId, SelectionMode.Add)

            if (activityCommunication != null) {
                if (myTeamPlayer != null) {
                    // Now, I wanted to open the Player Transfer Panel ...
                    TransfersPanel.isPlayerExist = true
                    activityCommunication?.openPlayersTransfers(myTeamPlayer)
                }
            }
        }

    }

    /**
     * Casts the given parent to TransfersCommunication. If the parent does not implement it, the
     * ClassCastException is swallowed and activityCommunication keeps its earlier value.
     */
    fun AttachToParentFragment(fragment: Fragment) {
        try {
            activityCommunication = fragment as TransfersCommunication
        } catch (ex: Exception) {
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

       // attachToRoot is false because the fragment manager adds the returned view to the
       // container itself.
       return inflater.inflate(R.layout.squad, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView calls requireView, so it runs here, once the view exists, and not in
        // onCreateView.
        initView()
    }

    fun initView() {

        // The league name is matched without regard to case, so "World Cup" or "CUP" hides the
        // joker and free-hit chip rows. The second test checks the Arabic word.
        if (TeamPanelController.selectedLeague?.name?.contains("cup", true) == true ||
                TeamPanelController.selectedLeague?.name?.contains("كأس", true) == true /* IN ARABIC */) {
            val squad_joker_transfers: LinearLayout = requireView().findViewById(
                    R.id.squad_joker_transfers)
            squad_joker_transfers.visibility = View.GONE
            val squad_freehit_transfers: LinearLayout = requireView().findViewById(
                    R.id.squad_freehit_transfers)
            squad_freehit_transfers.visibility = View.GONE
        }


        // Resets TransfersPanel before this method rebuilds the player and club lists below. The
        // confirm button is hidden to match.
        TransfersPanel.clearData()
        TransfersPanel.clearTempData()

        view?.findViewById<ButtonWithFont>(R.id.squad_confirm_button)?.visibility = View.INVISIBLE

        // Reset transfersTeamPlayers ...
        TransfersPanel.transfersTeamPlayers = ArrayList()

        // Copy the user team players, or fetch the team if they are missing
        if (TeamPanelController.userTeam?.players != null) {
            // Clone ...
            TeamPanelController.userTeam?.players?.forEach {
                // Each entry is the player's clone() result, not the object held in
                // TeamPanelController.userTeam. Setting transferPressed later therefore acts on
                // these copies.
                TransfersPanel.transfersTeamPlayers?.add(it.clone()as TeamPlayer)
            }
        } else {
            // Well, MyTeam is Empty ...
            fetchUserTeam()
        }

        // Clubs come from the selected league. If it has none yet, the league is requested and
        // onLeagueDone goes on to load the team, whose success calls initView again.
        if (TeamPanelController.selectedLeague?.currentClubs != null) {
            val realClubs = TeamPanelController.selectedLeague?.currentClubs ?: ArrayList()
            // The copy is shallow: the list is new, but the club objects are shared.
            // selectPlayersCounter changes made here therefore also appear on the league's own
            // clubs.
            TransfersPanel.transferClubs = ArrayList(realClubs) // copy of the list

            // Clubs Flags ...
            TransfersPanel.setupClubsFlags()

        } else {
            // League and its clubs are not loaded yet
            TeamPanelController.getLeagueById(TeamPanelController.currentLeagueId, onLeagueDone)
        }

        // Statistics are fetched once and kept in TransfersPanel. When they are already present
        // the header is drawn at once. Otherwise this fragment is the callback, and
        // handleTransferData runs only on success.
        if (TransfersPanel.transferStatistics == null ){
            val gwId = TeamPanelController.myTeamGameweek?.id
            TransfersPanel.getTransferStatistics(TeamPanelController.currentTeamId, gwId, this)
        } else {
            handleTransferData()
        }

         // MyTeam ...
        setupMyTeam(TransfersPanel.transfersTeamPlayers)
    }

    /**
     * Fills the header from transferStatistics and wires the confirm and refresh listeners. Those
     * listeners are set only here, so they exist only after the statistics have loaded once.
     */
    fun handleTransferData() {

        // Starts a new deadline countdown on each call and stores it in
        // TransfersPanel.mCounterDown.
        startTransferTickDown()

        // Title Data ...
        TransfersPanel.transferBank = TransfersPanel.transferStatistics?.currentTeamBank ?: 0.0
        // When statistics are missing, these default to 0 free and 0 extra transfers, and the bank
        // above defaults to 0.0.
        TransfersPanel.freeTransfers = TransfersPanel.transferStatistics?.numberOfFreeTransfersAvailable ?: 0
        TransfersPanel.extraTransfers = TransfersPanel.transferStatistics?.numberOfExtraTransfersAvailable ?: 0

        // Gameweek AllowedFree Transfers ...
        val hasFreeTransfer = TeamPanelController.myTeamGameweek?.hasFreeTransfers ?: false
        // A gameweek with free transfers hides both the free-transfer count and the points cost
        // and shows the gameweek message instead; otherwise the reverse happens.
        if (hasFreeTransfer) {
            view?.findViewById<LinearLayout>(R.id.squad_free_transfers)?.visibility = View.GONE
            view?.findViewById<TextViewWithFont>(R.id.squad_gameweek_has_free_transfers)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.squad_cost_layout)?.visibility = View.GONE // Remove the points cost ...
        } else {
            view?.findViewById<LinearLayout>(R.id.squad_cost_layout)?.visibility = View.VISIBLE // yes, show Points Cost
            view?.findViewById<TextViewWithFont>(R.id.squad_gameweek_has_free_transfers)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.squad_free_transfers)?.visibility = View.VISIBLE
        }

        // Values are shown through toString, so a bank of 2.5 shows "2.5" and a bank of 100.0
        // shows "100.0".
        view?.findViewById<TextViewWithFont>(R.id.squad_gameweek_text)?.text = TeamPanelController.myTeamGameweek?.gameweekNumber?.toString()
        view?.findViewById<TextViewWithFont>(R.id.squad_bank_text)?.text = TransfersPanel.transferBank.toString()
        view?.findViewById<TextViewWithFont>(R.id.squad_free_text)?.text = TransfersPanel.freeTransfers.toString()

        // Footer Items

        // Joker is Active at this Gameweek ...
        if (TransfersPanel.transferStatistics?.isJokerActive ?: false) {
            // First: the points Cost is now Zero ...
            TransfersPanel.mPointsCost = 0
            // With the joker active, the shown cost is 0 and mPointsCost is reset.
            // asyncPlayerTransfer then skips its free-transfer and cost updates, because its check
            // needs both chips to be inactive.
            view?.findViewById<TextViewWithFont>(R.id.squad_points_cost_text)?.text = "0"

            view?.findViewById<TextViewWithFont>(R.id.squad_joker_text)?.text = getString(R.string.active)
            view?.findViewById<TextViewWithFont>(R.id.squad_joker_text)?.setTextColor(resources.getColor(R.color.football_field_light))
        } else {

            // Without the joker, the cost field shows numberOfGameweekExtraTransfersMade. The
            // joker label shows "1" in grey when the joker is still available and the unavailable
            // text in red otherwise.
            val numberOfGameweekTransfersMade = TransfersPanel.transferStatistics?.numberOfGameweekExtraTransfersMade ?: 0
            view?.findViewById<TextViewWithFont>(R.id.squad_points_cost_text)?.text = numberOfGameweekTransfersMade.toString()

            if (TransfersPanel.transferStatistics?.isJokerAvailable ?: false) {
                view?.findViewById<TextViewWithFont>(R.id.squad_joker_text)?.text = "1"
                view?.findViewById<TextViewWithFont>(R.id.squad_joker_text)?.setTextColor(resources.getColor(R.color.md_grey_400))
            } else {
                view?.findViewById<TextViewWithFont>(R.id.squad_joker_text)?.text = getString(R.string.unavailable)
                view?.findViewById<TextViewWithFont>(R.id.squad_joker_text)?.setTextColor(resources.getColor(R.color.red_border))
            }

        }

        // Free Hit ...
        if (TransfersPanel.transferStatistics?.isFreeHitActive ?: false) {
            // First: the points Cost is now Zero ...
            TransfersPanel.mPointsCost = 0
            // Free hit is handled the same way as the joker: the cost is zeroed and the label
            // shows active.
            view?.findViewById<TextViewWithFont>(R.id.squad_points_cost_text)?.text = "0"

            view?.findViewById<TextViewWithFont>(R.id.squad_freehit_text)?.text = getString(R.string.active)
            view?.findViewById<TextViewWithFont>(R.id.squad_freehit_text)?.setTextColor(resources.getColor(R.color.football_field_light))
        } else {

            val numberOfGameweekTransfersMade = TransfersPanel.transferStatistics?.numberOfGameweekExtraTransfersMade ?: 0
            // This is skipped when the joker is active, so the "0" written above stays. For
            // example, with the joker active, free hit inactive and 2 extra transfers made, the
            // field still shows 0.
            if (TransfersPanel.transferStatistics?.isJokerActive != true) {
                view?.findViewById<TextViewWithFont>(R.id.squad_points_cost_text)?.text = numberOfGameweekTransfersMade.toString()
            }

            if (TransfersPanel.transferStatistics?.isFreeHitAvailable ?: false) {
                view?.findViewById<TextViewWithFont>(R.id.squad_freehit_text)?.text = "1"
                view?.findViewById<TextViewWithFont>(R.id.squad_freehit_text)?.setTextColor(resources.getColor(R.color.md_grey_400))
            } else {
                view?.findViewById<TextViewWithFont>(R.id.squad_freehit_text)?.text = getString(R.string.unavailable)
                view?.findViewById<TextViewWithFont>(R.id.squad_freehit_text)?.setTextColor(resources.getColor(R.color.red_border))
            }

        }



        // Proceed Button ...
        view?.findViewById<ButtonWithFont>(R.id.squad_confirm_button)?.setOnClickListener( object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Confirmation opens only while the bank is not negative.
                if (checkProceedButtonAvailable()) {
                    activityCommunication?.openTransfersConfirmation()
                }
            }

        })


        // Handle Swipe to refresh ...
        view?.findViewById<RecyclerRefreshLayout>(R.id.squad_refresh_layout)?.setOnRefreshListener(object : RecyclerRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The refresh callback can arrive after the fragment has lost its activity or
                // view; in that case it does nothing.
                if (activity != null && view != null) {

                    view?.findViewById<ButtonWithFont>(R.id.squad_confirm_button)?.visibility = View.INVISIBLE

                    // Clears the four field rows so that the reload below redraws the players from
                    // scratch.
                    Shared.resetFootballField(
                            view?.findViewById(R.id.transfers_1_layout),
                            view?.findViewById(R.id.transfers_2_layout),
                            view?.findViewById(R.id.transfers_3_layout),
                            view?.findViewById(R.id.transfers_4_layout)
                    )

                    // TransfersPanel state is dropped first. fetchUserTeam then loads the league
                    // (when it is not yet loaded), then the gameweek, then the team, and the last
                    // success calls initView to rebuild everything.
                    TransfersPanel.destroy()
                    fetchUserTeam()

                }
            }
        })


    }

    /**
     * Skips the league request when a league is already selected.
     */
    private fun fetchUserTeam() {
        if (TeamPanelController.selectedLeague != null) {
            // Gets UserTeam ...
            this.callUserTeamAndGameweek()
        } else {
            // Get League Info ...
            TeamPanelController.getLeagueById(TeamPanelController.currentLeagueId, onLeagueDone)
        }
    }

    /**
     * Uses the selected league's current season id. When the gameweek loads, the team is requested
     * for that gameweek with onGettingTeamData as callback, so initView reruns only after both
     * calls succeed.
     */
    fun callUserTeamAndGameweek() {

        val seasonId = TeamPanelController.selectedLeague?.currentSeason?.id
        TeamPanelController.getGameweekForMyTeamPanel(seasonId, object : OnApiCompleted {
            override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {

                if (status == Status.OK) {
                    val gwId = TeamPanelController.myTeamGameweek?.id
                    TeamPanelController.getUserTeam(TeamPanelController.currentTeamId, gwId, onGettingTeamData)
                } else if (activity != null) {

                    // Same message order as onLeagueDone: first validation error, then message,
                    // then the generic text.
                    val showedMessage: String = when {
                        validations != null && validations.values.isNotEmpty() -> {
                            validations.values.elementAt(0)[0]
                        }
                        message != null -> message
                        else -> getString(R.string.failed_retry_again)
                    }

                    Shared.makeMsgSnackBar(activity, view, showedMessage, null, null, null, null)
                    view?.findViewById<RecyclerRefreshLayout>(R.id.squad_refresh_layout)?.isRefreshing = false
                }
            }
        })
    }

    private fun checkProceedButtonAvailable() : Boolean {

        // A bank of exactly 0 passes. A bank of -0.5, for example after buying a dearer player,
        // blocks confirmation and shows the snackbar.
        if (TransfersPanel.transferBank >= 0) return true

        if (activity != null) {
            Shared.makeMsgSnackBar(activity, view, R.string.bank_not_sufficient, null, null, null, null)
        }

        return false
    }

    override fun onTransferInfoCompleted(status: Status) {
        // Only a successful statistics load draws the header; a failure is ignored here.
        if (status == Status.OK) handleTransferData()
    }

    // Setups
    private fun setupMyTeam(players: ArrayList<TeamPlayer>?) {
        val act = activity
        // Draws nothing when the list is null or empty, or when there is no activity. When the
        // team was missing, initView reruns once fetchUserTeam succeeds.
        if (players != null && players.size != 0 && act != null) {

            // PlayerClick is passed in as the click listener for the players on the field.
            Shared.constructFootballField_UserPlayer(
                    act,
                    players,
                    requireView().findViewById(R.id.transfers_1_layout),
                    requireView().findViewById(R.id.transfers_2_layout),
                    requireView().findViewById(R.id.transfers_3_layout),
                    requireView().findViewById(R.id.transfers_4_layout),
                    FootballFieldType.Transfers,
                    PlayerClick, null, null)
        }
    }

    /**
     * Moves a player's value into or out of the bank and adjusts club counters and transfer
     * counts; it does nothing when the price is null. Add means the player is being sold: the bank
     * rises, his club's selectPlayersCounter falls and numberOfTransfers rises.
     */
    private fun asyncPlayerTransfer(playerPrice: Double?, clubId: Int?, selectionMode: SelectionMode) {

        if (playerPrice != null) {
            val club = TransfersPanel.transferClubs?.firstOrNull { it.id == clubId }
            if (selectionMode == SelectionMode.Add) // Player selected for transfer ,, increase bank ...
            {
                // BigDecimal keeps decimal sums exact: 0.1 + 0.2 gives 0.3 here, not
                // 0.30000000000000004.
                TransfersPanel.transferBank = BigDecimal.valueOf(TransfersPanel.transferBank).add(BigDecimal.valueOf(playerPrice)).toDouble()
                if (club != null) {
                    club.selectPlayersCounter--
                }
                // numberOfTransfers feeds the cost formula below, together with the free transfers
                // from the statistics.
                TransfersPanel.numberOfTransfers++
                if (TransfersPanel.transferStatistics?.isJokerActive == false &&
                        TransfersPanel.transferStatistics?.isFreeHitActive == false) { // Chip isn't active from the API ...
                    // Counters change only when both chip flags are explicitly false; null
                    // statistics skip this. Example with 1 free transfer available: the first Add
                    // takes free from 1 to 0 and leaves the cost alone. The second Add makes
                    // numberOfTransfers 2, lowers extra, and sets the cost to -4 * (2 - 1) = -4.
                    if (TransfersPanel.freeTransfers > 0) {
                        TransfersPanel.freeTransfers--
                    } else {
                        TransfersPanel.extraTransfers--
                        TransfersPanel.mPointsCost = -4 * (TransfersPanel.numberOfTransfers - (TransfersPanel.transferStatistics?.numberOfFreeTransfersAvailable ?: 0))
                    }
                }

                displayTransferData()

            } else if (selectionMode == SelectionMode.Remove) {

                if (club != null) {
                    club.selectPlayersCounter++
                }

                TransfersPanel.transferBank = BigDecimal.valueOf(TransfersPanel.transferBank).subtract(BigDecimal.valueOf(playerPrice)).toDouble()
                // Remove reverses Add: the club counter rises, the value leaves the bank and
                // numberOfTransfers falls.
                TransfersPanel.numberOfTransfers--
                if (TransfersPanel.transferStatistics?.isJokerActive == false &&
                        TransfersPanel.transferStatistics?.isFreeHitActive == false) { // Chip isn't active from the API ...
                    // A zero cost means the removed transfer was a free one, so a free transfer is
                    // given back. Otherwise an extra transfer is given back and the cost is
                    // recomputed, for example from 2 transfers at -4 down to 1 transfer and -4 *
                    // (1 - 1) = 0.
                    if (TransfersPanel.mPointsCost == 0) {
                        TransfersPanel.freeTransfers++
                    } else {
                        TransfersPanel.extraTransfers++
                        TransfersPanel.mPointsCost = -4 * (TransfersPanel.numberOfTransfers - (TransfersPanel.transferStatistics?.numberOfFreeTransfersAvailable ?: 0))
                    }
                }

                displayTransferData()
            }

        }

    }

    /**
     * Redraws the four counters from TransfersPanel. The bank turns red when negative, and the
     * confirm button shows only while transferPlayers holds at least one pending pick.
     */
    private fun displayTransferData() {

        view?.findViewById<TextViewWithFont>(R.id.squad_bank_text)?.text = TransfersPanel.transferBank.toString()
        view?.findViewById<TextViewWithFont>(R.id.squad_free_text)?.text = TransfersPanel.freeTransfers.toString()
        view?.findViewById<TextViewWithFont>(R.id.squad_points_cost_text)?.text = TransfersPanel.mPointsCost.toString()
        view?.findViewById<TextViewWithFont>(R.id.squad_transfers_number_text)?.text = TransfersPanel.numberOfTransfers.toString()


        if (TransfersPanel.transferBank < 0) {
            view?.findViewById<TextViewWithFont>(R.id.squad_bank_text)?.setTextColor(resources.getColor(R.color.red_border))
        } else {
            view?.findViewById<TextViewWithFont>(R.id.squad_bank_text)?.setTextColor(resources.getColor(R.color.md_grey_400))
        }

        if (TransfersPanel.transferPlayers.size > 0) {
            requireView().findViewById<ButtonWithFont>(R.id.squad_confirm_button)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<ButtonWithFont>(R.id.squad_confirm_button)?.visibility = View.INVISIBLE
        }

    }

    /**
     * Counts down from now to the statistics deadline and updates the label every second. Nothing
     * runs when there is no deadline, and onFinish leaves the last text in place.
     */
    private fun startTransferTickDown() {

        if (TransfersPanel.transferStatistics?.deadline != null) {
            // Re-reads the property after the null check and throws only if it has become null in
            // the meantime.
            val deadline = TransfersPanel.transferStatistics?.deadline ?: throw NullPointerException()
            val deadlineTime = deadline.time

            val c = Calendar.getInstance()
            val now = c.timeInMillis

            val milliseconds = deadlineTime - now

            TransfersPanel.mCounterDown = object : CountDownTimer(milliseconds, 1000) {

                override fun onTick(millisUntilFinished: Long) {
                    // view is read on each tick, so ticks that arrive after the view is gone
                    // change nothing.
                    view?.findViewById<TextViewWithFont>(R.id.squad_deadline_counter)?.text = TimeConversionUtil.getTimeStringFromMilliseconds(millisUntilFinished)
                }

                override fun onFinish() {}
            }

            TransfersPanel.mCounterDown?.start()
        }

    }

    /**
     * Draws each pending pair in its slot. The slot is found by the outgoing player's id and then
     * shows the incoming player's shirt, name and price, with the outgoing player's nickname in
     * the match line. Background level 3 marks a filled swap; cancelPlayerTransferSelection sets
     * level 1 again.
     */
    fun setupTransferInPlayers() {

        displayTransferData()

        for (player in TransfersPanel.transferPlayers) {

            // Each pair is wrapped on its own, so a missing slot or image view skips only that
            // pair.
            try {

                // Player coming in
                val p = player.second

                // Player going out
                val myTeamPlayer = player.first

                val layout = view?.findViewById<RelativeLayout>(myTeamPlayer.playerId ?: throw NullPointerException())

                val profile_imageView = layout?.findViewById<ImageView>(R.id.player_imageView)
                val playerName_textView = layout?.findViewById<TextView>(R.id.player_name_text)
                val playerPrice_textView = layout?.findViewById<TextView>(R.id.player_price_text)
                val opponentTeam_textView = layout?.findViewById<TextView>(R.id.player_points_upcoming_match_text)

                if (p.clubTshirtPath != null && p.clubTshirtPath != "") {
                    // Spaces are percent-encoded so the shirt URL loads; for example, "shirts/red
                    // team.png" becomes "shirts/red%20team.png".
                    val tshirtPathUrl = p.clubTshirtPath?.replace(" ", "%20") ?: ""
                    val applicationContext = Shared.applicationContext ?: throw NullPointerException()
                    val glideStuff = Glide.with(applicationContext)
                    glideStuff.load(tshirtPathUrl).fitCenter().placeholder(R.drawable.shirt_generic).into(profile_imageView ?: throw NullPointerException())
                } else {
                    profile_imageView?.setImageResource(R.drawable.shirt_generic)
                }

                playerName_textView?.text = p.nickname // Player Name (name)
                playerPrice_textView?.text = p.price?.toString() + getString(R.string.million_letter)// Player Price (price)
                playerName_textView?.background?.level = 3

                opponentTeam_textView?.text = myTeamPlayer.nickname
                opponentTeam_textView?.background?.level = 3

            } catch (ex: Exception) {
            }

        }
    }

    /**
     * Drops the incoming pick paired with this outgoing player. The incoming club's counter is
     * lowered, every pair for that outgoing id is removed, and the incoming price (0.0 if null)
     * goes back to the bank. The outgoing player's own value is handled by asyncPlayerTransfer.
     * Errors are swallowed.
     */
    private fun removePlayerFromTransfer(transferPlayer: TeamPlayer?) {

        if (transferPlayer != null) {

            try {

                val player = TransfersPanel.transferPlayers.firstOrNull { it.first.playerId == transferPlayer.playerId }
                if (player != null) {

                    val p = player.second
                    val club = TransfersPanel.transferClubs?.firstOrNull { it.id == p.clubId }
                    if (club != null) {
                        club.selectPlayersCounter--
                    }

                    TransfersPanel.transferPlayers.removeAll { it.first.playerId == transferPlayer.playerId }
                    TransfersPanel.transferBank = BigDecimal.valueOf(TransfersPanel.transferBank).add(BigDecimal.valueOf(p.price ?: 0.0)).toDouble()
                }

                // Runs even when no pair was found, so the confirm button stays hidden whenever
                // nothing is pending.
                if (TransfersPanel.transferPlayers.size == 0) {
                    view?.findViewById<ButtonWithFont>(R.id.squad_confirm_button)?.visibility = View.INVISIBLE
                }

            } catch (ex: Exception) {
            }

        }

    } // End removePlayerFromTransfer

     /**
      * Unmarks every pressed player through clearPlayerHighlight, which also moves money and
      * counters. It throws when transfersTeamPlayers is null.
      */
     fun clearAllPlayersHighlights() {

        // asyncPlayerTransfer also redraws the counters after each cleared player.
        displayTransferData()

        view?.findViewById<ButtonWithFont>(R.id.squad_confirm_button)?.visibility = View.INVISIBLE

        for (teamPlayer in TransfersPanel.transfersTeamPlayers ?: throw NullPointerException()) {
            if (teamPlayer.transferPressed) clearPlayerHighlight(teamPlayer)
        }
    }

    /**
     * Runs the same undo steps as clicking a pressed player: clear the flag, drop the incoming
     * pick, restore the slot, then take the outgoing value back out of the bank. An exception in
     * any step silently skips the steps after it.
     */
    fun clearPlayerHighlight(transferPlayer: TeamPlayer?) {

        if (transferPlayer != null) {

            try {

                TransfersPanel.transfersTeamPlayers?.firstOrNull { it.playerId == transferPlayer.playerId }?.transferPressed = false

                // Remove Them from the Transfer Panel ,
                removePlayerFromTransfer(transferPlayer)

                // Take them out of the footballField Players
                cancelPlayerTransferSelection(transferPlayer)

                // Update: Spent Costs - Bank - Free Transfers
                asyncPlayerTransfer(transferPlayer.player?.playerValue, transferPlayer.player?.clubId, SelectionMode.Remove)

            } catch (ex: Exception) {
            }

        }

    }

    /**
     * Maps a Player to the squad entry with the same playerId. When there is no match it passes
     * null, and the other overload then does nothing.
     */
    fun clearPlayerHighlight(player: Player?) {
        try {
            val myTeamPlayer = TransfersPanel.transfersTeamPlayers?.firstOrNull { it.playerId == player?.playerId }
            clearPlayerHighlight(myTeamPlayer)
        } catch (ex: Exception) {
        }

    }

    /**
     * Restores a slot to its normal look: the club shirt (shirt_generic while loading), no
     * transfer icon or highlight, and the player's own name, value and upcoming opponent. It
     * throws when playerId is null, when the shared application context is null, or when the slot
     * has no image view.
     */
    private fun cancelPlayerTransferSelection(clickedPlayer: TeamPlayer?) {

        if (clickedPlayer != null) {

            val layout = view?.findViewById<RelativeLayout>(clickedPlayer.playerId ?: throw NullPointerException())
            val profile_imageView = layout?.findViewById<ImageView>(R.id.player_imageView)
            val playerName_text = layout?.findViewById<TextView>(R.id.player_name_text)
            val opponentTeam_text = layout?.findViewById<TextView>(R.id.player_points_upcoming_match_text)
            val transfer_imageView = layout?.findViewById<ImageView>(R.id.player_transfer_icon)
            val profile_relativeLayout = layout?.findViewById<RelativeLayout>(R.id.player_imageView_layout)
            val playerPrice_text = layout?.findViewById<TextView>(R.id.player_price_text)

            val tshirtUrl = clickedPlayer.player?.club?.tshirtPath?.replace(" ", "%20") ?: ""
            val applicationContext = Shared.applicationContext ?: throw NullPointerException()
            val glideStuff = Glide.with(applicationContext)
            glideStuff.load(tshirtUrl).fitCenter().placeholder(R.drawable.shirt_generic).into(profile_imageView ?: throw NullPointerException())

            transfer_imageView?.visibility = View.GONE
            profile_relativeLayout?.background = null /* removes the highlight background */
            playerName_text?.text = clickedPlayer.player?.nickname // Player Name (name)
            playerPrice_text?.text = clickedPlayer.player?.playerValue?.toString() + getString(R.string.million_letter)
            playerName_text?.background?.level = 1
            if (opponentTeam_text != null) {
                Shared.setupOpponentTeamName(clickedPlayer.matches, opponentTeam_text) /* PointsUpComing Match */
            }
            opponentTeam_text?.background?.level = 1
        }

    }

    /**
     * Like clearPlayerHighlight, but resets only the flag and the slot view. The bank, counters
     * and transferPlayers are left as they are, and the counters are redrawn from their current
     * values.
     */
    fun clearPlayerHighlightUIOnly(player: Player?) {

        val myTeamPlayer = TransfersPanel.transfersTeamPlayers?.firstOrNull { it.playerId == player?.playerId }

        if (player != null) {
            try {

                displayTransferData()

                TransfersPanel.transfersTeamPlayers?.firstOrNull { it.playerId == player.playerId}?.transferPressed = false

                cancelPlayerTransferSelection(myTeamPlayer)

            } catch (ex: Exception) {
            }

        }

    }

}
