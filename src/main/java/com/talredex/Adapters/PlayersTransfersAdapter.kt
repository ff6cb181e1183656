/*
 * Binds the shared transfer-market player list to rows of a RecyclerView. Both the row count and
 * each bound row read TransfersPanel.activePlayers directly, so whatever owns that list must
 * refresh the adapter after changing it. Binding fills in the name, cost, position, club, shirt
 * image, injury and suspension icons, and picks a row background that reflects the player's
 * selection state. Tapping a row passes its position to the PlayerListClick callback. Tapping the
 * info button opens PlayerStatisticsInfo for that player.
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
import com.talredex.Data.Shared
import com.talredex.Listeners.PlayerListClick
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.MyTeamPanel.PlayerStatisticsInfo
import com.talredex.fer2etak.R
import com.talredex.fer2etak.TransfersPanel.Controllers.TransfersPanel

import java.io.Serializable

/**
 * mContext supplies strings and the inflater and also launches the statistics screen.
 * onPlayerClick may be null, and then row taps do nothing.
 */
class PlayersTransfersAdapter(private val mContext: Context?, private val onPlayerClick: PlayerListClick?) : RecyclerView.Adapter<PlayersTransfersAdapter.TransfersPlayersViewHolder>() {
    override fun getItemCount(): Int {
        // A null shared list gives zero rows, so onBindViewHolder is never asked for a position in
        // that case.
        return if (TransfersPanel.activePlayers != null) TransfersPanel.activePlayers!!.size else 0
    }

