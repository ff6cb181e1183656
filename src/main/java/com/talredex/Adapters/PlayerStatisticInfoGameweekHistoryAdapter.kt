/*
 * Builds the rows of a gameweek history list and, when a row is clicked, fills and toggles a
 * nested list of per-fixture statistics under it. The outer adapter binds gameweek number,
 * opponent club and match date from playerStatisticGameweekHistory, using the same position that
 * indexes fixtureItems. onItemClick then makes a ChildAdapter for that position, which reads its
 * rows from fixtureItems[position] through the outer adapter's fields. The row ViewHolder, kept as
 * the view tag, carries the bound position so a click can find its data, and each toggle also
 * grows or shrinks the clicked view's parent by a fixed height.
 */
package com.talredex.Adapters

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.talredex.Data.Payloads.FixtureStatistic
import com.talredex.Data.Payloads.PlayerStatisticInfoGameweekHistory
import com.talredex.Data.Shared
import com.talredex.Views.Expandablelayout.ExpandableLayout
import com.talredex.fer2etak.R
import java.util.ArrayList

/**
 * Row count comes from fixtureItems, so playerStatisticGameweekHistory needs at least as many
 * entries once set; getView inflates its own layout instead of the one passed to the superclass.
 */
class PlayerStatisticInfoGameweekHistoryAdapter(context: Context, private val fixtureItems: List<List<FixtureStatistic?>>) : ArrayAdapter<List<FixtureStatistic?>>(context, android.R.layout.simple_list_item_1, 0, fixtureItems) {
    private val inflater: LayoutInflater
    /**
     * Assigned from outside; while it is null, rows show no gameweek, club or date text.
     */
    var playerStatisticGameweekHistory: ArrayList<PlayerStatisticInfoGameweekHistory?>? = null

    private class ViewHolder {
        var gameweekNumberText: TextView? = null
        var clubNameText: TextView? = null
        var dateText: TextView? = null
        var viewColor: View? = null
        var listview: ListView? = null
        var expandableList: ExpandableLayout? = null
        var bg: View? = null
        var divider: View? = null
        /**
         * Rewritten on every bind, so after recycling it names the row the view currently shows,
         * which onItemClick relies on.
         */
        var position = 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val viewHolder: ViewHolder
        if (convertView == null) {
            // Inflated without a parent, so the root's layout_* attributes from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.player_statistics_info_list_item, null)
            viewHolder = ViewHolder()
            viewHolder.gameweekNumberText = convertView!!.findViewById<View>(R.id.player_statistics_info_list_item_player_gameweek_number) as TextView?
            viewHolder.clubNameText = convertView.findViewById<View>(R.id.player_statistics_info_list_item_player_club) as TextView?
            viewHolder.dateText = convertView.findViewById<View>(R.id.player_statistics_info_list_item_player_date) as TextView?
            viewHolder.viewColor = convertView.findViewById(R.id.player_statistics_info_list_item_view_color)
            viewHolder.listview = convertView.findViewById<View>(R.id.player_statistics_info_list_item_listview) as ListView?
            viewHolder.bg = convertView.findViewById(R.id.player_statistics_info_list_item_bg)
            viewHolder.expandableList = convertView.findViewById<View>(R.id.player_statistics_info_list_item_expandableList) as ExpandableLayout?
            viewHolder.divider = convertView.findViewById(R.id.player_statistics_info_list_item_divider)
            convertView.tag = viewHolder
        } else {
            // A recycled row reuses the holder stored as its tag, so findViewById runs once per
            // row view.
            viewHolder = convertView.tag as ViewHolder
        }
        var playerStatisticInfoGameweekHistory: PlayerStatisticInfoGameweekHistory? = null
        if (playerStatisticGameweekHistory != null) playerStatisticInfoGameweekHistory = playerStatisticGameweekHistory!![position]
        viewHolder.position = position
        // Even positions are white and odd ones light grey, e.g. position 3 gets md_grey_50.
        viewHolder.bg!!.setBackgroundColor(if (position % 2 == 0) Color.WHITE else Shared.getColor(R.color.md_grey_50))
        viewHolder.gameweekNumberText!!.setText(playerStatisticInfoGameweekHistory?.gameweekNumber?.toString())
        viewHolder.clubNameText!!.setText(playerStatisticInfoGameweekHistory?.opponentClubName)
        viewHolder.dateText!!.setText(Shared.dateToString(playerStatisticInfoGameweekHistory?.matchDate))
        viewHolder.divider!!.setBackgroundColor(Shared.getColor(R.color.gk_color))
        return convertView!!
    }

