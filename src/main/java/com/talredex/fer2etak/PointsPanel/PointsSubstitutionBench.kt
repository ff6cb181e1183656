/*
 * Shows a team's gameweek points summary with its starting eleven and bench, and lets the user
 * rearrange players by dragging one onto another. onCreate fills the header and power-up icons
 * from PointsController.myTeamPointsInfo, stores the all-out-attack flag, then clones the players
 * into startingPlayers and benchPlayers, counts starters per position in mapCounters and draws the
 * field and the bench. A long-click listener starts a drag with the pressed view as local state. A
 * drag listener highlights possible targets through highlightIfAvailableItem and, on drop, calls
 * checkIntersectionWithBench2, which swaps or reorders players, repaints their views, rebuilds
 * allPlayers and sets changeNotified. The onEditTeamDone callback writes allPlayers back to the
 * controller on success and finishes with RESULT_OK, or shows an error snackbar.
 */
package com.talredex.fer2etak.PointsPanel

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.DragEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.talredex.Data.Constants
import com.talredex.Data.Enums.FootballFieldType
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.TeamPlayer
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.PointsPanel.Controller.PointsController
import com.talredex.fer2etak.R

class PointsSubstitutionBench : AppCompatActivity() {

    /**
     * startingPlayers and benchPlayers hold clones of the controller's players, so edits do not
     * touch the controller's list until onEditTeamDone succeeds.
     */
    var startingPlayers = ArrayList<TeamPlayer>()
    var benchPlayers = ArrayList<TeamPlayer>()
    /**
     * Always the starters followed by the bench, rebuilt after every change. Highlighting looks
     * players up here, and it is what onEditTeamDone saves.
     */
    var allPlayers = ArrayList<TeamPlayer>()
    /**
     * Position number (1 to 4) to the number of starters at that position. Every increment uses
     * get(...)!!, so a starter whose position is not one of these keys throws.
     */
    var mapCounters: HashMap<Int, Int> = hashMapOf(Pair(1, 0), Pair(2, 0), Pair(3, 0), Pair(4, 0))
    /**
     * Copied from the controller and may be null. Each check compares it with false, so null takes
     * the same branch as an active all-out attack.
     */
    var allAttackActivated: Boolean? = false
    /**
     * Set to true by notifyMyTeam after every applied rearrangement.
     */
    var changeNotified: Boolean = false
    /**
     * Position number to the field row that shows starters of that position. Used to move a view
     * between rows when a swap changes positions.
     */
    var mapPositionLayout : Map<Int, LinearLayout>? = null

    var playerLayoutParams: RelativeLayout.LayoutParams? = null
    /**
     * Built from the long-pressed view. The drag listener reads shadow.view to identify the
     * dragged player and to make it visible again when the drag ends.
     */
    var shadow: View.DragShadowBuilder? = null
    var xNew: Float? = 0f
    var yNew: Float? = 0f
    var dx: Float = 0f
    var dy: Float = 0f


    override fun onCreate(savedInstanceState: Bundle?) {
        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_points_substitution_bench)

        initViews()

        // Must run before any drop, because the swap and highlight rules read allAttackActivated.
        handleOptions()

