/*
 * Shows one league's details: its logo, name, season and gameweek numbers, gameweek statistics,
 * three highlighted players and a table of match-day states. When the page is selected,
 * handleOptions copies the league and gameweek ids from LeagueInfoController's shared state and
 * fills the general section, then getData sends three controller requests with this fragment as
 * the listener. Each reply comes back through onSuccess, which picks a section by the reply's type
 * and fills it from the controller's stored fields. handleOptions has to run before getData, or
 * the requests go out with null ids. The status table is appended to the layout's TableLayout at
 * most once per fragment instance, guarded by isStatusTableRendered.
 */
package com.talredex.fer2etak.LeagueInfo

import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TableRow

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.talredex.Data.APIResponses.HighlightedPlayerResponse
import com.talredex.Data.Payloads.HighlightedGameweekStatistics
import com.talredex.Data.Shared
import com.talredex.Listeners.OnLeagueInfoCompleted
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.LeagueInfo.Controllers.LeagueInfoController
import com.talredex.fer2etak.R

class LeagueInformationFragment : Fragment(), OnLeagueInfoCompleted {
    /**
     * Copied from LeagueInfoController.selectedLeague in handleOptions and passed unchanged to the
     * three requests in getData; stays null until handleOptions has run.
     */
    var leagueId: Int? = null
    var gameweekId: Int? = null
    /**
     * Stops the status table from being appended twice. It is set as soon as the table starts to
     * render, even when the match day list is empty.
     */
    var isStatusTableRendered = false
    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.league_information, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Entry point for each time the page is shown. handleOptions must come first so leagueId and
     * gameweekId are set before getData uses them. Each call requests the data again, but the
     * status table is not built a second time once the flag is set.
     */
    fun onPageSelected() {
        handleOptions()
        getData()
    }

    /**
     * Needs the fragment's view to exist, because requireView throws otherwise. The host activity
     * must also be a LeagueInfoMainActivity, or the casts throw.
     */
    fun handleOptions() {
        leagueId = LeagueInfoController.selectedLeague?.id
        gameweekId = LeagueInfoController.selectedLeague?.currentGameweek?.id
        // In view-only mode the skip button is hidden. The click listener below is still attached,
        // but a hidden button cannot be pressed.
        if ((activity as LeagueInfoMainActivity).viewOnly) {
            val skipButton = requireView().findViewById<ButtonWithFont>(R.id.league_info_skip_btn)
            skipButton?.visibility = View.GONE
        }
        assignGeneralData()
        val skipButton = requireView().findViewById<ButtonWithFont>(R.id.league_info_skip_btn)
        // The skip button leaves this page and goes straight to team creation through the host
        // activity.
        skipButton?.setOnClickListener(View.OnClickListener {
            (activity as LeagueInfoMainActivity).openCreateTeam()
        })
    }

    /**
     * Fills the captain, vice-captain and best-player cells from
     * LeagueInfoController.gameweekHighlightedPlayers. onSuccess calls it when a
     * HighlightedPlayerResponse arrives. Each image gets the generic shirt placeholder, and a
     * missing player leaves its name text set to null.
     */
    fun assignHighlightedPlayerData() {
        // Spaces in the shirt paths are encoded so the URLs can be loaded
        val mostSelectedCaptainUrl = (LeagueInfoController.gameweekHighlightedPlayers?.mostSelectedCaptain?.clubTshirtPath?.replace(" ", "%20") ?: "")
        val mostSelectedViceCaptainUrl = (LeagueInfoController.gameweekHighlightedPlayers?.mostSelectedViceCaptain?.clubTshirtPath?.replace(" ", "%20") ?: "")
        val bestPlayerUrl = (LeagueInfoController.gameweekHighlightedPlayers?.bestPlayer?.clubTshirtPath?.replace(" ", "%20") ?: "")
        // Loads use the application context, taken with !!, so this throws if
        // Shared.applicationContext has not been set.
        Glide.with(Shared.applicationContext!!)
                .load(mostSelectedCaptainUrl)
                .fitCenter()
                .placeholder(R.drawable.shirt_generic)
                .into(requireView().findViewById<ImageView>(R.id.most_selected_captain_imageView))
        Glide.with(Shared.applicationContext!!)
                .load(mostSelectedViceCaptainUrl)
                .fitCenter()
                .placeholder(R.drawable.shirt_generic)
                .into(requireView().findViewById<ImageView>(R.id.most_vice_captain_imageView))
        Glide.with(Shared.applicationContext!!)
                .load(bestPlayerUrl)
                .fitCenter()
                .placeholder(R.drawable.shirt_generic)
                .into(requireView().findViewById<ImageView>(R.id.best_player_imageView))
        // The view is looked up as nullable, so a layout without this id skips the assignment and
        // does not crash.
        var textView = requireView().findViewById<TextViewWithFont?>(R.id.most_selected_captain_name)
        if (textView != null) {
            textView.setText(LeagueInfoController.gameweekHighlightedPlayers?.mostSelectedCaptain?.name)
        }
        textView = requireView().findViewById(R.id.most_vice_captain_name)
        if (textView != null) {
            textView.setText(LeagueInfoController.gameweekHighlightedPlayers?.mostSelectedViceCaptain?.name)
        }
        textView = requireView().findViewById(R.id.best_player_name)
        if (textView != null) {
            textView.setText(LeagueInfoController.gameweekHighlightedPlayers?.bestPlayer?.name)
        }
    }

