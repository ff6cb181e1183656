/*
 * Shows a nullable list of NewsItem as RecyclerView rows inflated from news_item, loading each
 * thumbnail with Glide and filling title and subtitle. RecyclerView calls onCreateViewHolder to
 * inflate a row and look up its views once, then onBindViewHolder per position to fill them.
 */
package com.talredex.fer2etak.Media.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talredex.Data.Payloads.NewsItem
import com.talredex.Data.Shared
import com.talredex.fer2etak.R

class NewsAdapter(private val mContext: Context, private val items: ArrayList<NewsItem>?) : RecyclerView.Adapter<NewsAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        // A null list shows zero rows instead of throwing.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int){
        // getOrNull returns null for an out-of-range position, so that row gets null text and an
        // empty load.
        val item = items?.getOrNull(position)
        // Only spaces are encoded, so "a b.jpg" becomes "a%20b.jpg".
        val itemUrl = item?.thumbnail?.replace(" ", "%20")
        // The !! on Shared.applicationContext and holder.image throws if either is null; a missing
        // thumbnail loads "" and header_logo stays shown.
        Glide
            .with(Shared.applicationContext!!)
            .load(itemUrl ?: "")
            .fitCenter()
            .placeholder(R.drawable.header_logo)
            .into(holder.image!!)
        holder.title?.text = item?.title
        holder.subTitle?.text = item?.subTitle
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.news_item, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image : ImageView? = itemView.findViewById(R.id.news_item_image)
        var title : TextView? = itemView.findViewById(R.id.news_item_title)
        var subTitle : TextView? = itemView.findViewById(R.id.news_item_subtitle)
    }
}
