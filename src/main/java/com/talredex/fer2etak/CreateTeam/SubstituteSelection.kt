/*
 * Lets the user move exactly four players from the selected team onto the bench. The activity
 * reads and changes the player list in CreateTeamController.mySelectedTeam directly, flipping each
 * tapped player's isStarting flag. Four per-position starting counters track how many players
 * remain in the line-up. Every tap updates them, recomputes the lock map given to
 * PlayerSubstituteAdapter, refreshes the list and restyles the save button. Saving returns
 * RESULT_OK only with four substitutes, one starting goalkeeper and a formation accepted by
 * Shared.checkPlayersFormation; back or any key returns RESULT_CANCELED.
 */
package com.talredex.fer2etak.CreateTeam

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout

import com.talredex.Adapters.PlayerSubstituteAdapter
import com.talredex.Data.Enums.FootballFieldType
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.CreateTeam.Controllers.CreateTeamController
import com.talredex.fer2etak.R

class SubstituteSelection : Activity(),AdapterView.OnItemClickListener {
    private var listAdapter : PlayerSubstituteAdapter? = null
    private var substitutes_counter : Int = 0
    /**
     * Set to false once four substitutes are chosen, which blocks benching more players until one
     * is returned to the line-up.
     */
    private var canAdd : Boolean = true;
    /**
     * Starting counts begin at the full squad size per position (2, 5, 5, 3), and initViews
     * subtracts each player already benched, so they hold only when the team has exactly that
     * make-up.
     */
    private var starting_gk_counter = 2
    private var starting_df_counter = 5
    private var starting_mf_counter = 5
    private var starting_fw_counter = 3
    // Position (1 = GK, 2 = DF, 3 = MF, 4 = FW) -> whether it can no longer be moved to the bench
    private val lockPositions : HashMap<Int, Boolean> = hashMapOf(1 to false,
            2 to false,
            3 to false,
            4 to false)

    override fun onCreate(savedInstanceState: Bundle?) {
        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate(savedInstanceState)

        // Portrait is forced only below API 26.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(R.layout.substitute_selection)

        this.initViews()
        this.handleOptions()
    }