    override fun onBindViewHolder(holder: TransfersPlayersViewHolder, position: Int) {

        if (TransfersPanel.activePlayers != null) {
            val player = TransfersPanel.activePlayers!![position]

            // A non-null nickname takes precedence over the full name.
            holder.playerName?.text = if (player.nickname != null) player.nickname else player.name
            holder.orderBy?.text = player.orderByAttribute?.toString()
            // The cost is the price followed by the localized million suffix. For example, a price
            // of 7.5 becomes "7.5" plus that string; a null price gives "null" plus the suffix.
            holder.playerCost?.text = player.price?.toString() + mContext?.getString(R.string.million_letter)
            holder.playerPosition?.text = Shared.getPlayerPosition(player.position)
            holder.playerPosition?.setTextColor(Shared.getPlayerPositionColor(player.position))
            holder.background?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The listener captures the position at bind time and reports that index
                    // rather than the player object.
                    onPlayerClick?.onPlayerClick(position)
                }
            })
            holder.infoBtn?.setOnClickListener(View.OnClickListener { openPlayerStatistics(player.playerId) })
            try {
                if (holder.playerClub != null) {
                    holder.playerClub!!.setText(player.clubName)
                }
            } catch (ignored: Exception) {
            }

            // Spaces in the shirt path are percent-encoded so Glide can load it as a URL. A
            // missing path becomes an empty string, so the placeholder logo is shown instead.
            val clubTshirtPath = player.clubTshirtPath?.replace(" ", "%20") ?: ""
            Glide.with(
                Shared.applicationContext!!).load(clubTshirtPath).fitCenter().placeholder(R.drawable.header_logo).into(holder.playerShirt!!)

            // Injury
            if (player.isInjured == true) {
                if (holder.playerInjury != null) {
                    holder.playerInjury!!.visibility = View.VISIBLE
                }
                // Only the values 0, 25, 50, 75 and 100 choose an icon, with 75 and 100 sharing
                // the yellow one. Any other value keeps whatever image the view already has.
                when (player.chanceOfPlaying) {
                    0 -> if (holder.playerInjury != null) {
                        holder.playerInjury!!.setImageResource(R.drawable.inj_red)
                    }
                    25 -> if (holder.playerInjury != null) {
                        holder.playerInjury!!.setImageResource(R.drawable.inj_dark_orange)
                    }
                    50 -> if (holder.playerInjury != null) {
                        holder.playerInjury!!.setImageResource(R.drawable.inj_orange)
                    }
                    75 -> if (holder.playerInjury != null) {
                        holder.playerInjury!!.setImageResource(R.drawable.inj_yellow)
                    }
                    100 -> if (holder.playerInjury != null) {
                        holder.playerInjury!!.setImageResource(R.drawable.inj_yellow)
                    }
                }
            } else {
                if (holder.playerInjury != null) {
                    holder.playerInjury!!.visibility = View.INVISIBLE
                }
            }
            if (player.isSuspended == true) {
                if (holder.playerCard != null) {
                    holder.playerCard!!.visibility = View.VISIBLE
                }
            } else {
                if (holder.playerCard != null) {
                    holder.playerCard!!.visibility = View.INVISIBLE
                }
            }

            // Selection is checked before team membership, so a player who is both selected and in
            // the team gets the selected levels.
            if (player.selected == true) {
                if (holder.background != null) {
                    holder.background!!.background = null
                }
                if (holder.background != null) {
                    holder.background!!.setBackgroundResource(R.drawable.player_selection_selected)
                }

                // The same drawable resource is used for both highlighted states. The drawable
                // level distinguishes them: 1 or 2 for selected and 3 or 4 for in-team, with the
                // lower number used when the default locale is "en" and the higher one otherwise.
                if (Shared.defaultLocale == "en") {
                    if (holder.background != null) {
                        if (holder.background!!.background != null) {
                            holder.background!!.background.setLevel(1)
                        }
                    }
                } else {
                    if (holder.background != null) {
                        if (holder.background!!.background != null) {
                            holder.background!!.background.setLevel(2)
                        }
                    }
                }
            } else if (player.inMyTeam == true) {

                if (holder.background != null) {
                    holder.background!!.background = null
                }
                if (holder.background != null) {
                    holder.background!!.setBackgroundResource(R.drawable.player_selection_selected)
                }
                if (Shared.defaultLocale == "en") {
                    if (holder.background != null) {
                        if (holder.background!!.background != null) {
                            holder.background!!.background.setLevel(3)
                        }
                    }
                } else {
                    if (holder.background != null) {
                        if (holder.background!!.background != null) {
                            holder.background!!.background.setLevel(4)
                        }
                    }
                }
            } else {
                // Clearing the background ensures a recycled row does not keep a highlight from a
                // previously bound player.
                if (holder.background != null) {
                    holder.background!!.background = null
                }
            }
        }
    }

    /**
     * Passes the player id and the selected league's current gameweek id as extras; either may be
     * null.
     */
    private fun openPlayerStatistics(playerId: Int?) {
        val intent = Intent(mContext, PlayerStatisticsInfo::class.java)
        intent.putExtra("playerId", playerId as Serializable?)
        intent.putExtra(
            "gameweekId",
            TeamPanelController.selectedLeague?.currentGameweek?.id as Serializable?)
        // The transition override comes after startActivity, as Android requires for it to apply
        // to that launch.
        mContext?.startActivity(intent)
        (mContext as Activity).overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransfersPlayersViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.player_status_item, parent, false)
        return TransfersPlayersViewHolder(view)
    }

    inner class TransfersPlayersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var playerShirt: ImageView? = itemView.findViewById(R.id.player_status_item_imageView)
        var playerName: TextView? = itemView.findViewById(R.id.player_status_item_name)
        var orderBy: TextView? = itemView.findViewById(R.id.player_status_item_orderby)
        var playerPosition: TextView? = itemView.findViewById(R.id.player_status_item_position)
        var playerCost: TextView? = itemView.findViewById(R.id.player_status_item_cost)
        var playerClub: TextView? = itemView.findViewById(R.id.player_status_item_club)
        var playerCard: ImageView? = itemView.findViewById(R.id.player_status_item_card)
        var playerInjury: ImageView? = itemView.findViewById(R.id.player_status_item_injured)
        var background: LinearLayout? = itemView.findViewById(R.id.player_status_item_layout)
        var infoBtn: TextView? = itemView.findViewById(R.id.player_status_item_info)
        var mainLayout: RelativeLayout? = itemView.findViewById(R.id.player_status_item_main_layout)

        init {

            // The cost field is forced visible on every row created by this adapter.
            playerCost?.visibility = View.VISIBLE
        }
    }

}
