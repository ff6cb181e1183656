/*
 * Shows a list of match fixtures as RecyclerView rows with the date, club names, logos, score or
 * kickoff time, and a live or finished indicator. onCreateViewHolder inflates each row,
 * MatchFixtureViewHolder looks up its child views once, and onBindViewHolder fills them for a
 * position. Tapping the main row builds that fixture's statistics list, sizes it, and then toggles
 * an expandable panel. Tapping the detailed area stores the fixture in FixturesController and
 * opens FixtureDetails with gameweekId and matchId. gameweekId is read at click time, so setting
 * it later still affects rows that are already bound.
 */
package com.talredex.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talredex.Data.Payloads.MatchFixture
import com.talredex.Data.Shared
import com.talredex.Views.Expandablelayout.ExpandableLayout
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.Controllers.FixturesController
import com.talredex.fer2etak.SharedPanels.FixtureDetails

class FixturesRecyclerAdapter(
        val mContext: Context?, private val itemList: List<MatchFixture>) : RecyclerView.Adapter<FixturesRecyclerAdapter.MatchFixtureViewHolder>() {
    /**
     * Sent as the "gameWeekId" extra to the details screen, and stays null unless the caller sets
     * it.
     */
    var gameweekId:Int? = null
    /**
     * Loaded once and shared by every live row, so all live indicators run the same Animation
     * object.
     */
    var alert: Animation? = AnimationUtils.loadAnimation(mContext, R.anim.live_alert)
    override fun getItemCount(): Int {
        return itemList.size
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchFixtureViewHolder {
        val layoutView = LayoutInflater.from(mContext).
                inflate(R.layout.fixtures_match_parent, parent, false)
        return MatchFixtureViewHolder(layoutView)
    }

    /**
     * Every branch below sets visibility, colour and the indicator state explicitly, so a recycled
     * row does not keep values from the fixture it showed before.
     */
    override fun onBindViewHolder(holder: MatchFixtureViewHolder, position: Int) {
        val item = itemList.get(position)
        if (item != null) {
            holder.textDate?.text = Shared.dateToString(item.matchDate)
            holder.textHome?.text = item.homeClubName
            holder.textAway?.text = item.awayClubName
            // Spaces in the logo path are encoded so the URL loads, for example "club logo.png"
            // becomes "club%20logo.png". The header logo shows as a placeholder while Glide loads
            // the image.
            var url = item.homeClubLogoPath?.replace(" ", "%20") ?: ""
            Glide.
                    with(Shared.applicationContext!!).
                    load(url).
                    fitCenter().
                    placeholder(R.drawable.header_logo).into(holder.logoHome!!)
            var url2 = item.awayClubLogoPath?.replace(" ", "%20") ?: ""
            Glide.
                    with(Shared.applicationContext!!).
                    load(url2).
                    fitCenter().
                    placeholder(R.drawable.header_logo).into(holder.logoAway!!)
            // The statistics adapter is rebuilt from item.sortedStats on each tap. The ListView
            // height is then set from that adapter before the toggle, so the panel has its content
            // sized when it expands.
            holder.mainLayout?.setOnClickListener {
                var adapter: FixturesStatisticsAdapter = FixturesStatisticsAdapter(mContext!!, item.sortedStats);
                holder.list?.adapter = adapter;
                if (holder.list != null) {
                    Shared.setupListViewParentHeight(holder.list!!, adapter)
                }
                // The toggle is posted twice to the ListView's queue, so it runs after the adapter
                // and height changes made just above.
                holder.list?.post {
                    holder.list?.post {
                        if (holder.fixture_match_expandable_layout?.isExpanded == true) {
                            holder.fixture_match_expandable_layout?.collapse()
                        } else {
                            holder.fixture_match_expandable_layout?.expand()
                        }
                    }
                }
            }
            // Comparing with true makes a null isMatchStarted count as not started. A started
            // match shows the score on green, for example home 2 and away 1 gives "2-1", or "1-2"
            // under the "ar" locale.
            if (item.isMatchStarted == true) {
                holder.mainDataLayout?.visibility = View.VISIBLE
                holder.noDataLabel?.visibility = View.GONE
                // With no context the colour falls back to 0, which Android treats as fully
                // transparent.
                holder.textTime?.setBackgroundColor(mContext?.resources?.getColor(R.color.md_green_500) ?: 0)
                // Arabic locale shows the away score first
                holder.textTime?.text = if(Shared.getDefaultLocale() == "ar") "${item.awayClubGoals}-${item.homeClubGoals}" else "${item.homeClubGoals}-${item.awayClubGoals}"
            } else {
                // A match that has not started hides the data panel, shows the no-data label, and
                // shows the kickoff time on grey instead of a score.
                holder.mainDataLayout?.visibility = View.GONE
                holder.noDataLabel?.visibility = View.VISIBLE
                holder.textTime?.text = Shared.getTimeFromDate(item.matchDate)
                holder.textTime?.setBackgroundColor(mContext?.resources?.getColor(R.color.md_grey_500) ?: 0)
            }
            // There are three indicator states: live is a pulsing red ring at level 2, finished is
            // the resolve icon with no ring, and anything else is a still ring at level 1. A
            // started match whose isMatchFinished is null falls into the last case.
            if (item.isMatchStarted == true  && item.isMatchFinished == false) {
                holder.liveIndicator?.setImageResource(0)
                holder.liveIndicator?.setBackgroundResource(R.drawable.red_ring)
                holder.liveIndicator?.background?.setLevel(2)
                holder.liveIndicator?.startAnimation(alert)
            } else if (item.isMatchFinished == true) {
                holder.liveIndicator?.setBackground(null)
                holder.liveIndicator?.setImageResource(R.drawable.resolve_icon)
                holder.liveIndicator?.clearAnimation()
            } else {
                holder.liveIndicator?.setImageResource(0)
                holder.liveIndicator?.setBackgroundResource(R.drawable.red_ring)
                holder.liveIndicator?.background?.setLevel(1)
                holder.liveIndicator?.clearAnimation()
            }
            // The fixture is stored in FixturesController as well as sent by id in the intent. The
            // cast requires mContext to be an Activity.
            holder.fixtures_child_detailed_layout?.setOnClickListener{
                FixturesController.currentItemFixture = item
                var intent = Intent(mContext, FixtureDetails::class.java)
                intent.putExtra("gameWeekId", gameweekId)
                intent.putExtra("matchId", item.matchId)
                (mContext as Activity).startActivity(intent)
            }
        }
        // Runs on every bind, so a recycled row never appears expanded for a different fixture.
        holder.fixture_match_expandable_layout?.collapse(false)
    }

    /**
     * Child views are looked up once when the holder is created and reused on every bind. Each
     * field is nullable, and callers use safe calls, except for the logo views, which are
     * force-unwrapped for Glide.
     */
    inner class MatchFixtureViewHolder(resultView: View) : RecyclerView.ViewHolder(resultView) {
        internal var textDate: TextView? = null
        internal var textHome: TextView? = null
        internal var textTime: TextView? = null
        internal var textAway: TextView? = null
        internal var noDataLabel: TextView? = null
        internal var mainDataLayout: LinearLayout? = null
        internal var liveIndicator: ImageView? = null
        internal var logoHome: ImageView? = null
        internal var logoAway: ImageView? = null
        internal var fixture_match_expandable_layout: ExpandableLayout? = null
        internal var fixture_match_clickable_view: View? = null
        internal var fixtures_child_detailed_layout: View? = null
        internal var list: ListView? = null
        internal var mainLayout: LinearLayout? = null
        init {
            textDate = resultView.findViewById(R.id.fixture_match_date)
            textHome = resultView.findViewById(R.id.fixture_match_home_name)
            textTime = resultView.findViewById(R.id.fixture_match_time)
            textAway = resultView.findViewById(R.id.fixture_match_away_name)
            noDataLabel = resultView.findViewById(R.id.fixtures_child_detailed_no_data)
            mainDataLayout = resultView.findViewById(R.id.fixtures_child_detailed_data_layout)
            liveIndicator = resultView.findViewById(R.id.fixture_match_live_indicator)
            logoHome = resultView.findViewById(R.id.fixture_match_home_logo)
            logoAway = resultView.findViewById(R.id.fixture_match_away_logo)
            fixture_match_expandable_layout = resultView.findViewById(R.id.fixture_match_expandable_layout)
            fixture_match_clickable_view = resultView.findViewById(R.id.fixture_match_clickable_view)
            fixtures_child_detailed_layout = resultView.findViewById(R.id.fixtures_child_detailed_layout)
            list = resultView.findViewById(R.id.fixtures_child_home_statistics_list)
            mainLayout = resultView.findViewById(R.id.fixture_match_item_main_layout)
        }
    }

}
