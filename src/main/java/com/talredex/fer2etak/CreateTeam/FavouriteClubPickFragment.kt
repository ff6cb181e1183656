/*
 * Shows the clubs of the selected league as a grid of logo cells, four to a row, and lets the user
 * pick one as favourite. When the activity is created it copies the league's clubs into
 * CreateTeamController.favouriteClubs, builds the grid, then wires the skip button. Each cell's
 * view id is replaced by its club id, so a tap can be mapped back to a club. A tap resets every
 * cell to background level 1, marks the tapped cell level 2 and stores the club in
 * CreateTeamController.selectedFavouriteClub. That stored club sets the button's look and lets it
 * open the next page through the host's CreateTeamCommunication.
 */
package com.talredex.fer2etak.CreateTeam

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.talredex.Data.Shared
import com.talredex.Listeners.CreateTeamCommunication
import com.talredex.Views.ButtonWithFont
import com.talredex.fer2etak.CreateTeam.Controllers.CreateTeamController
import com.talredex.fer2etak.LeagueInfo.Controllers.LeagueInfoController
import com.talredex.fer2etak.R

class FavouriteClubPickFragment: Fragment() {
    /**
     * Stays null when the host activity does not implement CreateTeamCommunication, and the safe
     * call in the button handler then makes navigation do nothing.
     */
    var activityCommunication: CreateTeamCommunication? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // The cast throws when the activity lacks the interface, and the empty catch leaves
            // the field null.
            activityCommunication = activity as CreateTeamCommunication
        }
        catch (e: Exception )
        {}
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // The inflated layout must contain pick_league_table and fav_club_pick_skip_btn, which the
        // later steps look up by id.
        return inflater.inflate(R.layout.favourite_club_pick, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Reloads the list from the selected league on every activity creation; a null league
        // leaves the list null, and the grid then stays empty.
        CreateTeamController.favouriteClubs = LeagueInfoController.selectedLeague?.currentClubs

        if( activity != null )
            constructFavoriteClubs( );

        // Runs after the grid is built, so the button reflects a club already stored in the
        // controller even though no cell is highlighted for it.
        handleOptions();
    }

    /**
     * Handle the navigation button next/skip.
     * If a club is selected go to the next page, if not ask the user to select one
     */
    private fun handleOptions() {
        checkProceedButtonAvailable()

        view?.findViewById<ButtonWithFont>(R.id.fav_club_pick_skip_btn)?.setOnClickListener({
            // Check if already selected
            if( CreateTeamController.selectedFavouriteClub != null )
            {
                // We have next
                activityCommunication?.openNextPage()
            }
            else
                // Ask the user to pick a club first
                Shared.makeMsgSnackBar(activity as Activity?, view, com.talredex.fer2etak.R.string.please_select_favorite_club, null, null, null, null)
        })
    }

    /**
     * Check if user has selected a club and lock/unlock the 'skip' button accordingly
     */
    private fun checkProceedButtonAvailable() {

        // Unlocked uses background level 1 and locked uses level 5; the click handler tests the
        // same condition, so the look matches what a tap will do.
        if( CreateTeamController.selectedFavouriteClub != null )
        {
            view?.findViewById<ButtonWithFont>(R.id.fav_club_pick_skip_btn)?.background?.level = 1
            view?.findViewById<ButtonWithFont>(R.id.fav_club_pick_skip_btn)?.setTextColor(resources.getColor(R.color.button_unlocked))
        }
        else
        {
            view?.findViewById<ButtonWithFont>(R.id.fav_club_pick_skip_btn)?.background?.level = 5
            view?.findViewById<ButtonWithFont>(R.id.fav_club_pick_skip_btn)?.setTextColor(resources.getColor(R.color.button_locked))
        }
    }

    /**
     * Only club cells get this listener, and their id was set to the club id, so v.id identifies
     * the club.
     */
    private val ClubClick = View.OnClickListener { v ->
        resetClubs()
        // Level 2 marks the chosen cell; resetClubs runs first, so only one cell is highlighted at
        // a time.
        v?.background?.level = 2
        gotSelectedClub(v?.id)
    }

    /**
     * Handle the selection of the club and save it to controller
     */
    fun gotSelectedClub( clubId: Int? ) {

        CreateTeamController.favouriteClubs?.let {

            if( clubId != null )
            {
                // first throws if no club has this id; it holds because cell ids were taken from
                // this same list.
                val club = it.first( { it.id == clubId } )

                CreateTeamController.selectedFavouriteClub = club
                checkProceedButtonAvailable()
            }
        }
    }

    /**
     * reset all clubs to level 1 (not selected)
     */
    private fun resetClubs() {
        CreateTeamController.favouriteClubs?.forEach{
            // Finds each cell by its club id, and the !! fails on a club with a null id, just as
            // it does during construction.
            view?.findViewById<RelativeLayout>( it.id!! )?.background?.level = 1
        }
    }

    private fun constructFavoriteClubs() {
        // Clearing first stops a rebuild from adding duplicate rows.
        view?.findViewById<TableLayout>(R.id.pick_league_table)?.removeAllViews()

        var tableRow = TableRow(activity as Context?)
        var layoutParmInner = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT)
        tableRow.layoutParams = layoutParmInner
        // A weight sum of 4, with weight 1 on each cell, gives four equal columns.
        tableRow.weightSum = 4F

        //Layout params for logo container
        var logoParam = TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1F)

        if( CreateTeamController.favouriteClubs != null )
        {
            var index = 0
            CreateTeamController.favouriteClubs!!.forEach {

                // Open a new row every 4 cells
                if( index>0 && index%4 == 0 )
                {
                    tableRow.setPadding(0
                            , activity?.resources?.getDimension(R.dimen.favorite_tableRow_padding)?.toInt() ?: 0
                            , 0
                            , activity?.resources?.getDimension(R.dimen.favorite_tableRow_padding)?.toInt() ?: 0)

                    // View the recently created row
                    view?.findViewById<TableLayout>(R.id.pick_league_table)?.addView(tableRow)

                    // Create a new row
                    tableRow = TableRow(activity as Context?)

                    tableRow.layoutParams = layoutParmInner
                    tableRow.weightSum = 4F
                }

                var logoview = activity?.layoutInflater?.inflate(R.layout.favourite_club_item, null)

                var innerLayout = logoview?.findViewById<RelativeLayout>(R.id.favourite_club_innerLayout)
                // The club id replaces the view id; ClubClick and resetClubs depend on this to map
                // views to clubs.
                innerLayout?.id = it.id!!
                innerLayout?.setOnClickListener(ClubClick)

                var cLogo = logoview?.findViewById<ImageView>(R.id.favourite_club_imageView)

                // Spaces are percent-encoded for the URL, and a null path becomes an empty string.
                val image = it.logoPath?.replace(" ","%20") ?: ""

                // Load image
                Glide.with(Shared.applicationContext!!)
                        .load( image )
                        .fitCenter()
                        .placeholder(R.drawable.header_logo)
                        .into(cLogo!!)

                logoview?.findViewById<TextView>(R.id.favourite_club_name)?.text = it.name

                // Add to row
                tableRow.addView(logoview, logoParam)

                //If last
                if( CreateTeamController.favouriteClubs!!.size == ++index)
                {
                    // how much needed to fill the row with blanks
                    val blanks = (4 - (CreateTeamController.favouriteClubs!!.size %4)) % 4

                    for (i in 0 until blanks) {

                        // Add empty to fill row to the end
                        val blank = RelativeLayout(activity as Context?)
                        // Blanks copy the last cell's size with weight 1, so the final row keeps
                        // the same column widths.
                        blank.layoutParams = TableRow.LayoutParams(logoview?.layoutParams?.width ?: 0, logoview?.layoutParams?.height ?: 0, 1F)
                        tableRow.addView( blank );
                    }
                }
            }

            // The last row is never flushed inside the loop, so it is padded and added here.
            tableRow.setPadding(0
                    , activity?.resources?.getDimension(R.dimen.favorite_tableRow_padding)?.toInt() ?: 0
                    , 0
                    , activity?.resources?.getDimension(R.dimen.favorite_tableRow_padding)?.toInt() ?: 0)

            // View the recently created row
            view?.findViewById<TableLayout>(R.id.pick_league_table)?.addView(tableRow)
        }
    }
}