    /**
     * clickedView must be a row built by getView, because its tag is cast to ViewHolder to recover
     * the position.
     */
    fun onItemClick(clickedView: View) {
        val viewHolder = clickedView.tag as ViewHolder
        val position = viewHolder.position
        val list = fixtureItems[position]
        // Get ListView adapter
        val expandableListAdapter = ChildAdapter(this, position)

        // Set the adapter
        viewHolder.listview!!.setAdapter(expandableListAdapter)

        // Change listview Height
        Shared.setupListViewParentHeight(viewHolder.listview!!, expandableListAdapter)

        // Expand or collapse list.
        Handler().post(Runnable {
            // Posted to the current thread's looper, so it runs after the child adapter and list
            // height set above; the expanded state picks the direction.
            if (viewHolder.expandableList?.isExpanded() == true) {
                viewHolder.expandableList?.collapse()
                val param = (clickedView.parent as View).getLayoutParams()
                // The parent's height shrinks by 36 * 10 dp in pixels, e.g. 360 at density 1.0 or
                // 1080 at density 3.0; expanding adds the same amount, so heights balance only
                // while the two branches alternate.
                param.height = param.height - (36 * 10 * context.resources.displayMetrics.density).toInt()
                (clickedView.parent?.parent as View).requestLayout()
                // Grey marks a collapsed row and gk_color an expanded one.
                viewHolder.viewColor!!.setBackgroundColor(Shared.getColor(R.color.md_grey_500))
            } else {
                viewHolder.expandableList?.expand()
                val param = (clickedView.parent as View).getLayoutParams()
                param.height = param.height + (36 * 10 * context.resources.displayMetrics.density).toInt()
                (clickedView.parent?.parent as View).requestLayout()
                viewHolder.viewColor!!.setBackgroundColor(Shared.getColor(R.color.gk_color))
            }
        })
    }

    /**
     * Shows one fixture's statistics, fixtureItems[childPosition], reading data and inflater from
     * the outer adapter; a fresh one is made on each click.
     */
    class ChildAdapter(private val adapter: PlayerStatisticInfoGameweekHistoryAdapter, var childPosition: Int) : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view = convertView
            val holder: ChildViewHolder
            if (view == null) {
                val inflater: LayoutInflater = adapter.inflater
                view = inflater.inflate(R.layout.fixture_details_child_list_item, null)
                holder = ChildViewHolder()
                holder.textStatisticName = view.findViewById<View>(R.id.fixture_details_child_list_item_statistic_name) as TextView?
                holder.textCount = view.findViewById<View>(R.id.fixture_details_child_list_item_statistic_count) as TextView?
                holder.viewColor = view.findViewById(R.id.fixture_details_child_list_item_view_color)
                view.tag = holder
            } else {
                holder = view.tag as ChildViewHolder
            }
            var fixtureStatistic: FixtureStatistic? = null
            // A null entry skips the text updates below, so a recycled view keeps its previous
            // texts and only its background is reset.
            fixtureStatistic = adapter.fixtureItems.get(childPosition).get(position)
            if (fixtureStatistic != null) {
                holder.textStatisticName!!.text = if (fixtureStatistic.name != null) fixtureStatistic.name else ""
                // A missing name shows as empty and a missing count as "0".
                holder.textCount!!.text = if (fixtureStatistic.count != null) fixtureStatistic.count.toString() else "0"
                holder.viewColor!!.setBackgroundColor(Shared.getColor(R.color.gk_color))

            }
            // Same alternating stripes as the outer rows, based on the child position.
            view!!.setBackgroundColor(if (position % 2 == 0) Color.WHITE else Shared.getColor(R.color.md_grey_50))
            return view
        }

        override fun getItem(position: Int): Any? {
            return adapter.fixtureItems.get(childPosition).get(position)
        }

        override fun getCount(): Int {
            // Counts every entry of that fixture's list, null ones included.
            return adapter.fixtureItems.get(childPosition).size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        inner class ChildViewHolder {
            var textStatisticName: TextView? = null
            var textCount: TextView? = null
            var viewColor: View? = null
        }

    }

    init {
        // Taken from the constructor context and also used by ChildAdapter to inflate child rows.
        inflater = LayoutInflater.from(context)
    }
}
