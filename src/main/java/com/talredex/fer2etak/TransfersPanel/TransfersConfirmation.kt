/*
 * Confirmation screen for the pending player transfers held as pairs in the shared TransfersPanel
 * state, where the first player of each pair leaves the team and the second joins it. Removing an
 * entry through the list adapter only parks it in pendingRemovedPlayers and reverses its effect on
 * bank, transfer count, free or extra transfers, points cost and per-club counters. Undo reapplies
 * that effect, and syncBindingPlayers drops parked entries from transferPlayers before the screen
 * leaves or submits. Submitting calls TransfersPanel.teamTransfer with joker and free hit flags,
 * which reports to onTransferCompleted; on success the statistics are reloaded and
 * onTransferInfoCompleted closes the screen with an Intent extra return_type.
 */
package com.talredex.fer2etak.TransfersPanel

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talredex.Adapters.TransferConfirmSwipeAdapter
import com.talredex.Data.Enums.SelectionMode
import com.talredex.Data.Enums.Status
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.OnListDeleteItem
import com.talredex.Listeners.OnTransferCompleted
import com.talredex.Listeners.OnTransferInfoCompleted
import com.talredex.Listeners.OnUndoClick
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.TransfersPanel.Controllers.TransfersPanel
import com.talredex.fer2etak.UserPanel.UserHintScreen
import java.math.BigDecimal

/**
 * Implements the list listener interfaces so the adapter can report removals and undos here, and
 * the transfer callback interfaces so TransfersPanel can report server results back to this
 * screen.
 */
class TransfersConfirmation : Activity(), OnListDeleteItem, OnUndoClick, OnTransferCompleted, OnTransferInfoCompleted {

    private var listAdapter: TransferConfirmSwipeAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null

    /**
     * Both flags are set together before every teamTransfer call, so the result handlers can see
     * which chip the pending submission used; plain confirm clears both.
     */
    private var jokerUsed: Boolean = false
    private var freehitUsed: Boolean = false

