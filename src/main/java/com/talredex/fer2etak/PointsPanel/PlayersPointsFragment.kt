/*
 * Shows the user's team points for the current gameweek, reading everything from
 * PointsController.myTeamPointsInfo and TeamPanelController, which hold the data between screens.
 * When the view is created it reuses cached points data if players are present; otherwise
 * fetchData makes sure a selected league exists (loading it through onLeagueDone if needed) and
 * then callPoints requests the points for that league's current gameweek. On success, initView
 * fills the header numbers and power-up icons, and setupMyTeam draws the players onto four row
 * layouts. Taps open the bench screen (request code 5, redraw on return), the highest-scoring
 * team's details, or a player's statistics.
 */
package com.talredex.fer2etak.PointsPanel

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.talredex.Data.Enums.FootballFieldType
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.TeamPlayer
import com.talredex.Data.Shared
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnUserTeamCompleted
import com.talredex.Views.RecyclerRefreshView.RecyclerRefreshLayout
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.PointsPanel.Controller.PointsController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.ShowTeamDetails

class PlayersPointsFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflates with attachToRoot false, so the container only supplies layout params and the
     * fragment manager adds the view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater!!.inflate(R.layout.players_points, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs here rather than in onCreateView because handleOptions reads this.view, which is
        // set only once onCreateView has returned.
        handleOptions()

        // Only a non-null players list counts as cached data; any other missing fields are not
        // checked before skipping the network call.
        if (PointsController.myTeamPointsInfo?.players != null) {
            initView()
            setupMyTeam(PointsController.myTeamPointsInfo?.players)
        } else
            fetchData()
    }


    private fun handleOptions() {
        // Pull-to-refresh repeats the whole fetch path; callPoints turns the spinner off when the
        // points call finishes.
        val pointsRefreshLayout = this.view!!.findViewById<RecyclerRefreshLayout>(R.id.points_refresh_layout)
        pointsRefreshLayout?.setOnRefreshListener(object : RecyclerRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                fetchData()
            }
        })

        val pointsBenchBtn = this.view!!.findViewById<ImageView>(R.id.points_bench_btn)
        pointsBenchBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                val intent = Intent(activity, PointsSubstitutionBench::class.java)
                // Request code 5 is matched in onActivityResult, which redraws the field from the
                // cached players.
                startActivityForResult(intent,5)
            }
        })

        val pointsHighestPointsLayout = this.view!!.findViewById<LinearLayout>(R.id.points_highest_points_layout)
        pointsHighestPointsLayout?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {

                    // With no highest-scoring team id, the tap does nothing.
                    if (PointsController.myTeamPointsInfo?.pointsGameweekInfo?.highestTeamPointsTeamId == null)
                        return

                    val currentGameweekId = PointsController.myTeamPointsInfo?.pointsGameweekInfo?.gameweekId
                    val highestPointsTeamId = PointsController.myTeamPointsInfo?.pointsGameweekInfo?.highestTeamPointsTeamId

                    val intent = Intent(activity, ShowTeamDetails::class.java)
                    intent.putExtra("TeamId", highestPointsTeamId )
                    intent.putExtra("GameweekId", currentGameweekId )
                    startActivity(intent)
                    getActivity()?.overridePendingTransition(R.transition.fadeout, R.transition.fadein);
                }
            })
    }

    public fun fetchData() {

        // The bench button stays hidden until setupMyTeam shows it again, so if the league or
        // points call fails it remains hidden.
        val pointsBenchBtn = this.view!!.findViewById<ImageView>(R.id.points_bench_btn)
        pointsBenchBtn?.visibility = View.GONE

        // A selected league is needed because callPoints takes the gameweek id from its
        // currentGameweek; without one, the league is loaded first and onLeagueDone continues the
        // chain.
        if (TeamPanelController?.selectedLeague != null)
            callPoints()
        else
            TeamPanelController.getLeagueById(TeamPanelController.currentLeagueId,onLeagueDone)
    }
    private fun callPoints() {

        // If the league has no current gameweek, a null gameweek id is passed through unchanged.
        PointsController.getUserTeamPoints(TeamPanelController!!.currentTeamId
                                          ,TeamPanelController!!.selectedLeague?.currentGameweek?.id
                                           ,object : OnUserTeamCompleted {
                                                override fun onUserTeamComplete(status: Status) {

                                                    if (status == Status.OK) {

                                                        // The callback can arrive after the fragment is
                                                        // detached or its view destroyed; this guard keeps
                                                        // initView and setupMyTeam from hitting view!! on a
                                                        // null view.
                                                        if (activity != null && view != null) {
                                                            initView()
                                                            setupMyTeam(PointsController!!.myTeamPointsInfo?.players)
                                                        }
                                                    }

                                                    // The spinner is stopped whatever the status, using
                                                    // view? since the view may already be gone.
                                                    val pointsRefreshLayout = view?.findViewById<RecyclerRefreshLayout>(R.id.points_refresh_layout)
                                                    pointsRefreshLayout?.setRefreshing(false)
                                                }
                                            })
    }
    private fun initView() {

        // Every field below falls back to null text when the points info or its gameweek info is
        // missing.
        val pointsTeamName = view!!.findViewById<com.talredex.Views.TextViewWithFont>(R.id.points_team_name)
        pointsTeamName?.text = PointsController!!.myTeamPointsInfo?.name

        val pointsRank = view!!.findViewById<TextViewWithFont>(R.id.points_rank)
        pointsRank?.text = PointsController!!.myTeamPointsInfo?.pointsGameweekInfo?.rank?.toString()

        val pointsAveragePoints = view!!.findViewById<TextViewWithFont>(R.id.points_average_points)
        pointsAveragePoints?.text = PointsController!!.myTeamPointsInfo?.pointsGameweekInfo?.averagePoints?.toString()

        val pointsPoints = view!!.findViewById<TextViewWithFont>(R.id.points_points)
        pointsPoints?.text = PointsController!!.myTeamPointsInfo?.pointsGameweekInfo?.gameweekPoints?.toString()

        val ppointsHighestPoints = view!!.findViewById<TextViewWithFont>(R.id.points_highest_points)
        ppointsHighestPoints?.text = PointsController!!.myTeamPointsInfo?.pointsGameweekInfo?.highestTeamPoints?.toString()

        val pointsGameweekText = view!!.findViewById<TextViewWithFont>(R.id.points_gameweek_text)
        pointsGameweekText?.text = PointsController!!.myTeamPointsInfo?.pointsGameweekInfo?.gameweekNumber?.toString()

        // Each extra transfer costs 4 points
        val numberOfExtraTransfers = PointsController!!.myTeamPointsInfo?.pointsGameweekInfo?.numberOfExtraTransfers ?: 0
        // Example: 2 extra transfers gives 2 * -4 = -8, shown as "-8".
        var extraTransfersPenalty =  (numberOfExtraTransfers * (-4)).toString()
        val pointsExtraTransfers = view!!.findViewById<TextViewWithFont>(R.id.points_extra_transfers)
        // Only an explicit 0 blanks the label; a null count becomes 0 through the elvis above but
        // fails this check, so "0" is shown.
        pointsExtraTransfers?.text = if (PointsController!!.myTeamPointsInfo?.pointsGameweekInfo?.numberOfExtraTransfers == 0) "" else extraTransfersPenalty

        val pointsTransfers = view!!.findViewById<TextViewWithFont>(R.id.points_transfers)
        pointsTransfers?.text = PointsController!!.myTeamPointsInfo?.pointsGameweekInfo?.numberOfTransfers?.toString()


        // Each power-up icon is tinted green only when its flag is true; false or null gives the
        // locked colour, and SRC_ATOP tints just the icon's opaque pixels.
        val allOutAttackStatus = if (PointsController!!.myTeamPointsInfo?.pointsGameweekInfo?.teamPowerupsStatus?.isAllOutAttackActive == true)  R.color.md_green_500 else R.color.button_locked
        val allOutAttack = resources.getDrawable(R.drawable.powerup_allattack_icon)
        allOutAttack?.setColorFilter(resources.getColor(allOutAttackStatus), PorterDuff.Mode.SRC_ATOP)
        view!!.findViewById<ImageView>(R.id.points_all_out_attack)?.setImageDrawable(allOutAttack)

        val benchBoostStatus = if (PointsController!!.myTeamPointsInfo?.pointsGameweekInfo?.teamPowerupsStatus?.isBenchBoostActive == true)  R.color.md_green_500 else R.color.button_locked
        val benchBoost = resources.getDrawable(R.drawable.powerup_boost_icon)
        benchBoost?.setColorFilter(resources.getColor(benchBoostStatus), PorterDuff.Mode.SRC_ATOP)
        view!!.findViewById<ImageView>(R.id.points_bench_boost)?.setImageDrawable(benchBoost)

        val tripleCaptainStatus = if (PointsController!!.myTeamPointsInfo?.pointsGameweekInfo?.teamPowerupsStatus?.isTripleCaptainActive == true)  R.color.md_green_500 else R.color.button_locked
        val tripleCaptain = resources.getDrawable(R.drawable.powerup_3captain_icon)
        tripleCaptain?.setColorFilter(resources.getColor(tripleCaptainStatus), PorterDuff.Mode.SRC_ATOP)
        view!!.findViewById<ImageView>(R.id.points_triple_captains)?.setImageDrawable(tripleCaptain)

    }
    /**
     * Public so the same drawing can be repeated from onActivityResult; the bench button is shown
     * even when the list is null or empty, but the field is drawn only for a non-empty list while
     * attached to an activity.
     */
    public fun setupMyTeam(myTeamList: ArrayList<TeamPlayer>?) {

        val pointsBenchBtn = this.view!!.findViewById<ImageView>(R.id.points_bench_btn)
        pointsBenchBtn?.visibility = View.VISIBLE


        if (!myTeamList.isNullOrEmpty() && activity != null) {

            // Each player view built here gets playerSingleClick as its click handler, which reads
            // the player id from the view's tag.
            Shared.constructFootballField_UserPlayer(activity,myTeamList
                                               ,view!!.findViewById<LinearLayout>(R.id.points_1_layout)
                                               ,view!!.findViewById<LinearLayout>(R.id.points_2_layout)
                                               ,view!!.findViewById<LinearLayout>(R.id.points_3_layout)
                                               ,view!!.findViewById<LinearLayout>(R.id.points_4_layout)
                                               ,FootballFieldType.Points
                                               ,playerSingleClick, null, null)

          }
    }
    /**
     * The tag's string form is parsed with toInt, so a view with no tag passes a null player id.
     */
    val playerSingleClick = object : View.OnClickListener {
        override fun onClick(p0: View?) {

            openPlayerPoints(p0?.tag?.toString()?.toInt())
        }
    }

    /**
     * Redraws from the cached players without fetching again, since the bench screen works on the
     * same PointsController data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode==5) {
            setupMyTeam(PointsController!!.myTeamPointsInfo?.players)
        }
    }

    private fun openPlayerPoints(playerId: Int?) {

        // The id goes in under "PlayerId", the key PlayerPointsStatistics reads the player from.
        val intent = Intent(activity, PlayerPointsStatistics::class.java)
        intent.putExtra("PlayerId", playerId)
        startActivity(intent)
        getActivity()?.overridePendingTransition(R.transition.fadeout, R.transition.fadein);
    }

    /**
     * On OK the league is taken as loaded and the points call follows; on failure a snackbar is
     * shown, only while the fragment is attached.
     */
    val onLeagueDone = object : OnApiCompleted {
        override fun onApiCompleted(status: Status, item: Any?, errMsg: String?, validationList: HashMap<String, ArrayList<String>>?) {

            if (status == Status.OK) {
                callPoints()
            } else if (activity != null) {

                var errorMessage = errMsg
                // Message priority: first validation message, then errMsg, then the generic retry
                // string. Example: validationList {"name": ["Required"]} shows "Required". HashMap
                // order is not defined, so with several keys which entry comes first is not fixed.
                if (validationList != null && validationList!!.values.count() > 0 ) {
                    val validations = validationList!!.values.elementAt(0)
                    errorMessage = validations[0]
                }
                else if (errorMessage == null )
                    errorMessage = getString(R.string.failed_retry_again)

                Shared.makeMsgSnackBar(activity, this@PlayersPointsFragment.view,errorMessage,null,null,null,null)
            }

        }
    }
}
