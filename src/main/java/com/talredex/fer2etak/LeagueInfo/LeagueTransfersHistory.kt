/*
 * Shows a league's transfer history in a single ListView, with two tab labels that switch between
 * outgoing and incoming transfers. The rows come from lists cached on LeagueInfoController. When
 * the cached list for a direction is missing or empty, the fragment requests page 1 with 70 items,
 * and on success rebuilds the adapter from that cached list. onPageSelected loads the league and
 * season ids and resets the page to the outgoing tab; it relies on the view already existing.
 * selectedTransfers is the shared state that both request callbacks check, so a result that
 * arrives for the tab no longer shown is not displayed.
 */
package com.talredex.fer2etak.LeagueInfo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.talredex.Adapters.TransfersHistoryAdapter
import com.talredex.Data.Enums.Status
import com.talredex.Data.Enums.TransferHistoryType
import com.talredex.Data.Payloads.PlayerTransfer
import com.talredex.Data.Shared
import com.talredex.Listeners.LeagueInfoCommunication
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.LeagueInfo.Controllers.LeagueInfoController
import com.talredex.fer2etak.R

class LeagueTransfersHistory : Fragment() {

    /**
     * The one adapter used for both directions; every list change replaces it with a new adapter
     * rather than updating the old one.
     */
    var outAdapter: TransfersHistoryAdapter? = null
    /**
     * Stays null until onPageSelected runs, and is passed to the requests unchanged.
     */
    var leagueId: Int? = null
    var seasonId: Int? = null
    /**
     * The active tab, set only by switchTransferType and compared by the click handlers and the
     * request callbacks.
     */
    var selectedTransfers = TransferHistoryType.OUT
    /**
     * Left null when the host activity does not implement LeagueInfoCommunication, in which case
     * the skip button does nothing.
     */
    var activityCommunication: LeagueInfoCommunication? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A failed cast is swallowed by the empty catch, leaving activityCommunication null.
            activityCommunication = activity as LeagueInfoCommunication
        } catch (ex: Exception) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.league_transfers_history, container, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // These run here because both call requireView, which needs onCreateView to have returned
        // a view.
        initViews()
        handleOptions()
    }

    /**
     * Calls requireView throughout, so it throws if the view is gone; it also casts the host to
     * LeagueInfoMainActivity. The finish layout is only ever shown here, never hidden again.
     */
    fun onPageSelected() {
        if ((activity as LeagueInfoMainActivity).viewOnly) {
            val finishLayout = requireView().findViewById<RelativeLayout>(R.id.info_transfers_history_finish_layout)
            finishLayout?.visibility = (View.VISIBLE)
        }

        // The skip option is only offered when the user has no team in the selected league
        if (Shared.userTeams?.any { it.leagueId == LeagueInfoController.selectedLeague?.id } == true)
        {
            val skipLayout = requireView().findViewById<RelativeLayout>(R.id.info_transfers_history_skip_layout)
            skipLayout?.visibility = (View.GONE)
        } else {
            val skipLayout = requireView().findViewById<RelativeLayout>(R.id.info_transfers_history_skip_layout)
            skipLayout?.visibility = (View.VISIBLE)
        }
        // Re-read on every call so that requests follow the league currently selected in the
        // controller.
        leagueId = LeagueInfoController.selectedLeague?.id
        seasonId = LeagueInfoController.selectedLeague?.currentSeason?.id
        // Always starts on the outgoing tab and clears the list before the cached or fetched rows
        // are bound.
        switchTransferType(TransferHistoryType.OUT)
        // A null list counts as size 0, so a league whose cached outgoing list is empty triggers a
        // new request each time the page is selected.
        if ((LeagueInfoController.overallTransfersOut?.size ?: 0) > 0) {
            this.outAdapter = TransfersHistoryAdapter(this.requireContext(),
                android.R.layout.simple_list_item_1, LeagueInfoController.overallTransfersOut)
            val listView = requireView().findViewById<ListView>(R.id.transfers_out_listView)
            listView?.adapter = outAdapter
            this.outAdapter?.notifyDataSetChanged()
        } else {
            getTransfersOut()
        }
    }

    /**
     * Binds whatever outgoing list is cached at creation, which may be null or empty until
     * onPageSelected fills it.
     */
    private fun initViews() {
        this.outAdapter = TransfersHistoryAdapter(this.requireContext(), android.R.layout.simple_list_item_1,
            LeagueInfoController.overallTransfersOut)
        val listView = requireView().findViewById<ListView>(R.id.transfers_out_listView)
        listView?.adapter = outAdapter
    }

    private fun getTransfersIn() {
        // Requests the first page of 70 incoming transfers; the callback reads the rows back from
        // LeagueInfoController.overallTransfersIn and ignores item.
        LeagueInfoController.getOverallTransfersIn(
            leagueId, seasonId,
            1, 70,
            object : OnApiCompleted {
                override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
                    var msg: String? = message
                    // activity != null skips work once the fragment is detached, and the tab check
                    // drops the result if the user has switched to the outgoing tab in the
                    // meantime.
                    if (status == Status.OK && activity != null && selectedTransfers == TransferHistoryType.IN) {
                        outAdapter = TransfersHistoryAdapter(requireContext(), android.R.layout.simple_list_item_1, LeagueInfoController.overallTransfersIn)
                        val listView = view?.findViewById<ListView>(R.id.transfers_out_listView)
                        listView?.adapter = outAdapter
                        outAdapter?.notifyDataSetChanged()
                    } else if (status != Status.OK && activity != null) {
                        // Picks the first message of the first validation entry, otherwise the
                        // server message, otherwise the default retry text; for example,
                        // validations {"season": ["Invalid"]} yields "Invalid".
                        msg = if (validations?.isNotEmpty() == true) validations.values.elementAt(0)[0] else msg ?: getString(R.string.failed_retry_again)
                        Shared.makeMsgSnackBar(this@LeagueTransfersHistory.activity, this@LeagueTransfersHistory.view, msg, null, null, null, null)
                    }
                }
            })
    }

    fun getTransfersOut() {
        // Same flow as getTransfersIn but for outgoing transfers; it is public, unlike its
        // counterpart.
        LeagueInfoController.getOverallTransfersOut(
            leagueId, seasonId,
            1, 70,
            object : OnApiCompleted {
                override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
                    var msg: String? = message
                    // The callback binds only while the outgoing tab is still selected, so a late
                    // response after switching to the incoming tab is not shown.
                    if (status == Status.OK && activity != null && selectedTransfers == TransferHistoryType.OUT) {
                        outAdapter = TransfersHistoryAdapter(requireContext(), android.R.layout.simple_list_item_1, LeagueInfoController.overallTransfersOut)
                        val listView = view?.findViewById<ListView>(R.id.transfers_out_listView)
                        listView?.adapter = outAdapter
                        outAdapter?.notifyDataSetChanged()
                    } else if (status != Status.OK && activity != null) {
                        // Errors are shown whichever tab is active, since this branch does not
                        // check selectedTransfers.
                        msg = if (validations?.isNotEmpty() == true) validations.values.elementAt(0)[0] else msg ?: getString(R.string.failed_retry_again)
                        Shared.makeMsgSnackBar(this@LeagueTransfersHistory.activity, this@LeagueTransfersHistory.view, msg, null, null, null, null)
                    }
                }
            })
    }

    private fun handleOptions() {
        val transfersIn = requireView().findViewById<TextViewWithFont>(R.id.transfers_history_in_label)
        transfersIn?.setOnClickListener {
            // Enum constants are singletons, so the identity check behaves like equality; a tap on
            // the already active tab does nothing.
            if (selectedTransfers !== TransferHistoryType.IN) {
                switchTransferType(TransferHistoryType.IN)
                // Uses the cached incoming list when it has rows; otherwise the list stays empty
                // from switchTransferType until the request returns.
                if ((LeagueInfoController.overallTransfersIn?.size ?: 0) > 0) {
                    outAdapter = TransfersHistoryAdapter(requireContext(),
                        android.R.layout.simple_list_item_1, LeagueInfoController.overallTransfersIn)
                    val listView = requireView().findViewById<ListView>(R.id.transfers_out_listView)
                    listView?.adapter = outAdapter
                    outAdapter?.notifyDataSetChanged()
                } else {
                    getTransfersIn()
                }
            }
        }

        val transfersOut = requireView().findViewById<TextViewWithFont>(R.id.transfers_history_out_label)
        transfersOut?.setOnClickListener {
            if (selectedTransfers !== TransferHistoryType.OUT) {
                switchTransferType(TransferHistoryType.OUT)
                // Mirrors the incoming handler: cached outgoing rows are bound right away,
                // otherwise they are fetched again.
                if ((LeagueInfoController.overallTransfersOut?.size ?: 0) > 0) {
                    outAdapter = TransfersHistoryAdapter(requireContext(),
                        android.R.layout.simple_list_item_1, LeagueInfoController.overallTransfersOut)
                    val listView = requireView().findViewById<ListView>(R.id.transfers_out_listView)
                    listView?.adapter = outAdapter
                    outAdapter?.notifyDataSetChanged()
                } else {
                    getTransfersOut()
                }
            }
        }
        val finishButton = requireView().findViewById<ButtonWithFont>(R.id.info_transfers_history_finish_btn)
        finishButton?.setOnClickListener {
            // The activity finishes first, then the fade transition is set for the closing
            // animation.
            activity?.finish()
            activity?.overridePendingTransition(R.transition.fadeout, R.transition.fadein)
        }
        val skipButton = requireView().findViewById<ButtonWithFont>(R.id.info_transfers_history_skip_btn)
        skipButton?.setOnClickListener {
            // Safe call: nothing happens when the host did not implement LeagueInfoCommunication.
            activityCommunication?.openCreateTeam()
        }
    }

    /**
     * Binds an empty adapter before changing tabs, so the previous direction's rows are not shown
     * while new data loads. It also sets selectedTransfers, which the request callbacks compare
     * against.
     */
    fun switchTransferType(to: TransferHistoryType) {
        outAdapter = TransfersHistoryAdapter(requireContext(),
                android.R.layout.simple_list_item_1,
                ArrayList<PlayerTransfer>())
        val listView = requireView().findViewById<ListView>(R.id.transfers_out_listView)
        listView?.adapter = outAdapter
        outAdapter?.notifyDataSetChanged()

        // The selected label gets a red background with white text and the other label the
        // reverse, so exactly one tab is highlighted.
        when (to) {
            TransferHistoryType.IN -> {
                selectedTransfers = TransferHistoryType.IN
                val transfersNotInTv = requireView().findViewById<TextViewWithFont>(R.id.transfers_history_in_label)
                transfersNotInTv?.setBackgroundColor(resources.getColor(R.color.red_border))
                val transfersNotInTv2 = requireView().findViewById<TextViewWithFont>(R.id.transfers_history_in_label)
                transfersNotInTv2?.setTextColor(resources.getColor(R.color.white))
                val transfersNotOutTv = requireView().findViewById<TextViewWithFont>(R.id.transfers_history_out_label)
                transfersNotOutTv?.setBackgroundColor(resources.getColor(R.color.white))
                val transfersNotOutTv2 = requireView().findViewById<TextViewWithFont>(R.id.transfers_history_out_label)
                transfersNotOutTv2?.setTextColor(resources.getColor(R.color.red_border))
            }
            TransferHistoryType.OUT -> {
                selectedTransfers = TransferHistoryType.OUT
                val transfersOutTv = requireView().findViewById<TextViewWithFont>(R.id.transfers_history_out_label)
                transfersOutTv?.setBackgroundColor(resources.getColor(R.color.red_border))
                val transfersOutTv2 = requireView().findViewById<TextViewWithFont>(R.id.transfers_history_out_label)
                transfersOutTv2?.setTextColor(resources.getColor(R.color.white))
                val transfersInTv = requireView().findViewById<TextViewWithFont>(R.id.transfers_history_in_label)
                transfersInTv?.setBackgroundColor(resources.getColor(R.color.white))
                val transfersInTv2 = requireView().findViewById<TextViewWithFont>(R.id.transfers_history_in_label)
                transfersInTv2?.setTextColor(resources.getColor(R.color.red_border))
            }
        }
    }
}