    /**
     * Fills the header from LeagueInfoController.selectedLeague. The season and gameweek numbers
     * are converted to strings, so a missing value gives null text and not the word "null".
     */
    fun assignGeneralData() {
        val logoUrl = (LeagueInfoController.selectedLeague?.logoPath?.replace(" ", "%20") ?: "")
        // The header logo falls back to the header_logo drawable while the image loads.
        Glide.with(Shared.applicationContext!!)
                .load(logoUrl)
                .fitCenter()
                .placeholder(R.drawable.header_logo)
                .into(requireView().findViewById<ImageView>(R.id.league_information_imageView))
        var textView = requireView().findViewById<TextViewWithFont?>(R.id.league_information_name)
        if (textView != null) {
            textView.setText(LeagueInfoController.selectedLeague?.name)
        }
        textView = requireView().findViewById(R.id.league_information_season_number)
        if (textView != null) {
            textView.setText(LeagueInfoController.selectedLeague?.currentSeason?.seasonNumber?.toString())
        }
        textView = requireView().findViewById(R.id.league_information_gameWeek_number)
        if (textView != null) {
            textView.setText(LeagueInfoController.selectedLeague?.currentGameweek?.gameweekNumber?.toString())
        }
    }

    /**
     * Runs when a HighlightedGameweekStatistics reply arrives. If the controller holds no
     * statistics, nothing changes and the earlier numbers stay on screen.
     */
    fun assignStatisticsData() {
        if (LeagueInfoController.gameweekStatistics != null) {
            var textView = requireView().findViewById<TextViewWithFont?>(R.id.league_information_jokers_used_number)
            if (textView != null) {
                textView.setText(LeagueInfoController.gameweekStatistics?.numberOfWildCardUses?.toString())
            }
            textView = requireView().findViewById(R.id.league_information_transfers_made_number)
            if (textView != null) {
                textView.setText(LeagueInfoController.gameweekStatistics?.numberOfTransfers?.toString())
            }
            textView = requireView().findViewById(R.id.league_information_highest_team_points_number)
            if (textView != null) {
                textView.setText(LeagueInfoController.gameweekStatistics?.highestTeamPoints?.toString())
            }
        }
    }

    /**
     * Three independent requests all report to this fragment. onSuccess tells their replies apart
     * by type, so it does not depend on the order in which they arrive.
     */
    fun getData() {
        LeagueInfoController.getGameweekStatus(gameweekId, this)
        LeagueInfoController.getGameweekStatistics(leagueId, gameweekId, this)
        LeagueInfoController.getHighlightedPlayers(leagueId, gameweekId, this)
    }

