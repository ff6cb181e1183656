/*
 * Lets the user rearrange a team between the starting eleven on a drawn pitch and a four-player
 * bench by drag and drop, then sends the whole squad to TeamPanelController for saving. onCreate
 * sets up the views and options, then buildTeamPlayers copies the controller's players into
 * startingPlayers and benchPlayers and draws them. A long click starts a drag that carries the
 * player's layout. The drag listener highlights targets through highlightIfAvailableItem and, on
 * drop, checkIntersectionWithBench2 changes the shared lists, mapCounters and views. Save turns
 * allPlayers into the edit request, and onEditTeamDone either finishes the screen or shows the
 * error.
 */
package com.talredex.fer2etak.MyTeamPanel

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.talredex.Data.Constants
import com.talredex.Data.Enums.FootballFieldType
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.EditTeam
import com.talredex.Data.Payloads.MatchInfo
import com.talredex.Data.Payloads.Player
import com.talredex.Data.Payloads.TeamPlayer
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.OnApiCompleted
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.UserPanel.UserHintScreen

import kotlinx.android.synthetic.main.activity_substitute_bench.*

class SubstituteBench : AppCompatActivity() {

    // Filled in buildTeamPlayers with the clone() results of players whose isStarting is true.
    // Swaps replace entries at the same index, so the list order stays in step with the pitch.
    var startingPlayers: ArrayList<TeamPlayer> = ArrayList()
    // Holds the bench players. It is re-sorted by subOrder before each bench redraw, and swaps put
    // the outgoing starter at the index of the incoming bench player.
    var benchPlayers: ArrayList<TeamPlayer> = ArrayList()
    // Starters followed by bench players, rebuilt after every applied change. Lookups match
    // players to views by their ids through this list, and the save request is built from it.
    var allPlayers: ArrayList<TeamPlayer> = ArrayList()

    // Count of starting players for each position key 1 to 4. A starter whose position is null or
    // outside these keys makes the !! lookups throw. checkIntersectionWithBench2 resets and
    // recounts it on every drop.
    var mapCounters = hashMapOf(
        1 to 0,
        2 to 0,
        3 to 0,
        4 to 0
    )

    var dx: Float = 0.toFloat()
    var dy: Float = 0.toFloat()

    // Maps a position to its row on the pitch. It is set in initViews and used to move a starter's
    // layout to a different row when the swap changes position.
    var mapPositionLayout: Map<Int, LinearLayout>? = null

