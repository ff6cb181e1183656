/*
 * Shows the leagues the user can pick as a three-column grid and stores the choice in the shared
 * LeagueInfoController state. When the page is selected, onPageSelected sets the subscription
 * stamp and calls loadLeagues. loadLeagues clears the shared league list and the table, then
 * requests either the premium or the regular list depending on subscriptionModel. The matching
 * callback calls constructLeagues, which builds rows from LeagueInfoController.allLeguses. Each
 * clickable cell takes its league id as its view id, so a click highlights that cell and
 * gotSelectedLeague finds the league by the same id and stores it with its clubs.
 */
package com.talredex.fer2etak.LeagueInfo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.talredex.Data.Enums.Status
import com.talredex.Data.Shared
import com.talredex.Listeners.LeagueInfoCommunication
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.LeagueInfo.Controllers.LeagueInfoController
import com.talredex.fer2etak.R

import java.util.ArrayList
import java.util.HashMap

class LeaguePickFragment : Fragment(){

    /**
     * Set in onAttach when the host activity implements LeagueInfoCommunication; otherwise the
     * cast error is swallowed, it stays null, and the proceed click does nothing.
     */
    var activityCommunication: LeagueInfoCommunication? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return  inflater.inflate(R.layout.league_pick,container,false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        handleOptions()

    }

