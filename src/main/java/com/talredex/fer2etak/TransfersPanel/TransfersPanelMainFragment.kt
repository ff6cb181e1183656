/*
 * Hosts a three-page transfer flow (fixtures, squad, incoming players) in a swipeable pager and
 * coordinates it through the shared TransfersPanel state. Child pages call back through
 * TransfersCommunication to open the players page for an outgoing player, to open the confirmation
 * screen, or to return to the squad. Each return mode decides which shared collections are cleared
 * and which squad refresh runs. Page selection records TransfersPanel.currentPage and sets the
 * pager's swipe direction. The confirmation screen's result is mapped to a return mode in
 * onActivityResult.
 */
package com.talredex.fer2etak.TransfersPanel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.talredex.Data.Enums.SQUADReturnMode
import com.talredex.Data.Enums.SwipeDirection
import com.talredex.Data.Payloads.TeamPlayer
import com.talredex.Listeners.TransfersCommunication
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.Fixtures
import com.talredex.fer2etak.TransfersPanel.Controllers.TransfersPanel
import kotlinx.android.synthetic.main.transfers_panel_main.*
import java.math.BigDecimal

class TransfersPanelMainFragment : Fragment(), ViewPager.OnPageChangeListener,
    TransfersCommunication {

    /**
     * Null until onActivityCreated builds it; every later page lookup goes through this adapter.
     */
    private var mPagerAdapter: FragmentPagerItemAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.transfers_panel_main, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        transfers_pager?.setOnPageChangeListener(this)
        // Pages are added in index order (fixtures 0, squad 1, players 2), so reordering them
        // means updating the companion constants too.
        val pages = FragmentPagerItems.with(activity)
                .add(R.string.fixtures, Fixtures::class.java)
                .add(R.string.squad, SquadTransfersFragment::class.java)
                .add(R.string.players_transfers, PlayersTransfersFragment::class.java)
                .create()
        mPagerAdapter = FragmentPagerItemAdapter(childFragmentManager, pages)
        transfers_pager?.adapter = mPagerAdapter
        // A limit of 3 covers every page, so none is destroyed when it goes off screen and getPage
        // can keep finding the same fragments.
        transfers_pager?.offscreenPageLimit = 3
        transfers_smartTab?.setViewPager(transfers_pager)
        // Registers this fragment as the callback target, so the squad and players pages can call
        // openPlayersTransfers, openTransfersConfirmation and returnToSquad.
        val squadTransfersFragment = mPagerAdapter?.getPage(SQUAD_ID) as SquadTransfersFragment?
        squadTransfersFragment?.AttachToParentFragment(this)
        val playersTransferFragment = mPagerAdapter?.getPage(PLAYERS_ID) as PlayersTransfersFragment?
        playersTransferFragment?.AttachToParentFragment(this)
        // Posted so that it runs after the pager is set up, opening on the squad page instead of
        // fixtures at index 0; currentPage is set right away because this switch lands later.
        Handler().post { transfers_pager?.setCurrentItem(SQUAD_ID, true) }
        TransfersPanel.currentPage = SQUAD_ID
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        if (position == SQUAD_ID) {
            TransfersPanel.currentPage = SQUAD_ID
            stopThisPage()
            // A false flag means a pick was still in progress when the user swiped back to the
            // squad.
            if (!TransfersPanel.currentPlayerFinish) {
                TransfersPanel.currentPlayerFinish = true
                // Undo the unfinished pick: refund its price and free its club slot
                if (TransfersPanel.selectedPlayerIn != null) {
                    // BigDecimal keeps the refund exact, for example a bank of 0.3 plus a price of
                    // 0.1 gives 0.4 rather than 0.30000000000000004; a missing price adds 0.0.
                    TransfersPanel.transferBank = BigDecimal.valueOf(TransfersPanel.transferBank).add(BigDecimal.valueOf(TransfersPanel.selectedPlayerIn?.price ?: 0.0)).toDouble()
                    // When no club matches the player's clubId, no counter is changed.
                    val club = TransfersPanel.transferClubs?.firstOrNull {
                        it.id == TransfersPanel.selectedPlayerIn?.clubId
                    }
                    if (club != null) {
                        club.selectPlayersCounter = club.selectPlayersCounter - 1
                    }
                    TransfersPanel.selectedPlayerIn = null
                }
                val pageData =
                    mPagerAdapter?.getPage(SQUAD_ID) as SquadTransfersFragment
                pageData.clearPlayerHighlight(TransfersPanel.selectedPlayerOut)
            }
        } else if (position == FIXTURES_ID) {
            TransfersPanel.currentPage = FIXTURES_ID
            // Fixtures is the only page that sets the direction to All; the squad and players
            // pages set it to Left.
            proceedIsOK()
            // Fixture data is loaded in a posted block, after the page change has been handled.
            Handler().post {
                val pageData =
                    mPagerAdapter?.getPage(FIXTURES_ID) as Fixtures?
                pageData?.setUpFixturesData()
            }
        } else if (position == PLAYERS_ID) {
            TransfersPanel.currentPage = PLAYERS_ID
            stopThisPage()
            // Without a chosen player the players page is left at once, jumping back to the squad
            // with no animation.
            if (!TransfersPanel.isPlayerExist) transfers_pager?.setCurrentItem(SQUAD_ID, false)
        }
    }

    private fun proceedIsOK() {
        transfers_pager?.setDirection(SwipeDirection.All)
    }

    private fun stopThisPage() {
        transfers_pager?.setDirection(SwipeDirection.Left)
    }

    private fun lockPager() {
        transfers_pager?.setDirection(SwipeDirection.Lock)
    }

    /**
     * The page switch comes first, and initDeal is posted so that it runs after the switch to the
     * players page.
     */
    override fun openPlayersTransfers(playerOut: TeamPlayer) {
        transfers_pager?.setCurrentItem(PLAYERS_ID, true)
        Handler().post {
            val playersTransferFragment =
                mPagerAdapter?.getPage(PLAYERS_ID) as PlayersTransfersFragment
            playersTransferFragment.initDeal(playerOut)
        }
    }

    override fun returnToSquad(squadReturnMode: SQUADReturnMode) {
        when (squadReturnMode) {
            // Confirm clears all shared transfer data first, then rebuilds the squad view from
            // scratch.
            SQUADReturnMode.Confirm -> {
                transfers_pager?.setCurrentItem(SQUAD_ID, true)
                TransfersPanel.clearData()
                Handler().post {
                    val pageData =
                        mPagerAdapter?.getPage(SQUAD_ID) as SquadTransfersFragment
                    pageData.initView()
                }
            }
            // Cancel removes the highlight of each pending transfer's outgoing player and the
            // UI-only highlight of each pending removed player; the lists are walked now, but
            // every change runs later in a posted block.
            SQUADReturnMode.Cancel -> {
                transfers_pager?.setCurrentItem(SQUAD_ID, true)
                TransfersPanel.transferPlayers.forEach {
                    Handler().post {
                        val pageData =
                            mPagerAdapter?.getPage(SQUAD_ID) as SquadTransfersFragment
                        pageData.clearPlayerHighlight(it.first)
                    }
                }
                TransfersPanel.pendingRemovedPlayers.forEach { player ->
                    Handler().post {
                        val pageData =
                            mPagerAdapter?.getPage(SQUAD_ID) as SquadTransfersFragment
                        pageData.clearPlayerHighlightUIOnly(player.first)
                    }
                }
                // Posted blocks run in the order they were posted, so handleTransferData and the
                // clearing of shared data happen only after all the highlight resets above.
                Handler().post {
                    val pageData =
                        mPagerAdapter?.getPage(SQUAD_ID) as SquadTransfersFragment
                    pageData.handleTransferData()
                    TransfersPanel.clearData()
                    TransfersPanel.pendingRemovedPlayers.clear()
                }
            }
            // Change keeps transferPlayers, resets only the pending removed players, and then
            // rebuilds the incoming players.
            SQUADReturnMode.Change -> {
                transfers_pager?.setCurrentItem(SQUAD_ID, true)
                TransfersPanel.pendingRemovedPlayers.forEach {
                    Handler().post {
                        val pageData =
                            mPagerAdapter?.getPage(SQUAD_ID) as SquadTransfersFragment
                        pageData.clearPlayerHighlightUIOnly(it.first)
                    }
                }
                Handler().post {
                    val pageData =
                        mPagerAdapter?.getPage(SQUAD_ID) as SquadTransfersFragment
                    pageData.setupTransferInPlayers()
                    TransfersPanel.pendingRemovedPlayers.clear()
                }
            }
            // OneMoreTransfer clears nothing and only refreshes the incoming players on the squad
            // page.
            SQUADReturnMode.OneMoreTransfer -> {
                transfers_pager?.setCurrentItem(SQUAD_ID, true)
                Handler().post {
                    val pageData =
                        mPagerAdapter?.getPage(SQUAD_ID) as SquadTransfersFragment
                    pageData.setupTransferInPlayers()
                }
            }
            SQUADReturnMode.Error -> {
                transfers_pager?.setCurrentItem(SQUAD_ID, true)
                // Here the shared data is cleared at once, before the posted block resets every
                // highlight and reloads transfer data.
                TransfersPanel.clearData()
                Handler().post {
                    val pageData =
                        mPagerAdapter?.getPage(SQUAD_ID) as SquadTransfersFragment
                    pageData.clearAllPlayersHighlights()
                    (mPagerAdapter?.getPage(SQUAD_ID) as SquadTransfersFragment).handleTransferData()
                }
                TransfersPanel.pendingRemovedPlayers.clear()
            }
        }
    }

    override fun openTransfersConfirmation() {
        val intent = Intent(activity, TransfersConfirmation::class.java)
        // Request code 3 must match the check in onActivityResult, or the result falls through to
        // Error.
        startActivityForResult(intent, 3)
    }

    /**
     * Inter-Fragment-Activity Communication Logic
     * **/

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result that is not OK, or that has a different request code, is treated as Error.
        // Return types: 0 gives Cancel, 1 gives Change and 2 gives Confirm. A missing extra (-1),
        // null data or any other value also gives Cancel.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            val returnMode = data?.getIntExtra("return_type", -1)
            if (returnMode == 0)
                returnToSquad(SQUADReturnMode.Cancel)
            else if (returnMode == 1)
                returnToSquad(SQUADReturnMode.Change)
            else if (returnMode == 2)
                returnToSquad(SQUADReturnMode.Confirm)
            else
                returnToSquad(SQUADReturnMode.Cancel)
        } else
            returnToSquad(SQUADReturnMode.Error)
    }

    /**
     * Only switches the page; unlike returnToSquad, it leaves the shared TransfersPanel state
     * untouched.
     */
    fun backToSquad() {
        transfers_pager?.setCurrentItem(SQUAD_ID, true)
    }

    companion object {
        /**
         * These are pager indices, and they must match the order in which pages are added in
         * onActivityCreated.
         */
        const val SQUAD_ID = 1
        const val FIXTURES_ID = 0
        const val PLAYERS_ID = 2
    }
}
