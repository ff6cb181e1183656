/*
 * Fills ListView rows with a team's cup fixtures: the gameweek number, the home and away names and
 * their gameweek points. getView inflates cup_history_item only when no view is recycled, and it
 * stores a ViewHolder in the view's tag so later calls reuse the looked-up views.
 * setDataToViewHolder writes the texts and installs click listeners on the home and away areas.
 * Each listener opens ShowTeamDetails for that team, with the gameweek id capped at the current
 * gameweek of TeamPanelController.getSelectedLeague(). The context must be an Activity, because
 * the listeners cast it to apply the transition.
 */
package com.talredex.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.talredex.Data.Payloads.TeamCupHistory
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.ShowTeamDetails

/**
 * A null list reaches the superclass as an empty list, so the count is 0. getView itself reads the
 * teamCupHistory field, not the superclass copy.
 */
class CupHistoryAdapter(val mContext: Context, resource: Int, private var teamCupHistory: List<TeamCupHistory>?) :
    ArrayAdapter<TeamCupHistory>(mContext, resource, 0, teamCupHistory ?: emptyList()) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var holder: ViewHolder? = null
        var mView = convertView


        // A recycled view always carries the ViewHolder set in this branch, because every row view
        // is created here, and the cast in the else branch relies on that.
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.cup_history_item, parent, false)
            holder = ViewHolder()
            holder.cup_history_item_gameweek = mView!!.findViewById(R.id.cup_history_item_gameweek)
            holder.cup_history_item_club_home = mView.findViewById(R.id.cup_history_item_club_home)
            holder.cup_history_item_home_result = mView.findViewById(R.id.cup_history_item_home_result)
            holder.cup_history_item_way_result = mView.findViewById(R.id.cup_history_item_way_result)
            holder.cup_history_item_club_away = mView.findViewById(R.id.cup_history_item_club_away)
            holder.awayLayout = mView.findViewById(R.id.cup_history_item_club_away_layout)
            holder.homeLayout = mView.findViewById(R.id.cup_history_item_club_home_layout)
            mView.tag = holder
        } else {
            holder = mView.tag as ViewHolder
        }

        // object item based on the position
        if (null != teamCupHistory) {

            // Any exception while reading or binding is only logged at debug level, and the row is
            // returned without new data.
            try {

                teamCupHistory!![position]?.let { objectItem ->
                    holder!!.setDataToViewHolder(objectItem)//Set Data
                }


            } catch (ec: Exception) {
                Log.d("Exception", ec.toString())
            }
        }
        return mView
    }

    inner class ViewHolder {
        var cup_history_item_gameweek: TextView? = null
        var cup_history_item_club_home: TextView? = null
        var cup_history_item_home_result: TextView? = null
        var cup_history_item_way_result: TextView? = null
        var cup_history_item_club_away: TextView? = null


        var awayLayout: LinearLayout? = null
        var homeLayout: LinearLayout? = null

        /**
         * This runs on every bind, so each call replaces both listeners and a recycled row opens
         * the team it now shows.
         */
        fun setDataToViewHolder(teamCupHistory: TeamCupHistory) {
            cup_history_item_gameweek?.text = teamCupHistory.gameweekNumber.toString()
            cup_history_item_club_home?.text = teamCupHistory.homeTeamName.toString()
            cup_history_item_home_result?.text = teamCupHistory.homeTeamGameweekPoints.toString()
            cup_history_item_way_result?.text = teamCupHistory.awayTeamGameweekPoints.toString()
            cup_history_item_club_away?.text = teamCupHistory.awayTeamName.toString()

            //home team click
            homeLayout?.setOnClickListener {
                // Example: a gameweekId of 12 with current gameweek 10 opens gameweek 10. A null
                // gameweekId becomes 0, and with no selected league the current id is 0, so any
                // positive id is sent as 0.
                var gameid = teamCupHistory.gameweekId ?: 0
                val currentGameweekId: Int = TeamPanelController.getSelectedLeague()?.currentGameweek?.id ?: 0
                // a gameweek after the current one is shown as the current one
                if(gameid>currentGameweekId)
                gameid= TeamPanelController.getSelectedLeague()?.currentGameweek?.id?:0
                // context here is the adapter's own getContext(), the same object as mContext.
                val intent = Intent(context, ShowTeamDetails::class.java)
                intent.putExtra("TeamId", teamCupHistory.homeTeamId)
                intent.putExtra("GameweekId", gameid)
                mContext.startActivity(intent)
                (mContext as Activity).overridePendingTransition(R.transition.fadeout, R.transition.fadein)
            }//close listener

            //away team click
            awayLayout?.setOnClickListener{
                // Uses the same capping as the home listener, comparing and assigning through
                // currentGameweekId, but opens the away team.
                var gameid = teamCupHistory.gameweekId ?: 0
                val currentGameweekId: Int = TeamPanelController.getSelectedLeague()?.currentGameweek?.id ?: 0
                // a gameweek after the current one is shown as the current one
                if(gameid>currentGameweekId)
                gameid= currentGameweekId
                val intent = Intent(context, ShowTeamDetails::class.java)
                intent.putExtra("TeamId", teamCupHistory.awayTeamId)
                intent.putExtra("GameweekId", gameid)
                mContext.startActivity(intent)
                (mContext as Activity).overridePendingTransition(R.transition.fadeout, R.transition.fadein)

            }//close listener


        }//close function


    } //close view holder class


}//Close Class
