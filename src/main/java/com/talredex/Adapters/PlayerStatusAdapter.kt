/*
 * Shows each player in the shared LeagueInfoController.playersStatus list as a RecyclerView row
 * with name, position, club, shirt image and injury and suspension markers. onCreateViewHolder
 * inflates a row and PlayerStatusViewHolder looks up its views once. onBindViewHolder then fills
 * those views from the list item at the given position. Taps on a row go to the PlayerListClick
 * passed in, identified only by adapter position, so the caller must read the same shared list to
 * find the player.
 */
package com.talredex.Adapters

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talredex.Data.Shared
import com.talredex.Listeners.PlayerListClick
import com.talredex.fer2etak.LeagueInfo.Controllers.LeagueInfoController
import com.talredex.fer2etak.R

class PlayerStatusAdapter( private var mContext: Context?, private var click: PlayerListClick) : RecyclerView.Adapter<PlayerStatusAdapter.PlayerStatusViewHolder>() {



    /**
     * A null list counts as zero rows, so the RecyclerView shows nothing until playersStatus.items
     * is set.
     */
    override fun getItemCount(): Int {
        return if(LeagueInfoController.playersStatus?.items != null){
            LeagueInfoController.playersStatus?.items!!.size
        }else{
            0
        }

    }


    /**
     * Reads the shared list again instead of keeping a copy, so the list must not shrink between
     * getItemCount and binding.
     */
    override fun onBindViewHolder(holder: PlayerStatusViewHolder, position: Int) {
        if(LeagueInfoController.playersStatus?.items != null){
            val item = LeagueInfoController.playersStatus?.items!![position]
            holder.playerName?.setText(item.playerName)
            holder.playerPosition?.setText(Shared.getPlayerPosition(item.position))
            // Escapes spaces so the shirt path loads as a URL, e.g. "club shirt.png" becomes
            // "club%20shirt.png". A null path becomes an empty string, which leaves Glide showing
            // the placeholder.
            val path = item.clubTshirtPath?.replace(" ", "%20") ?: ""

            // Uses the application context rather than mContext, and throws if
            // Shared.applicationContext has not been set.
            Glide.with(Shared.applicationContext!!)
                    .load(path)
                    .fitCenter()
                    .placeholder(R.drawable.header_logo)
                    .into(holder.playerShirt!!)

            // A null isInjured counts as not injured. chanceOfPlaying picks the icon colour, and
            // 75 and 100 share the yellow icon.
            if(item.isInjured ?: false){
                holder.playerInjury?.visibility = View.VISIBLE
                when(item.chanceOfPlaying) {
                    0 -> {
                        holder.playerInjury?.setImageResource(R.drawable.inj_red)
                    }
                    25 -> {
                        holder.playerInjury?.setImageResource(R.drawable.inj_dark_orange)
                    }
                    50 -> {
                        holder.playerInjury?.setImageResource(R.drawable.inj_orange)
                    }
                    75 -> {
                        holder.playerInjury?.setImageResource(R.drawable.inj_yellow)
                    }
                    100 -> {
                        holder.playerInjury?.setImageResource(R.drawable.inj_yellow)
                    }
                }
            }
            else{
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the icon
                // shows.
                holder.playerInjury?.visibility = View.INVISIBLE
            }
            if(item.isSuspended ?: false){
                holder.playerCard?.visibility = View.VISIBLE
            }
            else{
                holder.playerCard?.visibility = View.INVISIBLE
            }
            run { holder.playerCost?.visibility = View.GONE }
            // The listener captures the position at bind time and passes that index, not the item.
            holder.background?.setOnClickListener { this.click.onPlayerClick(position) }
            holder.playerClub?.setText(item.clubName)
            // From Lollipop on the row gets the ripple drawable, and older versions get the
            // fallback drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.mainLayout?.setBackground(mContext?.resources?.getDrawable(R.drawable.listview_ripple_custom))
            }
            else{
                holder.mainLayout?.setBackground(mContext?.resources?.getDrawable(R.drawable.listview_ripple_old))
            }
        }
    }



    /**
     * Each reference is looked up once per inflated row so rebinding avoids repeated findViewById
     * calls.
     */
    inner class PlayerStatusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var playerName: TextView? = null
        var playerPosition: TextView? = null
        var playerCost: TextView? = null
        var playerClub: TextView? = null
        var playerCard: ImageView? = null
        var playerInjury: ImageView? = null
        var playerShirt: ImageView? = null
        var background: LinearLayout? = null
        var mainLayout: RelativeLayout? = null

        init {
            this.playerShirt = itemView.findViewById(R.id.player_status_item_imageView)
            this.playerName = itemView.findViewById(R.id.player_status_item_name)
            this.playerPosition = itemView.findViewById(R.id.player_status_item_position)
            this.playerCost = itemView.findViewById(R.id.player_status_item_cost)
            this.playerClub = itemView.findViewById(R.id.player_status_item_club)
            playerCard = itemView.findViewById(R.id.player_status_item_card)
            this.playerInjury = itemView.findViewById(R.id.player_status_item_injured)
            this.background = itemView.findViewById(R.id.player_status_item_layout)
            mainLayout = itemView.findViewById(R.id.main_view_relative)

        }
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerStatusViewHolder {
        var view: View? = null
        view = LayoutInflater.from(mContext).inflate(R.layout.player_status_item, parent, false)
        return  PlayerStatusViewHolder(view)
    }


}
