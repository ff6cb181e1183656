/*
 * Lists common league rankings as rows that show each league's name, its current overall rank and
 * a rank-change icon, with a connecting stick on every row except the last. getView inflates a row
 * only when none is recycled, caches its child views in a ViewHolder kept on the view's tag, and
 * passes the item and its position to the holder. The holder reads the adapter's list to tell
 * which position is the last one.
 */
package com.talredex.Adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.talredex.Data.Enums.RankStatus
import com.talredex.Data.Payloads.CommonLeagueRanking
import com.talredex.fer2etak.R

class CommonLeagueMainAdapter(private val mContext:Context,resource:Int, private val data:ArrayList<CommonLeagueRanking>?):
        ArrayAdapter<CommonLeagueRanking>(mContext,resource,0,data ?: emptyList()) {

    /**
     * Any exception while binding is logged with its text, and the row is returned either way.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val playerInflator= LayoutInflater.from(mContext)
        val holder: ViewHolder
        var view = convertView
        if (view == null) {
            // The row is inflated with no parent, so layout parameters set on the layout's root
            // are not applied; the ListView assigns its own when it adds the row.
            view = playerInflator.inflate(R.layout.common_league_main_item,  null)
            holder = ViewHolder()

            holder.private_league_list_item_name = view.findViewById(R.id.private_league_list_item_name)
            holder.private_league_list_item_rank1 = view.findViewById(R.id.private_league_list_item_rank1)
            holder.private_league_list_item_rank2 = view.findViewById(R.id.private_league_list_item_rank2)
            holder.private_league_list_item_rank_status = view.findViewById(R.id.private_league_list_item_rank_status)
            holder.completeStick= view.findViewById(R.id.private_league_list_item_complete_stick)
            view.tag = holder
        } else {
            // A reused row must carry this adapter's holder in its tag.
            holder = view.tag as ViewHolder
        }
        if(data != null)
        {
            try {
                holder.setDataToViewHolder(data!!.get(position),position)

            }
            catch (e:Exception)
            {
                Log.d("Fer2etak","inflating data item error" +e.toString() )
            }

        }
        return view!!
    }

    /**
     * The count follows the current size of data and is 0 when no list was given, which matches
     * the empty list handed to the superclass.
     */
    override fun getCount(): Int {
        if (data != null)
        {
            return data!!.size
        }
        else
        {
            return 0
        }
    }

    /**
     * The class is inner, so setDataToViewHolder can read the adapter's data to find the last
     * position.
     */
    inner class ViewHolder
    {
        var private_league_list_item_name : TextView?= null
        var private_league_list_item_rank1 : TextView?= null
        var private_league_list_item_rank2 : TextView?= null
        var private_league_list_item_rank_status :  ImageView?= null
        var completeStick: View? = null
        fun setDataToViewHolder(item: CommonLeagueRanking?,position: Int)
        {
            // A null item leaves the row as it was last bound.
            if(item!= null)
            {
                private_league_list_item_name?.setText(item.leagueName)

                private_league_list_item_rank1?.setText(item.currentOverallRank.toString() )

                // The second rank field is always hidden. For three leagues, positions 0 and 1
                // keep the stick and position 2 hides it; the else branch shows it again on a
                // recycled row that was last before.
                private_league_list_item_rank2?.visibility = View.GONE
                // The last item hides its connecting stick
                if(data!= null && position == (data!!.size -1) ) completeStick?.visibility = View.GONE
                else completeStick?.visibility = View.VISIBLE
                // A null or unlisted status falls through to else, where resource id 0 blanks the
                // icon so a recycled row drops its old arrow.
                when(item.rankStatus)
                {
                    RankStatus.Up -> {
                        private_league_list_item_rank_status?.setImageResource(R.drawable.rankup_icon)
                    }

                    RankStatus.Down -> {
                        private_league_list_item_rank_status?.setImageResource(R.drawable.rankdown_icon)
                    }

                    RankStatus.NoChange -> {
                        private_league_list_item_rank_status?.setImageResource(R.drawable.dash_icon)
                    }

                    RankStatus.NotAvailable -> {//no icon
                        private_league_list_item_rank_status?.setImageResource(0)
                    }
                    else -> private_league_list_item_rank_status?.setImageResource(0)
                }
            }
        }
    }

}
