/*
 * Shows a ranking of teams in the selected league's current gameweek, filtered either by the
 * user's city or by a favourite club. onCreate applies the stored locale and the layout.
 * handleOptions then reads the "CityClub" extra, fills the header, and derives the league,
 * gameweek, city and club ids from TeamPanelController and Shared. getData sends these to
 * SharedController with this activity as the callback. onSuccess appends
 * SharedController.cityClubRanking to the adapter's list, and a failure leaves the list unchanged.
 * Tapping a row opens ShowTeamDetails for that team and gameweek.
 */
package com.talredex.fer2etak.SharedPanels

import android.content.res.Configuration
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.talredex.Adapters.CityClubRankingAdapter
import com.talredex.Data.Payloads.TopTeam
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.OnSharedCompleted
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.Controllers.SharedController
import java.io.Serializable

class CityClubGameweekRanking : AppCompatActivity(), OnSharedCompleted {
    var adapter: CityClubRankingAdapter? = null
    var topTeams: ArrayList<TopTeam> = ArrayList()
    /**
     * Page number passed to getData. Nothing in this class changes it, so only the first page is
     * requested.
     */
    var currentPage: Int = 1
    var leagueId: Int? = null
    var gameweekId: Int? = null
    var cityId: Int? = null
    var clubId: Int? = null
    /**
     * true selects the city ranking. false, or a null when the intent has no extras, selects the
     * club ranking.
     */
    var cityOrClub: Boolean? = null
    var teamId: Int? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the stored locale is in place before the layout and its
        // strings are inflated.
        LocaleManager.checkLocaleOnStartup(baseContext);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_club_gameweek_ranking)

        initViews()
        handleOptions()
        getData()
    }

    /**
     * setTo copies every field of the base context's configuration, including its locale, over the
     * requested override. Only the requested uiMode, such as night mode, is put back afterwards.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        overrideConfiguration?.apply {
            val uiMode = overrideConfiguration.uiMode
            setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    fun initViews() {

    }

    fun handleOptions() {
        val intent: Intent? = this.intent
        this.cityOrClub = intent?.extras?.getBoolean(("CityClub"))

        val desc: TextViewWithFont? = findViewById(R.id.city_rank_action_bar_user_text)
        desc?.text = Shared.user?.name

        var logoPath: String? = TeamPanelController.getSelectedLeague()?.logoPath ?: ""
        // Spaces are percent-encoded so the path loads as a URL. header_logo is shown as the
        // placeholder meanwhile.
        logoPath = logoPath?.replace(" ", "%20")
        Glide.with(Shared.applicationContext!!).load(logoPath).fitCenter()
            .placeholder(R.drawable.header_logo).into(findViewById<View>(R.id.ranking_league_logo) as ImageView)

        val leagueName: TextViewWithFont? = findViewById(R.id.ranking_league_name)
        leagueName?.text = TeamPanelController.getSelectedLeague()?.name ?: ""

        val season: TextViewWithFont? = findViewById(R.id.ranking_season)
        season?.text = TeamPanelController.getSelectedLeague()?.currentSeason?.seasonNumber?.toString() ?: ""

        val gameweek: TextViewWithFont? = findViewById(R.id.ranking_gameweek)
        gameweek?.text = TeamPanelController.getSelectedLeague()?.currentGameweek?.gameweekNumber?.toString() ?: ""

        leagueId = TeamPanelController.getSelectedLeague()?.id
        gameweekId = TeamPanelController.getSelectedLeague()?.currentGameweek?.id

        // City ranking filters by the user's city, club ranking by the favourite club of the team in the selected league
        cityId = if (this.cityOrClub == true) Shared.user?.cityId else null
        // Exactly one of cityId and clubId is non-null. The club comes from the first user team
        // whose leagueId matches the selected league, and it is null if there is no such team.
        clubId = if (this.cityOrClub != true) Shared.userTeams?.filter { it.leagueId == TeamPanelController.getSelectedLeague()?.id }?.firstOrNull()?.favouriteClubId else null

        // Uses the same first-matching-team lookup as the club id, giving null when the user has
        // no team in this league.
        teamId = Shared.userTeams?.filter { it.leagueId == TeamPanelController.getSelectedLeague()?.id }?.firstOrNull()?.id

        adapter =
            this.let {
                CityClubRankingAdapter(
                    it,
                    android.R.layout.simple_list_item_1, this.topTeams
                )
            }

        val listView: ListView? = findViewById<View>(R.id.ranking_listView) as ListView?
        listView?.adapter = adapter

        val backBtn: ImageView = findViewById(R.id.club_ranking_back_btn)
        backBtn.setOnClickListener {
            onBackPressed()
        }
        // For Arabic, the back arrow is turned 180 degrees so it points the right way in a
        // right-to-left layout.
        if (Shared.getDefaultLocale() == "ar") {
            backBtn.rotation = 180F
        }

        val view: ListView? = findViewById<View>(R.id.ranking_listView) as ListView?
        view?.onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // position indexes topTeams directly. gameweekId is passed along so the
                    // details open on the same gameweek as the ranking.
                    val teamId = topTeams[position]?.teamId
                    val intent = Intent(this@CityClubGameweekRanking, ShowTeamDetails::class.java)
                    intent.putExtra("TeamId", teamId as Serializable?)
                    intent.putExtra("GameweekId", gameweekId as Serializable?)
                    startActivity(intent)
                    overridePendingTransition(R.transition.fadeout, R.transition.fadein)
                }
            }
    }

    fun getData() {
        // Sends currentPage with the league, the gameweek and whichever of city or club id is set.
        // The other one goes as null.
        SharedController.getFavouriteClubHistory(
            currentPage,
            70,
            leagueId,
            gameweekId,
            cityId,
            clubId,
            this
        )
    }

    /**
     * Appends rather than replaces, so any repeated call would add duplicate rows. Here getData
     * runs only once, from onCreate.
     */
    override fun onSuccess() {
        if (SharedController.cityClubRanking != null) {
            topTeams.addAll(SharedController.cityClubRanking!!)
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Nothing is shown on failure, and the list stays empty.
     */
    override fun onFailure(error: String?) {

    }
}
