/*
 * Shows the selected league's header and a paged list of player statuses, loaded through
 * LeagueInfoController. The host must call onPageSelected after the view exists; it runs
 * handleOptions to fill the header, attach a new adapter and add a scroll listener, then calls
 * getData for the first page. getData shows a progress overlay and passes onLeagueInfoDone to the
 * controller. That callback refreshes the adapter or shows a snackbar, then hides the overlay. The
 * finishLoading flag, set only after a successful response, keeps the scroll listener from asking
 * for another page until the previous request has succeeded.
 */
package com.talredex.fer2etak.LeagueInfo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talredex.Adapters.PlayerStatusAdapter
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.Player
import com.talredex.Data.Shared
import com.talredex.Listeners.LeagueInfoCommunication
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.PlayerListClick
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.LeagueInfo.Controllers.LeagueInfoController
import com.talredex.fer2etak.R

class LeagueInfoPlayerStatusFragment: Fragment(),View.OnClickListener, PlayerListClick {


    /**
     * No-op listener handed to the adapter in handleOptions, so tapping a row does nothing.
     */
    object PlayerClick : PlayerListClick {
        override fun onPlayerClick(position: Int) {
        }
    }

    var adapter: PlayerStatusAdapter? = null
    var data: ArrayList<Player> = ArrayList<Player>()