    /**
     * Creates the transfers confirmation screen
     *
     * @param savedInstanceState any saved state from previous instance of this activity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate and setContentView, so whatever locale it sets on the base
        // context is already in place when the layout is inflated.
        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate(savedInstanceState)
        // Portrait is requested only on API levels below 26 (Android O); from O on this code
        // requests no orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT //Locking the orientation
        setContentView(R.layout.activity_transfers_confirmation)
        // Both calls look up views from the layout set just above, so they must follow
        // setContentView.
        initViews()
        handleOptions()
    }

    /**
     * Keeps only the uiMode of the incoming override and replaces everything else with the base
     * context's configuration, so locale settings made on the base context win. Example: an
     * override with a night uiMode and another locale ends up with the base locale and the night
     * uiMode. A null override is passed through untouched.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    private fun initViews() {

        displayData()

        // The adapter gets the shared transferPlayers list itself and this activity twice, as
        // delete and undo listener; this class takes nothing out of that list until
        // syncBindingPlayers runs.
        listAdapter = TransferConfirmSwipeAdapter(this, TransfersPanel.transferPlayers, this, this)
        mLayoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        this.mLayoutManager!!.isAutoMeasureEnabled = false
        findViewById<RecyclerView>(R.id.transfer_confirmation_listView).layoutManager = this.mLayoutManager
        findViewById<RecyclerView>(R.id.transfer_confirmation_listView).adapter = this.listAdapter
        findViewById<RecyclerView>(R.id.transfer_confirmation_listView).itemAnimator = DefaultItemAnimator()

        // The change button gets a fixed background level here, because checkButtonsActivation
        // only sets levels for the joker, free hit and confirm buttons.
        findViewById<RelativeLayout>(R.id.transfer_confirmation_change_layout).background?.level = 2

        // The cost block is hidden only when hasFreeTransfers is exactly true; false or a null
        // team gameweek shows it.
        if (TeamPanelController.myTeamGameweek?.hasFreeTransfers == true)
            findViewById<LinearLayout>(R.id.transfer_confirmation_cost_layout)?.visibility = View.GONE
        else
            findViewById<LinearLayout>(R.id.transfer_confirmation_cost_layout)?.visibility = View.VISIBLE

        //checking button status
        checkButtonsActivation()
    }

    private fun handleOptions()
    {
        //Click on help buttons
        findViewById<LinearLayout>(R.id.transfer_confirmation_help_layout)?.setOnClickListener {
            // Opens the hint screen with WhichHint 2 while this activity stays open underneath.
            val intent = Intent(this, UserHintScreen::class.java)
            intent.putExtra("WhichHint", 2)
            startActivity(intent)
            overridePendingTransition(R.transition.fadeout, R.transition.fadein)
        }

        //Click on 'cancel' button
        findViewById<RelativeLayout>(R.id.transfer_confirmation_cancel_layout)?.setOnClickListener {
            // Pending removals are made final before leaving; their bank and counter changes were
            // already applied when each entry was removed.
            syncBindingPlayers()
            val returnIntent = Intent()
            // return_type 0 marks cancel, change uses 1 and a completed transfer uses 2; all are
            // sent with RESULT_OK, so the caller must tell them apart by this extra.
            returnIntent.putExtra("return_type", 0)
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
            overridePendingTransition(R.transition.fadeout, R.transition.fadein)
        }

        //Click on 'change' button
        findViewById<RelativeLayout>(R.id.transfer_confirmation_change_layout)?.setOnClickListener {
            syncBindingPlayers()
            val returnIntent = Intent()
            returnIntent.putExtra("return_type", 1)
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
            overridePendingTransition(R.transition.fadeout, R.transition.fadein)
        }

        //Click on 'confirm' button
        findViewById<RelativeLayout>(R.id.transfer_confirmation_confirm_layout)?.setOnClickListener {
            // The progress overlay stays visible until onTransferCompleted hides it.
            findViewById<RelativeLayout>(R.id.transfer_confirmation_progress_layout).visibility = View.VISIBLE
            // Syncing first means transferPlayers no longer holds removed entries when
            // teamTransfer runs.
            syncBindingPlayers()
            jokerUsed = false
            freehitUsed = false
            // No chip is requested; this activity is passed as the OnTransferCompleted callback.
            TransfersPanel.teamTransfer(false, false, this)
        }

        //Click on 'activate joker' button
        findViewById<RelativeLayout>(R.id.transfer_confirmation_useJoker_layout).setOnClickListener {

            findViewById<RelativeLayout>(R.id.transfer_confirmation_progress_layout).visibility = View.VISIBLE
            syncBindingPlayers()
            jokerUsed = true
            freehitUsed = false
            // Same flow as confirm with the first flag set, matching jokerUsed.
            TransfersPanel.teamTransfer(true, false, this)
        }

        //Click on 'activate freehit' button
        findViewById<RelativeLayout>(R.id.transfer_confirmation_useFreehit_layout).setOnClickListener {
            findViewById<RelativeLayout>(R.id.transfer_confirmation_progress_layout).visibility = View.VISIBLE
            syncBindingPlayers()
            jokerUsed = false
            freehitUsed = true
            // Same flow as confirm with the second flag set, matching freehitUsed.
            TransfersPanel.teamTransfer(false, true, this)
        }
    }

    // Method that reverts all the transfers
    private fun removeAllTransfers() {
        // For each transfer
        for ((first, second) in TransfersPanel.transferPlayers) {
                //Updating the team budget
                asyncPlayerTransfer(first.price, second.price, SelectionMode.Remove)

                // Looks up the incoming player's club by id; a null transferClubs or no matching
                // club skips the counter update.
                val secondPlayerClub = TransfersPanel.transferClubs?.firstOrNull{it.id == second.clubId}

                if (secondPlayerClub != null)
                    secondPlayerClub.selectPlayersCounter--

        }
    }

    // Method that displays the data of transfers panel
    private fun displayData()
    {
        //Displaying transfers count
        findViewById<TextViewWithFont>(R.id.transfer_confirmation_total_transfers_text).text = TransfersPanel.numberOfTransfers.toString()
        //Displaying cost points
        findViewById<TextViewWithFont>(R.id.transfer_confirmation_points_cost_text).text = TransfersPanel.mPointsCost.toString()

        //checking button status
        checkButtonsActivation()
    }

    /**
     * Hides the progress overlay whatever the status. On OK the statistics are reloaded with this
     * activity as listener, and the screen closes only once onTransferInfoCompleted reports. An
     * Error carrying a message shows that message; any other status, or an Error without a
     * message, shows the generic server_error string.
     */
    override fun onTransferCompleted(status: Status, useJoker: Boolean, validations: HashMap<String, ArrayList<String>>?, message: String?) {
        findViewById<RelativeLayout>(R.id.transfer_confirmation_progress_layout).visibility = View.GONE
        if (status == Status.OK) {
            //Refreshing the transfer information
            TransfersPanel.asyncTransferStatistics(this)
        }
        else if (status == Status.Error && message != null)
            Shared.makeMsgSnackBar(this, findViewById<RelativeLayout>(R.id.transfer_confirmation_main_layout), message, null, null, null, null)
        else
            Shared.makeMsgSnackBar(this, findViewById<RelativeLayout>(R.id.transfer_confirmation_main_layout), R.string.server_error, null, null, null, null)
    }

