/*
 * Shows a team's gameweek history as rows that can expand to show details. getView inflates a row
 * or reuses one, keeps its views and current position in a ViewHolder tag, and writes only the
 * gameweek number. The detail fields are filled only by onItemClick, which reads the position back
 * from the clicked view's tag, so it needs a row view that getView returned. A recycled row that
 * moves to a different position is collapsed, so details filled for one item do not show under
 * another.
 */
package com.talredex.Adapters

import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.talredex.Data.Payloads.TeamGameweekHistory
import com.talredex.Views.Expandablelayout.ExpandableLayout
import com.talredex.fer2etak.R

/**
 * data is handed to ArrayAdapter as an empty list when null, which drives the count, and is also
 * kept here for lookups by position. The resource id goes only to the superclass, since getView
 * inflates its own layout.
 */
class GameWeekPointsAdapter(
        private val mContext: Context,
        resource: Int,
        private val data: List<TeamGameweekHistory>?) :
        ArrayAdapter<TeamGameweekHistory>(mContext, resource, 0, data ?: emptyList())
{

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder: ViewHolder
        val view: View
        if(convertView==null){
            val inflater = LayoutInflater.from(mContext)
            view = inflater.inflate(R.layout.gameweek_history_item,null)
            viewHolder = ViewHolder()
            viewHolder.gameweek_history_number  = view.findViewById<TextView>(R.id.gameweek_history_number)
            viewHolder.gameweek_history_data_expandableLayout  = view.findViewById<ExpandableLayout>(R.id.gameweek_history_data_expandableLayout)
            viewHolder.gameweek_history_item_points  = view.findViewById<TextView>(R.id.gameweek_history_item_points)
            viewHolder.gameweek_history_item_rank  = view.findViewById<TextView>(R.id.gameweek_history_item_rank)
            viewHolder.gameweek_history_item_transfers_made  = view.findViewById<TextView>(R.id.gameweek_history_item_transfers_made)
            viewHolder.gameweek_history_item_transfers_cost  = view.findViewById<TextView>(R.id.gameweek_history_item_transfers_cost)
            viewHolder.gameweek_history_item_team_value  = view.findViewById<TextView>(R.id.gameweek_history_item_team_value)
            viewHolder.gameweek_history_item_overall_points  = view.findViewById<TextView>(R.id.gameweek_history_item_overall_points)
            viewHolder.gameweek_history_item_overall_rank  = view.findViewById<TextView>(R.id.gameweek_history_item_overall_rank)
            // Storing the position lets onItemClick find the data item from the clicked view
            // alone.
            viewHolder.position = position
            view.tag  = viewHolder
        }else {
            viewHolder =  convertView.tag as ViewHolder
            // a recycled row now shows another item
            if (viewHolder.position != position) {
                viewHolder.gameweek_history_data_expandableLayout?.collapse()
            }
            viewHolder.position = position
            view = convertView
        }
        // Any exception while binding is only logged, and the row is still returned with whatever
        // it showed before.
        try {
            viewHolder.setDataToViewHolder(data?.get(position))
        }catch (e: Exception){
            Log.d("Fer2etak", "inflating data item error$e");
        }
        return view
    }
    /**
     * clickedView must be a row root returned by getView, because its tag is cast to ViewHolder;
     * any other view fails that cast.
     */
    fun onItemClick( clickedView:View){
        val viewHolder = clickedView.tag as  ViewHolder
        val position = viewHolder.position
        val data = data?.get(position)
        // toggles the details section, filling it in before expanding
        Handler().post(){
            if(viewHolder.gameweek_history_data_expandableLayout?.isExpanded == false){
                // A null field shows as empty text. For example, a gameweekRanking of 1500 shows
                // "1500", and a null ranking becomes "" through the template.
                viewHolder.gameweek_history_item_points?.text = data?.gameweekPoints?.toString() ?: ""
                viewHolder.gameweek_history_item_rank?.text = "${data?.gameweekRanking ?: ""}"
                viewHolder.gameweek_history_item_transfers_made?.text = data?.numberOfGameweekTransfers?.toString() ?: ""
                viewHolder.gameweek_history_item_transfers_cost?.text = data?.gameweekExtraTransfersCost?.toString() ?: ""
                viewHolder.gameweek_history_item_team_value?.text = data?.gameweekTeamPlayersValue?.toString() ?: ""
                viewHolder.gameweek_history_item_overall_points?.text = data?.overallSeasonPoints?.toString() ?: ""
                viewHolder.gameweek_history_item_overall_rank?.text = data?.overallSeasonRanking?.toString() ?: ""
                // Expanding only after the fields are written means the section opens with this
                // item's values.
                viewHolder.gameweek_history_data_expandableLayout?.expand()
            }else{
                viewHolder.gameweek_history_data_expandableLayout?.collapse()
            }
        }
    }
    inner class ViewHolder  {
        var gameweek_history_number: TextView? = null
        var gameweek_history_data_expandableLayout: ExpandableLayout? = null
        var gameweek_history_item_points: TextView? = null
        var gameweek_history_item_rank: TextView? = null
        var gameweek_history_item_transfers_made: TextView? = null
        var gameweek_history_item_transfers_cost: TextView? = null
        var gameweek_history_item_team_value: TextView? = null
        var gameweek_history_item_overall_points: TextView? = null
        var gameweek_history_item_overall_rank: TextView? = null

        /**
         * The position starts at 0 until getView sets it.
         */
        var position = 0
        /**
         * Only the gameweek number is written here. A null item leaves the previous text in place.
         */
        fun setDataToViewHolder(item: TeamGameweekHistory?) {
            if(item!=null) {
               gameweek_history_number?.text = item.gameweekNumber.toString()
            }
        }
    }

}