    /**
     * Runs once the activity exists: it styles the proceed button for the current selection, then
     * wires its click to either advance or show a snackbar asking for a league.
     */
    private fun handleOptions() {
        checkProceedButtonAvailable()
        view?.findViewById<ButtonWithFont>(R.id.league_pick_skip_btn)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(LeagueInfoController.selectedLeague != null){
                    //Got league selection.
                    activityCommunication?.openNextPage()
                }else{
                    //Need to pick league.
                    Shared.makeMsgSnackBar(activity,view!!,R.string.please_pick_league,null,null,null,null)
                }
            }
        })
    }








    /**
     * Value 2 is what the subscription page sets for the seasonal premium option; any other value,
     * including null, shows the free stamp.
     */
    fun onPageSelected() {
        //Set Stamp
        if(LeagueInfoController.subscriptionModel == 2){
            //Premium
            view?.findViewById<TextViewWithFont>(R.id.pick_league_subscription_stamp)?.text = getString(R.string.subscribed)
        }else{
            view?.findViewById<TextViewWithFont>(R.id.pick_league_subscription_stamp)?.text = getString(R.string.free)
        }

        loadLeagues()
    }

    /**
     * Handles the regular league request: on success it builds the grid, on failure it shows a
     * snackbar, and the UI work is skipped when the fragment no longer has an activity.
     */
    val onLeaguesDone = object : OnApiCompleted {
        override fun onApiCompleted(status : Status, item : Any?, message : String?, validations : HashMap<String, ArrayList<String>>?){
            if(status==Status.OK){
                view?.findViewById<RelativeLayout>(R.id.pick_league_progress_layout)?.visibility=View.GONE
                //error otherwise.
                if(this@LeaguePickFragment.activity!=null){
                    constructLeagues()
                }
            }else{
                if(this@LeaguePickFragment.activity!=null){
                    val expMessage = this@LeaguePickFragment.getString(R.string.failed_retry_again)
                    var msg = message
                    // Message priority is the first entry of the first validation list, then the
                    // server message, then the generic retry text; for example, validations {name:
                    // ["Required"]} shows "Required" even when a message is set.
                    msg = if(validations != null && validations.values.isNotEmpty()){validations.values.elementAt(0)[0]}else msg ?: this@LeaguePickFragment.getString(R.string.failed_retry_again)
                    Shared.makeMsgSnackBar(activity,view,msg,null,null, null, null)
                }
            }
            // Hides the progress layout whatever the status, so a failed request doesn't leave it
            // showing.
            view?.findViewById<RelativeLayout>(R.id.pick_league_progress_layout)?.visibility=View.GONE
        }
    }

  /**
   * Same handling as onLeaguesDone but for the premium request; here the progress layout is hidden
   * only after the branch runs.
   */
  val onPremiumLeaguesDone = object : OnApiCompleted {
        override fun onApiCompleted(status : Status, item : Any?, message : String?, validations : HashMap<String, ArrayList<String>>?){

            if(status==Status.OK){
                //error otherwise.
                if(this@LeaguePickFragment.activity!=null){
                    constructLeagues()
                }
            }else{
                if(this@LeaguePickFragment.activity!=null){
                val expMessage = this@LeaguePickFragment.getString(R.string.failed_retry_again)
                var msg = message
                msg = if(validations != null && validations.values.isNotEmpty()){validations.values.elementAt(0)[0]}else msg ?: this@LeaguePickFragment.getString(R.string.failed_retry_again)
                Shared.makeMsgSnackBar(activity,view,msg,null,null, null, null)
                }
            }
            view?.findViewById<RelativeLayout>(R.id.pick_league_progress_layout)?.visibility=View.GONE
        }
    }

    /**
     * Get the leagues available based on subscription
     */
    fun loadLeagues(){
        // Requires allLeguses to be non-null. The table is emptied and the progress layout shown
        // before the request, and the callback rebuilds both.
        LeagueInfoController.allLeguses!!.clear()
        view?.findViewById<TableLayout>(R.id.pick_league_table)?.removeAllViews()
        view?.findViewById<RelativeLayout>(R.id.pick_league_progress_layout)?.visibility=View.VISIBLE
        // Value 2 requests the premium list; null or any other value requests the regular one.
        if(LeagueInfoController.subscriptionModel!=null && LeagueInfoController.subscriptionModel==2) {
            LeagueInfoController.getPremiumLeagues(onPremiumLeaguesDone)
        }else{
            LeagueInfoController.getLeagues(onLeaguesDone)
        }
    }

    /**
     * Shared by every league cell. The clicked view's id is the league id assigned in
     * constructLeagues, and gotSelectedLeague uses it for the lookup.
     */
    val onLeagueSelect = object : View.OnClickListener{
        override fun onClick(v: View?) {
            resetLeaguesBackgrounds()
            v?.setBackgroundColor(resources.getColor(R.color.league_selected))
            gotSelectedLeague(v?.id)
        }
    }

    /**
     * Finds each cell by its league id and sets the unselected color, so only the cell clicked
     * after this call stays highlighted.
     */
    private fun resetLeaguesBackgrounds(){
        LeagueInfoController.allLeguses?.forEach {
            view?.findViewById<View>(it.id!!)?.setBackgroundColor(resources!!.getColor(R.color.league_unselected))
        }
    }
    
    
    /**
     * Builds rows of three weighted cells: a full row is added to the table just before the
     * fourth, seventh and later items, and the last row is filled with blank cells. For 7 leagues
     * this gives rows of 3, 3, and 1 item plus 2 blanks.
     */
    fun constructLeagues(){
         view?.findViewById<TableLayout>(R.id.pick_league_table)?.removeAllViews()
        var table = activity
        var currentRow = TableRow(table)
        val tableLayoutParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT)
        currentRow.layoutParams = tableLayoutParams
        currentRow.weightSum = 3f
        val itemLayoutParams = TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT,1f)

        if(LeagueInfoController.allLeguses!=null){
            var itemPickedCount = 0
            LeagueInfoController.allLeguses?.forEachIndexed { index, it ->
               val iBelongTo = Shared.userTeams!=null && Shared.userTeams!!.any { te->te.leagueId == it.id }

                // itemPickedCount is 3, 6 and so on here, so the filled row gets vertical padding,
                // is added to the table, and a fresh row replaces it.
                if(itemPickedCount > 0 && itemPickedCount%3==0){
                    currentRow.setPadding(0,activity?.resources?.getDimension(R.dimen.league_tableRow_padding)?.toInt() ?: 0,0,activity?.resources?.getDimension(R.dimen.league_tableRow_padding)?.toInt() ?: 0)
                    view!!.findViewById<TableLayout>(R.id.pick_league_table).addView(currentRow)
                    currentRow = TableRow(activity)
                    currentRow.layoutParams = tableLayoutParams
                    currentRow.weightSum = 3f
                }
                val vt = activity?.layoutInflater?.inflate(R.layout.league_item,null)
                val innerLayout = vt?.findViewById<LinearLayout>(R.id.league_sample_inner_layout)
                // The cell's id becomes the league id, which the click listener and
                // resetLeaguesBackgrounds rely on.
                innerLayout?.id = it.id!!
                innerLayout?.findViewById<View>(R.id.league_sample_header)?.setBackgroundColor(Shared.getRandomColor())
                innerLayout?.setOnClickListener(onLeagueSelect)
                // Spaces in the logo path are encoded as %20 before Glide loads it; a null path
                // becomes an empty string.
                val logo = it.logoPath?.replace(" ","%20") ?: ""
                Glide.with(Shared.applicationContext!!).load(logo).fitCenter().placeholder(R.drawable.header_logo).into(vt?.findViewById<ImageView>(R.id.league_sample_imageView)!!)
                // The image and name views get ids made from the league id plus two different
                // fixed offsets, so they differ from the cell's own id.
                vt?.findViewById<ImageView>(R.id.league_sample_imageView)?.id = it.id!!+2131362302
                vt?.findViewById<TextView>(R.id.league_sample_name)?.text = it.name
                vt?.findViewById<TextView>(R.id.league_sample_name)?.id = it.id!!+2131362331

                if(iBelongTo)vt?.findViewById<ImageView>(R.id.league_sample_team_icon)?.visibility= View.VISIBLE

                currentRow.addView(vt, itemLayoutParams)
                itemPickedCount++
                if(LeagueInfoController.allLeguses!=null && LeagueInfoController.allLeguses!!.size==index+1){
                    // Pad the last row with empty cells
                    val gap = (3-LeagueInfoController.allLeguses!!.size%3)%3
                    if(gap>=0){
                        for(i in 0 until gap){
                            val t = RelativeLayout(activity)
                            // Blank cells copy the last item's layout size with weight 1, so they
                            // take the same column width.
                            t.layoutParams = TableRow.LayoutParams(vt?.layoutParams?.width ?: 0,vt?.layoutParams?.height ?: 0,1f)
                            currentRow.addView(t)
                        }
                    }
                }
            }
            // Adds the final, possibly partial row, since the loop only adds a row when a new item
            // needs space.
            currentRow.setPadding(0,activity?.resources?.getDimension(R.dimen.league_tableRow_padding)?.toInt() ?: 0,0,activity?.resources?.getDimension(R.dimen.league_tableRow_padding)?.toInt() ?: 0)
            view?.findViewById<TableLayout>(R.id.pick_league_table)?.addView(currentRow)
        }



    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try{
            activityCommunication = activity as LeagueInfoCommunication
        }catch (e : Exception){

        }

    }

    /**
     * Stores the league whose id matches the clicked view, or null if none matches, together with
     * its current clubs, then refreshes the proceed button. A null id or a null list leaves the
     * selection unchanged.
     */
    fun gotSelectedLeague(integer: Int?) {
        if(integer != null && LeagueInfoController.allLeguses != null){
            try{
                val league = LeagueInfoController.allLeguses?.firstOrNull { it.id == integer }
                LeagueInfoController.selectedLeague = league
                LeagueInfoController.leagueClubs = league?.currentClubs
                checkProceedButtonAvailable()
            }catch (e : Exception){

            }
        }
    }

    /**
     * Drawable level 1 with the unlocked text color marks the button as usable; level 5 with the
     * locked color marks it as blocked until a league is chosen.
     */
    private fun checkProceedButtonAvailable(){
        if(LeagueInfoController.selectedLeague != null){
            view?.findViewById<ButtonWithFont>(R.id.league_pick_skip_btn)?.background?.level = 1
            view?.findViewById<ButtonWithFont>(R.id.league_pick_skip_btn)?.setTextColor(resources.getColor(R.color.button_unlocked))
        }else{
            view?.findViewById<ButtonWithFont>(R.id.league_pick_skip_btn)?.background?.level = 5
            view?.findViewById<ButtonWithFont>(R.id.league_pick_skip_btn)?.setTextColor(resources.getColor(R.color.button_locked))
        }
    }
}
