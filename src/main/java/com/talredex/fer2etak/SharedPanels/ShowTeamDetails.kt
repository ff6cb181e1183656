/*
 * Shows another team's points for one gameweek. onCreate reads the gameweek and team ids from the
 * launching Intent and asks SharedController.getTeamPoints for the data. When the result is OK,
 * initViews fills the header and power-up icons. buildTeamPlayers then splits the players into
 * starters and bench, draws the starters on the pitch through Shared and lays the bench out with
 * constructBench. Each player view keeps its player id in its tag, and PlayerSingleClick reads it
 * back to open PlayerPointsStatistics. The player lists and mapCounters are activity state that
 * buildTeamPlayers adds to and never clears.
 */
package com.talredex.fer2etak.SharedPanels

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.talredex.Data.Enums.FootballFieldType
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.TeamPlayer
import com.talredex.Data.Payloads.TeamPointsInfo
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.PointsPanel.PlayerPointsStatistics
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.Controllers.SharedController

class ShowTeamDetails : Activity() {
    /**
     * Stays null until the points request returns OK; every read goes through safe calls, so views
     * filled before then show nothing.
     */
    var teamPointsInfo: TeamPointsInfo? = null
    /**
     * -1 is the default for a missing extra, and checkMainParameters treats -1 as "not supplied".
     */
    var gameweekId: Int = -1
    var teamId: Int = -1

    /**
     * Holds clones of the server's players; buildTeamPlayers appends to both lists, so building
     * twice would duplicate entries.
     */
    var startingPlayers: ArrayList<TeamPlayer> = arrayListOf()
    var benchPlayers: ArrayList<TeamPlayer> = arrayListOf()
    /**
     * First set to the server's list, then rebuilt as starters followed by bench, leaving out
     * players whose isStarting is null.
     */
    var allPlayers: ArrayList<TeamPlayer> = arrayListOf()
    /**
     * Keys 1 to 4 are player positions, and the values count starting players per position. A
     * starter whose position is not one of these keys makes the !! in buildTeamPlayers throw.
     */
    var mapCounters: HashMap<Int, Int> = hashMapOf(1 to 0, 2 to 0, 3 to 0, 4 to 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so its effect on the base context is in
        // place before the layout is inflated.
        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_team_details)

