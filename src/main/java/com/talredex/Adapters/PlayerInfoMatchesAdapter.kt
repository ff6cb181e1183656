/*
 * Shows a player's fixtures as rows listing gameweek, opponent club, a home or away letter and
 * points. It follows the same pattern as the invite adapter: a row is inflated once, its four text
 * views are kept in a ViewHolder saved in the row's tag, and every getView call binds the fixture
 * at the given position. The row count comes from the adapter's own list, so a null list shows no
 * rows.
 */
package com.talredex.Adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.talredex.Data.Payloads.PlayerMatchFixture
import com.talredex.fer2etak.R

class PlayerInfoMatchesAdapter(
    private val mContext: Context,
    resource: Int,
    private val data: ArrayList<PlayerMatchFixture>?
) : ArrayAdapter<PlayerMatchFixture>(mContext, resource, 0, data ?: emptyList<PlayerMatchFixture>()) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        val holder: ViewHolder

        if (convertView == null) {
            val inflater = LayoutInflater.from(mContext)
            convertView = inflater.inflate(R.layout.player_info_match_item, null)
            holder = ViewHolder()
            holder.gameweek = convertView?.findViewById(R.id.player_info_item_gameweek) as TextView?
            holder.opponentClub = convertView?.findViewById(R.id.player_info_item_club) as TextView?
            holder.matchLand = convertView?.findViewById(R.id.player_info_item_match_land) as TextView?
            holder.points = convertView?.findViewById(R.id.player_info_item_points) as TextView?
            convertView?.tag = holder

        } else {
            // A reused row gets back the holder that was stored in its tag when it was first
            // inflated.
            holder = convertView.tag as ViewHolder
        }
        try {
            holder.setDataToViewHolder(data?.get(position))
        } catch (e: Exception) {
            Log.d("Fer2etak", "inflating data item error" + e.toString())
        }
        return convertView!!

    }

    /**
     * The count is read from the private list rather than from the superclass, and a null list
     * gives 0.
     */
    override fun getCount(): Int{
        return data?.size ?: 0
    }

    inner class ViewHolder {

        var gameweek: TextView? = null
        var opponentClub: TextView? = null
        var matchLand: TextView? = null
        var points: TextView? = null

        fun setDataToViewHolder(item: PlayerMatchFixture?) {


            if (item != null
            ) {

                // A null gameweek number or points value is passed to setText as null, which
                // leaves that field empty.
                gameweek?.setText(item.gameweekNumber?.toString())
                opponentClub?.setText(item.opponentClubName)
                // A null isMatchAtHome counts as false, so the row shows the away letter.
                matchLand?.setText(if (item.isMatchAtHome ?: false) mContext.getString(R.string.home_letter) else mContext.getString(R.string.away_letter))
                points?.setText(item.playerMatchPoints?.toString())


            }
        }
    }
}