    override fun onTransferInfoCompleted(status: Status) {

        if (status == Status.OK)
        {
            // Both branches set return_type 2 with RESULT_OK and finish, so the caller gets the
            // same result whether or not the joker was used.
            if (jokerUsed)
            {
                val returnIntent = Intent()
                returnIntent.putExtra("return_type", 2)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
                overridePendingTransition(R.transition.fadeout, R.transition.fadein)

            }
            else {
                val returnIntent = Intent()
                returnIntent.putExtra("return_type", 2)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
                overridePendingTransition(R.transition.fadeout, R.transition.fadein)
            }

        }
        else if (status == Status.Error)
            // Any status other than OK shows error_loading_transfer_info and keeps the screen
            // open, even though the transfer itself already succeeded by this point.
            Shared.makeMsgSnackBar(this, findViewById<RelativeLayout>(R.id.transfer_confirmation_main_layout), R.string.error_loading_transfer_info, null, null, null, null)
        else
            Shared.makeMsgSnackBar(this, findViewById<RelativeLayout>(R.id.transfer_confirmation_main_layout),  R.string.error_loading_transfer_info, null, null, null, null)
    }

    /**
     * Does nothing so that the user is not able to leave this screen by pressing the back button
     */
    override fun onBackPressed() {
    }

    // Method that checks if the buttons should be enabled or disabled
    private fun checkButtonsActivation()
    {
        //Check if some already 'granted' (activated) then I disable or enable 'joker' button (depending on the number of free transfers)
        if (TransfersPanel.transferStatistics?.isFreeHitActive == true || TransfersPanel.transferStatistics?.isJokerActive == true || TransfersPanel.transferStatistics?.isJokerAvailable == false || (TeamPanelController.myTeamGameweek?.hasFreeTransfers == true || TransfersPanel.transferPlayers.size == 0 || TransfersPanel.transferPlayers.size == TransfersPanel.pendingRemovedPlayers.size)) {
            // Joker locks when free hit or joker is already active, the joker is explicitly
            // unavailable, the team has free transfers, the list is empty, or every entry is
            // pending removal. The checks compare with true or false, so a null transferStatistics
            // alone never locks it. Example: three transfers with three pending removals counts as
            // nothing left and locks it.
            findViewById<RelativeLayout>(R.id.transfer_confirmation_useJoker_layout)?.background?.level = 5
            findViewById<TextViewWithFont>(R.id.transfer_confirmation_useJoker_label)?.setTextColor(resources.getColor(R.color.button_locked))
            findViewById<RelativeLayout>(R.id.transfer_confirmation_useJoker_layout)?.isEnabled = false
        } else {
            findViewById<RelativeLayout>(R.id.transfer_confirmation_useJoker_layout)?.background?.level = 4
            findViewById<TextViewWithFont>(R.id.transfer_confirmation_useJoker_label)?.setTextColor(resources.getColor(R.color.transfer_confirm_joker))
            findViewById<RelativeLayout>(R.id.transfer_confirmation_useJoker_layout)?.isEnabled = true
        }

        //Check if some already 'granted' (activated) then I disable or enable 'free hit' button (depending on the number of free transfers)
        if (TransfersPanel.transferStatistics?.isJokerActive == true || TransfersPanel.transferStatistics?.isFreeHitActive == true || TransfersPanel.transferStatistics?.isFreeHitAvailable == false || (TransfersPanel.transferPlayers.size == 0 || TransfersPanel.transferPlayers.size == TransfersPanel.pendingRemovedPlayers.size)) {
            // Free hit follows the joker rules, except that free transfers on the team do not lock
            // it.
            findViewById<RelativeLayout>(R.id.transfer_confirmation_useFreehit_layout)?.background?.level = 5
            findViewById<TextViewWithFont>(R.id.transfer_confirmation_useFreehit_label)?.setTextColor(resources.getColor(R.color.button_locked))
            findViewById<RelativeLayout>(R.id.transfer_confirmation_useFreehit_layout)?.isEnabled = false
        } else {
            findViewById<RelativeLayout>(R.id.transfer_confirmation_useFreehit_layout)?.background?.level = 4
            findViewById<TextViewWithFont>(R.id.transfer_confirmation_useFreehit_label)?.setTextColor(resources.getColor(R.color.transfer_confirm_joker))
            findViewById<RelativeLayout>(R.id.transfer_confirmation_useFreehit_layout)?.isEnabled = true
        }

        //Enable or disable the confirmation button
        if ((TransfersPanel.freeTransfers < 0 || TransfersPanel.transferBank < 0) && TeamPanelController.myTeamGameweek?.hasFreeTransfers == false || (TransfersPanel.transferPlayers.size == 0 || TransfersPanel.transferPlayers.size == TransfersPanel.pendingRemovedPlayers.size)) {
            // Because && binds tighter than ||, confirm locks when (free transfers or bank is
            // negative and hasFreeTransfers is exactly false) or when nothing is left to confirm.
            // Example: bank -0.5 with hasFreeTransfers false locks it; the same bank with
            // hasFreeTransfers true stays enabled while one entry remains.
            findViewById<RelativeLayout>(R.id.transfer_confirmation_confirm_layout)?.background?.level = 5
            findViewById<TextViewWithFont>(R.id.transfer_confirmation_confirm_label)?.setTextColor(resources.getColor(R.color.button_locked))
            findViewById<RelativeLayout>(R.id.transfer_confirmation_confirm_layout)?.isEnabled = false
        } else {
            findViewById<RelativeLayout>(R.id.transfer_confirmation_confirm_layout)?.background?.level = 3
            findViewById<TextViewWithFont>(R.id.transfer_confirmation_confirm_label)?.setTextColor(resources.getColor(R.color.transfer_confirm_confirm))
            findViewById<RelativeLayout>(R.id.transfer_confirmation_confirm_layout)?.isEnabled = true
        }
    }

