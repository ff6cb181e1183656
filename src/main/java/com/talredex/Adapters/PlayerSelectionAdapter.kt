/*
 * Shows the players of the shared list CreateTeamController.activePlayers as rows of the
 * player_status_item layout, one row per list entry. onBindViewHolder reads the row's player by
 * position and fills in its name, position, club, jersey, injury and suspension icons, price and
 * sort value. In Select mode, tapping a row sends its index to the PlayerListClick callback. In
 * any other mode the row shows a ripple background instead. The info button in every mode opens
 * PlayerStatisticsInfo for that player.
 */
package com.talredex.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talredex.Data.Enums.PlayersSelectionListMode
import com.talredex.Data.Shared
import com.talredex.Listeners.PlayerListClick
import com.talredex.fer2etak.CreateTeam.Controllers.CreateTeamController
import com.talredex.fer2etak.LeagueInfo.Controllers.LeagueInfoController
import com.talredex.fer2etak.MyTeamPanel.PlayerStatisticsInfo
import com.talredex.fer2etak.R

/**
 * cost decides whether the price column is shown. selectionMode decides whether a row tap reaches
 * onPlayerClick or the row only gets a ripple background.
 */
class PlayerSelectionAdapter(private var mContext: Context?, private var cost: Boolean,
                             private var selectionMode: PlayersSelectionListMode,
                             private val onPlayerClick: PlayerListClick?)
    : RecyclerView.Adapter<PlayerSelectionAdapter.PlayerSelectionViewHolder>(){
    /**
     * When true, the sort-value column is blanked. Only switchOrderColumn changes it, and it
     * affects only rows bound after the change.
     */
    private var hideOrder: Boolean = false

    override fun getItemCount(): Int {
        // The count is read from the shared static list on every call, and a null list gives zero
        // rows. The list must therefore be set before the adapter is notified.
        return if (CreateTeamController.activePlayers != null) CreateTeamController.activePlayers!!.size else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerSelectionViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.player_status_item, parent, false)
        return PlayerSelectionViewHolder(view)
    }

    override fun onBindViewHolder(holder: PlayerSelectionViewHolder, position: Int) {
        if (CreateTeamController.activePlayers != null) {
            // position indexes the same list that getItemCount measured, so the list must not
            // shrink between a count and a bind without a notify call.
            val player = CreateTeamController.activePlayers!![position]
            holder.playerName?.text = player.nickname ?: player.name
            holder.playerPosition?.text = Shared.getPlayerPosition(player.position)
            holder.playerPosition?.setTextColor(Shared.getPlayerPositionColor(player.position))
            if (selectionMode == PlayersSelectionListMode.Select) {
                // Rows are recycled, so both branches reset the listener and the background.
                // Otherwise a reused row would keep the previous player's click target or ripple.
                holder.background?.setOnClickListener { onPlayerClick?.onPlayerClick(position) }
                holder.mainLayout?.background = null
            } else {
                holder.background?.setOnClickListener(null)
                holder.background?.isClickable = false
                // Ripple drawables need API 21 or later. Older devices get the listview_ripple_old
                // drawable.
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    holder.mainLayout?.background = mContext?.resources?.getDrawable(R.drawable.listview_ripple_custom)
                } else {
                    holder.mainLayout?.background = mContext?.resources?.getDrawable(R.drawable.listview_ripple_old)
                }
            }

            holder.infoBtn?.setOnClickListener { openPlayerStatistics(player.playerId) }
            try {
                holder.playerClub?.text = player.clubName
            } catch (e: Exception){}

            // Spaces in the jersey path are encoded, so "Club A.png" becomes "Club%20A.png". A
            // null path becomes an empty string. The load uses the application context, so it is
            // not tied to mContext.
            val jerseyLink = player.clubTshirtPath?.replace(" ","%20") ?: ""
            Glide.with(Shared.applicationContext!!).load(jerseyLink)
                    .fitCenter()
                    .placeholder(R.drawable.shirt_generic)
                    .into(holder.playerShirt!!)

            // isInjured is nullable, and null is treated as not injured.
            if (player.isInjured == true){
                holder.playerInjury?.visibility = View.VISIBLE
                // Only these five chanceOfPlaying values set an icon, and 100 and 75 share the
                // yellow one.
                when (player.chanceOfPlaying) {
                    100 -> holder.playerInjury?.setImageResource(R.drawable.inj_yellow)
                    75 -> holder.playerInjury?.setImageResource(R.drawable.inj_yellow)
                    50 -> holder.playerInjury?.setImageResource(R.drawable.inj_orange)
                    25 -> holder.playerInjury?.setImageResource(R.drawable.inj_dark_orange)
                    0 -> holder.playerInjury?.setImageResource(R.drawable.inj_red)
                }
            }
            else{
                holder.playerInjury?.visibility = View.INVISIBLE
            }

            // A null isSuspended also hides the card icon.
            if (player.isSuspended == true){
                holder.playerCard?.visibility = View.VISIBLE
            }
            else{
                holder.playerCard?.visibility = View.INVISIBLE
            }

            if (cost){
                holder.playerCost?.visibility = View.VISIBLE
                // The text is the price's string form followed by the million_letter string.
                holder.playerCost?.text = player.price.toString() + mContext?.getString(R.string.million_letter)
            }
            else{
                holder.playerCost?.visibility = View.GONE
            }

            // is already selected?
            if (selectionMode == PlayersSelectionListMode.Select && player.selected) {
                // The drawable's level is set to 1 when the default locale is "en" and to 2
                // otherwise.
                holder.background?.setBackgroundResource(R.drawable.player_selection_selected)
                if (Shared.getDefaultLocale() == "en")
                    holder.background?.background?.level = 1
                else
                    holder.background?.background?.level = 2

            } else {
                // Clearing the background stops a recycled row from keeping an earlier player's
                // selection highlight.
                holder.background?.background = null
            }

            // set orderby attribute
            if (player.orderByAttribute == null || hideOrder){
                holder.playerOrderBy?.text = ""
            }
            else {
                // The value is rounded to a whole number, so 6.5 shows as "7" and 6.4 as "6".
                holder.playerOrderBy?.text = Math.round(player.orderByAttribute!!).toString()
            }
        }
    }

    /**
     * The intent carries the player id and the current gameweek id of the selected league, and
     * either may be null. If mContext is not null, it must be an Activity, or the cast for the
     * fade transition fails.
     */
    private fun openPlayerStatistics(playerId: Int?){
        val intPlayerInfo  = Intent(mContext, PlayerStatisticsInfo::class.java)
        intPlayerInfo.putExtra("playerId", playerId)
        val activeGameWeek = LeagueInfoController.selectedLeague?.currentGameweek?.id
        intPlayerInfo.putExtra("gameweekId", activeGameWeek)
        mContext?.startActivity(intPlayerInfo)
        (mContext as Activity?)?.overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }

    /**
     * Stores the flag only. Rows already on screen change only when they are bound again.
     */
    fun switchOrderColumn(hide: Boolean){
        this.hideOrder = hide
    }

    /**
     * Looks up each child view once per inflated row, and every field is nullable. playerShirt is
     * asserted non-null during binding, so the layout must contain that id.
     */
    inner class PlayerSelectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var playerShirt : ImageView?       = itemView.findViewById(R.id.player_status_item_imageView)
        var playerName : TextView?         = itemView.findViewById(R.id.player_status_item_name)
        var playerPosition : TextView?     = itemView.findViewById(R.id.player_status_item_position)
        var playerCost : TextView?         = itemView.findViewById(R.id.player_status_item_cost)
        var playerClub : TextView?         = itemView.findViewById(R.id.player_status_item_club)
        var playerCard : ImageView?        = itemView.findViewById(R.id.player_status_item_card)
        var playerInjury : ImageView?      = itemView.findViewById(R.id.player_status_item_injured)
        var background : LinearLayout?     = itemView.findViewById(R.id.player_status_item_layout)
        var playerOrderBy : TextView?      = itemView.findViewById(R.id.player_status_item_orderby)
        var mainLayout : RelativeLayout?   = itemView.findViewById(R.id.player_status_item_main_layout)
        var infoBtn : TextView?            = itemView.findViewById(R.id.player_status_item_info)
    }

}
