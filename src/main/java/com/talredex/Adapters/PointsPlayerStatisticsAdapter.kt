/*
 * Shows one row per FixtureStatistic in a ListView-style ArrayAdapter, reusing rows through a
 * tag-stored ViewHolder. A null list is handed to ArrayAdapter as an empty list, so the count is
 * zero. A fixture with null points is rendered as a header row: it shows the localized "count" and
 * "points" labels instead of numbers.
 */
package com.talredex.Adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.talredex.Data.Payloads.FixtureStatistic
import com.talredex.fer2etak.R

class PointsPlayerStatisticsAdapter(private val mContext: Context, resource: Int, private var fixtures: List<FixtureStatistic>?) :
    ArrayAdapter<FixtureStatistic?>(mContext, resource, 0, fixtures
        ?: emptyList()) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        // Rows are inflated and have their views looked up only when no recycled view is passed
        // in. Recycled views recover their holder from the tag set at creation.
        var convertView = convertView
        val holder: ViewHolder
        if (convertView == null) {
            val inflater = LayoutInflater.from(mContext)
            convertView = inflater.inflate(R.layout.points_player_statistics_item, parent, false)
            holder = ViewHolder()
            holder.fixturesTitle = convertView?.findViewById(R.id.points_statistics_item_fixtures)
            holder.number = convertView?.findViewById(R.id.points_statistics_item_number)
            holder.points = convertView?.findViewById(R.id.points_statistics_item_points)
            convertView.setTag(holder)
        } else {
            holder = convertView.tag as ViewHolder
        }
        if (fixtures != null) {
            // An exception from indexing or binding is logged and swallowed, and the row is
            // returned with whatever text it already had.
            try {
                val data = if (fixtures != null) fixtures!![position] else null
                if (data != null) {
                    holder.setDataToViewHolder(data)
                }
            } catch (e: Exception) {
                Log.d("Exception", e.toString())
            }
        }
        return convertView
    }

    inner class ViewHolder {
        var fixturesTitle: TextView? = null
        var points: TextView? = null
        var number: TextView? = null

        fun setDataToViewHolder(fixture: FixtureStatistic) {
            if (fixturesTitle != null) {
                fixturesTitle!!.text = fixture.name
            }
            if (number != null) {
                // Whether the row is a header depends on points, not count. For example, points 6
                // and count 2 shows "2"; null points shows the count label even if count is set.
                number!!.text = if (fixture.points != null) fixture.count?.toString() else mContext.getString(R.string.count)
            }
            if (points != null) {
                points!!.text = if (fixture.points != null) fixture.points?.toString() else mContext.getString(R.string.points)
            }
        }
    }

}
