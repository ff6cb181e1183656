/*
 * Lets the user pick a replacement for one squad player during a transfer, from a paged,
 * filterable list of players. The parent calls initDeal with the outgoing player: that stores it
 * in TransfersPanel, shows the balances and deadline, and loads page 1 through
 * onActivePlayersDone. Tapping a row runs onPlayerClick, which selects or releases one incoming
 * player, moves the bank balance and the club counter, and relocks or unlocks the buttons. Order,
 * price and club dialogs change the shared filter and reload page 1, and scrolling near the end
 * fetches further pages. The confirm and one-more buttons append the out/in pair to
 * TransfersPanel.transferPlayers and hand control back through activityCommunication, so
 * AttachToParentFragment must run before they are pressed.
 */
package com.talredex.fer2etak.TransfersPanel

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talredex.Adapters.PlayersTransfersAdapter
import com.talredex.Data.Constants
import com.talredex.Data.Enums.PlayerFilters
import com.talredex.Data.Enums.SQUADReturnMode
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.Club
import com.talredex.Data.Payloads.Player
import com.talredex.Data.Payloads.PlayerFilter
import com.talredex.Data.Payloads.PlayerOrderByFilter
import com.talredex.Data.Payloads.TeamPlayer
import com.talredex.Data.Shared
import com.talredex.Data.TimeConversionUtil
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnPlayersFiltersCompleted
import com.talredex.Listeners.PlayerListClick
import com.talredex.Listeners.TransfersCommunication
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.TransfersPanel.Controllers.TransfersPanel

import java.math.BigDecimal
import java.util.Calendar

/**
 * Implements OnPlayersFiltersCompleted so the TransfersPanel filter loaders can report back
 * through onFiltersCompleted, which builds the matching dialog once its list exists.
 */
class PlayersTransfersFragment : Fragment(), OnPlayersFiltersCompleted {


    /**
     * Kept as a field because the scroll listener reads its child count, first visible position
     * and item count on every scroll event.
     */
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * The three dialog builders stay null until their filter list has loaded; the click handlers
     * build one on first tap and only re-show it afterwards.
     */
    var pricesWindow: AlertDialog.Builder? = null
    var orderByWindow: AlertDialog.Builder? = null
    var clubsWindow: AlertDialog.Builder? = null
    var selectedOrderBy: PlayerOrderByFilter? = null
    var selectedPrice: Double? = null
    var selectedPosition: Int? = null
    private var leagueId: Int? = null
    var selectedClub: Club? = null
    /**
     * False until a page load succeeds; the scroll listener clears it before requesting a page, so
     * at most one request for more players runs at a time.
     */
    private var finishLoading: Boolean = false
    /**
     * Set only by AttachToParentFragment; while it is null the buttons still record the transfer
     * but nothing navigates away.
     */
    var activityCommunication: TransfersCommunication? = null
    /**
     * One query object shared by every request: initDeal writes position, and the dialogs write
     * orderById, price and clubId, so each reload keeps the other filters.
     */
    var filter = PlayerFilter(null, null, null, null)