    /**
     * Starts false, so scrolling requests nothing until the first successful response sets it.
     */
    private var finishLoading = false
    var activityCommunication: LeagueInfoCommunication? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // If the host does not implement LeagueInfoCommunication, the cast failure is
            // swallowed and the field stays null, which makes the skip button do nothing.
            activityCommunication = activity as LeagueInfoCommunication

        } catch (ex: Exception) {

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.league_info_player_status, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    /**
     * Each call builds the header and list again and then requests the first page (loadMore
     * false); requireView throws if called before onCreateView.
     */
    fun onPageSelected() {
        handleOptions()
        getData(false)

    }

    fun handleOptions() {
        // Requires the host to be LeagueInfoMainActivity; its viewOnly flag hides the skip button.
        val act = activity as LeagueInfoMainActivity

        if (act.viewOnly) {
            val btnSkip: ButtonWithFont? = requireView()?.findViewById(R.id.info_players_status_skip_btn)

            btnSkip?.visibility = View.GONE
        }

        val layoutManager = LinearLayoutManager(activity as Context)

        // Spaces in the logo path become %20 so the path works as a URL, and a missing logo path
        // falls back to an empty string.
        var logo: String = LeagueInfoController.selectedLeague?.logoPath?.replace(" ", "%20") ?: ""

        Glide.with(Shared.applicationContext!!)
            .load(logo)
            .fitCenter()
            .placeholder(R.drawable.header_logo)
            .into(requireView().findViewById<ImageView>(R.id.info_player_status_league_imageView))

        val txtName: TextViewWithFont? = requireView()?.findViewById(R.id.info_player_status_league_name)
        txtName?.text = LeagueInfoController.selectedLeague?.name

        val txtSeasonNumber: TextViewWithFont? = requireView()?.findViewById(R.id.info_player_status_season_number)
        txtSeasonNumber?.text = LeagueInfoController.selectedLeague?.currentSeason?.seasonNumber?.toString()

        val txtGameWeekNumber: TextViewWithFont? =
            requireView()?.findViewById(R.id.info_player_status_gameWeek_number)
        txtGameWeekNumber?.text =
            LeagueInfoController.selectedLeague?.currentGameweek?.gameweekNumber?.toString()

        requireView()?.findViewById<RecyclerView>(R.id.info_players_status_listView)?.layoutManager =
            layoutManager
        requireView()?.findViewById<RecyclerView>(R.id.info_players_status_listView)?.itemAnimator =
            DefaultItemAnimator()

        // The adapter receives PlayerClick rather than this fragment.
        adapter = PlayerStatusAdapter(activity as Context, PlayerClick)

        requireView()?.findViewById<RecyclerView>(R.id.info_players_status_listView)?.adapter =
            adapter

        adapter?.notifyDataSetChanged()

        requireView()?.findViewById<ButtonWithFont>(R.id.info_players_status_skip_btn)?.setOnClickListener(this)

        requireView()?.findViewById<RecyclerView>(R.id.info_players_status_listView)?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {


            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }


            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward or zero scrolls are checked, so scrolling back up never triggers a
                // load.
                if (dy >= 0) {
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount

                    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

                    // True once the last visible row reaches the end, e.g. 5 visible rows starting
                    // at index 15 of 20 gives 5 + 15 >= 20.
                    val loadMore = (visibleItemCount + firstVisibleItem >= totalItemCount)

                    val currentPage = LeagueInfoController.playersStatus?.paging?.currentPage;
                    val totalPages = LeagueInfoController.playersStatus?.paging?.totalPages;

                    // A next page exists only when both paging numbers are known and the current
                    // one is lower, e.g. page 2 of 3 loads, page 3 of 3 does not.
                    val hasNextPage =
                        currentPage != null && totalPages != null && currentPage < totalPages

                    // Request the next page once the end of the list is reached
                    if (finishLoading && loadMore && hasNextPage) {
                        // Cleared before the request so further scroll events do nothing until
                        // onLeagueInfoDone succeeds.
                        finishLoading = false
                        getData(true)
                    }
                }
            }
        })

    }


    val onLeagueInfoDone: OnApiCompleted = object : OnApiCompleted {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
            // On success only a refresh is signalled and no items are handed to the adapter here;
            // finishLoading is re-armed only when playersStatus is non-null.
            if (status == Status.OK) {
                if(LeagueInfoController.playersStatus != null) {

                    adapter?.notifyDataSetChanged()
                    finishLoading = true

                }

            } else {
                var msg: String? = ""

                // The snackbar is skipped when the fragment is detached, because getString needs
                // an attached context.
                if (activity != null) {

                    msg = getString(R.string.failed_retry_again)

                    msg = message

                    // The message shown is the first entry of the first validation list if there
                    // is one, otherwise the server message, and the generic retry text if both are
                    // missing.
                    if (validations != null && !validations.values.isEmpty()) {
                        msg = validations.values.elementAt(0)[0]
                    }
                    if (msg == null) msg = getString(R.string.failed_retry_again)
                    Shared.makeMsgSnackBar(
                        this@LeagueInfoPlayerStatusFragment.activity,
                        view,
                        msg,
                        null,
                        null,
                        null,
                        null
                    )

                }

            }

            // Runs for both success and failure, hiding the spinner that getData showed, unless
            // the view has gone meanwhile.
            val layout: RelativeLayout? =
                view?.findViewById(R.id.players_status_progress_layout)
            layout?.visibility = View.GONE

        }
    }

    /**
     * Pass true to fetch the next page and false for the first page. The overlay is hidden again
     * in onLeagueInfoDone.
     */
    fun getData(loadMore: Boolean) {

        val layout : RelativeLayout? = requireView().findViewById(R.id.players_status_progress_layout)
        // Throws if the layout lacks the progress overlay.
        layout!!.visibility = View.VISIBLE

        LeagueInfoController
            .getPlayersStatus(LeagueInfoController
                .selectedLeague?.id,
                loadMore,
                onLeagueInfoDone)
    }

    override fun onClick(v: View?) {
        when (v) {

            // Matches the clicked view against the skip button found by id; any other view is
            // ignored.
            requireView().findViewById<ButtonWithFont>(R.id.info_players_status_skip_btn) -> {
                if (activityCommunication != null) {
                    activityCommunication?.openCreateTeam()
                }

            }
        }

    }

    /**
     * Left empty; row taps go to PlayerClick instead.
     */
    override fun onPlayerClick(position: Int) {
    }



}