    // <editor-fold defaultstate="collapsed" desc="OnCreate">
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so any locale it applies is already in
        // place when the layout is inflated.
        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_substitute_bench)
        // initViews must run before buildTeamPlayers, because the drop logic uses
        // mapPositionLayout. handleOptions sets allAttackActivated before any drag can happen.
        initViews()
        handleOptions()
        buildTeamPlayers(true)
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="applyOverrideConfiguration">
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // Copies the base context's configuration into the override but keeps the override's
        // uiMode. The activity therefore takes everything else, such as the locale, from the base
        // resources.
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }
    //</editor-fold>

    var allAttackActivated: Boolean? = false

    //<editor-fold defaultstate="collapsed" desc="handleOptions">
    private fun handleOptions() {
        // Reads whether the power-up with id 5 is active. A missing entry or a null result gives
        // false, and an exception leaves the earlier value of false in place.
        try {
            var userPowerUps = TeamPanelController.userPowerUps
            allAttackActivated =
                userPowerUps?.powerUps?.firstOrNull { x -> x.powerUpId == 5 }?.isActive ?: false
        } catch (ex: Exception) {
        }

        // Opens the hint screen with WhichHint set to 1.
        substitute_help_layout?.setOnClickListener {
            startActivity(Intent(this, UserHintScreen::class.java).apply {
                putExtra("WhichHint", 1)
            })
            overridePendingTransition(R.transition.fadeout, R.transition.fadein)
        }

        // The progress layout stays visible until onEditTeamDone hides it, whether the call
        // succeeds or fails.
        substitute_bench_save?.setOnClickListener {
            bench_progress_layout.visibility = View.VISIBLE
            var requestPlayers = arrayListOf<Player>()

            // With no loaded team, the request is sent with team id 0.
            var teamId = TeamPanelController.userTeam?.id ?: 0

            // Each player becomes one request entry. It carries ids, name, club, position,
            // starting flag, captaincy and subOrder, and leaves the remaining fields null.
            allPlayers.forEach { p ->
                requestPlayers.add(
                    Player(
                        p.teamGameweekPlayerId,
                        p.playerId,
                        p.player?.name,
                        p.player?.clubId,
                        p.player?.position,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        isStarting = p.isStarting,
                        isCaptain = p.isCaptain,
                        isViceCaptain = p.isViceCaptain,
                        subOrder = p.subOrder,
                        previousSeasonTotalPoints = null,
                        highlightPoints = null,
                        clubName = p.player?.club?.name,
                        nickname = p.player?.nickname
                    )
                )
            }
            TeamPanelController.editTeam(teamId, EditTeam(requestPlayers), onEditTeamDone)
        }

        bench_back_btn.setOnClickListener {
            finish()
            overridePendingTransition(R.transition.fadeout, R.transition.fadein)
        }
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="initViews">
    private fun initViews() {
        // Turns the back arrow around for the Arabic locale. The !! throws if no default locale is
        // set.
        if (Shared.getDefaultLocale()!!.toLowerCase() == "ar") {
            bench_back_btn.rotation = 180f
        }

        (sub_bench_action_bar_user_text as TextView).text = Shared.user?.name

        // Sets level 2 on the save button's background, which chooses the state a level-aware
        // drawable draws.
        var drawable = substitute_bench_save.background
        drawable.level = 2

        mapPositionLayout = mapOf(
            1 to highlights_1_layout,
            2 to highlights_2_layout,
            3 to highlights_3_layout,
            4 to highlights_4_layout
        )
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="buildTeamPlayers">
    private fun buildTeamPlayers(init: Boolean) {
        // Copies from the controller only on the initial call. Players whose isStarting is null go
        // into neither list. allPlayers is rebuilt as starters first, then bench.
        if (TeamPanelController.userTeam?.players != null && init) {
            TeamPanelController.userTeam?.players!!.forEach { p ->
                if (p.isStarting == true) {
                    startingPlayers.add(p.clone() as TeamPlayer)
                } else if (p.isStarting == false) {
                    benchPlayers.add(p.clone() as TeamPlayer)
                }
            }
            allPlayers.clear()

            allPlayers.addAll(startingPlayers)
            allPlayers.addAll(benchPlayers)
        }

        // This loop adds to mapCounters without resetting it, so it counts correctly only on the
        // first call, when every value is 0.
        startingPlayers.forEach { p ->
            mapCounters.set(
                p.player?.position!!,
                mapCounters.get(p.player?.position!!)!!.plus(
                    1
                )
            )
        }

        // Draws only a complete squad: exactly 11 starters and 4 bench players, at least one of
        // them at position 1. For example, a squad with 3 bench players leaves the pitch and bench
        // empty.
        if (startingPlayers.size == 11 && benchPlayers.size == 4 && benchPlayers.any { a -> a.player?.position == 1 }) {
            resetFootballField()
            Shared.constructFootballField_UserPlayer(
                this,
                startingPlayers,
                highlights_1_layout,
                highlights_2_layout,
                highlights_3_layout,
                highlights_4_layout,
                FootballFieldType.SubBench,
                PlayerSingleClick,
                PlayerLayoutLongClick,
                PlayerLayoutDrag
            )
            // Kotlin's sortedBy puts a null subOrder first. The list is replaced by the sorted
            // copy, so later index lookups use bench order.
            benchPlayers = ArrayList(benchPlayers.sortedBy { it.subOrder })
            constructBench(benchPlayers)
        }
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="constructBench">
    private fun constructBench(players: ArrayList<TeamPlayer>) {
        // A weight of 1 on every bench item makes them share the row width equally.
        var lp: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
            )
        // Position 1 players go to bench_goalkeeper_layout, and every other bench player goes to
        // bench_whole_layout in list order.
        players.forEach { player ->
            if (player.player?.position == null || player.player?.position != 1) {
                // Inflated with no parent, so the layout params passed to addView below apply.
                var view = layoutInflater!!.inflate(R.layout.player_team_item, null)
                var playerLayout = view?.findViewById<RelativeLayout>(R.id.player_inner_layout)
                setupPlayerFunctionality(
                    player,
                    playerLayout
                )
                bench_whole_layout!!.addView(view, lp)
            } else {
                var view = layoutInflater!!.inflate(R.layout.player_team_item, null)
                var playerLayout = view?.findViewById<RelativeLayout>(R.id.player_inner_layout)
                setupPlayerFunctionality(
                    player,
                    playerLayout
                )
                bench_goalkeeper_layout!!.addView(view, lp)
            }
        }
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="setupPlayerFunctionality">
    private fun setupPlayerFunctionality(
        player: TeamPlayer,
        playerLayout: View?
    ) {
        // The view id and tag are the player id. highlightIfAvailableItem,
        // checkIntersectionWithBench2 and clearLayoutsHighlighting find players by id, and
        // PlayerSingleClick parses the tag. Rebinding a layout to another player after a swap also
        // moves its id.
        playerLayout?.setId(player.playerId ?: 0)
        playerLayout?.setTag(player.playerId?.toString())
        playerLayout?.setOnClickListener(PlayerSingleClick)
        playerLayout?.setOnLongClickListener(PlayerLayoutLongClick)
        playerLayout?.setOnDragListener(PlayerLayoutDrag)

        var player_img = playerLayout?.findViewById<ImageView>(R.id.player_imageView)
        var player_name = playerLayout?.findViewById<TextView>(R.id.player_name_text)
        var player_position_or_price = playerLayout?.findViewById<TextView>(R.id.player_price_text)
        var player_suborder_layout =
            playerLayout?.findViewById<RelativeLayout>(R.id.player_suborder_layout)
        var player_suborder = playerLayout?.findViewById<TextView>(R.id.player_suborder_text)
        var player_upComingMatch =
            playerLayout?.findViewById<TextView>(R.id.player_points_upcoming_match_text)

        var tshirtUrlPath = player.player?.club?.tshirtPath
        // Spaces in the shirt URL become %20 before Glide loads it. A null or empty path shows the
        // generic shirt instead.
        if (tshirtUrlPath != null && tshirtUrlPath != "") {
            tshirtUrlPath = tshirtUrlPath.replace(" ", "%20")
            Glide.with(Shared.applicationContext!!)
                .load(tshirtUrlPath)
                .fitCenter()
                .placeholder(R.drawable.header_logo)
                .into(player_img!!)
        } else {
            player_img?.setImageResource(R.drawable.shirt_generic)
        }

        player_name?.text = player.player?.nickname
        player_upComingMatch?.visibility = View.VISIBLE
        setupOpponentTeamName(player.matches, player_upComingMatch)

        // Starters and bench players differ in background levels, text colour and which labels
        // show. A bench player shows its position label in that position's colour.
        if (player.isStarting == true) {
            player_name?.background?.level = 1

            player_name?.setTextColor(Color.WHITE)
            player_position_or_price?.visibility = View.GONE
            player_suborder_layout?.visibility = View.GONE
            player_upComingMatch?.background?.level = 1
        } else {
            player_position_or_price?.visibility = View.VISIBLE
            player_position_or_price?.text = Shared.getPlayerPosition(player.player?.position)
            player_name?.background?.level = 4

            player_name?.setTextColor(Color.BLACK)
            player_position_or_price?.setTextColor(Shared.getPlayerPositionColor(player.player?.position))

            player_upComingMatch?.background?.level = 2

            // Only outfield bench players show their subOrder. The position 1 bench player's
            // sub-order badge is hidden.
            if (player.player?.position == null || player.player?.position != 1) {
                player_suborder_layout?.visibility = View.VISIBLE
                player_suborder?.text = player.subOrder?.toString()
            } else {
                player_suborder_layout?.visibility = View.GONE
            }
        }

        var player_cap = playerLayout?.findViewById<TextView>(R.id.player_captain)
        var playerInjuryImageView = playerLayout?.findViewById<ImageView>(R.id.player_injury_imageView)
        var playerCardImageView = playerLayout?.findViewById<ImageView>(R.id.player_card_imageView)

        // When both flags are set, the captain letter takes precedence over the vice-captain
        // letter.
        if (player.isCaptain == true) {
            player_cap?.text = this.getApplication().resources.getString(R.string.captain_letter)
            player_cap?.visibility = View.VISIBLE
        } else if (player.isViceCaptain == true) {
            player_cap?.text = this.getApplication().resources.getString(R.string.vice_captain_letter)
            player_cap?.visibility = View.VISIBLE
        } else {
            player_cap?.visibility = View.GONE
        }



        // chanceOfPlaying values 0, 25, 50, 75 and 100 each pick an icon, with 75 and 100 sharing
        // the yellow one. Any other value keeps the layout's current image but still shows it.
        var hasInjury = player.player?.playerStatus?.isInjured ?: false
        if(hasInjury){
            when(player.player?.playerStatus?.chanceOfPlaying) {
                0 -> playerInjuryImageView?.setImageResource(R.drawable.inj_red)
                25 -> playerInjuryImageView?.setImageResource(R.drawable.inj_dark_orange)
                50 -> playerInjuryImageView?.setImageResource(R.drawable.inj_orange)
                75 -> playerInjuryImageView?.setImageResource(R.drawable.inj_yellow)
                100 -> playerInjuryImageView?.setImageResource(R.drawable.inj_yellow)
            }
            playerInjuryImageView?.visibility = View.VISIBLE
        } else
            playerInjuryImageView?.visibility = View.GONE

        // A suspended player gets the red card icon; otherwise the icon is hidden.
        var hasCard = player.player?.playerStatus?.isSuspended ?: false
        if(hasCard){
            playerCardImageView?.setImageResource(R.drawable.card_red)
            playerCardImageView?.visibility = View.VISIBLE
        } else
            playerCardImageView?.visibility = View.GONE
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="setupOpponentTeamName">
    private fun setupOpponentTeamName(matches: ArrayList<MatchInfo>?, playerUpcomingMatch: TextView?) {
        // Only the first match is used: opponent name, a space, then the home letter if
        // isMatchAtHome is true, otherwise the away letter. A null or empty list leaves the text
        // unchanged.
        if (matches != null && matches.size > 0) {
            var homeLetter = Shared.applicationContext?.resources?.getString(R.string.away_letter)
            if (matches.get(0)?.isMatchAtHome == true)
                homeLetter = Shared.applicationContext?.resources?.getString(R.string.home_letter)
            playerUpcomingMatch?.setText(matches.get(0)?.opponentClubName + " " + homeLetter)
        }
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="resetFootballField">
    private fun resetFootballField() {
        // Clears only the two bench containers. The pitch rows are left alone, and
        // buildTeamPlayers hands them to Shared for drawing.
        if (bench_whole_layout.childCount > 0)
            bench_whole_layout.removeAllViews()
        if (bench_goalkeeper_layout.childCount > 0)
            bench_goalkeeper_layout.removeAllViews()
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Listeners">
    val PlayerSingleClick = View.OnClickListener { view ->
        openPlayerStatistics(view?.tag?.toString()?.toInt())
    }

    // Passes the player id and the selected league's current gameweek id. Either can be null in
    // the extras.
    private fun openPlayerStatistics(playerId: Int?) {
        var intent = Intent(this, PlayerStatisticsInfo::class.java)
        intent.putExtra("playerId", playerId)
        intent.putExtra("gameweekId", TeamPanelController.selectedLeague?.currentGameweek?.id)
        startActivity(intent)
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }

    // The dragged layout is passed as the drag's local state and also kept through shadow, so both
    // the drop and enter handlers can reach it. The view is hidden while dragging and made visible
    // again at drop or drag end.
    private val PlayerLayoutLongClick = View.OnLongClickListener { view ->
        val item = ClipData.Item(view?.tag.toString())
        val dragData = ClipData.newPlainText("", "")
        shadow = View.DragShadowBuilder(view)

        // startDragAndDrop exists from API 24. Older devices use the deprecated startDrag with the
        // same arguments.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view?.startDragAndDrop(dragData, shadow, view, 0)
        } else {
            @Suppress("DEPRECATION")
            view?.startDrag(dragData, shadow, view, 0)
        }

        view?.visibility = View.INVISIBLE
        true
    }

    // Holds the shadow builder of the latest drag. Its view is the layout being dragged.
    var shadow: View.DragShadowBuilder? = null
    private val PlayerLayoutDrag = View.OnDragListener { view, event ->
        when (event?.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
            }
            // Highlights the layout under the finger, judged against the dragged layout's player.
            DragEvent.ACTION_DRAG_ENTERED -> {
                if (view != null && shadow?.view != null)
                    highlightIfAvailableItem(shadow?.view!!, view)
            }
            // Leaving any layout clears the highlight from every player layout.
            DragEvent.ACTION_DRAG_EXITED -> {
                clearLayoutsHighlighting()
            }
            // Applies the move, shows the dragged layout again and removes the target's highlight
            // background.
            DragEvent.ACTION_DROP -> {
                Log.i("dev", "Droooooooooooooooooooooop");
                // the dragged layout is carried as the drag's local state
                val draggedView = event.localState as View?
                if (view != null && draggedView != null) {
                    checkIntersectionWithBench2(draggedView, view)
                    draggedView.visibility = View.VISIBLE
                }
                view?.setBackground(null)
            }
            // Also fires when the drop lands outside any target, so the dragged layout is restored
            // in that case too.
            DragEvent.ACTION_DRAG_ENDED -> {
                clearLayoutsHighlighting()
                shadow?.view?.visibility = View.VISIBLE
            }
            else -> {
            }
        }
        // Returning true for every action, ACTION_DRAG_STARTED included, keeps this view receiving
        // the rest of the drag's events.
        true
    }

    // Chooses the highlight only; the drop itself is decided again in checkIntersectionWithBench2.
    // Allowed moves get the plain highlight background. Anything else gets the same background at
    // level 2. Exceptions, such as a missing maxRulesMap entry, are swallowed and leave no
    // highlight.
    private fun highlightIfAvailableItem(
            draggedView: View,
            droppedView: View
    ) {
        try {
            val draggedPlayer = allPlayers.firstOrNull { a -> a.playerId == draggedView.id }
            val droppedPlayer = allPlayers.firstOrNull { a -> a.playerId == droppedView.id }

            // Negated, so false means the dragged player is a starter and true means it comes from
            // the bench.
            val draggedPlayer_IsStarting = draggedPlayer?.isStarting?.not()

            val draggedPlayer_position = draggedPlayer?.player?.position
            val droppedPlayer_position = droppedPlayer?.player?.position

            // swap position allowed
            if (draggedPlayer_position == droppedPlayer_position) {
                // A starter and a bench player with the same position is always a valid swap.
                if(draggedPlayer?.isStarting != droppedPlayer?.isStarting) {
                    droppedView.background = this.resources.getDrawable(R.drawable.drag_highlight_background)
                    return
                }
            }

            // two outfield bench players may swap sub order
            if (draggedPlayer?.isStarting == false && droppedPlayer?.isStarting == false) {
                // Two outfield bench players can swap subOrder; the position 1 bench player
                // cannot.
                if (!(draggedPlayer.player?.position == 1 || droppedPlayer?.player?.position == 1)) {
                    droppedView.background =
                        this.resources.getDrawable(R.drawable.drag_highlight_background)
                    return
                }
            }

            // check attack activated
            if (allAttackActivated == false) {
                // For a dragged starter, its own position's starter count must exceed the
                // maxRulesMap value for that position. With a value of 4 and five starters there,
                // 5 > 4 passes, as long as the target is a non-position-1 bench player.
                if (draggedPlayer_IsStarting == false) {
                    val count = mapCounters[draggedPlayer?.player?.position]!!
                    val  max = Constants.maxRulesMap[draggedPlayer?.player?.position]!!
                    if (count > max) {
                        if(!(droppedPlayer?.player?.position == 1)) {
                            if(draggedPlayer?.isStarting != droppedPlayer?.isStarting) {
                                droppedView.background =
                                    this.resources.getDrawable(R.drawable.drag_highlight_background)
                                return
                            }
                        }
                    }
                }
                // For a dragged bench player, the count and limit of the target starter's position
                // are checked instead, and the dragged player must not be at position 1.
                if (draggedPlayer_IsStarting == true) {
                    val count = mapCounters[droppedPlayer?.player?.position]!!
                    val max = Constants.maxRulesMap[droppedPlayer?.player?.position]!!
                    if (count > max) {
                        if(!(draggedPlayer?.player?.position == 1) ) {
                            if(draggedPlayer?.isStarting != droppedPlayer?.isStarting) {
                                droppedView.background =
                                    this.resources.getDrawable(R.drawable.drag_highlight_background)
                                return
                            }
                        }
                    }
                }
            }

            // any other change: highlight with level 2
            droppedView.background = this.resources.getDrawable(R.drawable.drag_highlight_background)
            // Level 2 marks this target apart from the allowed cases above.
            droppedView.background.level = 2

        } catch (ex: Exception) {
        }
    }

    // view1 is the dragged layout and view2 is the drop target. The counts are rebuilt from
    // scratch so the position limits below use the current starters. All errors are swallowed, so
    // a failed step leaves whatever changes were already made.
    private fun checkIntersectionWithBench2(view1: View?, view2: View?) {
        mapCounters = hashMapOf(
            1 to 0,
            2 to 0,
            3 to 0,
            4 to 0
        )

        try {
            var ft: TeamPlayer? = null
            var p: TeamPlayer? = null
            var view1_bench = false
            // Finds which of the two views is a starter (ft) and looks the other up on the bench
            // (p). view1_bench records whether the dragged view was the bench one. Two starters
            // leave p null, and the last branch then finds no bench pair, so nothing changes.
            startingPlayers.forEach { a ->
                if (a.playerId == view1?.id) {
                    ft = a
                    p = benchPlayers.firstOrNull { a -> a.playerId == view2?.id }
                    view1_bench = false
                } else if (a.playerId == view2?.id) {
                    ft = a
                    p = benchPlayers.firstOrNull { a -> a.playerId == view1?.id }
                    view1_bench = true
                }
                mapCounters.set(
                        a.player?.position!!,
                        mapCounters.get(a.player?.position!!)!!.plus(1)
                )
            }

            // Needs one starter and one bench player; other pairs fall through to the bench
            // sub-order swap.
            if (ft != null && p != null) {
                var ftPosition = ft?.player?.position
                var pPosition = p?.player?.position

                // swap between two players from the same position
                if (ftPosition == pPosition) {
                    var ftPlayer = ft!!
                    var pPlayer = p!!

                    // update startingPlayers list (remove ftPlayer, add pPlayer)
                    var index = startingPlayers.indexOf(ftPlayer)
                    startingPlayers.removeAt(index)
                    pPlayer.isStarting = true
                    pPlayer.isCaptain = ftPlayer.isCaptain
                    pPlayer.isViceCaptain = ftPlayer.isViceCaptain
                    ftPlayer.subOrder = pPlayer.subOrder
                    pPlayer.subOrder = 0

                    startingPlayers.add(index, pPlayer)
                    // The layouts stay where they are and are rebound to the other player, which
                    // also moves their ids and tags.
                    if (view1_bench) {
                        setupPlayerFunctionality(
                                pPlayer,
                                view2
                        )
                    } else {
                        setupPlayerFunctionality(
                                pPlayer,
                                view1
                        )
                    }

                    // update benchPlayers list (remove pPlayer, add ftPlayer)
                    var index2 = benchPlayers.indexOf(pPlayer!!)
                    benchPlayers.removeAt(index2)
                    ftPlayer.isStarting = false
                    ftPlayer.isCaptain = false
                    ftPlayer.isViceCaptain = false
                    benchPlayers.add(index2, ftPlayer!!)
                    if (view1_bench) {
                        setupPlayerFunctionality(
                                ftPlayer,
                                view1
                        )
                    } else {
                        setupPlayerFunctionality(
                                ftPlayer,
                                view2
                        )
                    }

                    // update all players list
                    allPlayers.clear()
                    allPlayers.addAll(startingPlayers)
                    allPlayers.addAll(benchPlayers)
                    notifyMyTeam()
                } else {
                    // check attack activated
                    if (allAttackActivated == false) {

                        var count = mapCounters[ft?.player?.position]!!
                        var max = Constants.maxRulesMap[ft?.player?.position]!!
                        if (count > max) {
                            if (!(pPosition == 1)) {
                                substitute_bench_save.visibility = View.VISIBLE

                                // swap players
                                var ftPlayer = ft!!
                                var pPlayer = p!!

                                // update startingPlayers list (remove ftPlayer, add pPlayer)
                                startingPlayers!!.remove(ftPlayer)
                                // The incoming player is inserted before the first starter already
                                // at its position, so starters stay grouped by position.
                                var index = startingPlayers.indexOfFirst { a -> a.player?.position == pPosition }

                                pPlayer.isStarting = true
                                pPlayer.isCaptain = ftPlayer.isCaptain
                                pPlayer.isViceCaptain = ftPlayer.isViceCaptain
                                ftPlayer.subOrder = pPlayer.subOrder
                                pPlayer.subOrder = 0
                                startingPlayers.add(index, pPlayer)

                                // update benchPlayers list (remove pPlayer, add ftPlayer)
                                var index2 = benchPlayers.indexOf(pPlayer!!)
                                benchPlayers.removeAt(index2)
                                ftPlayer.isStarting = false
                                ftPlayer.isCaptain = false
                                ftPlayer.isViceCaptain = false
                                benchPlayers.add(index2, ftPlayer!!)

                                // move the starting layout to the row of the new position
                                if (view1_bench) {
                                    setupPlayerFunctionality(
                                            ftPlayer,
                                            view1
                                    )
                                    mapPositionLayout!!.get(ftPlayer.player?.position)
                                            ?.removeView(view2?.parent as RelativeLayout)
                                    mapPositionLayout!!.get(pPlayer.player?.position)
                                            ?.addView(view2?.parent as RelativeLayout)

                                    setupPlayerFunctionality(
                                            pPlayer,
                                            view2
                                    )
                                } else {
                                    setupPlayerFunctionality(
                                            ftPlayer,
                                            view2
                                    )
                                    mapPositionLayout!!.get(ftPlayer.player?.position)
                                            ?.removeView(view1?.parent as RelativeLayout)
                                    mapPositionLayout!!.get(pPlayer.player?.position)
                                            ?.addView(view1?.parent as RelativeLayout)

                                    setupPlayerFunctionality(
                                            pPlayer,
                                            view1
                                    )
                                }

                                // update weightSum of both position rows
                                mapPositionLayout!!.get(ftPlayer.player?.position)?.weightSum = (mapCounters[ftPlayer.player?.position]!!-1).toFloat()
                                mapPositionLayout!!.get(pPlayer.player?.position)?.weightSum = (mapCounters[pPlayer.player?.position]!!+1).toFloat()

                                // weightSum above was worked out from the counts before this
                                // update. For example, with 4 starters at position 2 and 4 at
                                // position 3, moving one from 2 to 3 gives weightSums of 3 and 5,
                                // and then the counters become 3 and 5.
                                mapCounters[ftPlayer.player?.position!!] = mapCounters[ftPlayer.player?.position!!]!!-1
                                mapCounters[pPlayer.player?.position!!] = mapCounters[pPlayer.player?.position!!]!!+1

                                // update all players list
                                allPlayers.clear()
                                allPlayers.addAll(startingPlayers)
                                allPlayers.addAll(benchPlayers)
                                notifyMyTeam()
                            }
                        }
                    } else {
                        // swap sub order between two outfield bench players

                        var p2: TeamPlayer? = null

                        // Runs when allAttackActivated is not false. It looks for two outfield
                        // bench players among the dropped views.
                        benchPlayers.forEach { a ->
                            if (a.playerId == view1?.id && a.player?.position != 1) p = a
                            if (a.playerId == view2?.id && a.player?.position != 1) p2 = a
                        }

                        if (p != null && p2 != null) {
                            var tempSuborder = p!!.subOrder
                            p!!.subOrder = p2!!.subOrder
                            p2!!.subOrder = tempSuborder

                            // Only the bench is cleared and redrawn in the new subOrder order; the
                            // pitch views are untouched.
                            resetFootballField()

                            benchPlayers = ArrayList(benchPlayers.sortedBy { it.subOrder })
                            constructBench(benchPlayers)
                            allPlayers.clear()
                            allPlayers.addAll(startingPlayers)
                            allPlayers.addAll(benchPlayers)
                            notifyMyTeam()
                        }
                    }
                }
            } else {
                // Handles drops where the two views are not a starter with a bench player. Two
                // outfield bench players swap subOrder. For example, subOrders 1 and 3 become 3
                // and 1, so the bench redraw shows them in the other order.
                var p: TeamPlayer? = null
                var p2: TeamPlayer? = null

                benchPlayers.forEach { a ->
                    if (a.playerId == view1?.id && a.player?.position != 1) p = a
                    if (a.playerId == view2?.id && a.player?.position != 1) p2 = a
                }

                if (p != null && p2 != null) {
                    var tempSuborder = p!!.subOrder
                    p!!.subOrder = p2!!.subOrder
                    p2!!.subOrder = tempSuborder

                    resetFootballField()

                    // Replaces benchPlayers with a new sorted list before drawing, so later index
                    // lookups match the bench order.
                    benchPlayers = ArrayList(benchPlayers.sortedBy { it.subOrder })
                    constructBench(benchPlayers)
                    allPlayers.clear()
                    allPlayers.addAll(startingPlayers)
                    allPlayers.addAll(benchPlayers)
                    notifyMyTeam()
                }
            }
        } catch (ex: Exception) {
        }
    }

    // Called after each applied change. It reveals the save button and records that the team was
    // edited.
    private fun notifyMyTeam() {
        substitute_bench_save.visibility = View.VISIBLE
        changeNotified = true
    }

    var changeNotified = false

    // Looks up each player's layout by its view id, which setupPlayerFunctionality set to the
    // player id. A null playerId makes the !! throw.
    private fun clearLayoutsHighlighting() {
        allPlayers.forEach { a ->
            var layout = findViewById<RelativeLayout?>(a.playerId!!)
            layout?.background = null
        }
    }
    //</editor-fold>

    val onEditTeamDone = object : OnApiCompleted {
        // On OK the screen closes with RESULT_OK. On failure the message is the first entry of the
        // first validation list, otherwise errorMsg, otherwise the retry string. For example,
        // validations containing one list ["Too many"] show "Too many". The progress layout is
        // hidden in both cases.
        override fun onApiCompleted(
            status: Status,
            item: Any?,
            errorMsg: String?,
            validations: HashMap<String, ArrayList<String>>?
        ) {
            if (status == Status.OK) {
                setResult(Activity.RESULT_OK)
                finish()
                overridePendingTransition(R.transition.fadeout, R.transition.fadein)
            } else {
                var displayErrorMsg = errorMsg
                if (validations != null && validations.values.size > 0)
                    displayErrorMsg = validations.values.elementAt(0)[0]
                else if (errorMsg == null)
                    displayErrorMsg = getString(R.string.failed_retry_again)

                Shared.makeMsgSnackBar(this@SubstituteBench, substitute_bench_sub_bench_layout, displayErrorMsg!!, null, null, null, null)
            }
            bench_progress_layout?.visibility = View.GONE
        }
    }

    // Plays the same fade transition as the back button before the default back handling runs.
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)
        super.onBackPressed()
    }
}
