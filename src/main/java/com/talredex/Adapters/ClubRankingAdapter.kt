/*
 * Fills each row of a club league table from a list of ClubRanking payloads. The list, or an empty
 * one when it is null, is handed to ArrayAdapter, which supplies the row count. getView inflates a
 * row only when no recycled view is given and caches that row's child views in a ViewHolder stored
 * as the view's tag. The holder then copies one ranking's logo, name, match figures, rank and
 * points into those views and picks a rank-change icon.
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
import com.bumptech.glide.Glide
import com.talredex.Data.Enums.RankStatus
import com.talredex.Data.Payloads.ClubRanking
import com.talredex.Data.Shared
import com.talredex.fer2etak.R

/**
 * The ranking list is kept here and also inside ArrayAdapter, where a null list becomes an empty
 * one; the inherited row count comes from that list, so a null list shows no rows.
 */
class ClubRankingAdapter(private val mContext:Context, resource:Int, private var clubRankingArray: List<ClubRanking>?):
        ArrayAdapter<ClubRanking>(mContext,resource,0,clubRankingArray ?: emptyList()) {



    /**
     * Builds or reuses a row and binds the ranking at position to it. Any exception while binding,
     * such as a null application context or logo view, is only logged, and the row is returned
     * anyway.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val playerInflator= LayoutInflater.from(mContext)
        val holder: ViewHolder
        var view = convertView
        if (view == null) {
            // The row is inflated against parent but not attached, so it gets the list's layout
            // parameters while the ListView adds the row itself.
            view = playerInflator.inflate(R.layout.club_ranking_club_item,  parent, false)
            holder = ViewHolder()

            holder.club_ranking_club_item_imageView = view.findViewById(R.id.club_ranking_club_item_imageView)
            holder.club_ranking_club_name = view.findViewById(R.id.club_ranking_club_name)
            holder.club_ranking_club_played = view.findViewById(R.id.club_ranking_club_played)
            holder.club_ranking_club_wins = view.findViewById(R.id.club_ranking_club_wins)
            holder.club_ranking_club_loses = view.findViewById(R.id.club_ranking_club_loses)
            holder.club_ranking_club_draws = view.findViewById(R.id.club_ranking_club_draws)
            holder.club_ranking_club_goals_for = view.findViewById(R.id.club_ranking_club_goals_for)
            holder.club_ranking_club_goals_against = view.findViewById(R.id.club_ranking_club_goals_against)
            holder.club_ranking_club_goals_diff = view.findViewById(R.id.club_ranking_club_goals_diff)
            holder.club_ranking_item_rank = view.findViewById(R.id.club_ranking_item_rank)
            holder.club_ranking_item_points = view.findViewById(R.id.club_ranking_item_points)
            holder.clubRankingRankStatus = view.findViewById(R.id.club_ranking_rank_status)
            // With the holder on the tag, findViewById runs once per inflated row rather than on
            // every bind.
            view.tag = holder
        } else {
            // A recycled view is expected to come from this adapter; any other tag makes this cast
            // throw.
            holder = view.tag as ViewHolder
        }

        if (clubRankingArray != null)
        {
            try {

                holder.setPlayerToViewHolder(clubRankingArray!![position])

            }
            catch (e:Exception)
            {
                Log.d("Exception","recent_error")

            }

        }
        return view!!
    }

    inner class ViewHolder {

        var club_ranking_club_item_view: View? = null
        var club_ranking_club_item_layout: View? = null
        var club_ranking_club_image_layout: View? = null

        var club_ranking_club_item_imageView: ImageView? = null

        var club_ranking_club_name : TextView?= null
        var club_ranking_club_played : TextView?= null
        var club_ranking_club_wins : TextView?= null
        var club_ranking_club_loses : TextView?= null
        var club_ranking_club_draws : TextView?= null
        var club_ranking_club_goals_for  : TextView ?= null
        var club_ranking_club_goals_against : TextView ?= null
        var club_ranking_club_goals_diff : TextView?= null
        var club_ranking_item_rank : TextView?= null
        var club_ranking_item_points : TextView ?= null
        var clubRankingRankStatus: ImageView? = null

        fun setPlayerToViewHolder(clubRanking: ClubRanking?) {

            // A null logo path becomes an empty string, and spaces are percent-encoded, so "club
            // logo.png" is loaded as "club%20logo.png".
            var clubLogoPath = (clubRanking?.clubLogoPath ?: "").replace(" ", "%20")
            // The load is tied to the application context rather than this view's context, and the
            // header logo shows while the image is loading.
            Glide.with(Shared.applicationContext!!)
                    .load(clubLogoPath)
                    .fitCenter()
                    .placeholder(R.drawable.header_logo)
                    .into(club_ranking_club_item_imageView!!)
            club_ranking_club_name?.setText(clubRanking?.name)
            // With a null ranking, fields formatted as value.toString() show the text "null". Wins
            // and losses use ?.toString() instead, so they pass null, which TextView shows as
            // empty.
            club_ranking_club_played?.setText(clubRanking?.played.toString())
            club_ranking_club_wins?.setText(clubRanking?.wins?.toString())
            club_ranking_club_loses?.setText(clubRanking?.losses?.toString())
            club_ranking_club_draws?.setText(clubRanking?.draws.toString())
            club_ranking_club_goals_for?.setText(clubRanking?.goalsFor.toString())
            club_ranking_club_goals_against?.setText(clubRanking?.goalsAgainst.toString())
            club_ranking_club_goals_diff?.setText(clubRanking?.goalsDifference.toString())
            club_ranking_item_rank?.setText(clubRanking?.rank.toString())
            club_ranking_item_points?.setText(clubRanking?.overallPoints.toString())
            // A null or unlisted status falls through to else. Resource id 0 leaves the icon
            // blank, which also removes an arrow left on a recycled row.
            when (clubRanking?.rankStatus) {

                RankStatus.Up -> {
                    clubRankingRankStatus?.setImageResource(R.drawable.rankup_icon)
                }

                RankStatus.Down -> {
                    clubRankingRankStatus?.setImageResource(R.drawable.rankdown_icon)
                }

                RankStatus.NoChange -> {
                    clubRankingRankStatus?.setImageResource(R.drawable.dash_icon)
                }

                RankStatus.NotAvailable -> {//no icon
                    clubRankingRankStatus?.setImageResource(0)
                }
                else -> clubRankingRankStatus?.setImageResource(0)
            }

        }
    }

}
