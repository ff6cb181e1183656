/*
 * Lets the user build a 15-player squad from a paged, filterable list of league players. Position
 * counts, club counts, bank and cost are kept as shared state on CreateTeamController. In Select
 * mode, tapping a row runs checkPositionAvailability, which adds the player to or removes them
 * from mySelectedTeam within the position and club limits; updateBank and updateTotalPlayers then
 * refresh the totals. The position tabs and the order, price and club dialogs change a
 * PlayerFilter and reload page 1 through CreateTeamController.getActivePlayers, and scrolling
 * pulls further pages. Proceed first recounts the squad with syncPlayersWellAndResolve and
 * switches to Review, which lists the chosen team and allows long-press removal; proceeding again
 * hands off to the host activity once the bank and size checks pass.
 */
package com.talredex.fer2etak.CreateTeam

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talredex.Adapters.PlayerSelectionAdapter
import com.talredex.Data.Constants
import com.talredex.Data.Enums.PlayerFilters
import com.talredex.Data.Enums.PlayersSelectionListMode
import com.talredex.Data.Enums.SelectionMode
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.Club
import com.talredex.Data.Payloads.Player
import com.talredex.Data.Payloads.PlayerFilter
import com.talredex.Data.Payloads.PlayerOrderByFilter
import com.talredex.Data.Shared
import com.talredex.Listeners.ClickListener
import com.talredex.Listeners.CreateTeamCommunication
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnPlayersFiltersCompleted
import com.talredex.Listeners.PlayerListClick
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.CreateTeam.Controllers.CreateTeamController
import com.talredex.fer2etak.Helpers.RecyclerTouchListener
import com.talredex.fer2etak.LeagueInfo.Controllers.LeagueInfoController
import com.talredex.fer2etak.R
import java.math.BigDecimal
import java.util.Collections

/**
 * Receives filter-list results through OnPlayersFiltersCompleted. Most of the state it works on
 * lives in CreateTeamController and LeagueInfoController, so this fragment changes shared objects
 * rather than owning its data, and those values outlive a single view.
 */
class PlayerSelectionFragment : Fragment(), OnPlayersFiltersCompleted {

    /**
     * Set in onAttach from the host activity. It stays null if the host does not implement
     * CreateTeamCommunication, and then the Review-mode proceed button does nothing.
     */
    var activityCommunication: CreateTeamCommunication? = null
    /**
     * A new instance is made on every mode switch. No list is passed to it; after changing
     * CreateTeamController.activePlayers the fragment calls notifyDataSetChanged so the rows are
     * redrawn.
     */
    private var playerSelectionAdapter: PlayerSelectionAdapter? = null
    /**
     * Copied from the selected league in onActivityCreated and passed to each price-filter load.
     */
    private var leagueId: Int? = null
    /**
     * Read by the scroll listener to find the last visible row. It is created in initViews before
     * handleOptions installs that listener, which relies on it through !!.
     */
    private var mLayoutManager: LinearLayoutManager? = null

    /**
     * Set by a position tab tap so the next successful load jumps the list back to row 0. It is
     * cleared right after that scroll, so later page loads keep the user's place.
     */
    private var shouldScrollTop: Boolean = false
    /**
     * Gates paging. The scroll listener asks for another page only while this is true, and clears
     * it before the request so repeated scroll events cannot start a second one. Only a successful
     * onActivePlayersDone sets it again, so after a failed load scrolling requests nothing until a
     * first-page load succeeds.
     */
    private var finishLoading: Boolean = false

    /**
     * Select shows the paged market list with filters; Review shows mySelectedTeam. It is compared
     * both with == and ===, which agree because enum constants are singletons.
     */
    var selectionMode: Enum<PlayersSelectionListMode> = PlayersSelectionListMode.Select
    /**
     * The selected filter values. The dialogs and tab handlers update both these fields and
     * filter, because playersSelectionModeOn builds a fresh filter from these fields and would
     * otherwise drop a choice.
     */
    var selectedPrice: Double? = null
    /**
     * Running count shown in the header. updateTotalPlayers never lets it go below zero, and
     * syncPlayersWellAndResolve rebuilds it from zero.
     */
    var totalSelectedPlayers: Int = 0
    var selectedClub: Club? = null
    /**
     * Position 1 to 4 as set by the goalkeeper, defender, midfielder and forward tab handlers, or
     * null for all positions. It also keys the price list, since prices are loaded per position.
     */
    var selectedPosition: Int? = null
    /**
     * Sent with every getActivePlayers and getMoreActivePlayers call. The dialog and tab handlers
     * change its fields in place; only playersSelectionModeOn replaces the whole object.
     */
    var filter = PlayerFilter(null, null, null, null)
    var selectedOrderBy: PlayerOrderByFilter? = null
    /**
     * Position for which prices were last requested. constructPriceWindow reloads the prices
     * whenever selectedPosition differs from this.
     */
    private var lastPosition: Int? = null
    /**
     * The order and club dialogs are built once and then reused. The price dialog is rebuilt on
     * every tap because its items depend on the position.
     */
    var orderByWindow: AlertDialog.Builder? = null
    var clubsWindow: AlertDialog.Builder? = null
    var pricesWindow: AlertDialog.Builder? = null