    /**
     * Called by the adapter with the row's position. The entry stays in transferPlayers and is
     * only recorded in pendingRemovedPlayers, so positions keep matching rows and undo can find it
     * at the same position. Remove mode returns the incoming player's price to the bank and takes
     * the outgoing player's price out. An out-of-range position throws before anything changes and
     * is caught.
     */
    override fun removeListItem(position: Int) {
        //Removing an item from the listview and updating all the necessary variables
        try {
            //Moving the item to the pending removal collection
            val removedItem = TransfersPanel.transferPlayers[position]
            TransfersPanel.pendingRemovedPlayers.add(removedItem)

            //Updating the team budget
            asyncPlayerTransfer(removedItem.first.price, removedItem.second.price, SelectionMode.Remove)

            //getting the clubs for the selected players
            val firstPlayerClub = TransfersPanel.transferClubs?.firstOrNull{it.id == removedItem.first.clubId}
            val secondPlayerClub = TransfersPanel.transferClubs?.firstOrNull{it.id == removedItem.second.clubId}

            //Update the number of togglePlayerOut/togglePlayerIn per club
            if (firstPlayerClub != null)
                // The outgoing player's club counts that player again and the incoming player's
                // club loses one.
                firstPlayerClub.selectPlayersCounter++
            if (secondPlayerClub != null)
                secondPlayerClub.selectPlayersCounter--

            //Displaying the data
            displayData()
        }
        catch (exc: Exception) {
        }
    }

    /**
     * Mirror of removeListItem: drops the first equal entry from pendingRemovedPlayers, reapplies
     * the transfer in Add mode and swaps the club counter changes back. Reading by position works
     * because removeListItem left the entry in transferPlayers.
     */
    override fun onUndoClick(position: Int) {
        //Reverting the removal of an item from the listview and updating all the necessary variables
        try {
            val undoItem = TransfersPanel.transferPlayers[position]
            TransfersPanel.pendingRemovedPlayers.remove(undoItem)

            //Updating the team budget
            asyncPlayerTransfer(undoItem.first.price, undoItem.second.price, SelectionMode.Add)

            //getting the clubs for the selected players
            val firstPlayerClub = TransfersPanel.transferClubs?.firstOrNull{it.id == undoItem.first.clubId}
            val secondPlayerClub = TransfersPanel.transferClubs?.firstOrNull{it.id == undoItem.second.clubId}

            //Update the number of togglePlayerOut/togglePlayerIn per club
            if (secondPlayerClub != null)
                secondPlayerClub.selectPlayersCounter++
            if (firstPlayerClub != null)
                firstPlayerClub.selectPlayersCounter--

            //Displaying the data
            displayData()
        }
        catch (exc: Exception) {
        }
    }