    /**
     * Builds one row per match day, with four weighted cells split by red lines, then a closing
     * gameweek row. For example, three match days give rows at i = 0, 1 and 2, with 0 and 2 shaded
     * grey, plus the gameweek row: four rows in all.
     */
    fun constructMatchDaysTable() {
        // Both conditions are needed: a status must be stored, and the table must not have been
        // appended already, since a repeat call would add duplicate rows.
        if (LeagueInfoController.gameweekStatus != null && !isStatusTableRendered) {
            if (activity != null) {
                // The flag is set before any rows are added, so a call while this one runs, or a
                // later one, cannot append the table again.
                isStatusTableRendered = true
                // Without a match day list no match day rows are built
                val matchDaysLength = LeagueInfoController.gameweekStatus?.matchDays?.size ?: 0
                var i = 0
                // Same as matchDaysLength > 0. With zero match days the loop is skipped, but the
                // gameweek row below is still added.
                if (matchDaysLength - 1 >= 0) {
                    i = 0
                    while (i < matchDaysLength) {
                        isStatusTableRendered = true
                        if (activity != null) {
                            val row = activity?.let { TableRow(it) }
                            row?.layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT)
                            // The four text cells each take weight 1 of this sum of 4. The red
                            // separators have a fixed width of 1 and no weight, so they take no
                            // share of it.
                            row?.weightSum = 4f
                            val matchDay = LeagueInfoController.gameweekStatus?.matchDays?.get(i)
                            val matchDayDay = activity?.let { TextViewWithFont(it) }
                            matchDayDay?.text = DateFormat.format("yyyy-MM-dd", matchDay?.matchDayDate)
                            val matchDayParams = TableRow.LayoutParams(0,
                                    activity?.resources?.getDimension(R.dimen.league_matchDay_tableRow_height)?.toInt() ?: 0)
                            matchDayParams.weight = 1f
                            matchDayDay?.ellipsize = TextUtils.TruncateAt.END
                            matchDayDay?.maxLines = 1
                            matchDayDay?.gravity = Gravity.CENTER
                            matchDayDay?.maxWidth = activity?.resources?.getDimension(R.dimen.league_matchDay_max_height)?.toInt() ?: 0
                            matchDayDay?.layoutParams = matchDayParams
                            val matchDayStatus = activity?.let { TextViewWithFont(it) }
                            // The first matching flag wins: live, then not confirmed, then
                            // finished, else pending. So a match day that is both live and
                            // finished shows "live".
                            if (matchDay?.isLive == true) {
                                matchDayStatus?.text = resources.getString(R.string.live)
                            } else if (matchDay?.isNotConfirmed == true) {
                                matchDayStatus?.text = resources.getString(R.string.not_confirmed)
                            } else if (matchDay?.isFinished == true) {
                                matchDayStatus?.text = resources.getString(R.string.confirmed)
                            } else {
                                matchDayStatus?.text = resources.getString(R.string.pending)
                            }
                            val matchDayStatusParams = TableRow.LayoutParams(0,
                                    activity?.resources?.getDimension(R.dimen.league_matchDay_tableRow_height)?.toInt() ?: 0)
                            matchDayStatusParams.weight = 1f
                            matchDayStatus?.ellipsize = TextUtils.TruncateAt.END
                            matchDayStatus?.maxLines = 1
                            matchDayStatus?.gravity = Gravity.CENTER
                            matchDayStatus?.maxWidth = activity?.resources?.getDimension(R.dimen.league_matchDay_max_height)?.toInt() ?: 0
                            matchDayStatus?.layoutParams = matchDayStatusParams
                            val matchDaysAdded = activity?.let { TextViewWithFont(it) }
                            // This column looks only at isFinished, so any unfinished match day
                            // shows "not confirmed" here, even one that is live.
                            if (matchDay?.isFinished == true) {
                                matchDaysAdded?.text = resources.getString(R.string.added)
                            } else {
                                matchDaysAdded?.text = resources.getString(R.string.not_confirmed)
                            }
                            val matchDaysAddedParams = TableRow.LayoutParams(0,
                                    activity?.resources?.getDimension(R.dimen.league_matchDay_tableRow_height)?.toInt() ?: 0)
                            matchDaysAddedParams.weight = 1f
                            matchDaysAdded?.ellipsize = TextUtils.TruncateAt.END
                            matchDaysAdded?.maxLines = 1
                            matchDaysAdded?.gravity = Gravity.CENTER
                            matchDaysAdded?.maxWidth = activity?.resources?.getDimension(R.dimen.league_matchDay_max_height)?.toInt() ?: 0
                            matchDaysAdded?.layoutParams = matchDaysAddedParams
                            val leagueTableUpdated = activity?.let { TextViewWithFont(it) }
                            // Shows "updated" only when the league table flag is true. False or
                            // missing shows "not confirmed".
                            if (matchDay?.isLeagueTableUpdated == true) {
                                leagueTableUpdated?.text = resources.getString(R.string.updated)
                            } else {
                                leagueTableUpdated?.text = resources.getString(R.string.not_confirmed)
                            }
                            val leagueTableUpdatedParams = TableRow.LayoutParams(0,
                                    activity?.resources?.getDimension(R.dimen.league_matchDay_tableRow_height)?.toInt() ?: 0)
                            leagueTableUpdatedParams.weight = 1f
                            leagueTableUpdated?.ellipsize = TextUtils.TruncateAt.END
                            leagueTableUpdated?.maxLines = 1
                            leagueTableUpdated?.gravity = Gravity.CENTER
                            leagueTableUpdated?.maxWidth = activity?.resources?.getDimension(R.dimen.league_matchDay_max_height)?.toInt() ?: 0
                            leagueTableUpdated?.layoutParams = leagueTableUpdatedParams
                            row?.addView(matchDayDay)
                            row?.addView(createRedLine())
                            row?.addView(matchDayStatus)
                            row?.addView(createRedLine())
                            row?.addView(matchDaysAdded)
                            row?.addView(createRedLine())
                            row?.addView(leagueTableUpdated)
                            // Even indexes are shaded, so the stripes start with the first match
                            // day.
                            if (i % 2 == 0) {
                                row?.setBackgroundColor(activity?.resources?.getColor(R.color.md_grey_50) ?: 0)
                            }
                            // requireView throws if the view is gone. onSuccess checks the view
                            // before calling, which covers this path.
                            requireView().findViewById<TableLayout>(R.id.league_information_tableLayout).addView(row)
                        }
                        i++
                    }
                }
                // The closing row has a weight sum of 2, for the gameweek label and its state. It
                // is added even when there are no match days.
                if (activity != null) {
                    val row = activity?.let { TableRow(it) }
                    row?.layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT)
                    row?.weightSum = 2f
                    val gameweek = activity?.let { TextViewWithFont(it) }
                    // A missing gameweekNumber is joined into the string as the text "null".
                    gameweek?.text = resources.getString(R.string.gameweek) + " " + LeagueInfoController.gameweekStatus?.gameweekNumber
                    val gameweekParams = TableRow.LayoutParams(0,
                            activity?.resources?.getDimension(R.dimen.league_matchDay_tableRow_height)?.toInt() ?: 0)
                    gameweekParams.weight = 1f
                    gameweek?.ellipsize = TextUtils.TruncateAt.END
                    gameweek?.isSingleLine = true
                    gameweek?.gravity = Gravity.CENTER
                    gameweek?.maxWidth = activity?.resources?.getDimension(R.dimen.league_matchDay_max_height)?.toInt() ?: 0
                    gameweek?.layoutParams = gameweekParams
                    val isFinished = activity?.let { TextViewWithFont(it) }
                    // An unfinished gameweek is labelled "confirmed", not "pending".
                    if (LeagueInfoController.gameweekStatus?.isFinished == true) {
                        isFinished?.text = resources.getString(R.string.finished)
                    } else {
                        isFinished?.text = resources.getString(R.string.confirmed)
                    }
                    val isFinishedParams = TableRow.LayoutParams(0,
                            activity?.resources?.getDimension(R.dimen.league_matchDay_tableRow_height)?.toInt() ?: 0)
                    isFinishedParams.weight = 1f
                    isFinished?.ellipsize = TextUtils.TruncateAt.END
                    isFinished?.isSingleLine = true
                    isFinished?.gravity = Gravity.CENTER
                    isFinished?.maxWidth = activity?.resources?.getDimension(R.dimen.league_matchDay_max_height)?.toInt() ?: 0
                    isFinished?.layoutParams = isFinishedParams
                    row?.addView(gameweek)
                    row?.addView(createRedLine())
                    row?.addView(isFinished)
                    // Unlike the match-day rows, this uses the nullable view, so the row is
                    // dropped without an error if the view is gone.
                    view?.findViewById<TableLayout>(R.id.league_information_tableLayout)?.addView(row)
                }
            }
        }
    }

    /**
     * Makes a vertical separator 1 pixel wide and as tall as a table row, using the same dimen as
     * the cells. The height falls back to 0 without an activity.
     */
    fun createRedLine(): View {
        val line = View(activity)
        line.setBackgroundColor(Shared.getColor(R.color.red_border))
        line.layoutParams = TableRow.LayoutParams(1, activity?.resources?.getDimension(R.dimen.league_matchDay_tableRow_height)?.toInt() ?: 0)
        return line
    }

    /**
     * The reply's type picks the section to redraw, and the payload itself is not read. A null
     * reply, or one that arrives while the view is gone, is ignored. Any type other than the two
     * checked here is treated as a gameweek status
     * reply.
     */
    override fun onSuccess(data: Any?) {
        if (data != null && view != null) {
            if (data is HighlightedPlayerResponse) {
                assignHighlightedPlayerData()
            } else if (data is HighlightedGameweekStatistics) {
                assignStatisticsData()
            } else {
                constructMatchDaysTable()
            }
        }
    }

    /**
     * Errors are dropped: no section changes and nothing is shown to the user.
     */
    override fun onFailure(error: String?) {}
}
