/*
 * Feeds a list with match statistic rows, each pairing a home and an away statistic. getView
 * inflates a row or reuses one, keeping its three TextViews in a ViewHolder stored as the view's
 * tag. It then sets the statistic name and builds one multi-line text per side, listing player
 * names with their counts. getCount treats a null list as empty, while getItem assumes the list is
 * present.
 */
package com.talredex.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.talredex.Data.Payloads.StatListItem
import com.talredex.fer2etak.R

class FixturesStatisticsAdapter(context: Context, private val statistics:List<StatListItem>?): BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)


    override fun getCount(): Int {
        return statistics?.size ?: 0
    }

    /**
     * This relies on being called only for positions below getCount. For a null list getCount is
     * zero, so the !! is not reached through normal adapter use.
     */
    override fun getItem(position: Int): Any {
        return statistics!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val vh: ViewHolder
        if (convertView == null) {
            vh = ViewHolder()
            view = this.inflater.inflate(R.layout.fixtures_match_child_list_item, null)
            vh.textStatisticName = view.findViewById(R.id.fixtures_matches_child_list_item_name) as TextView?
            vh.textPlayerAndCountListHome = view.findViewById(R.id.fixtures_matches_child_list_item_players_home) as TextView?
            vh.textPlayerAndCountListAway = view.findViewById(R.id.fixtures_matches_child_list_item_players_away) as TextView?
            view.tag = vh
        } else {
            // A reused view carries the ViewHolder set as its tag in the branch above; a view
            // built any other way would fail this cast.
            view = convertView
            vh = view.tag as ViewHolder
        }
        val item  = getItem(position) as StatListItem
        // The name comes from the home statistic and falls back to the away one, so a row still
        // gets a title when only one side has data.
        vh.textStatisticName?.text = item.homeStat?.statisticName ?: item.awayStat?.statisticName
        val statsListingHome  = StringBuilder("")
        if(item.homeStat != null){
            val playersInfo = item.homeStat!!.fixturePlayers ?: arrayListOf()
            for(p in playersInfo){
                val playerNameCompressed = p.playerName ?: ""
                statsListingHome.append(playerNameCompressed)
                // A count of zero or null prints the name alone. For example, name X with count 2
                // gives "X (2)" and a newline, while count 0 gives just "X" and a newline.
                if ((p.statisticCount ?: 0) > 0) statsListingHome
                    .append(" (").append(p.statisticCount ?: 0).append(")")
                statsListingHome.append("\n")
            }
        }
        // The text is always assigned, even when empty, so a recycled row does not keep the
        // previous item's players.
        vh.textPlayerAndCountListHome?.text = statsListingHome.toString()
        val statsListingAway  = StringBuilder("")
        if(item.awayStat != null){
            val playersInfo = item.awayStat!!.fixturePlayers ?: arrayListOf()
            for(p in playersInfo){
                val playerNameCompressed = p.playerName ?: ""
                statsListingAway.append(playerNameCompressed)
                if ((p.statisticCount ?: 0) > 0) statsListingAway
                    .append(" (").append(p.statisticCount ?: 0).append(")")
                statsListingAway.append("\n")
            }
        }
        // The away list is built the same way as the home list and is reset on every bind.
        vh.textPlayerAndCountListAway?.text = statsListingAway.toString()
        return view
    }

    /**
     * The fields are nullable, so a missing view id leaves its field null and the ?. assignments
     * in getView skip it.
     */
    private class ViewHolder {
        internal var textStatisticName: TextView? = null
        internal var textPlayerAndCountListAway: TextView? = null
        internal var textPlayerAndCountListHome: TextView? = null
    }
}