    /**
     * Shared by all four position tabs. The tapped view is compared by reference with each tab to
     * pick the selection method.
     */
    private val PositionClick = object : View.OnClickListener {
        override fun onClick(v: View) {

            // A tab tap in Review drops back to Select without loading and clears the position
            // first. The selection method then always applies the tapped position rather than
            // toggling it off, and makes the single load.
            if (selectionMode == PlayersSelectionListMode.Review) {
                selectedPosition = null
                playersSelectionModeOn(false)
            }

            // Shows the spinner and blocks paging until onActivePlayersDone hides it and sets
            // finishLoading again.
            this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_progress_layout)?.visibility = View.VISIBLE
            finishLoading = false
            shouldScrollTop = true

            // filter is read here after any reset above. The selection methods therefore change
            // the current PlayerFilter object, which later page loads also use.
            when (v) {
                this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_goalKeepers_layout) -> GK_Selection(filter)
                this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_defenders_layout) -> DF_Selection(filter)
                this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_midFielders_layout) -> MF_Selection(filter)
                this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_forwards_layout) -> FW_Selection(filter)
            }
        }
    }

    /**
     * Called with a row index into the list the adapter is showing.
     */
    private val onPlayerClick: PlayerListClick = object : PlayerListClick {
        override fun onPlayerClick(position: Int) {
            // Ignores indexes outside activePlayers. With a null list the range is 0..-1, which is
            // empty, so a tap does nothing.
            if (position in 0..(CreateTeamController.activePlayers?.size ?: 0) - 1) {
                val player = CreateTeamController.activePlayers!![position]
                // checkPositionAvailability both tests the limits and, when it returns true, has
                // already added the player to mySelectedTeam and raised the counters, so only the
                // flag, total and bank are updated here. Example: with 2 goalkeepers chosen, a
                // third keeper returns false, a snackbar appears and the row stays unselected.
                if (!player.selected && checkPositionAvailability(player, SelectionMode.Add)) {

                    //Player Selection controls
                    player.selected = true
                    updateTotalPlayers(NumberOperations.Plus)
                    updateBank(player.price!!, true)
                    playerSelectionAdapter?.notifyDataSetChanged()
                    checkProceedButtonAvailable()

                } else if (player.selected) {

                    //Player De-selection controls
                    player.selected = false
                    updateTotalPlayers(NumberOperations.Minus)
                    updateBank(player.price!!, false)
                    checkPositionAvailability(player, SelectionMode.Remove)
                    playerSelectionAdapter?.notifyDataSetChanged()
                    checkProceedButtonAvailable()
                }
            }
        }
    }

    /**
     * Callback for first-page and next-page loads alike. On success the adapter is refreshed, an
     * optional scroll to the top is done and paging is allowed again. On failure a snackbar shows
     * and finishLoading keeps its value.
     */
    val onActivePlayersDone: OnApiCompleted = object : OnApiCompleted {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, java.util.ArrayList<String>>?) {
            var msg: String? = message
            if (status == Status.OK) {
                playerSelectionAdapter?.notifyDataSetChanged()
                if (shouldScrollTop) {
                    this@PlayerSelectionFragment.view?.findViewById<RecyclerView>(R.id.players_selection_listView)?.scrollToPosition(0)
                    shouldScrollTop = false
                }
                finishLoading = true
            } else {
                // Message order: the first entry of the first validation list, else the server
                // message, else a generic retry text. Example: validations holding one list ["too
                // high"] shows that text even when message is also set.
                if ((validations != null) && (validations.values.isNotEmpty())) {
                    msg = validations.values.elementAt(0)[0]
                } else if (msg == null) {
                    msg = getString(R.string.failed_retry_again)
                }
                Shared.makeMsgSnackBar(activity, view, msg, null, null, null, null)
            }
            // Hidden in both branches so the spinner does not stay up after any response.
            this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_progress_layout)?.visibility = View.GONE
        }
    }

    /**
     * The cast throws when the host activity does not implement CreateTeamCommunication; the
     * exception is swallowed and activityCommunication stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            activityCommunication = activity as CreateTeamCommunication
        } catch (ex: Exception) {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.player_selection, container, false)
    }

    /**
     * Runs once the view exists, so initViews can reach widgets through view. initViews starts the
     * first player load; getData then preloads the filter lists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        leagueId = LeagueInfoController.selectedLeague?.id
        initViews()
        getData()

    }

    /**
     * Preloads the three filter lists without showing any dialog (show is false). Each result
     * comes back to onFiltersCompleted, which builds the matching dialog ahead of time so a later
     * tap can open it at once.
     */
    fun getData() {
        CreateTeamController.loadFilterOrderBy(this, false)
        CreateTeamController.loadFilterClubs(this, LeagueInfoController.selectedLeague?.currentSeason?.id, false)
        // Prices are loaded for selectedPosition, which starts as null, meaning all positions.
        CreateTeamController.loadFilterPrices(leagueId, selectedPosition, this, false)
    }

    private fun initViews() {
        //Max players from the same club, 3 unless the gameweek sets it
        Constants.MAX_PLAYERS_PER_TEAM = LeagueInfoController.selectedLeague?.currentGameweek?.numberOfClubPlayersPerTeam ?: 3

        //Default
        selectedOrderBy = PlayerOrderByFilter(1, getString(R.string.points))
        // Default order is id 1, labelled with the points string. playersSelectionModeOn later
        // builds a new filter from selectedOrderBy, so it is that field that carries the default
        // into the first load.
        filter.orderById = selectedOrderBy?.id
        this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.order_by_details_textView)?.text = "${selectedOrderBy?.name}"
        this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.players_selection_orderby_header)?.text = selectedOrderBy?.name

        //Initiate My selected team for the first time
        CreateTeamController.mySelectedTeam = ArrayList()

        // Shows whatever bank and cost CreateTeamController already holds; nothing here resets
        // them to a starting amount.
        this.view?.findViewById<TextView>(R.id.players_selection_total_cost_text)?.text = "${CreateTeamController.mCostAmount}"
        this.view?.findViewById<TextView>(R.id.players_selection_bank_text)?.text = "${CreateTeamController.myBankAmount}"

        // use a linear layout manager
        mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // This touch listener only handles long presses; the single-tap callback is empty because
        // row taps reach onPlayerClick through the adapter.
        this.view?.findViewById<RecyclerView>(R.id.players_selection_listView)?.addOnItemTouchListener(RecyclerTouchListener(activity, this@PlayerSelectionFragment.view?.findViewById<RecyclerView>(R.id.players_selection_listView)!!, object : ClickListener {
            override fun onClick(view: View, position: Int) {
            }

            override fun onLongClick(view: View, position: Int) {
                // Long press removes a player only in Review, where the shown list is the selected
                // team.
                if (selectionMode == PlayersSelectionListMode.Review) {
                    removePlayerWithFlash(position)
                }
            }
        }))
        mLayoutManager?.isAutoMeasureEnabled = false
        this.view?.findViewById<RecyclerView>(R.id.players_selection_listView)?.layoutManager = mLayoutManager
        this.view?.findViewById<RecyclerView>(R.id.players_selection_listView)?.itemAnimator = DefaultItemAnimator()

        // Enters Select mode and requests page 1 with the default filter, installing the
        // Select-mode listeners along the way.
        playersSelectionModeOn(true)
    }

    /**
     * Review-mode removal, matching the deselect branch of onPlayerClick. A negative position is
     * ignored. Because activePlayers is the same list as mySelectedTeam here, the Remove call
     * shrinks the shown list and notifyDataSetChanged redraws it without the player.
     */
    private fun removePlayerWithFlash(position: Int) {
        if (position >= 0) {
            val player = CreateTeamController.activePlayers!![position]
            //Player De-selection controls
            player.selected = false
            updateTotalPlayers(NumberOperations.Minus)
            updateBank(player.price!!, false)
            checkPositionAvailability(player, SelectionMode.Remove)
            playerSelectionAdapter?.notifyDataSetChanged()
            checkProceedButtonAvailable()
        }
    }

    /**
     * Switches to the market list. It rebuilds the adapter, clears activePlayers so paging starts
     * again from page 1, and rebuilds filter from the selected values. With loadData false no
     * request is made; PositionClick uses that path and then loads through a position method.
     */
    private fun playersSelectionModeOn(loadData: Boolean) {
        selectionMode = PlayersSelectionListMode.Select
        handleOptions()
        this@PlayerSelectionFragment.view?.findViewById<LinearLayout>(R.id.player_selection_your_team_layout)?.visibility = View.GONE
        this@PlayerSelectionFragment.view?.findViewById<LinearLayout>(R.id.players_selection_filter_layout)?.visibility = View.VISIBLE
        // Clears every tab highlight; only the position methods raise a tab again.
        resetPositions()
        playerSelectionAdapter = PlayerSelectionAdapter(activity, true, PlayersSelectionListMode.Select, onPlayerClick)
        this@PlayerSelectionFragment.view?.findViewById<RecyclerView>(R.id.players_selection_listView)?.adapter = playerSelectionAdapter
        CreateTeamController.activePlayers = null //Make sure it's empty to re-load from page 1
        playerSelectionAdapter?.notifyDataSetChanged()
        finishLoading = false
        // A new PlayerFilter, so earlier in-place edits to the old one are dropped. Example: right
        // after initViews it carries order id 1 and null position, club and price.
        filter = PlayerFilter(selectedPosition, selectedClub?.id, selectedOrderBy?.id, selectedPrice)
        this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.players_selection_orderby_header)?.visibility = View.VISIBLE
        playerSelectionAdapter?.switchOrderColumn(false)
        // The load is asynchronous; onActivePlayersDone refreshes the list and hides the spinner
        // when it returns.
        if (loadData) {
            CreateTeamController.getActivePlayers(1, filter, onActivePlayersDone)
        } else {
            playerSelectionAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Clears the four selected values and their labels. The current filter is left as it is, so
     * only the next playersSelectionModeOn picks up the cleared values.
     */
    private fun resetFilterValues() {
        selectedClub = null
        selectedPrice = null
        selectedPosition = null
        selectedOrderBy = null
        this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.club_filter_details_textView)?.text = "${getString(R.string.none)}"
        this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.price_filter_details_textView)?.text = "${getString(R.string.none)}"
        this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.order_by_details_textView)?.text = "${getString(R.string.none)}"
    }

    /**
     * Shows the selected squad. It sorts it by position, hides the filters, lets handleOptions
     * remove the paging listener, and points activePlayers at mySelectedTeam.
     */
    internal fun playersReviewModeOn() {
        // Sorted before activePlayers is pointed at the list, so Review shows positions 1 to 4 in
        // order. Collections.sort is stable, so players of the same position keep the order they
        // were picked in.
        Collections.sort(CreateTeamController.mySelectedTeam, PlayersPositionSort())
        selectionMode = PlayersSelectionListMode.Review
        handleOptions()
        this@PlayerSelectionFragment.view?.findViewById<LinearLayout>(R.id.player_selection_your_team_layout)?.visibility = View.VISIBLE
        // INVISIBLE keeps the filter row's space in the layout, whereas Select hides the team row
        // with GONE.
        this@PlayerSelectionFragment.view?.findViewById<LinearLayout>(R.id.players_selection_filter_layout)?.visibility = View.INVISIBLE
        resetPositions()
        playerSelectionAdapter = PlayerSelectionAdapter(activity, true, PlayersSelectionListMode.Review, onPlayerClick)
        this@PlayerSelectionFragment.view?.findViewById<RecyclerView>(R.id.players_selection_listView)?.adapter = playerSelectionAdapter
        // The same list object, not a copy. Removals made in Review through
        // checkPositionAvailability change mySelectedTeam and the shown rows together.
        CreateTeamController.activePlayers = CreateTeamController.mySelectedTeam
        this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.players_selection_orderby_header)?.visibility = View.GONE
        playerSelectionAdapter?.switchOrderColumn(true)
        playerSelectionAdapter?.notifyDataSetChanged()
    }

    /**
     * Re-registers listeners for the current mode and runs on every mode switch. Click listeners
     * are replaced each time. Select adds a scroll listener, and Review clears all scroll
     * listeners, which also stops paging.
     */
    private fun handleOptions() {
        checkProceedButtonAvailable()

        if (selectionMode === PlayersSelectionListMode.Select) {

            this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_sort_by)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // If the order list has not loaded yet, constructOrderWindow requests it and
                    // the dialog opens when onFiltersCompleted brings it back with show true.
                    if (orderByWindow == null) {
                        constructOrderWindow(true)
                    } else {
                        orderByWindow?.show()
                    }
                }
            })

            this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_price_filter)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Always rebuilt, because constructPriceWindow must compare selectedPosition
                    // with lastPosition to decide whether the cached prices still fit.
                    constructPriceWindow(true)
                }
            })

            this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_club_filter)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (clubsWindow == null) {
                        constructClubsWindow(true)
                    } else {
                        clubsWindow?.show()
                    }
                }
            })

            this@PlayerSelectionFragment.view?.findViewById<RecyclerView>(R.id.players_selection_listView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                    // Only downward scrolls, and the zero-delta call RecyclerView makes after a
                    // layout change, can trigger paging.
                    if (dy >= 0) {
                        val visibleItemCount = mLayoutManager!!.childCount
                        val totalItemCount = mLayoutManager!!.itemCount
                        val pastVisibleItems = mLayoutManager!!.findFirstVisibleItemPosition()

                        // True once the last visible row reaches the end of the list. Example: 8
                        // rows on screen starting at index 12 with 20 items gives 8 + 12 = 20, so
                        // another page is considered.
                        if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                            // Loads more only while currentPage is below totalPages. Both must be
                            // non-null, so a response without paging info stops further loads.
                            if (CreateTeamController.activePlayersResponse?.pagingInfo?.paging?.currentPage != null && CreateTeamController.activePlayersResponse?.pagingInfo?.paging?.totalPages != null && (CreateTeamController.activePlayersResponse?.pagingInfo?.paging?.currentPage ?: 0) < (CreateTeamController.activePlayersResponse?.pagingInfo?.paging?.totalPages
                                            ?: 0)) {
                                // Cleared before the request so further scroll events cannot start
                                // a duplicate request while this one is in flight.
                                if (finishLoading) {
                                    finishLoading = false
                                    this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_progress_layout)?.visibility = View.VISIBLE
                                    // No page number is passed here, unlike the first-page loads
                                    // that pass 1.
                                    CreateTeamController.getMoreActivePlayers(filter, onActivePlayersDone)
                                }
                            }
                        }
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }
            })
        } else {
            // Review disables the filter buttons and paging. The position tabs set below stay
            // active and lead back to Select.
            this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_sort_by)?.setOnClickListener(null)
            this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_price_filter)?.setOnClickListener(null)
            this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_club_filter)?.setOnClickListener(null)
            this@PlayerSelectionFragment.view?.findViewById<RecyclerView>(R.id.players_selection_listView)?.clearOnScrollListeners()
        }

        // The position tabs and the proceed button are wired in both modes.
        this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_goalKeepers_layout)?.setOnClickListener(PositionClick)
        this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_defenders_layout)?.setOnClickListener(PositionClick)
        this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_midFielders_layout)?.setOnClickListener(PositionClick)
        this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_forwards_layout)?.setOnClickListener(PositionClick)

        // In Select, proceed re-checks the team and enters Review only for a full 15. In Review it
        // opens the next page (the team preview) only if the bank is not negative and the team has 15.
        this@PlayerSelectionFragment.view?.findViewById<ButtonWithFont>(R.id.players_selection_proceed_btn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (selectionMode === PlayersSelectionListMode.Select) {
                    if (syncPlayersWellAndResolve()) {
                        playersReviewModeOn()
                    }
                } else {
                    if (checkAttributesWithMessage()) {
                        //Call my team
                        activityCommunication?.openNextPage()
                    }
                }
            }
        })

    }

    /**
     * Recomputes the total, the position counters, bank and cost from mySelectedTeam, and drops
     * players over the per-club limit. It returns true only when exactly 15 remain. On false it
     * refreshes the proceed button and shows the bank or team-size snackbar.
     */
    internal fun syncPlayersWellAndResolve(): Boolean {
        var i = 0
        totalSelectedPlayers = i
        CreateTeamController.gk_counter = i
        CreateTeamController.df_counter = i
        CreateTeamController.mf_counter = i
        CreateTeamController.fw_counter = i
        // The bank restarts at the league's minimumTeamBank, or 0.0 with no selected league, and
        // each kept player's price is then subtracted through updateBank. Example: a bank of 100.0
        // and kept players costing 98.5 in total leave 1.5, with cost 98.5.
        CreateTeamController.myBankAmount = if (LeagueInfoController.selectedLeague != null) LeagueInfoController.selectedLeague!!.minimumTeamBank!! else 0.0
        CreateTeamController.mCostAmount = 0.0
        // Rejected ids are collected and removed after the loop, because mySelectedTeam is being
        // iterated inside it.
        val rejectedPlayersIds = ArrayList<Int>()
        val currentTeamClubs = ArrayList<Int>()
        // Each kept player takes its price from the bank, adds it to cost and raises its position
        // counter. A position outside 1 to 4 still counts toward the total but toward no position
        // counter.
        CreateTeamController.mySelectedTeam?.forEach { player ->
            currentTeamClubs.add(player.clubId ?: -1)
            // This is a running count in list order, against Constants.MAX_PLAYERS_PER_TEAM.
            // Example: with a limit of 3 and four players from club 7, the
            // fourth sees 4 > 3 and is rejected, and the first three are kept. A null clubId is
            // stored as -1 but never matches, so such players are never rejected here.
            val clubPlayers = currentTeamClubs.filter { y -> (player.clubId != null) && (y == player.clubId) }
            if (clubPlayers.size > Constants.MAX_PLAYERS_PER_TEAM && player.playerId != null) {
                rejectedPlayersIds.add(player.playerId!!)
            } else {
                updateBank(player.price!!, true)
                updateTotalPlayers(NumberOperations.Plus)
                when (player.position) {
                    1 -> CreateTeamController.gk_counter++
                    2 -> CreateTeamController.df_counter++
                    3 -> CreateTeamController.mf_counter++
                    4 -> CreateTeamController.fw_counter++
                }
            }
        }
        // removeAll by playerId takes out every entry that carries a rejected id.
        rejectedPlayersIds.forEach { playerId ->
            CreateTeamController.mySelectedTeam?.removeAll {
                it.playerId == playerId
            }
        }
        // The position labels are refreshed here because the counters were rebuilt outside
        // checkPositionAvailability.
        this.view?.findViewById<TextViewWithFont>(R.id.goalKeepers_number)?.text = "${CreateTeamController.gk_counter}"
        this.view?.findViewById<TextViewWithFont>(R.id.defenders_number)?.text = "${CreateTeamController.df_counter}"
        this.view?.findViewById<TextViewWithFont>(R.id.midFielders_number)?.text = "${CreateTeamController.mf_counter}"
        this.view?.findViewById<TextViewWithFont>(R.id.forwards_number)?.text = "${CreateTeamController.fw_counter}"
        // Only the size decides true. A negative bank is checked later, when proceeding from
        // Review, by checkAttributesWithMessage. Example: 14 players left after a club rejection,
        // with a non-negative bank, return false and show the complete-team message.
        return if (CreateTeamController.mySelectedTeam?.size ?: 0 == 15) {
            true
        } else {
            checkProceedButtonAvailable()
            checkAttributesWithMessage()
            false
        }
    }

    /**
     * With an activity attached, returns true only when the bank is not negative and
     * mySelectedTeam has exactly 15 players. The bank check comes first, so when both fail only
     * the bank message shows.
     */
    internal fun checkAttributesWithMessage(): Boolean {
        var res: Boolean = false

        if (CreateTeamController.myBankAmount < 0 && activity != null) {
            Shared.makeMsgSnackBar(activity, view, R.string.bank_not_sufficient, null, null, null, null)
        } else if ((CreateTeamController.mySelectedTeam?.size
                        ?: 0) != 15 && activity != null) {
            Shared.makeMsgSnackBar(activity, view, R.string.please_complete_team, null, null, null, null)
        } else {
            res = true
        }

        return res
    }

    /**
     * Puts all four tabs in the unselected look: background drawable level 1 and the unselected
     * text color. A position method then raises one tab to level 2.
     */
    private fun resetPositions() {
        this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_goalKeepers_layout)?.background?.level = 1
        this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.players_selection_gk_text)?.setTextColor(resources.getColor(R.color.position_unselected))
        this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_defenders_layout)?.background?.level = 1
        this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.players_selection_df_text)?.setTextColor(resources.getColor(R.color.position_unselected))
        this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_midFielders_layout)?.background?.level = 1
        this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.players_selection_mf_text)?.setTextColor(resources.getColor(R.color.position_unselected))
        this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_forwards_layout)?.background?.level = 1
        this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.players_selection_fw_text)?.setTextColor(resources.getColor(R.color.position_unselected))
    }

    /**
     * add true means buying: the bank falls and the cost rises by price; false reverses both.
     * BigDecimal.valueOf works from each double's shortest decimal form, so adding 0.1 and 0.2
     * gives 0.3 on the label rather than 0.30000000000000004 from plain double arithmetic.
     */
    private fun updateBank(price: Double, add: Boolean) {
        if (add) {
            CreateTeamController.myBankAmount = BigDecimal.valueOf(CreateTeamController.myBankAmount).subtract(BigDecimal.valueOf(price)).toDouble()
            CreateTeamController.mCostAmount = BigDecimal.valueOf(CreateTeamController.mCostAmount).add(BigDecimal.valueOf(price)).toDouble()
            this.view?.findViewById<TextView>(R.id.players_selection_bank_text)?.text = "${CreateTeamController.myBankAmount}"
            this.view?.findViewById<TextView>(R.id.players_selection_total_cost_text)?.text = "${CreateTeamController.mCostAmount}"
        } else {
            CreateTeamController.myBankAmount = BigDecimal.valueOf(CreateTeamController.myBankAmount).add(BigDecimal.valueOf(price)).toDouble()
            CreateTeamController.mCostAmount = BigDecimal.valueOf(CreateTeamController.mCostAmount).subtract(BigDecimal.valueOf(price)).toDouble()
            this.view?.findViewById<TextView>(R.id.players_selection_bank_text)?.text = "${CreateTeamController.myBankAmount}"
            this.view?.findViewById<TextView>(R.id.players_selection_total_cost_text)?.text = "${CreateTeamController.mCostAmount}"
        }
        // The bank and cost labels, with their million suffixes, turn red and bold while the bank
        // is negative, and go back to the normal color and weight once it is not, so a later
        // refund clears the warning.
        if (CreateTeamController.myBankAmount < 0) {
            this.view?.findViewById<TextView>(R.id.players_selection_bank_text)?.setTextColor(resources.getColor(R.color.red_border))
            this.view?.findViewById<TextView>(R.id.players_selection_million_text)?.setTextColor(resources.getColor(R.color.red_border))
            this.view?.findViewById<TextView>(R.id.players_selection_bank_text)?.setTypeface(null, Typeface.BOLD)

            this.view?.findViewById<TextView>(R.id.players_selection_total_cost_text)?.setTextColor(resources.getColor(R.color.red_border))
            this.view?.findViewById<TextView>(R.id.players_selection_total_cost_million)?.setTextColor(resources.getColor(R.color.red_border))
            this.view?.findViewById<TextView>(R.id.players_selection_total_cost_text)?.setTypeface(null, Typeface.BOLD)
        } else {
            this.view?.findViewById<TextView>(R.id.players_selection_bank_text)?.setTextColor(resources.getColor(R.color.egyptian_header_color))
            this.view?.findViewById<TextView>(R.id.players_selection_million_text)?.setTextColor(resources.getColor(R.color.egyptian_header_color))
            this.view?.findViewById<TextView>(R.id.players_selection_bank_text)?.setTypeface(null, Typeface.NORMAL)

            this.view?.findViewById<TextView>(R.id.players_selection_total_cost_text)?.setTextColor(resources.getColor(R.color.egyptian_header_color))
            this.view?.findViewById<TextView>(R.id.players_selection_total_cost_million)?.setTextColor(resources.getColor(R.color.egyptian_header_color))
            this.view?.findViewById<TextView>(R.id.players_selection_total_cost_text)?.setTypeface(null, Typeface.NORMAL)
        }
    }

    /**
     * Both modes use the same rule: the button looks unlocked (background level 1) only when
     * mySelectedTeam has exactly 15 players, and locked (level 5) otherwise. It changes only the
     * look; the click handler makes its own checks.
     */
    private fun checkProceedButtonAvailable() {
        if (selectionMode === PlayersSelectionListMode.Select) {
            if (CreateTeamController.mySelectedTeam != null) {
                if (CreateTeamController.mySelectedTeam?.size == 15) {
                    this.view?.findViewById<ButtonWithFont>(R.id.players_selection_proceed_btn)?.background?.level = 1
                    this.view?.findViewById<ButtonWithFont>(R.id.players_selection_proceed_btn)?.setTextColor(resources.getColor(R.color.button_unlocked))
                    return
                }
            }
        } else if (selectionMode === PlayersSelectionListMode.Review) {
            if (CreateTeamController.mySelectedTeam != null) {
                if (CreateTeamController.mySelectedTeam?.size == 15) {
                    this.view?.findViewById<ButtonWithFont>(R.id.players_selection_proceed_btn)?.background?.level = 1
                    this.view?.findViewById<ButtonWithFont>(R.id.players_selection_proceed_btn)?.setTextColor(resources.getColor(R.color.button_unlocked))
                    return
                }
            }
        }
        this@PlayerSelectionFragment.view?.findViewById<ButtonWithFont>(R.id.players_selection_proceed_btn)?.background?.level = 5
        this@PlayerSelectionFragment.view?.findViewById<ButtonWithFont>(R.id.players_selection_proceed_btn)?.setTextColor(resources.getColor(R.color.button_locked))
    }

    /**
     * For Add, puts the player in mySelectedTeam and raises both the position counter and the
     * club's selectPlayersCounter, if the position is under its limit (2 goalkeepers, 5 defenders,
     * 5 midfielders, 3 forwards) and the club is under MAX_PLAYERS_PER_TEAM; otherwise it shows a
     * snackbar and returns false. For Remove it undoes those three changes and returns false.
     */
    private fun checkPositionAvailability(player: Player, mode: Enum<SelectionMode>): Boolean {
        var res: Boolean = false
        // The club is found in leagueClubs by the player's clubId. When it is not found, or
        // leagueClubs is null, nothing changes, no message appears and the result is false.
        val teamInList: Club? = LeagueInfoController.leagueClubs?.firstOrNull { team -> team.id == player.clubId }

        // A position outside 1 to 4 matches no branch and leaves the result false.
        teamInList?.let { teamPlayer ->
            when (player.position) {

                1 -> {
                    // Example: gk_counter 1 and the player's club at 2 under a limit of 3 passes,
                    // making gk_counter 2 and the club count 3. A further player from that club is
                    // then refused in any position.
                    if ((CreateTeamController.gk_counter < 2) && (mode === SelectionMode.Add) && ((teamPlayer.selectPlayersCounter ?: 0) < Constants.MAX_PLAYERS_PER_TEAM)) {
                        CreateTeamController.mySelectedTeam?.add(player)
                        res = true
                        CreateTeamController.gk_counter += 1
                        teamPlayer.selectPlayersCounter = (teamPlayer.selectPlayersCounter ?: 0) + 1
                    } else {
                        if (mode === SelectionMode.Remove) {
                            CreateTeamController.mySelectedTeam?.removeAll { it.playerId == player.playerId }
                            CreateTeamController.gk_counter -= 1
                            teamPlayer.selectPlayersCounter = (teamPlayer.selectPlayersCounter
                                    ?: 0) - 1
                        } else {
                            // The position-limit message comes first; the club message shows only
                            // when the club count equals the limit exactly.
                            if (2 == CreateTeamController.gk_counter) {
                                Shared.makeMsgSnackBar(activity, view, R.string.you_selected_max_position, null, null, null, null)
                            } else {
                                if ((teamPlayer.selectPlayersCounter ?: 0) == Constants.MAX_PLAYERS_PER_TEAM) {
                                    Shared.makeMsgSnackBar(activity, view, getString(R.string.max_players_same_team, Constants.MAX_PLAYERS_PER_TEAM), null, null, null, null)
                                }
                            }
                        }
                    }
                }

                // Defenders follow the same steps as goalkeepers, with a limit of 5.
                2 -> {
                    if ((CreateTeamController.df_counter < 5) && (mode === SelectionMode.Add) && ((teamPlayer.selectPlayersCounter
                                    ?: 0) < Constants.MAX_PLAYERS_PER_TEAM)) {
                        CreateTeamController.mySelectedTeam?.add(player)
                        res = true
                        CreateTeamController.df_counter += 1
                        teamPlayer.selectPlayersCounter = (teamPlayer.selectPlayersCounter
                                ?: 0) + 1
                    } else {
                        if (mode === SelectionMode.Remove) {
                            CreateTeamController.mySelectedTeam?.removeAll { it.playerId == player.playerId }
                            CreateTeamController.df_counter -= 1
                            teamPlayer.selectPlayersCounter = (teamPlayer.selectPlayersCounter
                                    ?: 0) - 1
                        } else {
                            if (5 == CreateTeamController.df_counter) {
                                Shared.makeMsgSnackBar(activity, view, R.string.you_selected_max_position, null, null, null, null)
                            } else {
                                if ((teamPlayer.selectPlayersCounter ?: 0) == Constants.MAX_PLAYERS_PER_TEAM) {
                                    Shared.makeMsgSnackBar(activity, view, getString(R.string.max_players_same_team, Constants.MAX_PLAYERS_PER_TEAM), null, null, null, null)
                                }
                            }
                        }
                    }
                }

                // Midfielders follow the same steps, with a limit of 5.
                3 -> {
                    if ((CreateTeamController.mf_counter < 5) && (mode === SelectionMode.Add) && ((teamPlayer.selectPlayersCounter
                                    ?: 0) < Constants.MAX_PLAYERS_PER_TEAM)) {
                        CreateTeamController.mySelectedTeam?.add(player)
                        res = true
                        CreateTeamController.mf_counter += 1
                        teamPlayer.selectPlayersCounter = (teamPlayer.selectPlayersCounter
                                ?: 0) + 1
                    } else {
                        if (mode === SelectionMode.Remove) {
                            CreateTeamController.mySelectedTeam?.removeAll { it.playerId == player.playerId }
                            CreateTeamController.mf_counter -= 1
                            teamPlayer.selectPlayersCounter = (teamPlayer.selectPlayersCounter
                                    ?: 0) - 1
                        } else {
                            if (5 == CreateTeamController.mf_counter) {
                                Shared.makeMsgSnackBar(activity, view, R.string.you_selected_max_position, null, null, null, null)
                            } else {
                                if ((teamPlayer.selectPlayersCounter ?: 0) == Constants.MAX_PLAYERS_PER_TEAM) {
                                    Shared.makeMsgSnackBar(activity, view, getString(R.string.max_players_same_team, Constants.MAX_PLAYERS_PER_TEAM), null, null, null, null)
                                }
                            }
                        }
                    }
                }

                // Forwards follow the same steps, with a limit of 3. The four limits add up to the
                // 15 players that proceed requires.
                4 -> {
                    if ((CreateTeamController.fw_counter < 3) && (mode === SelectionMode.Add) && ((teamPlayer.selectPlayersCounter
                                    ?: 0) < Constants.MAX_PLAYERS_PER_TEAM)) {
                        CreateTeamController.mySelectedTeam?.add(player)
                        res = true
                        CreateTeamController.fw_counter += 1
                        teamPlayer.selectPlayersCounter = (teamPlayer.selectPlayersCounter
                                ?: 0) + 1
                    } else {
                        if (mode === SelectionMode.Remove) {
                            CreateTeamController.mySelectedTeam?.removeAll { it.playerId == player.playerId }
                            CreateTeamController.fw_counter -= 1
                            teamPlayer.selectPlayersCounter = (teamPlayer.selectPlayersCounter
                                    ?: 0) - 1
                        } else {
                            if (3 == CreateTeamController.fw_counter) {
                                Shared.makeMsgSnackBar(activity, view, R.string.you_selected_max_position, null, null, null, null)
                            } else {
                                if ((teamPlayer.selectPlayersCounter ?: 0) == Constants.MAX_PLAYERS_PER_TEAM) {
                                    Shared.makeMsgSnackBar(activity, view, getString(R.string.max_players_same_team, Constants.MAX_PLAYERS_PER_TEAM), null, null, null, null)
                                }
                            }
                        }
                    }
                }
            }

            // The counter labels are refreshed whenever the club was found, even when nothing
            // changed.
            this.view?.findViewById<TextViewWithFont>(R.id.goalKeepers_number)?.text = "${CreateTeamController.gk_counter}"
            this.view?.findViewById<TextViewWithFont>(R.id.defenders_number)?.text = "${CreateTeamController.df_counter}"
            this.view?.findViewById<TextViewWithFont>(R.id.midFielders_number)?.text = "${CreateTeamController.mf_counter}"
            this.view?.findViewById<TextViewWithFont>(R.id.forwards_number)?.text = "${CreateTeamController.fw_counter}"
        }

        return res
    }

    /**
     * Builds the order-by dialog from Shared.filterPlayersOrderBy when that list is loaded and an
     * activity is attached. Otherwise it asks the controller to load it, and onFiltersCompleted
     * calls back here with the same show flag.
     */
    private fun constructOrderWindow(show: Boolean) {
        if ((Shared.filterPlayersOrderBy != null) && (activity != null)) {
            //Build Alert dialog
            orderByWindow = AlertDialog.Builder(activity!!)
            orderByWindow?.setTitle(resources.getString(R.string.order_by))

            // Item i of the dialog is entry i of filterPlayersOrderBy, so the item click reads the
            // same index back.
            val types = arrayOfNulls<String>(Shared.filterPlayersOrderBy!!.size)
            for (i in Shared.filterPlayersOrderBy!!.indices) {
                types[i] = Shared.filterPlayersOrderBy!![i].name
            }

            orderByWindow?.setCancelable(true)
            // None clears the ordering and reloads page 1, keeping the rest of filter; the list
            // header label becomes empty.
            orderByWindow?.setPositiveButton(getString(R.string.none), object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.order_by_details_textView)?.text = getString(R.string.none)
                    this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.players_selection_orderby_header)?.text = ""
                    selectedOrderBy = null
                    filter.orderById = null
                    finishLoading = false
                    CreateTeamController.getActivePlayers(1, filter, onActivePlayersDone)
                    this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_progress_layout)?.visibility = View.VISIBLE
                }
            })
            orderByWindow?.setNegativeButton(getString(R.string.cancel), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            // Choosing an order stores it, labels the filter row and list header, and reloads page
            // 1. shouldScrollTop is not set here, so the list does not jump to the top.
            orderByWindow?.setItems(types, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    selectedOrderBy = Shared.filterPlayersOrderBy!![i]
                    this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.order_by_details_textView)?.text = "${types[i]}"
                    this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.players_selection_orderby_header)?.text = types[i]
                    filter.orderById = selectedOrderBy?.id
                    finishLoading = false
                    CreateTeamController.getActivePlayers(1, filter, onActivePlayersDone)
                    this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_progress_layout)?.visibility = View.VISIBLE
                }
            })
            if (show) orderByWindow?.show()
        } else {
            CreateTeamController.loadFilterOrderBy(this, show)
        }
    }

    /**
     * Reuses the cached prices only when they were loaded for the current position. Otherwise it
     * reloads them for selectedPosition and records that in lastPosition, and onFiltersCompleted
     * calls back here with the positions now equal. Example: prices loaded for null, then the
     * defender tab chosen: 2 differs from null, so prices are fetched again.
     */
    private fun constructPriceWindow(show: Boolean) {
        if ((CreateTeamController.currentPriceFilterItems != null) && (selectedPosition == lastPosition) && (activity != null)) {
            //Build Alert dialog
            pricesWindow = AlertDialog.Builder(activity!!)
            pricesWindow?.setTitle(resources.getString(R.string.player_price))

            val types = arrayOfNulls<String>(CreateTeamController.currentPriceFilterItems!!.size)
            for (i in CreateTeamController.currentPriceFilterItems!!.indices) {
                // Each price is shown through toString, and item i maps back to
                // currentPriceFilterItems[i].
                types[i] = CreateTeamController.currentPriceFilterItems!![i].toString()
            }

            pricesWindow?.setCancelable(true)
            // None clears the price filter and reloads page 1, keeping position, club and order.
            pricesWindow?.setPositiveButton(getString(R.string.none), object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.price_filter_details_textView)?.text = getString(R.string.none)
                    selectedPrice = null
                    filter.price = null
                    finishLoading = false
                    CreateTeamController.getActivePlayers(1, filter, onActivePlayersDone)
                    this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_progress_layout)?.visibility = View.VISIBLE
                }
            })
            pricesWindow?.setNegativeButton(getString(R.string.cancel), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            pricesWindow?.setItems(types, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    // The price is stored in both selectedPrice and filter.price, so a later
                    // playersSelectionModeOn keeps the choice.
                    selectedPrice = CreateTeamController.currentPriceFilterItems!![i]
                    this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.price_filter_details_textView)?.text = "${types[i]}"
                    filter.price = selectedPrice
                    finishLoading = false
                    CreateTeamController.getActivePlayers(1, filter, onActivePlayersDone)
                    this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_progress_layout)?.visibility = View.VISIBLE
                }
            })

            if (show) {
                pricesWindow?.show()
            }
        } else {
            CreateTeamController.loadFilterPrices(leagueId, selectedPosition, this, show)
            lastPosition = selectedPosition
        }


    }

    /**
     * Same pattern as constructOrderWindow, built over Shared.filterPlayersClubs. The chosen
     * club's id goes into filter.clubId, and None clears it.
     */
    private fun constructClubsWindow(show: Boolean) {
        if ((Shared.filterPlayersClubs != null) && (activity != null)) {
            //Build Alert dialog
            clubsWindow = AlertDialog.Builder(activity!!)
            clubsWindow?.setTitle(resources.getString(R.string.order_by))

            val types = arrayOfNulls<String>(Shared.filterPlayersClubs!!.size)
            for (i in Shared.filterPlayersClubs!!.indices) {
                types[i] = Shared.filterPlayersClubs!![i].name
            }

            clubsWindow?.setCancelable(true)
            clubsWindow?.setPositiveButton(getString(R.string.none), object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.club_filter_details_textView)?.text = getString(R.string.none)
                    selectedClub = null
                    filter.clubId = null
                    finishLoading = false
                    CreateTeamController.getActivePlayers(1, filter, onActivePlayersDone)
                    this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_progress_layout)?.visibility = View.VISIBLE
                }
            })
            clubsWindow?.setNegativeButton(getString(R.string.cancel), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            clubsWindow?.setItems(types, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    // Item i maps back to filterPlayersClubs[i]; the club object is kept so
                    // playersSelectionModeOn can read its id.
                    selectedClub = Shared.filterPlayersClubs!![i]
                    this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.club_filter_details_textView)?.text = "${types[i]}"
                    filter.clubId = selectedClub?.id
                    finishLoading = false
                    CreateTeamController.getActivePlayers(1, filter, onActivePlayersDone)
                    this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_progress_layout)?.visibility = View.VISIBLE
                }
            })
            if (show) clubsWindow?.show()
        } else {
            CreateTeamController.loadFilterClubs(this, LeagueInfoController.selectedLeague?.currentSeason?.id, show)
        }
    }

    /**
     * Toggles the goalkeeper filter. If goalkeepers are not the current position, it highlights
     * the tab (level 2), sets position 1 and reloads page 1; tapping the same tab again clears the
     * position and reloads all players. resetPositions runs first, so at most one tab stays
     * highlighted.
     */
    private fun GK_Selection(filter: PlayerFilter) {
        resetPositions()
        val ID = 1
        if (selectedPosition != ID) {
            this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_goalKeepers_layout)?.background?.level = 2
            this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.players_selection_gk_text)?.setTextColor(resources.getColor(R.color.position_selected))
            filter.position = ID
            // filter here is the object PositionClick passed in, the fragment's current filter, so
            // later page loads keep position 1.
            CreateTeamController.getActivePlayers(1, filter, onActivePlayersDone)
            selectedPosition = ID
        } else {
            selectedPosition = null
            filter.position = null
            CreateTeamController.getActivePlayers(1, filter, onActivePlayersDone)
        }
    }

    /**
     * Same toggle as the goalkeeper method, with position 2 and the defenders tab.
     */
    private fun DF_Selection(filter: PlayerFilter) {
        resetPositions()
        val ID = 2
        if (selectedPosition != ID) {
            this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_defenders_layout)?.background?.level = 2
            this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.players_selection_df_text)?.setTextColor(resources.getColor(R.color.position_selected))
            filter.position = ID
            CreateTeamController.getActivePlayers(1, filter, onActivePlayersDone)
            selectedPosition = ID
        } else {
            selectedPosition = null
            filter.position = null
            CreateTeamController.getActivePlayers(1, filter, onActivePlayersDone)
        }
    }

    /**
     * Same toggle, with position 3 and the midfielders tab.
     */
    private fun MF_Selection(filter: PlayerFilter) {
        resetPositions()
        val ID = 3
        if (selectedPosition != ID) {
            this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_midFielders_layout)?.background?.level = 2
            this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.players_selection_mf_text)?.setTextColor(resources.getColor(R.color.position_selected))
            filter.position = ID
            CreateTeamController.getActivePlayers(1, filter, onActivePlayersDone)
            selectedPosition = ID
        } else {
            selectedPosition = null
            filter.position = null
            CreateTeamController.getActivePlayers(1, filter, onActivePlayersDone)
        }
    }

    /**
     * Same toggle, with position 4 and the forwards tab.
     */
    private fun FW_Selection(filter: PlayerFilter) {
        resetPositions()
        val ID = 4
        if (selectedPosition != ID) {
            this@PlayerSelectionFragment.view?.findViewById<RelativeLayout>(R.id.players_selection_forwards_layout)?.background?.level = 2
            this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.players_selection_fw_text)?.setTextColor(resources.getColor(R.color.position_selected))
            filter.position = ID
            CreateTeamController.getActivePlayers(1, filter, onActivePlayersDone)
            selectedPosition = ID
        } else {
            selectedPosition = null
            filter.position = null
            CreateTeamController.getActivePlayers(1, filter, onActivePlayersDone)
        }
    }

    /**
     * Sends each loaded list to its dialog builder and passes show through, so a tap that started
     * a load opens the dialog once the data arrives. A failed load builds nothing, and any other
     * filter type is ignored.
     */
    override fun onFiltersCompleted(status: Status, filterType: PlayerFilters, show: Boolean) {
        if (status == Status.OK) {
            when (filterType) {
                PlayerFilters.OrderBy -> constructOrderWindow(show)
                PlayerFilters.Club -> constructClubsWindow(show)
                PlayerFilters.Price -> constructPriceWindow(show)
                else -> {
                }
            }
        }
    }

    /**
     * Minus stops at zero, so a removal when the count is already 0 leaves it at 0. Example: 15
     * then Minus gives 14, and the header label updates either way.
     */
    private fun updateTotalPlayers(operation: NumberOperations) {
        if (operation === NumberOperations.Plus) {
            totalSelectedPlayers += 1
        } else {
            if (totalSelectedPlayers != 0) {
                totalSelectedPlayers -= 1
            }
        }
        this@PlayerSelectionFragment.view?.findViewById<TextViewWithFont>(R.id.players_selection_total_players_text)?.text = "$totalSelectedPlayers"
    }

    /**
     * The direction of a change for updateTotalPlayers.
     */
    enum class NumberOperations {
        Plus,
        Minus
    }

    /**
     * Orders players by ascending position number, 1 before 4, for the Review list.
     */
    private class PlayersPositionSort : Comparator<Player> {
        override fun compare(lhs: Player?, rhs: Player?): Int {
            return lhs?.position!!.compareTo(rhs?.position!!)
        }
    }
}
