/*
 * Shows one row per player with the name, a position coloured through Shared and an optional
 * substitution minute, and lets a tapped row expand into a nested list of that player's match
 * statistics. Parent rows are inflated once and their views cached in a ViewHolder tag, and
 * onItemClick reads that tag back, so it must receive a row view produced by getView. On a tap it
 * attaches a new ChildAdapter bound to the row's stored position, sizes the nested ListView and
 * toggles the ExpandableLayout. ChildAdapter reads its statistics from the parent's itemList, so
 * both adapters work on the same list.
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
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.talredex.Data.Payloads.MatchFixturePlayerDetailedStatistic
import com.talredex.Data.Shared
import com.talredex.Views.Expandablelayout.ExpandableLayout
import com.talredex.fer2etak.R

/**
 * Responsible for populating players' names and related statistics and displaying them as an expandable list in UI.
 */

class FixturesDetailsAdapter(
        context: Context,
        private val itemList: MutableList<MatchFixturePlayerDetailedStatistic>) : ArrayAdapter<MatchFixturePlayerDetailedStatistic>(context, android.R.layout.simple_list_item_1, 0, itemList) {

    /**
     * Built once from the adapter's context and also used by ChildAdapter to inflate statistic
     * rows.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private class ViewHolder {
        internal var textPlayerName: TextView? = null
        internal var textPosition: TextView? = null
        internal var textTransferTime: TextView? = null
        internal var viewColor: View? = null
        internal var imageArrow: ImageView? = null
        internal var fixture_details_child_list_item_listview: ListView? = null
        internal var fixture_details_child_list_item_expandable_list: ExpandableLayout? = null
        internal var fixture_match_details_parent_bg: View? = null
        internal var fixture_details_child_list_item_divider: View? = null
        // Rewritten on every bind so that onItemClick can map a recycled row back to the player it
        // currently shows; it stays 0 until the first bind.
        var position: Int = 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var holder: ViewHolder?
        var view: View?
        if (convertView == null) {

            /** Sets view style */
            view = inflater.inflate(R.layout.fixture_details_parent, null)

            holder = ViewHolder()
            holder.textPlayerName = (view?.findViewById(R.id.fixture_match_details_parent_player_name))
            holder.textPosition = (view?.findViewById(R.id.fixture_match_details_parent_position))
            holder.textTransferTime = (view?.findViewById(R.id.fixture_match_details_parent_transfer_time))
            holder.viewColor = (view?.findViewById(R.id.fixture_match_details_parent_view_color))
            holder.imageArrow = (view?.findViewById(R.id.fixture_match_details_parent_transfer_icon))
            holder.fixture_details_child_list_item_listview = view?.findViewById(R.id.fixture_match_details_parent_listview)
            holder.fixture_match_details_parent_bg = view?.findViewById(R.id.fixture_match_details_parent_bg)
            holder.fixture_details_child_list_item_expandable_list = view?.findViewById(R.id.fixture_match_details_parent_expandable_list) /** Stores child list inside it */
            holder.fixture_details_child_list_item_divider = view?.findViewById(R.id.fixture_match_details_parent_divider)

            view?.tag = holder
        } else {
            view = convertView
            /** Gets view if they already created for speed improvement! */
            holder = view?.tag as ViewHolder
        }
        /** Sets item color */
        val item = itemList[position]
        holder.position = position
        // Parity shading: position 0 is white, position 1 gets grey 50, and so on. It is set on
        // every bind, so a recycled row takes the colour of its new position.
        val color = if (position % 2 == 0) Color.WHITE else Shared.getColor(R.color.md_grey_50)
        holder?.fixture_match_details_parent_bg?.setBackgroundColor(color)

        /** Sets player data into related list item */
        val textPlayerName = holder.textPlayerName

        textPlayerName?.text = item.playerName

        val textPosition = holder.textPosition
        textPosition?.text = Shared.getPlayerPosition(item.position)
        textPosition?.setTextColor(Shared.getPlayerPositionColor(item.position))
        // An in-substitution minute wins when both minutes are set and shows in R.color.gk_color
        // with a left arrow. An out minute shows in red with a right arrow. With neither, the
        // minute's container becomes invisible but still keeps its space in the row.
        if (item.inSubstitutionMinute != null) {
            (holder.textTransferTime?.parent as View).visibility = View.VISIBLE
            holder.textTransferTime?.text = item.inSubstitutionMinute.toString()
            holder.textTransferTime?.setTextColor(Shared.getColor(R.color.gk_color))
            holder.imageArrow?.setImageResource(R.drawable.left_arrow)
        } else if (item.outSubstitutionMinute != null) {
            (holder.textTransferTime?.parent as View).visibility = View.VISIBLE
            holder.textTransferTime?.text = item.outSubstitutionMinute.toString()
            holder.textTransferTime?.setTextColor(Color.RED)
            holder.imageArrow?.setImageResource(R.drawable.right_arrow)
        } else {
            (holder.textTransferTime?.parent as View).visibility = View.INVISIBLE
        }
        // Resets the expandable section on each bind so that a recycled view does not keep another
        // player's statistics open.
        holder.fixture_details_child_list_item_expandable_list?.collapse(false)

        /** Sets view color based on player position */
        holder.viewColor?.setBackgroundColor(Shared.getPlayerPositionColor(item.position))

        /** Sets divider color */
        holder.fixture_details_child_list_item_divider?.setBackgroundColor(Shared.getPlayerPositionColor(item.position));

        return view
    }

    /**
     * Expects a row view returned by getView, because its tag is cast to ViewHolder; a view
     * without that tag makes the cast throw.
     */
    fun onItemClick(clickedView: View) {

        val holder = clickedView.tag as ViewHolder
        val item = itemList[holder.position]
        // A new ChildAdapter is made on every tap and pinned to the holder's stored position, so
        // tapping the row bound to position 4 lists itemList[4].matchStatistics.
        val childDetailsAdapter = ChildAdapter(this, holder.position)
        holder.fixture_details_child_list_item_listview?.adapter = childDetailsAdapter

        if(holder.fixture_details_child_list_item_listview != null) {
            // Passes the new child adapter so that Shared can size the nested list from it; the
            // step is skipped when the row layout has no such list.
            Shared.setupListViewParentHeight(holder.fixture_details_child_list_item_listview!!, childDetailsAdapter)
        }

        /** Expands or collapses in game statistics based on user interaction */
        Handler().post {
            // The toggle runs in a later message on the current thread's looper, after this click
            // handler has returned, and reads isExpanded only at that point; a missing layout
            // leaves nothing to toggle.
            if (holder.fixture_details_child_list_item_expandable_list?.isExpanded == true) {
                holder.fixture_details_child_list_item_expandable_list?.collapse()
            } else {
                holder.fixture_details_child_list_item_expandable_list?.expand()
            }
        }
    }

    /**
     * A child Adapter for populating child list of [FixturesDetailsAdapter]
     * Contains in game statistics of each single player.
     */
    internal class ChildAdapter(private val parentDetailsAdapter: FixturesDetailsAdapter,
                                var childPosition: Int) : BaseAdapter() {

        /**
         * Caches the three views of a statistic row in that row's tag, so recycled rows skip the
         * lookups.
         */
        inner class ChildViewHolder {
            internal var textStatisticName: TextView? = null
            internal var textCount: TextView? = null
            internal var viewColor: View? = null
        }

        /**
         * Fills in statistic number position for the player fixed by childPosition, reusing
         * convertView when the list supplies one.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {

            val holder: ChildViewHolder
            val row: View

            if (convertView == null) {
                row = parentDetailsAdapter.inflater.inflate(R.layout.fixture_details_child_list_item, null)
                holder = ChildViewHolder()
                holder.textStatisticName = row.findViewById(R.id.fixture_details_child_list_item_statistic_name)
                holder.textCount = row.findViewById(R.id.fixture_details_child_list_item_statistic_count)
                holder.viewColor = row.findViewById(R.id.fixture_details_child_list_item_view_color)
                row.setTag(holder)
            } else {
                row=convertView
                holder = row.getTag() as ChildViewHolder
            }

            /** Populates data into related view */

            val item = parentDetailsAdapter.itemList[childPosition]

            item?.let {
                holder.textStatisticName?.text = item?.matchStatistics?.get(position)?.name
                holder.textCount?.text = item?.matchStatistics?.get(position)?.count?.toString()
                holder.viewColor?.setBackgroundColor(Shared.getPlayerPositionColor(item.position))
            }

            /** Sets item color */
            val color = if (position % 2 == 0) Color.WHITE else Shared.getColor(R.color.md_grey_50)
            // Statistic rows alternate the same way as parent rows, with even positions white and
            // odd ones grey 50.
            row.setBackgroundColor(color)

            return row
        }

        override fun getItem(position: Int): Any {
            return parentDetailsAdapter.itemList[childPosition].matchStatistics!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            // A player with null matchStatistics gets zero rows, so expanding that row shows an
            // empty list.
            return parentDetailsAdapter.itemList[childPosition].matchStatistics?.size?:0
        }
    }
}
