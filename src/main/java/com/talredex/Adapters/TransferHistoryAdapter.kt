/*
 * Lists a team's past transfers in an ArrayAdapter, one row per record, showing the date and the
 * outgoing and incoming player names. getView inflates a row or reuses a recycled one through a
 * ViewHolder kept in the row's tag. It then stripes the background by position and binds the
 * record at that position. Date formatting and colour lookup are delegated to Shared. Exceptions
 * while binding are logged, and the row is still returned.
 */
package com.talredex.Adapters

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.talredex.Data.Payloads.TeamTransferHistory
import com.talredex.Data.Shared
import com.talredex.fer2etak.R

/**
 * A null history list is passed to the superclass as an empty list, so the row count is zero.
 */
class TransferHistoryAdapter(private val mContext: Context, resource: Int, private var teamTransferHistory: List<TeamTransferHistory>?) : ArrayAdapter<TeamTransferHistory>(mContext, resource, 0, teamTransferHistory ?: listOf()) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var holder: ViewHolder

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.transfer_history_item, parent, false)
            holder = ViewHolder()

            holder.transfer_history_item_date = convertView?.findViewById(R.id.transfer_history_item_date)
            holder.transfer_history_item_out = convertView?.findViewById(R.id.transfer_history_item_out)
            holder.transfer_history_item_in = convertView?.findViewById(R.id.transfer_history_item_in)

            convertView.tag = holder


        } else {
            holder = convertView.tag as ViewHolder
        }

        // Even positions get light grey and odd positions get white, so position 0 is grey and
        // position 1 is white. The colour is set on every call, so a recycled row never keeps its
        // old stripe.
        convertView!!.setBackgroundColor(if (position % 2 == 0) Shared.getColor(R.color.md_grey_100) else Color.WHITE)

        if (teamTransferHistory != null) {
            try {
                val tmHistory = teamTransferHistory!![position]

                // A null record is skipped, which leaves the row showing whatever text it held
                // before.
                if (tmHistory != null) {
                    holder.setDataToViewHolder(tmHistory)
                }
            } catch (e: Exception) {
                Log.d("Exception", e.toString())
            }
        }

        return convertView

    }

    inner class ViewHolder {
        var transfer_history_item_date: TextView? = null
        var transfer_history_item_out: TextView? = null
        var transfer_history_item_in: TextView? = null

        /**
         * The !! on each view throws if a lookup failed, and getView's try block catches and logs
         * that exception.
         */
        fun setDataToViewHolder(teamTransferHistory: TeamTransferHistory) {

            transfer_history_item_date!!.text = Shared.dateToString(teamTransferHistory.transferDate)
            transfer_history_item_out!!.text = teamTransferHistory.outPlayerName
            transfer_history_item_in!!.text = teamTransferHistory.inPlayerName

        }
    }

}
