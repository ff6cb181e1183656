/*
 * Lets the user choose between a seasonal premium and a free subscription, stores the choice in
 * LeagueInfoController.subscriptionModel as 2 or 0, and asks the host activity to open the next
 * page, whose league request depends on that value.
 */
package com.talredex.fer2etak.LeagueInfo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.talredex.Listeners.LeagueInfoCommunication
import com.talredex.fer2etak.LeagueInfo.Controllers.LeagueInfoController
import com.talredex.fer2etak.R

class LeagueSubscriptionFragment : Fragment(){

    /**
     * Null when the host activity doesn't implement LeagueInfoCommunication; the cast error is
     * then swallowed and activeActivityPager does nothing.
     */
    private var activityCommunication: LeagueInfoCommunication? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try{
            activityCommunication = activity as LeagueInfoCommunication
        }catch (e : Exception){

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return  inflater.inflate(R.layout.league_subscription,container,false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        handleOptions()

    }

    /**
     * Each option sets subscriptionModel before advancing, because the league page reads it when
     * it loads the premium or regular list.
     */
    private fun handleOptions() {
        view!!.findViewById<RelativeLayout>(R.id.subscription_premium_seasonal)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                LeagueInfoController.subscriptionModel = 2 //Seasonal
                activeActivityPager()
            }
        })
        view!!.findViewById<RelativeLayout>(R.id.subscription_free)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                LeagueInfoController.subscriptionModel = 0
                activeActivityPager()
            }
        })
    }

    private fun activeActivityPager() {
        if(activityCommunication!=null){
            activityCommunication!!.openNextPage()
        }
    }

    private fun initViews() {

    }
}