    /**
     * If the given fragment does not implement TransfersCommunication, the cast throws and the
     * exception is swallowed, leaving activityCommunication unchanged.
     */
    fun AttachToParentFragment(fragment: Fragment) {
        try {
            activityCommunication = fragment as TransfersCommunication
        } catch (ActivityNotImplementedInterfaceException: Exception) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.transfers_players, container, false)
    }

    /**
     * initView must run before handleViewsOptions, since the buttons are wired after the default
     * ordering and filters are in place; both rely on view being non-null here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        handleViewsOptions()
    }

    private fun initView() {
        // The joker panel is hidden when the league name contains either of the two cup
        // substrings, ignoring case; an unknown league leaves it visible.
        if (TeamPanelController.selectedLeague?.name?.contains("cup", true) == true) {
            view?.findViewById<LinearLayout>(R.id.transfer_players_joker_transfers)?.visibility = View.GONE
        }
        else if (TeamPanelController.selectedLeague?.name?.contains("كأس", true) == true) {
            view?.findViewById<LinearLayout>(R.id.transfer_players_joker_transfers)?.visibility = View.GONE
        }
        // Writes the global per-club cap read by checkAvailability, falling back to 3 when the
        // gameweek gives no value.
        Constants.MAX_PLAYERS_PER_TEAM =TeamPanelController.myTeamGameweek?.numberOfClubPlayersPerTeam ?: 3
        // Default ordering is id 1 under the points label, copied into the filter so the first
        // request uses it.
        selectedOrderBy =  PlayerOrderByFilter(1,getString(R.string.points))
        filter.orderById = selectedOrderBy?.id
        view?.findViewById<TextViewWithFont>(R.id.order_by_details_textView)?.text = selectedOrderBy?.name
        leagueId = TeamPanelController.selectedLeague?.id
        view?.findViewById<ButtonWithFont>(R.id.players_transfers_one_more_btn)?.background?.level = 2
        view?.findViewById<TextViewWithFont>(R.id.players_transfers_gameweek_text)?.text = TeamPanelController.myTeamGameweek?.gameweekNumber?.toString()
        // Preloads all three filter lists with show false, so the dialogs are built silently in
        // onFiltersCompleted and can open instantly on first tap.
        TransfersPanel.loadFilterOrderBy(this, false)
        TransfersPanel.loadFilterClubs(this, TeamPanelController.selectedLeague?.currentSeason?.id, false)
        TransfersPanel.loadFilterPrices(leagueId, this, false)

        // In a free-transfer gameweek the free-transfer counter and the cost panel are swapped for
        // a single notice; otherwise the reverse.
        if (TeamPanelController.myTeamGameweek?.hasFreeTransfers == true) {
            view?.findViewById<LinearLayout>(R.id.transfer_players_free_transfers)?.visibility = View.GONE
            view?.findViewById<TextViewWithFont>(R.id.transfer_players_gameweek_has_free_transfers)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.players_transfers_cost_layout)?.visibility = View.GONE

        } else {
            view?.findViewById<LinearLayout>(R.id.players_transfers_cost_layout)?.visibility = View.VISIBLE
            view?.findViewById<TextViewWithFont>(R.id.transfer_players_gameweek_has_free_transfers)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.transfer_players_free_transfers)?.visibility = View.VISIBLE
        }
    }

    /**
     * Copies the shared counters from TransfersPanel into the header; called from initDeal, so the
     * values reflect the moment a deal starts.
     */
    private fun displayTransferData() {
        startTransferTickDown()

        view?.findViewById<TextView>(R.id.players_transfers_bank_text)?.text =
                TransfersPanel.transferBank.toString()
        view?.findViewById<TextViewWithFont>(R.id.players_transfers_free_text)?.text =
                TransfersPanel.freeTransfers.toString()
        view?.findViewById<TextViewWithFont>(R.id.players_transfers_points_cost_text)?.text =
                TransfersPanel.mPointsCost.toString()
        view?.findViewById<TextViewWithFont>(R.id.players_transfers_transfers_number_text)?.text =
                TransfersPanel.numberOfTransfers.toString()
        // Each chip is shown in one of three states: active, available (shown as 1) or
        // unavailable; missing statistics count as false and end in unavailable.
        if (TransfersPanel.transferStatistics?.isJokerActive ?: false) {
            view?.findViewById<TextViewWithFont>(R.id.players_transfers_joker_text)?.text =
                    resources.getString(R.string.active)
            view?.findViewById<TextViewWithFont>(R.id.players_transfers_joker_text)?.setTextColor(
                    resources.getColor(R.color.football_field_light))
        } else {
            if (TransfersPanel.transferStatistics?.isJokerAvailable ?: false) {
                view?.findViewById<TextViewWithFont>(R.id.players_transfers_joker_text)?.text = "1"
                view?.findViewById<TextViewWithFont>(R.id.players_transfers_joker_text)
                        ?.setTextColor(resources.getColor(R.color.md_grey_400))
            } else {
                view?.findViewById<TextViewWithFont>(R.id.players_transfers_joker_text)?.text =
                        resources.getString(R.string.unavailable)
                view?.findViewById<TextViewWithFont>(R.id.players_transfers_joker_text)
                        ?.setTextColor(resources.getColor(R.color.red_border))
            }
        }
        // Same three-way choice as the joker chip, applied to the free hit chip.
        if (TransfersPanel.transferStatistics?.isFreeHitActive ?: false) {
            view?.findViewById<TextViewWithFont>(R.id.players_transfers_freehit_text)?.text = resources.getString(R.string.active)
            view?.findViewById<TextViewWithFont>(R.id.players_transfers_freehit_text)?.setTextColor(resources.getColor(R.color.football_field_light))
        }
        else {
            if (TransfersPanel.transferStatistics?.isFreeHitAvailable ?: false) {
                view?.findViewById<TextViewWithFont>(R.id.players_transfers_freehit_text)?.text = "1"
                view?.findViewById<TextViewWithFont>(R.id.players_transfers_freehit_text)
                        ?.setTextColor(resources.getColor(R.color.md_grey_400))
            } else {
                view?.findViewById<TextViewWithFont>(R.id.players_transfers_freehit_text)?.text =
                        resources.getString(R.string.unavailable)
                view?.findViewById<TextViewWithFont>(R.id.players_transfers_freehit_text)
                        ?.setTextColor(resources.getColor(R.color.red_border))
            }
        }

    }

    /**
     * Counts down from deadline minus now, one tick per second; for example, a deadline 90,000 ms
     * away ticks from about 90 s. A deadline already past gives a non-positive duration, and
     * CountDownTimer then finishes at once without ticking.
     */
    private fun startTransferTickDown() {
        if (TransfersPanel.transferStatistics?.deadline != null) {
            // The timer is kept in the shared TransfersPanel.mCounterDown field rather than in
            // this fragment.
            TransfersPanel.mCounterDown = object : CountDownTimer(
                    TransfersPanel.transferStatistics?.deadline!!.time - Calendar.getInstance().timeInMillis, 1000
            ) {
                // Looks the counter view up on each tick, so after the view is gone the update is
                // skipped instead of failing.
                override fun onTick(millisUntilFinished: Long) {
                    view?.findViewById<TextViewWithFont>(R.id.players_transfers_deadline_counter)?.text =
                            TimeConversionUtil.getTimeStringFromMilliseconds(millisUntilFinished)
                }

                override fun onFinish() {
                }
            }
            TransfersPanel.mCounterDown?.start()
        }
    }
    /**
     * Clears any incoming player left from an earlier deal, then relocks the confirm button before
     * the listeners are attached.
     */
    private fun handleViewsOptions() {
        TransfersPanel.selectedPlayerIn = null
        checkProceedButtonAvailable()
        // On first tap, constructOrderWindow either builds and shows the dialog or, if the list is
        // not loaded yet, requests it with show true so it opens when the data arrives.
        view?.findViewById<RelativeLayout>(R.id.players_transfers_sort_by)?.setOnClickListener {
            if (orderByWindow == null) {
                constructOrderWindow(true)
            }
            else {
                orderByWindow?.show()
            }
        }
        view?.findViewById<RelativeLayout>(R.id.players_transfers_price_filter)?.setOnClickListener {
            if (pricesWindow == null)
                constructPriceWindow(true)
            else
                pricesWindow?.show()
        }
        view?.findViewById<RelativeLayout>(R.id.players_transfers_club_filter)?.setOnClickListener {
            if (clubsWindow == null) {
                constructClubsWindow(true)
            }
            else {
                clubsWindow?.show()
            }
        }
        // The adapter gets onPlayerClick, whose positions index TransfersPanel.activePlayers, so
        // rows and that list must stay in the same order.
        mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,false)
        playerTransferAdapter = PlayersTransfersAdapter(activity, onPlayerClick)
        view?.findViewById<RecyclerView>(R.id.players_transfers_listView)?.adapter = playerTransferAdapter

        mLayoutManager?.isAutoMeasureEnabled = false
        view?.findViewById<RecyclerView>(R.id.players_transfers_listView)?.layoutManager = mLayoutManager
        view?.findViewById<RecyclerView>(R.id.players_transfers_listView)?.itemAnimator = DefaultItemAnimator()
        view?.findViewById<RecyclerView>(R.id.players_transfers_listView)?.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // Endless scrolling: a further page is requested only when scrolling down or still,
            // the last item is on screen, a page is available and no load is running.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy >= 0) {
                    // Despite the name, this is one past the last visible index; for example, the
                    // first visible item at 15 with 6 children gives 21, which meets an item count
                    // of 21.
                    val totalItemCount = mLayoutManager!!.childCount + mLayoutManager!!.findFirstVisibleItemPosition()
                    val lastInScreen = totalItemCount >= mLayoutManager!!.itemCount
                    // True only when both paging numbers are known and the current page is below
                    // the total: page 2 of 3 gives true, and missing paging data gives false.
                    val hasMore = (
                            if (TransfersPanel.activePlayersResponse?.pagingInfo?.paging?.currentPage != null && TransfersPanel.activePlayersResponse?.pagingInfo?.paging?.totalPages != null) (
                                    TransfersPanel.activePlayersResponse?.pagingInfo?.paging?.currentPage!! < TransfersPanel.activePlayersResponse?.pagingInfo?.paging?.totalPages!!
                                    )
                            else false)
                    if (finishLoading && lastInScreen && hasMore) {
                        // Cleared before the request so later scroll events cannot fire a second
                        // one; only a successful onActivePlayersDone sets it back, so after a
                        // failure paging stops until a later load succeeds.
                        finishLoading = false
                        view?.findViewById<RelativeLayout>(R.id.players_transfers_progress_layout)?.visibility = View.VISIBLE
                        TransfersPanel.getMoreActivePlayers(filter,onActivePlayersDone)
                    }
                }
            }
        })

        // Records the current pair and returns to the squad in OneMoreTransfer mode, leaving the
        // bank deduction made by the selection in place for the next transfer.
        view?.findViewById<ButtonWithFont>(R.id.players_transfers_one_more_btn)?.setOnClickListener {
            if (checkAttributes()) {
                TransfersPanel.currentPlayerFinish = true
                // checkAttributes has just confirmed both players are non-null, which the !!
                // operators depend on.
                val player = TransfersPanel.selectedPlayerOut!! to TransfersPanel.selectedPlayerIn!!
                TransfersPanel.selectedPlayerIn = null
                TransfersPanel.transferPlayers.add(player)
                activityCommunication?.returnToSquad(SQUADReturnMode.OneMoreTransfer)
            }
        }

        view?.findViewById<ButtonWithFont>(R.id.players_transfers_confirm_btn)?.setOnClickListener {
            // The non-short-circuit and runs both checks: the first refreshes the button state and
            // the second shows a snackbar naming the first missing requirement.
            if ( checkProceedButtonAvailable() and checkAttributes()) {
                TransfersPanel.currentPlayerFinish = true
                val player = TransfersPanel.selectedPlayerOut!! to TransfersPanel.selectedPlayerIn!!
                TransfersPanel.selectedPlayerIn = null
                TransfersPanel.transferPlayers.add(player)
                activityCommunication?.openTransfersConfirmation()
            }
        }
    }
    private var playerTransferAdapter: PlayersTransfersAdapter? = null
    /**
     * Entry point for a new deal. It converts the squad entry into a Player stored as
     * selectedPlayerOut, resets the incoming choice and the finish flag, fills the outgoing
     * player's row, then loads page 1.
     */
    fun initDeal(playerOut: TeamPlayer) {
        displayTransferData()
        // Hidden until an incoming player is selected; checkProceedButtonAvailable shows it again
        // once the deal can proceed.
        view?.findViewById<ButtonWithFont>(R.id.players_transfers_one_more_btn)?.visibility = View.INVISIBLE
        checkProceedButtonAvailable()

        selectedPosition = playerOut.player?.position
        TransfersPanel.selectedPlayerOut = Player(playerOut.teamGameweekPlayerId,
            playerOut.playerId,playerOut.player?.name,playerOut.player?.clubId, playerOut.player?.position, playerOut.player?.playerValue,
                playerOut.player?.picturePath, null,null,null,null,
                playerOut.isStarting,isCaptain = playerOut.isCaptain,isViceCaptain = playerOut.isViceCaptain,
                playerOut.subOrder,null,null,playerOut.player?.club?.name, playerOut.player?.nickname
        )
        TransfersPanel.selectedPlayerIn = null
        TransfersPanel.currentPlayerFinish = false
        // Every request for this deal carries the outgoing player's position.
        filter.position = selectedPosition
        view?.findViewById<TextViewWithFont>(R.id.players_transfers_current_name)?.text = playerOut.player?.name

        view?.findViewById<TextViewWithFont>(R.id.players_transfers_current_position)?.text = Shared.getPlayerPosition(playerOut.player?.position)
        view?.findViewById<TextViewWithFont>(R.id.players_transfers_current_position)?.setTextColor(
                Shared.getPlayerPositionColor(playerOut.player?.position))


        view?.findViewById<TextViewWithFont>(R.id.players_transfers_current_price)?.text = playerOut.player?.playerValue?.toString() + activity?.getString(R.string.million_letter)

        if (playerOut.player?.playerStatus?.isInjured ?: false) {
            // Chance of playing picks the injury icon; 75 and 100 share the yellow icon, and any
            // other value keeps whatever image the view already held.
            when (playerOut.player?.playerStatus?.chanceOfPlaying) {
                0 -> view?.findViewById<ImageView>(R.id.players_transfers_current_injury)?.setImageResource(R.
                    drawable.inj_red)
                25 -> view?.findViewById<ImageView>(R.id.players_transfers_current_injury)?.setImageResource(R.
                    drawable.inj_dark_orange)
                50 -> view?.findViewById<ImageView>(R.id.players_transfers_current_injury)?.setImageResource(R.
                    drawable.inj_orange)
                75 -> view?.findViewById<ImageView>(R.id.players_transfers_current_injury)?.setImageResource(R.
                    drawable.inj_yellow)
                100 -> view?.findViewById<ImageView>(R.id.players_transfers_current_injury)?.setImageResource(R.
                        drawable.inj_yellow)
            }
            view?.findViewById<ImageView>(R.id.players_transfers_current_injury)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ImageView>(R.id.players_transfers_current_injury)?.visibility = View.GONE
        }
        if (playerOut.player?.playerStatus?.isSuspended ?: false) {
            view?.findViewById<ImageView>(R.id.players_transfers_current_card)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ImageView>(R.id.players_transfers_current_card)?.visibility = View.GONE
        }

        view?.findViewById<RelativeLayout>(R.id.players_transfers_progress_layout)?.visibility = View.VISIBLE
        // The progress layout is shown first; onActivePlayersDone hides it whatever the outcome.
        TransfersPanel.getActivePlayers(1,filter, onActivePlayersDone)
        // Posted to the current thread's looper, so isPlayerExist is reset only after the current
        // message, including this method, has finished.
        Handler().post({
            TransfersPanel.isPlayerExist = false
        })
    }


    /**
     * add true subtracts the price, because bringing a player in costs money; add false refunds
     * it. BigDecimal keeps the decimals exact: 0.3 minus 0.1 gives 0.2 here, where plain doubles
     * give 0.19999999999999998.
     */
    private fun updateBank(price: Double, add: Boolean) {
        if (add) {
            TransfersPanel.transferBank = BigDecimal.valueOf(TransfersPanel.transferBank).subtract(BigDecimal.valueOf(price)).toDouble()
            (view?.findViewById<TextView>(R.id.players_transfers_bank_text) as TextView).text =
                    TransfersPanel.transferBank.toString()
        } else {
            TransfersPanel.transferBank = BigDecimal.valueOf(TransfersPanel.transferBank).add(BigDecimal.valueOf(price)).toDouble()
            (view?.findViewById<TextView>(R.id.players_transfers_bank_text) as TextView).text =
                    TransfersPanel.transferBank.toString()
        }
        // A negative balance turns the figures red and bold; checkProceedButtonAvailable and
        // checkAttributes both refuse to proceed while it stays below zero.
        if (TransfersPanel.transferBank < 0) {
            view?.findViewById<TextView>(R.id.players_transfers_bank_text)
                    ?.setTextColor(  resources.getColor(R.color.red_border))
            view?.findViewById<TextViewWithFont>(R.id.players_transfers_bank_million)?.setTextColor(  resources.getColor(R.color.red_border))
            view?.findViewById<TextView>(R.id.players_transfers_bank_text)?.setTypeface( null, Typeface.BOLD)
        }
        else {
            view?.findViewById<TextView>(R.id.players_transfers_bank_text)
                    ?.setTextColor(  resources.getColor(R.color.egyptian_header_color))
            view?.findViewById<TextViewWithFont>(R.id.players_transfers_bank_million)?.setTextColor(  resources.getColor(R.color.egyptian_header_color))
            view?.findViewById<TextView>(R.id.players_transfers_bank_text)?.setTypeface( null, Typeface.NORMAL)

        }
    }

    /**
     * Shared by the first-page load and the scroll-triggered page loads. On success it redraws the
     * list and re-enables paging. On failure it shows the first message of the first validation
     * entry, else the server message, else a generic retry text.
     */
    val onActivePlayersDone = object : OnApiCompleted {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
            if (status == Status.OK) {
                playerTransferAdapter?.notifyDataSetChanged()
                finishLoading = true
            }
            else if (activity != null) {
                val msg = if (validations != null && validations.values.isNotEmpty()) {
                    validations.values.elementAt(0)[0]
                }
                else {
                    message ?: getString(R.string.failed_retry_again)
                }
                Shared.makeMsgSnackBar(activity, view, msg, null, null, null, null)
            }
            view?.findViewById<RelativeLayout>(R.id.players_transfers_progress_layout)?.visibility = View.GONE
        }
    }
    /**
     * Rejects a player whose club already holds the cap (for example, a counter of 3 with a cap of
     * 3) or who is already in the squad, and shows the reason.
     */
    private fun checkAvailability(player: Player, club: Club): Boolean {
        if (club.selectPlayersCounter >= Constants.MAX_PLAYERS_PER_TEAM) {
            Shared.makeMsgSnackBar(
                    activity,
                    view?.findViewById<RelativeLayout>(R.id.players_transfers_main_layout),
                    getString(R.string.max_players_same_team, Constants.MAX_PLAYERS_PER_TEAM),
                    null,
                    null,
                    null,
                    null
            );
            return  false
        } else if (player.inMyTeam) {
            Shared.makeMsgSnackBar(
                    activity,
                    view?.findViewById<RelativeLayout>(R.id.players_transfers_main_layout),
                    R.string.you_have_this_player,
                    null,
                    null,
                    null,
                    null
            )
            return false
        }
        return true
    }

    /**
     * Tapping a row toggles it as the single incoming player, and only one player can be held at a
     * time.
     */
    val onPlayerClick = object : PlayerListClick {
        override fun onPlayerClick(position: Int) {
            try {
                val player = TransfersPanel.activePlayers!![position]
                // The club is needed for its selection counter; a row whose club is not in
                // transferClubs ignores the tap.
                val club = TransfersPanel.transferClubs?.firstOrNull { s -> s.id == player.clubId }
                if (position < 0 || club == null)
                    return
                // Selecting deducts the price and counts the club; for example, a bank of 1.5 and
                // a price of 6.0 leave -4.5, shown in red, with confirm locked.
                if (!player.selected && TransfersPanel.selectedPlayerIn == null&& checkAvailability(player,club)) {
                    player.selected = true
                    TransfersPanel.selectedPlayerIn = player
                    updateBank(player.price ?: 0.0, true)
                    club.selectPlayersCounter += 1
                    playerTransferAdapter?.notifyDataSetChanged()
                    checkProceedButtonAvailable()
                } else if (player.selected) {
                    player.selected = false
                    TransfersPanel.selectedPlayerIn = null
                    updateBank(player.price ?: 0.0, false)
                    club.selectPlayersCounter -= 1
                    playerTransferAdapter?.notifyDataSetChanged()
                    checkProceedButtonAvailable()
                }
            }
            catch (ex: Exception) {}
        }
    }

    /**
     * Builds the dialog only when the order list and the activity exist; otherwise it asks
     * TransfersPanel to load the list, which calls back into onFiltersCompleted with the same show
     * flag.
     */
    private fun constructOrderWindow(show: Boolean) {
        if (Shared.filterPlayersOrderBy != null && activity != null){
            orderByWindow = AlertDialog.Builder(activity!!)
            orderByWindow?.setTitle(resources.getString(R.string.order_by))
            val types = arrayOfNulls<CharSequence>(Shared.filterPlayersOrderBy!!.size)
            for (i in 0 until Shared.filterPlayersOrderBy!!.size) {
                types[i] = Shared.filterPlayersOrderBy!![i].name
            }
            // Not cancelable, so the dialog closes only by picking an entry or None, and each
            // choice reloads page 1.
            orderByWindow?.setCancelable(false)
            // None drops the ordering from the filter entirely instead of restoring the points
            // default.
            orderByWindow?.setNegativeButton(getString(R.string.none), object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    view?.findViewById<TextViewWithFont>(R.id.order_by_details_textView)?.text = getString(R.string.none)
                    selectedOrderBy = null
                    filter.orderById = null

                    TransfersPanel.getActivePlayers(1,filter, onActivePlayersDone)
                    view?.findViewById<RelativeLayout>(R.id.players_transfers_progress_layout)?.visibility = View.VISIBLE
                }
            })
            orderByWindow?.setItems(types, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    selectedOrderBy = Shared.filterPlayersOrderBy!![i]
                    view?.findViewById<TextViewWithFont>(R.id.order_by_details_textView)?.text = "" + types[i]
                    // The chosen label also goes into the list header next to the order details
                    // text.
                    view?.findViewById<TextViewWithFont>(R.id.players_transfers_points)?.text = "" + types[i]
                    filter.orderById = selectedOrderBy?.id
                    TransfersPanel.getActivePlayers(1,filter, onActivePlayersDone)
                    view?.findViewById<RelativeLayout>(R.id.players_transfers_progress_layout)?.visibility = View.VISIBLE
                }
            })
            if (show) orderByWindow?.show()
        }
        else {
            TransfersPanel.loadFilterOrderBy(this, show)
        }
    }
    /**
     * Same build-or-load pattern as constructOrderWindow, over the price list; entries are
     * labelled with each Double's toString.
     */
    private fun constructPriceWindow(show: Boolean) {
        if (Shared.filterPlayersPrice != null && activity != null){
            pricesWindow = AlertDialog.Builder(activity!!)
            pricesWindow?.setTitle(resources.getString(R.string.player_price))
            val types = arrayOfNulls<CharSequence>(Shared.filterPlayersPrice!!.size)
            for (i in Shared.filterPlayersPrice?.indices ?: ArrayList<Int>()) {
                types[i] = Shared.filterPlayersPrice!![i].toString()
            }
            pricesWindow?.setCancelable(false)
            pricesWindow?.setNegativeButton(getString(R.string.none), object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    view?.findViewById<TextViewWithFont>(R.id.price_filter_details_textView)?.text = getString(R.string.none)
                    selectedPrice = null
                    filter.price = null

                    TransfersPanel.getActivePlayers(1,filter, onActivePlayersDone)
                    view?.findViewById<RelativeLayout>(R.id.players_transfers_progress_layout)?.visibility = View.VISIBLE
                }
            })
            pricesWindow?.setItems(types, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    selectedPrice = Shared.filterPlayersPrice!![i]
                    view?.findViewById<TextViewWithFont>(R.id.price_filter_details_textView)?.text = "" + types[i]
                    filter.price = selectedPrice
                    TransfersPanel.getActivePlayers(1,filter, onActivePlayersDone)
                    view?.findViewById<RelativeLayout>(R.id.players_transfers_progress_layout)?.visibility = View.VISIBLE
                }
            })
            if (show) pricesWindow?.show()
        }
        else {
            TransfersPanel.loadFilterPrices(leagueId, this, show)
        }
    }
    /**
     * Same build-or-load pattern, over the club list; it loads through the selected league's
     * current season id.
     */
    private fun constructClubsWindow(show: Boolean) {
        if (Shared.filterPlayersClubs != null && activity != null){
            clubsWindow = AlertDialog.Builder(activity!!)
            clubsWindow?.setTitle(resources.getString(R.string.order_by))
            val types = arrayOfNulls<CharSequence>(Shared.filterPlayersClubs!!.size)
            for (i in 0 until Shared.filterPlayersClubs!!.size) {
                types[i] = Shared.filterPlayersClubs!![i].name
            }
            clubsWindow?.setCancelable(false)
            clubsWindow?.setNegativeButton(getString(R.string.none), object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    view?.findViewById<TextViewWithFont>(R.id.club_filter_details_textView)?.text = getString(R.string.none)
                    selectedClub = null
                    filter.clubId = null
                    TransfersPanel.getActivePlayers(1,filter, onActivePlayersDone)
                    view?.findViewById<RelativeLayout>(R.id.players_transfers_progress_layout)?.visibility = View.VISIBLE
                }
            })
            clubsWindow?.setItems(types, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    selectedClub = Shared.filterPlayersClubs?.get(i)
                    view?.findViewById<TextViewWithFont>(R.id.club_filter_details_textView)?.text = "" + types[i]
                    filter.clubId = selectedClub?.id
                    TransfersPanel.getActivePlayers(1,filter, onActivePlayersDone)
                    view?.findViewById<RelativeLayout>(R.id.players_transfers_progress_layout)?.visibility = View.VISIBLE
                }
            })
            if (show) clubsWindow?.show()
        }
        else {
            TransfersPanel.loadFilterClubs(this, TeamPanelController.selectedLeague?.currentSeason?.id, show)
        }
    }

    /**
     * Proceeding needs an incoming player, an outgoing player and a bank of zero or more. It sets
     * the confirm drawable level to 1 or 5 and the text colour to match, shows one-more only when
     * all hold, and returns the result for the confirm handler.
     */
    private fun checkProceedButtonAvailable(): Boolean {
        if (TransfersPanel.selectedPlayerIn != null && TransfersPanel.selectedPlayerOut != null && TransfersPanel.transferBank >= 0){
            view?.findViewById<ButtonWithFont>(R.id.players_transfers_confirm_btn)?.background?.level = 1
            view?.findViewById<ButtonWithFont>(R.id.players_transfers_confirm_btn)?.setTextColor(
                    resources.getColor(R.color.button_unlocked))
            view?.findViewById<ButtonWithFont>(R.id.players_transfers_one_more_btn)?.visibility = View.VISIBLE
            return true
        }
        else {
            view?.findViewById<ButtonWithFont>(R.id.players_transfers_confirm_btn)?.background?.level = 5
            view?.findViewById<ButtonWithFont>(R.id.players_transfers_confirm_btn)?.setTextColor(
                    resources.getColor(R.color.button_locked))
            view?.findViewById<ButtonWithFont>(R.id.players_transfers_one_more_btn)?.visibility = View.INVISIBLE
            return false
        }
    }
    /**
     * Checks run in order and only the first failure is reported: a missing incoming player, then
     * a missing outgoing player, then a negative bank.
     */
    private fun checkAttributes(): Boolean {
        if (TransfersPanel.selectedPlayerIn == null) {
            Shared.makeMsgSnackBar(activity, view, R.string.select_player_in, null, null, null, null)
            return false
        } else if (TransfersPanel.selectedPlayerOut == null) {
            Shared.makeMsgSnackBar(activity, view, R.string.failed_retry_again, null, null, null, null)
            return false
        }
        else if (TransfersPanel.transferBank < 0) {
            Shared.makeMsgSnackBar(activity, view, R.string.bank_not_sufficient, null, null, null, null)
            return false
        }
        return true
    }

    /**
     * Non-OK results are ignored, so that dialog builder stays null and the next tap tries to load
     * the list again.
     */
    override fun onFiltersCompleted(status: Status, filterType: PlayerFilters, show: Boolean) {
        if (status == Status.OK) {
            when (filterType) {
                PlayerFilters.OrderBy -> constructOrderWindow(show)
                PlayerFilters.Price -> constructPriceWindow(show)
                PlayerFilters.Club -> constructClubsWindow(show)
            }
        }
    }
}
