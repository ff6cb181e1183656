/*
 * Shows a list of email strings as rows, each with a remove icon and a separator line. On first
 * use, getView inflates a row and keeps its email text, remove icon and separator in a ViewHolder
 * saved in the row's tag, so later calls reuse them. Each call then binds the string at the given
 * position through that holder. A click on the remove icon passes the row's position to the
 * OnListDeleteItem listener.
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

import com.talredex.Listeners.OnListDeleteItem
import com.talredex.fer2etak.R

/**
 * A null list reaches the superclass as an empty list, but the data field itself stays null.
 */
class InviteUsersAdapter(private val mContext: Context,
    resource: Int,
    private val data: ArrayList<String>?,
    val onRemoveItem: OnListDeleteItem?) : ArrayAdapter<String>(mContext, resource, 0, data ?: emptyList<String>()) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        val holder: ViewHolder

        if (convertView == null) {
            val inflater = LayoutInflater.from(mContext)
            convertView = inflater.inflate(R.layout.invite_user_item, null)
            holder = ViewHolder()
            holder.email = convertView?.findViewById(R.id.invite_item_email) as TextView?
            holder.removeBtn = convertView?.findViewById(R.id.invite_item_remove) as ImageView?
            holder.completeStick = convertView?.findViewById(R.id.private_league_list_item_complete_stick)
            convertView?.tag = holder

        } else {
            // A reused row already carries the holder that was stored in its tag when the row was
            // first inflated.
            holder = convertView.tag as ViewHolder
        }
        // If binding throws, for example from an index out of range, the error is only logged and
        // a reused row keeps its earlier content.
        try {
            holder.setDataToViewHolder(data?.get(position), position)
        } catch (e: Exception) {
            Log.d("Fer2etak", "inflating data item error" + e.toString())
        }
        return convertView!!

    }

    inner class ViewHolder {

        var email: TextView? = null
        var removeBtn: ImageView? = null
        var completeStick: View? = null

        fun setDataToViewHolder(item: String?, position: Int) {


            if (item != null
            ) {

                email?.setText(item)

                // The separator is hidden only on the last row: with three emails, position 2
                // hides it and positions 0 and 1 show it.
                if(data != null && position == data.lastIndex)
                    completeStick?.setVisibility(View.GONE)
                else
                    completeStick?.setVisibility(View.VISIBLE)


                // The listener is set again on every bind, so a reused row reports its current
                // position and not the one it was created for.
                removeBtn?.setOnClickListener(object: View.OnClickListener {

                    override fun onClick(view: View?) {
                        onRemoveItem?.removeListItem(position)
                    }


                })


            }
        }
    }
}
