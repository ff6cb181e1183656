/*
 * Shows one league gameweek's player transfers in a single list that toggles between an IN and an
 * OUT view. The lists are held in LeagueInfoController; the fragment displays a cached list when
 * it has entries and otherwise asks the controller to fetch it, rebuilding the one adapter on each
 * change. selectedTransfers is the shared state: the label clicks update it through
 * switchTransferType, and the fetch callbacks check it so a late response for the other type does
 * not replace the list. onPageSelected must be called to load leagueId and gameweekId before a
 * fetch can carry them.
 */
package com.talredex.fer2etak.LeagueInfo

import android.app.Activity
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

import java.util.HashMap

class LeagueGameweekTransfersHistory : Fragment() {
    /**
     * Filled only by onPageSelected and sent unchanged with every fetch, so any fetch made before
     * that call sends null.
     */
    var leagueId: Int? = null
    var gameweekId: Int? = null
    /**
     * Despite its name this one adapter serves both IN and OUT, since there is only one ListView.
     */
    var outAdapter: TransfersHistoryAdapter? = null
    /**
     * Starts as OUT, which is why initViews binds the OUT list first.
     */
    var selectedTransfers: TransferHistoryType = TransferHistoryType.OUT
    var activityCommunication: LeagueInfoCommunication? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // Holds the host only if it implements LeagueInfoCommunication; otherwise the cast
            // throws, the field stays null and the skip button does nothing.
            activityCommunication = activity as LeagueInfoCommunication
        } catch (e: Exception) {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_league_gameweek_transfers_history, container, false)
    }

    /**
     * initViews and handleOptions both dereference view with !!, so they run here, after
     * onCreateView has inflated the layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initViews()
        handleOptions()
    }

    /**
     * Reads the ids afresh from the controller's selected league each time, then shows the cached
     * list for the current type or fetches it when the cache is null or empty.
     */
    fun onPageSelected() {
        leagueId = LeagueInfoController.selectedLeague?.id
        gameweekId = LeagueInfoController.selectedLeague?.currentGameweek?.id

        val shown = if (selectedTransfers == TransferHistoryType.IN) LeagueInfoController.gameweekTransfersIn else LeagueInfoController.gameweekTransfersOut
        if ((shown?.size ?: 0) > 0) {
            outAdapter = TransfersHistoryAdapter(requireContext(), android.R.layout.simple_list_item_1, shown)
            view!!.findViewById<ListView>(R.id.transfers_out_listView)?.adapter = outAdapter
            outAdapter?.notifyDataSetChanged()
        } else if (selectedTransfers == TransferHistoryType.IN) {
            getTransfersIn()
        } else {
            getTransfersOut()
        }
    }

    private fun initViews() {
        // This cast assumes the host is LeagueInfoMainActivity; in view-only mode the skip row is
        // hidden.
        if ((activity as LeagueInfoMainActivity).viewOnly) {
            view!!.findViewById<RelativeLayout>(R.id.info_transfers_history_skip_layout)?.visibility = View.GONE
        }

        // Binds whatever the controller holds for OUT, which may be null or empty, before any
        // fetch has run.
        outAdapter = TransfersHistoryAdapter(requireContext(), android.R.layout.simple_list_item_1, LeagueInfoController.gameweekTransfersOut)
        view!!.findViewById<ListView>(R.id.transfers_out_listView)?.adapter = outAdapter
    }

    private fun getTransfersIn() {
        LeagueInfoController.getGameweekTransfersIn(leagueId, gameweekId, 1, 70, object : OnApiCompleted {
            override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
                // Branches are tested in order. When the status is OK and the activity exists, the
                // first branch is taken even if the user has since switched to OUT. The if inside
                // it then does nothing, so the error branch is not reached. When the activity is
                // gone, neither branch matches and the response is dropped.
                when {
                    // The adapter is rebuilt from the controller's list, not from item, so the
                    // fetch must fill gameweekTransfersIn before this callback runs.
                    status == Status.OK && activity != null -> if (selectedTransfers == TransferHistoryType.IN) {
                        outAdapter = TransfersHistoryAdapter(requireContext(), android.R.layout.simple_list_item_1, LeagueInfoController.gameweekTransfersIn)
                        view?.findViewById<ListView>(R.id.transfers_out_listView)?.adapter = outAdapter
                        outAdapter?.notifyDataSetChanged()
                    }

                    activity != null -> {
                        var errorMessage: String? = message

                        // Validation messages take priority over message. Only the first entry of
                        // the first value list is shown, and which list comes first follows the
                        // HashMap's iteration order.
                        if (validations != null && validations.values.isNotEmpty()) {
                            errorMessage = validations.values.elementAt(0)[0]
                        }

                        // Falls back to the generic retry text when neither message nor
                        // validations give one.
                        if (errorMessage == null) {
                            errorMessage = getString(R.string.failed_retry_again)
                        }

                        Shared.makeMsgSnackBar(activity as Activity, view, errorMessage, null, null, null, null)

                    }
                }
            }
        })
    }

    /**
     * Mirrors getTransfersIn for the OUT list and checks selectedTransfers against OUT. Unlike
     * getTransfersIn it is public.
     */
    fun getTransfersOut() {
        LeagueInfoController.getGameweekTransfersOut(leagueId, gameweekId, 1, 70, object : OnApiCompleted {
            override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
                when {
                    status == Status.OK && activity != null -> if (selectedTransfers == TransferHistoryType.OUT) {
                        outAdapter = TransfersHistoryAdapter(requireContext(), android.R.layout.simple_list_item_1, LeagueInfoController.gameweekTransfersOut)
                        view?.findViewById<ListView>(R.id.transfers_out_listView)?.adapter = outAdapter
                        outAdapter?.notifyDataSetChanged()
                    }

                    activity != null -> {
                        var errorMessage: String? = message

                        if (validations != null && validations.values.isNotEmpty()) {
                            errorMessage = validations.values.elementAt(0)[0]
                        }

                        if (errorMessage == null) {
                            errorMessage = getString(R.string.failed_retry_again)
                        }

                        Shared.makeMsgSnackBar(activity as Activity, view, errorMessage, null, null, null, null)
                    }
                }
            }
        })
    }

    private fun handleOptions() {
        view!!.findViewById<TextViewWithFont>(R.id.transfers_history_in_label)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the label that is already selected does nothing, so a repeated tap does
                // not trigger a second fetch.
                if (selectedTransfers != TransferHistoryType.IN) {
                    switchTransferType(TransferHistoryType.IN)

                    // switchTransferType runs first so selectedTransfers is already IN when the
                    // fetch callback compares against it.
                    if ((LeagueInfoController.gameweekTransfersIn?.size ?: 0) > 0) {
                        outAdapter = TransfersHistoryAdapter(requireContext(), android.R.layout.simple_list_item_1, LeagueInfoController.gameweekTransfersIn)
                        view!!.findViewById<ListView>(R.id.transfers_out_listView)?.adapter = outAdapter
                        outAdapter?.notifyDataSetChanged()
                    } else {
                        getTransfersIn()
                    }
                }
            }
        })

        view!!.findViewById<TextViewWithFont>(R.id.transfers_history_out_label)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (selectedTransfers != TransferHistoryType.OUT) {
                    switchTransferType(TransferHistoryType.OUT)

                    if ((LeagueInfoController.gameweekTransfersOut?.size ?: 0) > 0) {
                        outAdapter = TransfersHistoryAdapter(requireContext(), android.R.layout.simple_list_item_1, LeagueInfoController.gameweekTransfersOut)
                        view!!.findViewById<ListView>(R.id.transfers_out_listView)?.adapter = outAdapter
                        outAdapter?.notifyDataSetChanged()
                    } else {
                        getTransfersOut()
                    }
                }
            }
        })

        view!!.findViewById<ButtonWithFont>(R.id.info_transfers_history_skip_btn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The null check matters when the host did not implement LeagueInfoCommunication
                // and onAttach left the field null.
                if (activityCommunication != null) {
                    activityCommunication?.openCreateTeam()
                }
            }
        })
    }

    /**
     * Example: the user taps IN and then OUT before the IN response arrives. Each call empties the
     * list and updates selectedTransfers, so the late IN callback sees OUT and leaves the list
     * alone.
     */
    fun switchTransferType(to: TransferHistoryType) {
        // Empty the list before the selected transfer type is shown
        outAdapter = TransfersHistoryAdapter(requireContext(), android.R.layout.simple_list_item_1, ArrayList<PlayerTransfer>())
        view!!.findViewById<ListView>(R.id.transfers_out_listView)?.adapter = outAdapter
        outAdapter?.notifyDataSetChanged()

        when (to) {
            TransferHistoryType.IN -> {
                // The active label gets the red_border background with white text, and the other
                // label gets the reverse.
                selectedTransfers = TransferHistoryType.IN

                view!!.findViewById<TextViewWithFont>(R.id.transfers_history_in_label)?.setBackgroundColor(resources.getColor(R.color.red_border))
                view!!.findViewById<TextViewWithFont>(R.id.transfers_history_in_label)?.setTextColor(resources.getColor(R.color.white))

                view!!.findViewById<TextViewWithFont>(R.id.transfers_history_out_label)?.setBackgroundColor(resources.getColor(R.color.white))
                view!!.findViewById<TextViewWithFont>(R.id.transfers_history_out_label)?.setTextColor(resources.getColor(R.color.red_border))
            }
            TransferHistoryType.OUT -> {
                selectedTransfers = TransferHistoryType.OUT

                view!!.findViewById<TextViewWithFont>(R.id.transfers_history_out_label)?.setBackgroundColor(resources.getColor(R.color.red_border))
                view!!.findViewById<TextViewWithFont>(R.id.transfers_history_out_label)?.setTextColor(resources.getColor(R.color.white))

                view!!.findViewById<TextViewWithFont>(R.id.transfers_history_in_label)?.setBackgroundColor(resources.getColor(R.color.white))
                view!!.findViewById<TextViewWithFont>(R.id.transfers_history_in_label)?.setTextColor(resources.getColor(R.color.red_border))
            }
        }
    }
}