        // If either id is missing, only a toast is shown and no request is made, so the screen
        // keeps just the team name from the Intent.
        if(checkMainParameters()){
            fetchData()
        }
        else{
            Shared.makeToast(R.string.failed_retry_again)
        }
    }

    /**
     * Copies the base context's configuration into the override but keeps the override's own
     * uiMode. The activity then follows the base context in everything except the UI mode.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * Fills the header from teamPointsInfo; any missing nested value leaves its TextView with null
     * text.
     */
    private fun initViews(){
        this.findViewById<TextViewWithFont>(R.id.points_team_name)?.text = teamPointsInfo?.name
        this.findViewById<TextViewWithFont>(R.id.points_rank)?.text = teamPointsInfo?.pointsGameweekInfo?.rank?.toString()
        this.findViewById<TextViewWithFont>(R.id.points_average_points)?.text = teamPointsInfo?.pointsGameweekInfo?.averagePoints?.toString()
        this.findViewById<TextViewWithFont>(R.id.points_points)?.text = teamPointsInfo?.pointsGameweekInfo?.gameweekPoints?.toString()
        this.findViewById<TextViewWithFont>(R.id.points_highest_points)?.text = teamPointsInfo?.pointsGameweekInfo?.highestTeamPoints?.toString()

        // Each extra transfer costs 4 points, so 3 extra transfers show as "-12". A null count
        // becomes 0 here, so it shows "0".
        val extraTransfers = ((teamPointsInfo?.pointsGameweekInfo?.numberOfExtraTransfers ?: 0) * -4).toString() 
        // Only an exact 0 blanks the field. A null count fails the == 0 test and shows the "0"
        // built above.
        this.findViewById<TextViewWithFont>(R.id.points_extra_transfers)?.text = if (teamPointsInfo?.pointsGameweekInfo?.numberOfExtraTransfers == 0) ""  else extraTransfers 
        this.findViewById<TextViewWithFont>(R.id.points_transfers)?.text = teamPointsInfo?.pointsGameweekInfo?.numberOfTransfers?.toString()
        this.findViewById<TextViewWithFont>(R.id.points_gameweek_text)?.text = teamPointsInfo?.pointsGameweekInfo?.gameweekNumber?.toString()


        //Setup power-ups
        if (teamPointsInfo?.pointsGameweekInfo?.teamPowerupsStatus?.isAllOutAttackActive ?: false) {
            // Each power-up icon gets a green tint when active and the button_locked colour
            // otherwise. A missing status counts as inactive through ?: false.
            val allAttackDrawable = resources.getDrawable(R.drawable.powerup_allattack_icon)
            allAttackDrawable.setColorFilter(resources.getColor(R.color.md_green_500), PorterDuff.Mode.SRC_ATOP)
            this.findViewById<ImageView>(R.id.points_all_out_attack)?.setImageDrawable(allAttackDrawable)

        } else {
            val allAttackDrawable = resources.getDrawable(R.drawable.powerup_allattack_icon)
            allAttackDrawable.setColorFilter(resources.getColor(R.color.button_locked), PorterDuff.Mode.SRC_ATOP)
            this.findViewById<ImageView>(R.id.points_all_out_attack)?.setImageDrawable(allAttackDrawable)

        }
        // Bench boost follows the same active/inactive tinting as all-out attack.
        if (teamPointsInfo?.pointsGameweekInfo?.teamPowerupsStatus?.isBenchBoostActive ?: false) {
            val allAttackDrawable = resources.getDrawable(R.drawable.powerup_boost_icon)
            allAttackDrawable.setColorFilter(resources.getColor(R.color.md_green_500), PorterDuff.Mode.SRC_ATOP)
            this.findViewById<ImageView>(R.id.points_bench_boost)?.setImageDrawable(allAttackDrawable)

        } else {
            val allAttackDrawable = resources.getDrawable(R.drawable.powerup_boost_icon)
            allAttackDrawable.setColorFilter(resources.getColor(R.color.button_locked), PorterDuff.Mode.SRC_ATOP)
            this.findViewById<ImageView>(R.id.points_bench_boost)?.setImageDrawable(allAttackDrawable)

        }
        // Triple captain uses the same tinting rule.
        if (teamPointsInfo?.pointsGameweekInfo?.teamPowerupsStatus?.isTripleCaptainActive ?: false) {
            val allAttackDrawable = resources.getDrawable(R.drawable.powerup_3captain_icon)
            allAttackDrawable.setColorFilter(resources.getColor(R.color.md_green_500), PorterDuff.Mode.SRC_ATOP)
            this.findViewById<ImageView>(R.id.points_triple_captains)?.setImageDrawable(allAttackDrawable)

        } else {
            val allAttackDrawable = resources.getDrawable(R.drawable.powerup_3captain_icon)
            allAttackDrawable.setColorFilter(resources.getColor(R.color.button_locked), PorterDuff.Mode.SRC_ATOP)
            this.findViewById<ImageView>(R.id.points_triple_captains)?.setImageDrawable(allAttackDrawable)

        }

    }
    /**
     * Writes TeamName to the header at once, so the name shows before the request finishes.
     * Returns true only when both ids are present, and an explicit -1 in the Intent also counts as
     * missing.
     */
    private fun checkMainParameters(): Boolean {
        gameweekId = this.intent.getIntExtra("GameweekId", -1)
        teamId = this.intent.getIntExtra("TeamId", -1)
        val teamName = this.intent.getStringExtra("TeamName")
        this.findViewById<TextViewWithFont>(R.id.points_team_name)?.text = teamName
        return gameweekId != -1 && teamId != -1
    }

    private fun fetchData() {
        // The callback carries the result: success builds the screen, and any other status shows a
        // snackbar.
        SharedController.getTeamPoints(teamId, gameweekId, object : OnApiCompleted {
            override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
                        if (status == Status.OK) {
                            // The OK result is cast to TeamPointsInfo. A null item leaves the
                            // header empty and the players list empty.
                            teamPointsInfo = item as TeamPointsInfo?
                            initViews()
                            // With no players the list stays empty, so buildTeamPlayers finds 0
                            // starters and draws nothing.
                            allPlayers = teamPointsInfo?.players ?: arrayListOf()
                            buildTeamPlayers(true)
                        } else {
                            // Message order: the first text of the first validation entry, else
                            // the server message, else the generic retry string.
                            var msgToShow: String = getString(R.string.failed_retry_again)
                            if (validations != null && validations.values.count() > 0) {
                                msgToShow = validations.values.elementAt(0).get(0)
                            } else {
                                if (message != null) {
                                    msgToShow = message
                                }
                            }

                            // The snackbar is anchored to the activity's root RelativeLayout.
                            Shared.makeMsgSnackBar(this@ShowTeamDetails, this@ShowTeamDetails.findViewById<RelativeLayout>(R.id.show_team_details), msgToShow, null, null, null, null)
                        }
            }
        })
    }

    /**
     * splitPlayersFromArray=true sorts allPlayers into the starter and bench lists first. With
     * false, it reuses whatever those lists already hold.
     */
    private fun buildTeamPlayers(splitPlayersFromArray: Boolean) {
        if (splitPlayersFromArray) {
            // Players whose isStarting is null go into neither list and drop out of allPlayers
            // after the rebuild below.
            allPlayers.forEach { playeri ->
                when (playeri.isStarting) {
                    true -> {
                        startingPlayers.add(playeri.clone() as TeamPlayer)
                    }
                    false -> {
                        benchPlayers.add(playeri.clone() as TeamPlayer)
                    }
                    null -> {}
                }
            }
            // Rebuilds allPlayers so starters come before bench players.
            allPlayers.clear()
            allPlayers.addAll(startingPlayers)
            allPlayers.addAll(benchPlayers)
        }

        // Both !! operators throw if a starter has no player or no position.
        startingPlayers.forEach {
            mapCounters[it.player?.position!!] = mapCounters[it.player?.position!!]!! + 1
        }

        // Draws only for exactly 11 starters, 4 bench players and at least one bench goalkeeper
        // (position 1). Any other squad draws nothing and shows no message.
        if (startingPlayers.count() == 11 && benchPlayers.count() == 4) {
            val bench_has_gk = benchPlayers.findLast { it.player?.position == 1 }
            if (bench_has_gk != null) {
                // Clears the bench layouts first, so redrawing does not stack duplicate views.
                resetFootballField()
                Shared.constructFootballField_UserPlayer(this, startingPlayers, this.findViewById<LinearLayout>(R.id.points_1_layout), this.findViewById<LinearLayout>(R.id.points_2_layout), this.findViewById<LinearLayout>(R.id.points_3_layout), this.findViewById<LinearLayout>(R.id.points_4_layout), FootballFieldType.Points, PlayerSingleClick, null, null)
                // compareBy puts null subOrder values first, then ascending: for example null, 1,
                // 2, 3.
                benchPlayers = ArrayList(benchPlayers.sortedWith(compareBy { it.subOrder }))
                constructBench(benchPlayers)
            }
        }

    }

    /**
     * Empties only the two bench containers; the pitch rows are passed to Shared to fill.
     */
    private fun resetFootballField() {
        if (this.findViewById<LinearLayout>(R.id.bench_whole_layout).childCount > 0) {
            this.findViewById<LinearLayout>(R.id.bench_whole_layout).removeAllViews()
        }
        if (this.findViewById<LinearLayout>(R.id.bench_goalkeeper_layout).childCount > 0) {
            this.findViewById<LinearLayout>(R.id.bench_goalkeeper_layout).removeAllViews()
        }
    }

    private fun constructBench(benchPlayers: ArrayList<TeamPlayer>) {
        // Sorts again in place with the custom comparator, which treats a null subOrder
        // differently from compareBy.
        benchPlayers.sortWith(PlayerSubOrderComparator())
        // One weight-1 params object is shared by every bench view, so each view takes an equal
        // share of its row.
        val allPlayersInRowLayoutParams: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
            )

        benchPlayers.forEach { player ->
            if (player.player?.position == 1) {
                // The goalkeeper's subOrder becomes 0 on the cloned object before binding, and its
                // sub-order label is hidden anyway.
                player.subOrder = 0
                // Inflated with no parent, so the params passed to addView decide its size in the
                // row.
                val innerView: View? = layoutInflater.inflate(R.layout.player_team_item, null)
                var playerView: RelativeLayout? = innerView?.findViewById(R.id.player_inner_layout)
                setupPlayerFunctionality(player, playerView)
                this.findViewById<LinearLayout>(R.id.bench_goalkeeper_layout).addView(
                    innerView,
                    allPlayersInRowLayoutParams
                )
            } else {
                // Outfield bench players go into the main bench row in sorted order.
                val innerView: View? = layoutInflater.inflate(R.layout.player_team_item, null)
                var playerView: RelativeLayout? = innerView?.findViewById(R.id.player_inner_layout)
                setupPlayerFunctionality(player, playerView)
                this.findViewById<LinearLayout>(R.id.bench_whole_layout).addView(
                    innerView,
                    allPlayersInRowLayoutParams
                )
            }
        }
    }

    /**
     * Binds one player view: its id and tag come from playerId, and the tag is what
     * PlayerSingleClick later parses.
     */
    private fun setupPlayerFunctionality(player: TeamPlayer, playerView: View?) {
        // A null playerId gives view id 0 and a null tag.
        playerView?.id = player.playerId ?: 0
        playerView?.tag = (player.playerId)?.toString()
        playerView?.setOnClickListener(PlayerSingleClick)
        val imageView = playerView?.findViewById<ImageView>(R.id.player_imageView)
        val nameTV = playerView?.findViewById<TextView>(R.id.player_name_text)
        val positionTV = playerView?.findViewById<TextView>(R.id.player_price_text)
        val subOrderLayout = playerView?.findViewById<RelativeLayout>(R.id.player_suborder_layout)
        val subOrderTV = playerView?.findViewById<TextView>(R.id.player_suborder_text)
        val pointsTV = playerView?.findViewById<TextView>(R.id.player_points_upcoming_match_text)

        // Spaces in the shirt URL become %20 before loading. Glide uses the application context,
        // so the load is not tied to this activity's lifecycle. The !! on imageView throws if the
        // layout lacks player_imageView.
        if (player.player?.club?.tshirtPath != null && player.player?.club?.tshirtPath != "") {
            Glide.with(Shared.applicationContext!!).load(player.player?.club?.tshirtPath?.replace(" ", "%20")
                ?: "").fitCenter().placeholder(R.drawable.shirt_generic).into(imageView!!)
        } else {
            imageView?.setImageResource(R.drawable.shirt_generic)
        }

        nameTV?.text = player.player?.nickname
        pointsTV?.visibility = View.VISIBLE

        // Points show only when the player has match statistics. Otherwise, or when gameweekPoints
        // is null, the text is "-".
        if ((player.playerMatchStatistics?.size ?: 0) > 0) {
            pointsTV?.text = player.gameweekPoints?.toString() ?: "-"
        } else {
            pointsTV?.text = "-"
        }

        // A null isStarting is handled as a bench player.
        when (player.isStarting ?: false) {
            true -> {
                nameTV?.background?.setLevel(1)
                nameTV?.setTextColor(Color.WHITE)
                positionTV?.visibility = View.GONE
                subOrderLayout?.visibility = View.GONE
                pointsTV?.background?.setLevel(1)
            }
            false -> {
                positionTV?.visibility = View.VISIBLE
                positionTV?.text = Shared.getPlayerPosition(player.player?.position)
                nameTV?.background?.setLevel(4)
                nameTV?.setTextColor(Color.BLACK)
                positionTV?.setTextColor(Shared.getPlayerPositionColor(player.player?.position))
                pointsTV?.background?.setLevel(2)
                // Bench outfield players show their sub-order number; the goalkeeper's label is
                // hidden.
                if (player.player?.position != 1) {
                    subOrderLayout?.visibility = View.VISIBLE
                    subOrderTV?.text = player.subOrder?.toString()
                } else {
                    subOrderLayout?.visibility = View.GONE
                }
            }
        }

        val captainTV = playerView?.findViewById<TextView>(R.id.player_captain)
        val injImageView = playerView?.findViewById<ImageView>(R.id.player_injury_imageView)
        val cardImageView = playerView?.findViewById<ImageView>(R.id.player_card_imageView)
        //Set captain label
        if (player.isCaptain == true) {
            captainTV?.text = this.application.resources.getString(R.string.captain_letter)
            captainTV?.visibility = View.VISIBLE
        } else if (player.isViceCaptain == true) {
            captainTV?.text = this.application.resources.getString(R.string.vice_captain_letter)
            captainTV?.visibility = View.VISIBLE
        } else {
            captainTV?.visibility = View.GONE
        }

        // chanceOfPlaying 75 and 100 both use the yellow icon. Any other value keeps the layout's
        // default image but still makes the view visible.
        if (player.player?.playerStatus?.isInjured ?: false) {
            when (player.player?.playerStatus?.chanceOfPlaying) {
                0 -> { injImageView?.setImageResource(R.drawable.inj_red) }
                25 -> { injImageView?.setImageResource(R.drawable.inj_dark_orange) }
                50 -> { injImageView?.setImageResource(R.drawable.inj_orange) }
                75 -> { injImageView?.setImageResource(R.drawable.inj_yellow) }
                100 -> { injImageView?.setImageResource(R.drawable.inj_yellow) }
            }
            injImageView?.visibility = View.VISIBLE
        } else {
            injImageView?.visibility = View.GONE
        }

        // Suspension always shows the red card icon.
        if (player.player?.playerStatus?.isSuspended ?: false) {
            cardImageView?.setImageResource(R.drawable.card_red)
            cardImageView?.visibility = View.VISIBLE
        } else {
            cardImageView?.visibility = View.GONE
        }

    }

    /**
     * Reads the tag set in setupPlayerFunctionality. A null tag gives a null id, and a non-numeric
     * tag makes toInt throw.
     */
    val PlayerSingleClick: View.OnClickListener = View.OnClickListener {
        openPlayerPoints(it?.tag?.toString()?.toInt())
    }

    private fun openPlayerPoints(playerId: Int?) {
        // ItsNotMyTeam marks the player screen as opened for someone else's team.
        val myIntent = Intent(this@ShowTeamDetails, PlayerPointsStatistics::class.java)

        myIntent.putExtra("ItsNotMyTeam", true)
        // playerId is an Int?, so Kotlin picks the Serializable overload of putExtra.
        myIntent.putExtra("PlayerId", playerId)

        startActivity(myIntent)
        // Swaps the default activity transition for the fade pair.
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }

    /**
     * If o1 has no subOrder, the pair counts as equal. If only o2 lacks it, o2 is compared as 0,
     * so 2 versus null returns a positive result.
     */
    inner class PlayerSubOrderComparator : Comparator<TeamPlayer> {
        override fun compare(o1: TeamPlayer, o2: TeamPlayer): Int =
            o1.subOrder?.compareTo(o2.subOrder ?: 0) ?: 0
    }
}
