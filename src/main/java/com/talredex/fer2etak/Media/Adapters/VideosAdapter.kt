/*
 * Shows a nullable list of VideoItem as RecyclerView rows inflated from video_item, loading each
 * thumbnail with Glide into the image and writing title and subtitle. Views are looked up once in
 * ViewHolder when a row is inflated, and onBindViewHolder refills them each time a position is
 * shown.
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
import com.talredex.Data.Payloads.VideoItem
import com.talredex.Data.Shared
import com.talredex.fer2etak.R

class VideosAdapter(private val mContext: Context, private val items: ArrayList<VideoItem>?) : RecyclerView.Adapter<VideosAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        // With a null list the count is 0, so onBindViewHolder is never called.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int){
        // A position beyond the list yields a null item, giving a row with null text rather than a
        // crash.
        val item = items?.getOrNull(position)
        // Spaces become %20 before Glide loads the URL; other characters are left as they are.
        val itemUrl = item?.thumbnail?.replace(" ", "%20")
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
        val view = LayoutInflater.from(mContext).inflate(R.layout.video_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each field is null if video_item lacks that id; the text writes then do nothing, but binding
     * the image throws.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image : ImageView? = itemView.findViewById(R.id.video_item_image)
        var title : TextView? = itemView.findViewById(R.id.video_item_title)
        var subTitle : TextView? = itemView.findViewById(R.id.video_item_subtitle)
    }
}