        buildTeamPlayers(true)
    }

    /**
     * Copies the base context's configuration into the override but keeps the requested uiMode, so
     * resources follow the base configuration while keeping that mode.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    private fun handleOptions() {
        // Null when any step of the chain is missing.
        allAttackActivated = PointsController.myTeamPointsInfo?.pointsGameweekInfo?.teamPowerupsStatus?.isAllOutAttackActive
    }

    private fun initViews() {

        // Keys match the position numbers used in mapCounters and by TeamPlayer.player.position.
        mapPositionLayout = mapOf(Pair(1, findViewById<LinearLayout>(R.id.highlights_1_layout)),
                Pair(2, findViewById<LinearLayout>(R.id.highlights_2_layout)),
                Pair(3, findViewById<LinearLayout>(R.id.highlights_3_layout)),
                Pair(4, findViewById<LinearLayout>(R.id.highlights_4_layout)))

        var teamNameView = findViewById<TextViewWithFont>(R.id.points_team_name)
        teamNameView?.text = PointsController.myTeamPointsInfo?.name

        var rankView = findViewById<TextViewWithFont>(R.id.points_rank)
        rankView?.text = PointsController.myTeamPointsInfo?.pointsGameweekInfo?.rank?.toString()

        var averagePointsView = findViewById<TextViewWithFont>(R.id.points_average_points)
        averagePointsView?.text = PointsController.myTeamPointsInfo?.pointsGameweekInfo?.averagePoints?.toString()

        var pointsView = findViewById<TextViewWithFont>(R.id.points_points)
        pointsView?.text = PointsController.myTeamPointsInfo?.pointsGameweekInfo?.gameweekPoints?.toString()

        var highestPointsView = findViewById<TextViewWithFont>(R.id.points_highest_points)
        highestPointsView?.text = PointsController.myTeamPointsInfo?.pointsGameweekInfo?.highestTeamPoints?.toString()

        findViewById<TextViewWithFont>(R.id.points_gameweek_text)?.text = PointsController.myTeamPointsInfo?.pointsGameweekInfo?.gameweekNumber?.toString()

        var extraTransfersView = findViewById<TextViewWithFont>(R.id.points_extra_transfers)
        // Each extra transfer is shown as a cost of 4 points. For example, 2 extra transfers show
        // "-8", and a missing value shows "0".
        extraTransfersView?.text = ((PointsController.myTeamPointsInfo?.pointsGameweekInfo?.numberOfExtraTransfers ?: 0) * -4).toString()

        //Tint the all out attack icon depending on whether it is active
        val isAllAttackAvailable = PointsController.myTeamPointsInfo?.pointsGameweekInfo?.teamPowerupsStatus?.isAllOutAttackActive ?: false
        // A missing flag counts as inactive, so the icon is tinted with button_locked. The same
        // pattern follows for bench boost and triple captain.
        if (isAllAttackAvailable) {
            //active so set color green
            val icon = resources.getDrawable(R.drawable.powerup_allattack_icon)
            icon.setColorFilter(resources.getColor(R.color.md_green_500), PorterDuff.Mode.SRC_ATOP)
            findViewById<ImageView>(R.id.points_all_out_attack)?.setImageDrawable(icon)
        }
        else {
            //not active so set color gray
            val icon = resources.getDrawable(R.drawable.powerup_allattack_icon)
            icon.setColorFilter(resources.getColor(R.color.button_locked), PorterDuff.Mode.SRC_ATOP)
            findViewById<ImageView>(R.id.points_all_out_attack)?.setImageDrawable(icon)
        }

        //Tint the bench boost icon depending on whether it is active
        val isBenchBoostAvailable = PointsController.myTeamPointsInfo?.pointsGameweekInfo?.teamPowerupsStatus?.isBenchBoostActive ?: false
        if (isBenchBoostAvailable) {
            //active so set color green
            val icon = resources.getDrawable(R.drawable.powerup_boost_icon)
            icon.setColorFilter(resources.getColor(R.color.md_green_500), PorterDuff.Mode.SRC_ATOP)
            findViewById<ImageView>(R.id.points_bench_boost)?.setImageDrawable(icon)
        }
        else {
            //not active so set color gray
            val icon = resources.getDrawable(R.drawable.powerup_boost_icon)
            icon.setColorFilter(resources.getColor(R.color.button_locked), PorterDuff.Mode.SRC_ATOP)
            findViewById<ImageView>(R.id.points_bench_boost)?.setImageDrawable(icon)
        }

        //Tint the triple captain icon depending on whether it is active
        val isTripleCaptainAvailable = PointsController.myTeamPointsInfo?.pointsGameweekInfo?.teamPowerupsStatus?.isTripleCaptainActive ?: false
        if (isTripleCaptainAvailable) {
            //active so set color green
            val icon = resources.getDrawable(R.drawable.powerup_3captain_icon)
            icon.setColorFilter(resources.getColor(R.color.md_green_500), PorterDuff.Mode.SRC_ATOP)
            findViewById<ImageView>(R.id.points_triple_captains)?.setImageDrawable(icon)
        }
        else {
            //not active so set color gray
            val icon = resources.getDrawable(R.drawable.powerup_3captain_icon)
            icon.setColorFilter(resources.getColor(R.color.button_locked), PorterDuff.Mode.SRC_ATOP)
            findViewById<ImageView>(R.id.points_triple_captains)?.setImageDrawable(icon)
        }

    }

    /**
     * With split true, the controller's players are sorted into the two lists by isStarting. A
     * player whose isStarting is null joins neither list.
     */
    private fun buildTeamPlayers(split: Boolean) {

        if (PointsController.myTeamPointsInfo?.players != null && split) {
            for (i in PointsController.myTeamPointsInfo?.players!!) {
                if (i.isStarting == true) {
                    startingPlayers.add(i.clone() as TeamPlayer)
                } else if (i.isStarting == false) {
                    benchPlayers.add(i.clone() as TeamPlayer)
                }
            }

            allPlayers.clear()
            allPlayers.addAll(startingPlayers)
            allPlayers.addAll(benchPlayers)
        }

        // Adds to the current counts without resetting them, so they are correct only when
        // mapCounters still holds its initial zeros, as it does from onCreate.
        for (j in startingPlayers) {
            mapCounters[j.player!!.position!!] = mapCounters[j.player!!.position!!]!! + 1
        }

        // The field and bench are drawn only for exactly 11 starters and 4 bench players with at
        // least one bench goalkeeper (position 1). Otherwise the views stay empty.
        if (startingPlayers.size == 11 && benchPlayers.size == 4 && benchPlayers.any { it.player?.position == 1 }) {
            // Clears only the two bench containers; the four field rows are filled by
            // Shared.constructFootballField_UserPlayer.
            resetFootballField()
            //Construct football field taking account the players count
            Shared.constructFootballField_UserPlayer(this, startingPlayers, findViewById<LinearLayout>(R.id.highlights_1_layout), findViewById<LinearLayout>(R.id.highlights_2_layout),
                    findViewById<LinearLayout>(R.id.highlights_3_layout), findViewById<LinearLayout>(R.id.highlights_4_layout),
                    FootballFieldType.Points, PlayerSingleClick, null, null)
            constructBench(benchPlayers)
        }
    }

    /**
     * Emptying both bench containers lets constructBench run again after a bench reorder without
     * duplicating views.
     */
    private fun resetFootballField() {
        if (findViewById<LinearLayout>(R.id.bench_whole_layout).childCount > 0)
            findViewById<LinearLayout>(R.id.bench_whole_layout).removeAllViews()

        if (findViewById<LinearLayout>(R.id.bench_goalkeeper_layout).childCount > 0)
            findViewById<LinearLayout>(R.id.bench_goalkeeper_layout).removeAllViews()
    }

    /**
     * The tag holds the playerId as a string (set in setupPlayerFunctionality) and is converted
     * back to an Int for the statistics screen.
     */
    val PlayerSingleClick = View.OnClickListener {
        openPlayerPoints(it?.tag?.toString()?.toInt())
    }

    /**
     * The pressed view is passed as the drag's local state so ACTION_DROP can recover it. It is
     * hidden during the drag and shown again in ACTION_DRAG_ENDED or after a drop.
     */
    private val PlayerLayoutLongClick = View.OnLongClickListener { v ->
        val clipData = ClipData.Item(v?.tag.toString())
        val dragData = ClipData.newPlainText("", "")

        shadow = View.DragShadowBuilder(v)
        v?.startDrag(dragData, shadow, v, 0)
        v?.visibility = View.INVISIBLE
        true
    }

    /**
     * v is the view receiving the event, that is, the potential target. Returning true keeps it
     * receiving the later events of the drag.
     */
    private val PlayerLayoutDrag = View.OnDragListener { v, event ->

        when(event?.action) {
            DragEvent.ACTION_DRAG_STARTED -> {

            }
            DragEvent.ACTION_DRAG_ENTERED -> {
                if (v != null && shadow?.view != null) {
                    // Whether the target gets highlighted is decided from the dragged view's id
                    // and the target's id.
                    highlightIfAvailableItem(shadow?.view!!, v)
                }
            }
            DragEvent.ACTION_DRAG_EXITED -> {
                clearLayoutsHighlighting()
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                clearLayoutsHighlighting()
                // Restores the dragged view, whether or not the drop landed on a valid target.
                shadow?.view?.visibility = View.VISIBLE
            }
            DragEvent.ACTION_DROP -> {
                // This is the view passed to startDrag in the long-click listener.
                val draggableItem = event?.localState as View?

                if (v != null && draggableItem != null) {
                    checkIntersectionWithBench2(draggableItem, v)
                    draggableItem.visibility = View.VISIBLE
                }

                // Removes any highlight set on the target during ACTION_DRAG_ENTERED.
                v?.background = null
            }
        }

        true;
    }

    /**
     * Outfield bench players keep a non-zero subOrder. A null or zero one is replaced by their
     * 1-based rank among outfield bench players. For example, [GK, DEF(0), MID(null), FWD(3)]
     * gives GK 0, DEF 1, MID 2, FWD 3. The goalkeeper always gets 0 and goes into its own
     * container.
     */
    private fun constructBench(players: ArrayList<TeamPlayer>) {

        // Weight 1 for each item makes bench items share the container width equally.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1F)

        var i = 1
        for (p in players) {
            if (p.player?.position != 1) {
                if (p.subOrder != null) {
                    if (p.subOrder == 0) {
                        p.subOrder = i
                    }
                } else {
                    p.subOrder = i
                }

                // Inflated without a parent; the layout params are supplied at addView.
                val playerView = layoutInflater.inflate(R.layout.player_team_item, null)
                val internalLayout = playerView.findViewById<RelativeLayout>(R.id.player_inner_layout)

                // The inner layout, not the inflated root, receives the player's id and tag, so
                // drag and drop and clearLayoutsHighlighting identify players through it.
                setupPlayerFunctionality(p, internalLayout)

                findViewById<LinearLayout>(R.id.bench_whole_layout).addView(playerView, params)

                i++
            } else {
                p.subOrder = 0

                val playerView = layoutInflater.inflate(R.layout.player_team_item, null)
                val internalLayout = playerView.findViewById<RelativeLayout>(R.id.player_inner_layout)

                setupPlayerFunctionality(p, internalLayout)

                findViewById<LinearLayout>(R.id.bench_goalkeeper_layout).addView(playerView, params)
            }
        }
    }

    /**
     * Paints one player view and gives it the playerId as its id (0 if null) and as its string
     * tag. It is also reused to repaint a view after a swap, which is why each branch sets
     * visibility both ways.
     */
    private fun setupPlayerFunctionality(p: TeamPlayer, playerView: View?) {
        playerView?.id = p.playerId ?: 0
        playerView?.tag = p.playerId?.toString()
        playerView?.setOnClickListener(PlayerSingleClick)

        val playerImage = playerView?.findViewById<ImageView>(R.id.player_imageView)
        val playerName = playerView?.findViewById<TextView>(R.id.player_name_text)
        val playerPrice = playerView?.findViewById<TextView>(R.id.player_price_text)
        val playerSuborderLayout = playerView?.findViewById<RelativeLayout>(R.id.player_suborder_layout)
        val playerSuborderText = playerView?.findViewById<TextView>(R.id.player_suborder_text)
        val playerPoints = playerView?.findViewById<TextView>(R.id.player_points_upcoming_match_text)

        // Spaces in the shirt path are encoded as %20 before loading. A null or empty path shows
        // the generic shirt instead.
        if (p.player?.club?.tshirtPath != null && p.player?.club?.tshirtPath != "") {
            Glide.with(Shared.applicationContext!!)
                    .load(p.player?.club?.tshirtPath?.replace(" ", "%20") ?: "")
                    .fitCenter()
                    .placeholder(R.drawable.header_logo)
                    .into(playerImage!!)
        }
        else {
            playerImage?.setImageResource(R.drawable.shirt_generic)
        }


        playerName?.text = p.player?.nickname

        playerPoints?.visibility = View.VISIBLE

        // Points are shown only when match statistics exist. A null gameweekPoints also shows "-".
        if (p.playerMatchStatistics?.size ?: 0 > 0) {
            playerPoints?.text = p.gameweekPoints?.toString() ?: "-"
        }
        else {
            playerPoints?.text = "-"
        }

        // Starters and bench players use different levels of the name and points backgrounds.
        // Starters hide the position label and the substitution order.
        if (p.isStarting == true) {
            playerName?.background?.level = 1
            playerName?.setTextColor(Color.WHITE)

            playerPrice?.visibility = View.GONE

            playerSuborderLayout?.visibility = View.GONE

            playerPoints?.background?.level = 1
        } else {
            playerPrice?.visibility = View.VISIBLE
            // On the bench the price view shows the player's position name, coloured by position.
            playerPrice?.text = Shared.getPlayerPosition(p.player?.position)

            playerName?.background?.level = 4
            playerName?.setTextColor(Color.BLACK)

            playerPrice?.setTextColor(Shared.getPlayerPositionColor(p.player?.position))

            playerPoints?.background?.level = 2

            // Only outfield bench players show their subOrder; the bench goalkeeper's badge stays
            // hidden.
            if (p.player?.position != 1) {
                playerSuborderLayout?.visibility = View.VISIBLE
                playerSuborderText?.text = p.subOrder?.toString()
            }
            else {
                playerSuborderLayout?.visibility = View.GONE
            }
        }

        var playerCaptain = playerView?.findViewById<TextView>(R.id.player_captain)
        var playerInjury = playerView?.findViewById<ImageView>(R.id.player_injury_imageView)
        var playerCard = playerView?.findViewById<ImageView>(R.id.player_card_imageView)

        // Captain takes precedence over vice-captain when both flags are true.
        if (p.isCaptain == true) {
            playerCaptain?.text = application.resources.getString(R.string.captain_letter)
            playerCaptain?.visibility = View.VISIBLE
        } else if (p.isViceCaptain == true) {
            playerCaptain?.text = application.resources.getString(R.string.vice_captain_letter)
            playerCaptain?.visibility = View.VISIBLE
        } else {
            playerCaptain?.visibility = View.GONE
        }

        if (p.player?.playerStatus?.isInjured ?: false) {
            //Injury icon depends on the chance of playing
            when (p.player?.playerStatus?.chanceOfPlaying) {
                0 -> playerInjury?.setImageResource(R.drawable.inj_red)
                25 -> playerInjury?.setImageResource(R.drawable.inj_dark_orange)
                50 -> playerInjury?.setImageResource(R.drawable.inj_orange)
                75 -> playerInjury?.setImageResource(R.drawable.inj_yellow)
                100 -> playerInjury?.setImageResource(R.drawable.inj_yellow)
            }

            playerInjury?.visibility = View.VISIBLE
        }
        else {
            playerInjury?.visibility = View.GONE
        }

        if (p.player?.playerStatus?.isSuspended ?: false) {
            playerCard?.setImageResource(R.drawable.card_red)
            playerCard?.visibility = View.VISIBLE
        }
        else {
            playerCard?.visibility = View.GONE
        }
    }

    private fun openPlayerPoints(playerId: Int?) {
        val playerInfo = Intent(this, PlayerPointsStatistics::class.java)
        // The extra is a nullable Int, taken from the view tag.
        playerInfo.putExtra("PlayerId", playerId)
        startActivity(playerInfo)
        overridePendingTransition(R.transition.fadeout, R.transition.fadein);
    }

    /**
     * Applies one drop. It finds which of the two views is a starter and which is on the bench,
     * swaps them when the position rules allow, and otherwise treats the drop as a reorder of two
     * outfield bench players. Every applied change rebuilds allPlayers and calls notifyMyTeam.
     */
    private fun checkIntersectionWithBench2(draggableItem: View, destinationItem: View) {
        var destinationBenchPlayer: TeamPlayer? = null

        // The counters are rebuilt in the loop below, so the rules compare against the lineup as
        // it was before this drop.
        mapCounters = hashMapOf(Pair(1, 0), Pair(2, 0), Pair(3, 0), Pair(4, 0))

        try {
            var startingPlayer: TeamPlayer? = null
            var benchPlayer: TeamPlayer? = null
            var isSwitchFromBenchToStarting: Boolean = false

            // If the dragged view is a starter, the bench player is the target. If the target is a
            // starter, the bench player is the dragged view. If both are starters, the bench
            // lookup returns null and no swap happens.
            for (s in startingPlayers) {
                if (s.playerId != null && s.playerId == draggableItem.id) {
                    startingPlayer = s
                    isSwitchFromBenchToStarting = false
                    benchPlayer = benchPlayers?.find { it.playerId == destinationItem.id }
                }
                else if (s.playerId != null && s.playerId == destinationItem.id) {
                    startingPlayer = s
                    isSwitchFromBenchToStarting = true
                    benchPlayer = benchPlayers?.find { it.playerId == draggableItem.id }
                }

                // Counts every starter. A null position throws and ends the drop through the catch
                // below.
                mapCounters?.set(s.player!!.position!!, mapCounters?.get(s.player!!.position!!)!!.plus(1))
            }

            if (startingPlayer != null && benchPlayer != null) {
                // Same position: the bench player takes the starter's index and captaincy, and the
                // starter takes the bench player's index and subOrder. For example, a bench DEF
                // with subOrder 2 dropped on the captain DEF starts as captain with subOrder 0,
                // and the old DEF sits on the bench with subOrder 2.
                if (startingPlayer?.player?.position == benchPlayer?.player?.position) {
                    val index = startingPlayers.indexOf(startingPlayer)
                    startingPlayers?.removeAt(index)
                    benchPlayer!!.isStarting = true
                    benchPlayer!!.isCaptain = startingPlayer!!.isCaptain
                    benchPlayer!!.isViceCaptain = startingPlayer!!.isViceCaptain
                    startingPlayer!!.subOrder = benchPlayer!!.subOrder
                    benchPlayer!!.subOrder = 0
                    startingPlayers?.add(index, benchPlayer!!)

                    // Both views stay where they are and are repainted. The starter's view now
                    // shows the incoming player and the bench view shows the outgoing one.
                    if (isSwitchFromBenchToStarting) {
                        setupPlayerFunctionality(benchPlayer, destinationItem)
                    }
                    else {
                        setupPlayerFunctionality(benchPlayer, draggableItem)
                    }

                    val indexBench = benchPlayers?.indexOf(benchPlayer)
                    benchPlayers?.removeAt(indexBench!!)
                    startingPlayer!!.isStarting = false
                    startingPlayer!!.isCaptain = false
                    startingPlayer!!.isViceCaptain = false
                    benchPlayers?.add(indexBench!!, startingPlayer!!)

                    if (isSwitchFromBenchToStarting) {
                        setupPlayerFunctionality(startingPlayer, draggableItem)
                    }
                    else {
                        setupPlayerFunctionality(startingPlayer, destinationItem)
                    }

                    allPlayers.clear()
                    allPlayers.addAll(startingPlayers)
                    allPlayers.addAll(benchPlayers)

                    notifyMyTeam()
                }
                else if (allAttackActivated == false) {
                    //If All Out attack is not activated, swap only when the starting position exceeds its maximum
                    if (mapCounters?.get(startingPlayer?.player?.position)!! > Constants.maxRulesMap.get(startingPlayer?.player?.position)!! && benchPlayer?.player?.position != 1) {
                        startingPlayers?.remove(startingPlayer)

                        // The incoming player is inserted at the first starter of its own
                        // position, so starters stay grouped by position.
                        val index = startingPlayers?.indexOfFirst { it.player?.position == benchPlayer?.player?.position }

                        benchPlayer!!.isStarting = true
                        benchPlayer!!.isCaptain = startingPlayer!!.isCaptain
                        benchPlayer!!.isViceCaptain = startingPlayer!!.isViceCaptain
                        startingPlayer!!.subOrder = benchPlayer!!.subOrder
                        benchPlayer!!.subOrder = 0
                        startingPlayers?.add(index!!, benchPlayer!!)

                        val indexBench = benchPlayers?.indexOf(benchPlayer)
                        benchPlayers?.removeAt(indexBench!!)
                        startingPlayer!!.isStarting = false
                        startingPlayer!!.isCaptain = false
                        startingPlayer!!.isViceCaptain = false
                        benchPlayers?.add(indexBench!!, startingPlayer!!)

                        if (isSwitchFromBenchToStarting) {
                            setupPlayerFunctionality(startingPlayer, draggableItem)

                            // The swapped view's parent item moves from the outgoing player's row
                            // to the incoming player's row.
                            mapPositionLayout!!.get(startingPlayer!!.player?.position)?.removeView(destinationItem.parent as RelativeLayout)

                            mapPositionLayout!!.get(benchPlayer!!.player?.position)?.addView(destinationItem.parent as RelativeLayout)
                            setupPlayerFunctionality(benchPlayer, destinationItem)
                        }
                        else {
                            setupPlayerFunctionality(startingPlayer, destinationItem)

                            mapPositionLayout!!.get(startingPlayer!!.player?.position)?.removeView(draggableItem.parent as RelativeLayout)

                            mapPositionLayout!!.get(benchPlayer!!.player?.position)?.addView(draggableItem.parent as RelativeLayout)
                            setupPlayerFunctionality(benchPlayer, draggableItem)
                        }


                        // Row weightSums follow the new counts so items share the row width. For
                        // example, with 5 DEF and 3 MID, moving a DEF out for a MID gives both
                        // rows a weightSum of 4. The counters are then adjusted by -1 and +1 to
                        // match.
                        mapPositionLayout!!.get(startingPlayer!!.player?.position)?.weightSum = (mapCounters?.get(startingPlayer!!.player?.position)!! - 1).toFloat()
                        mapPositionLayout!!.get(benchPlayer!!.player?.position)?.weightSum = (mapCounters?.get(benchPlayer!!.player?.position)!! + 1).toFloat()

                        mapCounters?.set(startingPlayer!!.player!!.position!!, mapCounters?.get(startingPlayer!!.player!!.position!!)!!.minus(1))
                        mapCounters?.set(benchPlayer!!.player!!.position!!, mapCounters?.get(benchPlayer!!.player!!.position!!)!!.plus(1))

                        allPlayers.clear()
                        allPlayers.addAll(startingPlayers)
                        allPlayers.addAll(benchPlayers)

                        notifyMyTeam()
                    }
                }
                else {
                    // Reached when all-out attack is not false and the positions differ. It
                    // applies a change only if both ids belong to outfield bench players.
                    for (s in benchPlayers!!) {
                        if (s.playerId == draggableItem.id && s.player?.position != 1) {
                            benchPlayer = s
                        }
                        if (s.playerId == destinationItem.id && s.player?.position != 1) {
                            destinationBenchPlayer = s
                        }
                    }

                    // Exchanges the two subOrders, re-sorts the bench and redraws it. For example,
                    // A(1) dropped on C(3) gives A 3 and C 1, sorted as GK(0), C, B(2), A.
                    if (benchPlayer != null && destinationBenchPlayer != null) {
                        val order = benchPlayer!!.subOrder
                        benchPlayer!!.subOrder = destinationBenchPlayer!!.subOrder
                        destinationBenchPlayer!!.subOrder = order

                        if (benchPlayers.size > 1)
                            benchPlayers.sortBy { it.subOrder }

                        resetFootballField()
                        constructBench(benchPlayers)

                        allPlayers.clear()
                        allPlayers.addAll(startingPlayers)
                        allPlayers.addAll(benchPlayers)

                        notifyMyTeam()
                    }
                }
            }
            else {
                // No starter is involved, so the drop can only reorder two outfield bench players,
                // the same way as above.
                for (s in benchPlayers!!) {
                    if (s.playerId == draggableItem.id && s.player?.position != 1) {
                        benchPlayer = s
                    }
                    if (s.playerId == destinationItem.id && s.player?.position != 1) {
                        destinationBenchPlayer = s
                    }
                }

                if (benchPlayer != null && destinationBenchPlayer != null) {
                    val order = benchPlayer!!.subOrder
                    benchPlayer!!.subOrder = destinationBenchPlayer!!.subOrder
                    destinationBenchPlayer!!.subOrder = order

                    if (benchPlayers.size > 1)
                        benchPlayers.sortBy { it.subOrder }

                    resetFootballField()
                    constructBench(benchPlayers)

                    allPlayers.clear()
                    allPlayers.addAll(startingPlayers)
                    allPlayers.addAll(benchPlayers)

                    notifyMyTeam()
                }
            }
        }
        catch (ex: Exception) {
        }
    }

    /**
     * Only marks that the lineup changed.
     */
    private fun notifyMyTeam() {
        this.changeNotified = true
    }

    /**
     * Sets the target's background to drag_highlight_background at its default level when the drop
     * would be accepted, and at level 2 otherwise. It mirrors the rules in
     * checkIntersectionWithBench2 and uses the counters left by the last drop.
     */
    private fun highlightIfAvailableItem(shadow: View, destinationItem: View) {
        try {
            var draggedItem: TeamPlayer? = allPlayers?.firstOrNull { it.playerId == shadow.id }
            var destinationTeamItem: TeamPlayer? = allPlayers?.firstOrNull { it.playerId == destinationItem.id }

            // Negation of the dragged player's isStarting, so false means the drag starts from a
            // starter.
            var ifStarting = draggedItem?.isStarting?.not()

            //If the same position, then it is ok
            if (draggedItem?.player?.position == destinationTeamItem?.player?.position && draggedItem?.isStarting != destinationTeamItem?.isStarting) {
                destinationItem.background = resources.getDrawable(R.drawable.drag_highlight_background)
            }
            //If both items are on the bench and neither is a goalkeeper
            else if (draggedItem?.isStarting == false && destinationTeamItem?.isStarting == false && draggedItem?.player?.position != 1 && destinationTeamItem?.player?.position != 1) {
                destinationItem.background = resources.getDrawable(R.drawable.drag_highlight_background)
            }
            //If All Out attack not activated, do usual checks
            else if (allAttackActivated == false) {
                //If it is from starting to bench
                if (ifStarting == false) {
                    // Starter to bench across positions: allowed when the starter's position count
                    // exceeds its limit and the target is not a goalkeeper.
                    if (mapCounters?.get(draggedItem?.player?.position!!)!! > Constants.maxRulesMap?.get(draggedItem?.player?.position!!)!!
                            && destinationTeamItem?.player?.position != 1 && draggedItem?.isStarting != destinationTeamItem?.isStarting) {
                        destinationItem.background = resources.getDrawable(R.drawable.drag_highlight_background)
                        return
                    }
                }

                //If it is from bench to starting
                if (ifStarting == true) {
                    // Bench to starter across positions: the count is checked for the target
                    // starter's position, and the dragged player must not be a goalkeeper.
                    if (mapCounters?.get(destinationTeamItem?.player?.position!!)!! > Constants.maxRulesMap?.get(destinationTeamItem?.player?.position!!)!!
                            && draggedItem?.player?.position != 1 && draggedItem?.isStarting != destinationTeamItem?.isStarting) {
                        destinationItem.background = resources.getDrawable(R.drawable.drag_highlight_background)
                        return
                    }
                }

                // No rule matched, so the target gets level 2 of the same drawable.
                destinationItem.background = resources.getDrawable(R.drawable.drag_highlight_background)
                destinationItem.background.level = 2
            }
            else {
                destinationItem.background = resources.getDrawable(R.drawable.drag_highlight_background)
                destinationItem.background.level = 2
            }
        }
        catch (ex: Exception) {

        }
    }

    /**
     * Finds each player's view by the id that setupPlayerFunctionality assigned, which equals its
     * playerId.
     */
    private fun clearLayoutsHighlighting() {
        for (x in allPlayers) {
            val playerLayout = findViewById<RelativeLayout>(x.playerId!!)
            playerLayout?.background = null
        }
    }



    /**
     * Callback for a team save. On Status.OK it stores the edited allPlayers in PointsController,
     * finishes with RESULT_OK and returns to the caller.
     */
    val onEditTeamDone = OnApiCompleted { status, o, message, validationMessages ->
        var error: String = getString(R.string.failed_retry_again)

        if (status == Status.OK) {
            PointsController.myTeamPointsInfo?.players = allPlayers

            // The cached user team is cleared only when this points view is for the same gameweek
            // as the team panel.
            if (PointsController.myTeamPointsInfo?.pointsGameweekInfo?.gameweekId == TeamPanelController.myTeamGameweek?.id) {
                TeamPanelController.userTeam = null
            }

            setResult(Activity.RESULT_OK)

            finish()
            overridePendingTransition(R.transition.fadeout, R.transition.fadein);
        } else {
            error = getString(R.string.failed_retry_again)

            // The first message of the first validation entry takes precedence, then the server
            // message, then the generic retry text.
            if (validationMessages != null && validationMessages.values.isNotEmpty())
                error = validationMessages.values.elementAt(0).get(0)
            else if (message != null)
                error = message

            Shared.makeMsgSnackBar(this@PointsSubstitutionBench, findViewById<RelativeLayout>(R.id.substitute_bench_sub_bench_layout), error, null, null, null, null)
        }

        // Runs on both outcomes, so the progress overlay is hidden after every response.
        val progressBar = findViewById<RelativeLayout>(R.id.bench_progress_layout)
        progressBar?.visibility = View.GONE
    }

    /**
     * setResult is not called on this path, so the caller gets Android's default RESULT_CANCELED
     * and the edited lineup is not saved.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.transition.fadeout, R.transition.fadein);

        super.onBackPressed()
    }
}