    /**
     * Replaces the incoming override with the base context's configuration and keeps only its
     * uiMode before the framework applies it.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    private fun initViews(){
        val layout = findViewById<RelativeLayout>(R.id.players_substitutes_relativeLayout)
        layout.background.level = 4
        // The map passed here is the same object that checkPositionLocker later changes in place.
        listAdapter = PlayerSubstituteAdapter(applicationContext, android.R.layout.simple_list_item_1,CreateTeamController.mySelectedTeam,lockPositions)
        val view = findViewById<ListView>(R.id.substitute_selection_listView)
        view.adapter = listAdapter

        // Rebuilds the counters from the shared list, so reopening the screen resumes an earlier
        // choice. For example, one benched keeper and one benched defender give
        // substitutes_counter 2, GK 1 and DF 4. The !! throws on a null list, unlike onItemClick,
        // which checks for null.
        for (player in CreateTeamController.mySelectedTeam!!)
        {
            if (player.isStarting == false) {
                substitutes_counter += 1;
                when (player.position) {
                    1 -> starting_gk_counter -= 1
                    2 -> starting_df_counter -= 1
                    3 -> starting_mf_counter -= 1
                    4 -> starting_fw_counter -= 1
                }
            } else {
                // Any isStarting value that is not false, including null, is set to true here.
                player.isStarting = true
            }
        }

        if (substitutes_counter == 4) { canAdd = false }

        checkPositionLocker()
        findViewById<ListView>(R.id.substitute_selection_listView).onItemClickListener = this
        listAdapter?.notifyDataSetChanged()
    }

    // Locks positions whose bench quota is already filled
    fun checkPositionLocker(){
        // With four subs chosen, every position is locked.
        if (substitutes_counter == 4) {
            lockPositions[1] = true
            lockPositions[2] = true
            lockPositions[3] = true
            lockPositions[4] = true
        } else if (starting_gk_counter == 2 && substitutes_counter == 3) {
            // With three subs and both keepers still starting, only a goalkeeper may be the fourth
            // sub, because saving needs exactly one starting keeper.
            lockPositions[1] = false
            lockPositions[2] = true
            lockPositions[3] = true
            lockPositions[4] = true
        } else {
            // Otherwise a position locks when its starting count reaches its floor: 1 GK, 3 DF, 2
            // MF, 1 FW. For example, benching two defenders drops DF from 5 to 3 and locks
            // defenders.
            if (starting_gk_counter == 1) {lockPositions[1] = true} else {lockPositions[1] = false}
            if (starting_df_counter == 3) {lockPositions[2] = true} else {lockPositions[2] = false}
            if (starting_mf_counter == 2) {lockPositions[3] = true} else {lockPositions[3] = false}
            if (starting_fw_counter == 1) {lockPositions[4] = true} else {lockPositions[4] = false}
        }
    }

    private fun handleOptions() {

        // Styles the button and shows the count for the state that initViews built.
        this.checkProceedButtonAvailable()
        findViewById<TextViewWithFont>(R.id.substitute_selection_selected_number).text =  substitutes_counter.toString()
        findViewById<ButtonWithFont>(R.id.substitute_selection_save_button).setOnClickListener {
            // The button stays clickable even when styled as locked. The branches below pick one
            // message, checked in order: too few subs, then keeper count, then formation.
            if(checkFormationValidation() && substitutes_counter == 4){
                setResult(Activity.RESULT_OK)
                finish()
                overridePendingTransition(R.transition.fadeout, R.transition.fadein)
            }
            else if(substitutes_counter < 4){
                Shared.makeMsgSnackBar(this@SubstituteSelection, findViewById(R.id.create_substitutes_main_layout) as RelativeLayout, R.string.please_select_4_sub_players, null, null, null, null)
            }
            else if (starting_gk_counter != 1) {
                Shared.makeMsgSnackBar(this@SubstituteSelection, findViewById(R.id.create_substitutes_main_layout) as RelativeLayout, R.string.subs_must_contain_1_goalKeeper, null, null, null, null)
            }
            else if(!Shared.checkPlayersFormation(starting_gk_counter, starting_df_counter, starting_mf_counter, starting_fw_counter, FootballFieldType.Preview)){
                Shared.makeMsgSnackBar(this@SubstituteSelection, findViewById(R.id.create_substitutes_main_layout) as RelativeLayout, R.string.wrong_formation, null, null, null, null)
            }
        }
    }


    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        if (CreateTeamController.mySelectedTeam != null) {
            val player = CreateTeamController.mySelectedTeam!![position]
            // Benches a starting player only while canAdd holds; a null isStarting counts as not
            // starting.
            if (CreateTeamController.mySelectedTeam!![position].isStarting ?: false && canAdd) {

                // A null position, or one missing from the map, counts as unlocked. Returning here
                // skips the final canAdd check.
                if (lockPositions[player?.position] ?: false) {
                    return
                }
                else {
                    CreateTeamController.mySelectedTeam!![position].isStarting = false
                    updatePositionCounters(player?.position, false)
                    substitutes_counter++
                    findViewById<TextViewWithFont>(R.id.substitute_selection_selected_number).text =
                            substitutes_counter.toString()
                    checkPositionLocker()
                    listAdapter?.notifyDataSetChanged()
                    this.checkProceedButtonAvailable()
                }
            } else {
                // A starting player tapped while canAdd is false reaches this branch and is
                // ignored. A benched player always goes back to the line-up, which allows adding
                // again.
                if (CreateTeamController.mySelectedTeam!![position].isStarting == false) {

                    canAdd = true
                    CreateTeamController.mySelectedTeam!![position].isStarting = true
                    updatePositionCounters(player?.position, true)
                    // This guard keeps the count from going below zero.
                    if (substitutes_counter != 0) {substitutes_counter--}
                    findViewById<TextViewWithFont>(R.id.substitute_selection_selected_number).text =
                            substitutes_counter.toString()
                    checkPositionLocker()
                    listAdapter?.notifyDataSetChanged()
                    this.checkProceedButtonAvailable()
                }
            }
        }
        // Runs after both branches, so reaching four subs always disables adding.
        if (substitutes_counter == 4) { canAdd = false }
    }

    private fun updatePositionCounters(position: Int?, add: Boolean) {
        // When add is true the player rejoins the line-up; a null or unknown position changes no
        // counter.
        val value = if (add) 1 else -1
        when(position) {
            1 -> starting_gk_counter += value
            2 -> starting_df_counter += value
            3 -> starting_mf_counter += value
            4 -> starting_fw_counter += value
        }
    }

    private fun checkFormationValidation(): Boolean {
        val isFormationValid = Shared.checkPlayersFormation(
                starting_gk_counter, starting_df_counter, starting_mf_counter, starting_fw_counter,
                FootballFieldType.Preview
        )
        // On top of the shared formation rule, this also requires exactly one starting goalkeeper.
        return isFormationValid && starting_gk_counter == 1
    }

    private fun checkProceedButtonAvailable(){
        if(checkFormationValidation() && substitutes_counter == 4) {
            // Drawable level 1 with the unlocked colour marks the button as ready; level 5 with
            // the locked colour is used otherwise.
            findViewById<ButtonWithFont>(R.id.substitute_selection_save_button).background.level = 1
            findViewById<ButtonWithFont>(R.id.substitute_selection_save_button).setTextColor(resources.getColor(R.color.button_unlocked))
        }
        else
        {
            findViewById<ButtonWithFont>(R.id.substitute_selection_save_button).background.level = 5
            findViewById<ButtonWithFont>(R.id.substitute_selection_save_button).setTextColor(resources.getColor(R.color.button_locked))
        }
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }

    /**
     * Every key-down event is consumed and closes the screen with RESULT_CANCELED, the same as
     * back.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        setResult(Activity.RESULT_CANCELED)
        finish()
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)
        return true
    }

}