    //region Private Methods
    // Method that perform an 'adding' or 'removing' operation for specific player. The adding or removing depends from the 'mode' parameter
    private fun asyncPlayerTransfer(firstPlayerPrice: Double?, secondPlayerPrice: Double?, selectionMode: SelectionMode){
        // Does nothing unless both prices are known. Bank arithmetic goes through
        // BigDecimal.valueOf, so the decimal forms of the doubles are added: 1.5 + 6.0 - 7.5 gives
        // exactly 0.0, with no binary rounding drift piling up over repeated removes and undos.
        if (firstPlayerPrice != null && secondPlayerPrice != null) {
            when (selectionMode) {
            //Adding player to the selection array
                SelectionMode.Add -> {
                    //Updating the transfer bank
                    TransfersPanel.transferBank = BigDecimal.valueOf(TransfersPanel.transferBank).add(BigDecimal.valueOf(firstPlayerPrice)).subtract(BigDecimal.valueOf(secondPlayerPrice)).toDouble()
                    //Updating the number of transfers
                    TransfersPanel.numberOfTransfers += 1

                    // Free or extra transfers and the points cost change only when
                    // transferStatistics is present and neither chip is active. Add uses a free
                    // transfer if one is left, otherwise an extra one, and charges 4 points per
                    // transfer beyond the free allowance: 3 transfers with 1 free available gives
                    // (3 - 1) * -4 = -8.
                    if (TransfersPanel.transferStatistics?.isJokerActive == false && TransfersPanel.transferStatistics?.isFreeHitActive == false) {
                        if (TransfersPanel.freeTransfers > 0)
                            --TransfersPanel.freeTransfers
                        else {
                            --TransfersPanel.extraTransfers
                            TransfersPanel.mPointsCost = (TransfersPanel.numberOfTransfers - (TransfersPanel.transferStatistics?.numberOfFreeTransfersAvailable ?: 0)) * -4
                        }

                        //display the information
                        displayData()
                    }
                }
                //Removing player to the selection array
                SelectionMode.Remove -> {
                    //Updating the transfer bank
                    TransfersPanel.transferBank = BigDecimal.valueOf(TransfersPanel.transferBank).add(BigDecimal.valueOf(secondPlayerPrice)).subtract(BigDecimal.valueOf(firstPlayerPrice)).toDouble()
                    //Updating the number of transfers
                    TransfersPanel.numberOfTransfers -= 1

                    if (TransfersPanel.transferStatistics?.isJokerActive == false && TransfersPanel.transferStatistics?.isFreeHitActive == false) {
                        // Remove gives back a free transfer while no points cost is charged;
                        // otherwise it returns an extra transfer and recomputes the cost from the
                        // lowered count, so 3 transfers at -8 with 1 free available drop to (2 -
                        // 1) * -4 = -4.
                        if (TransfersPanel.mPointsCost == 0)
                            ++TransfersPanel.freeTransfers
                        else {
                            ++TransfersPanel.extraTransfers
                            TransfersPanel.mPointsCost = (TransfersPanel.numberOfTransfers - (TransfersPanel.transferStatistics?.numberOfFreeTransfersAvailable ?: 0)) * -4
                        }

                        //display the information
                        displayData()
                    }
                }
                else -> {
                }
            }
        }
    }

    // Method that syncs the binding players collection (it handles the 'undo remove item' scenario)
    private fun syncBindingPlayers()
    {
        //Removing the pendings removed players from the transfer players collection
        TransfersPanel.pendingRemovedPlayers.forEach {
            // Removes each parked entry from the shared list by equality; an entry no longer
            // present is skipped. Afterwards transferPlayers holds only the kept transfers.
            TransfersPanel.transferPlayers.remove(it)
        }

    }
    //endregion
}
