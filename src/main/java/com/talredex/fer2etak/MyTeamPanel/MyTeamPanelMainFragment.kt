/*
 * Hosts a three-tab pager for the team panel, with Stats, ManageMyTeamFragment and Fixtures as
 * child fragments. Setup happens in onActivityCreated, once the view exists, and the pager then
 * jumps to the middle tab. As the user changes tabs, onPageSelected asks the Stats or Fixtures
 * page to load its data, so those two pages fill in only when shown.
 */
package com.talredex.fer2etak.MyTeamPanel

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.talredex.Views.FlexibleViewPager
import com.talredex.Views.SmartTab.SmartTabLayout
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.Fixtures
import com.talredex.fer2etak.SharedPanels.Stats

class MyTeamPanelMainFragment : Fragment(), ViewPager.OnPageChangeListener {
    private var mPagerAdapter: FragmentPagerItemAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        // Posting defers the switch until the current setup work is done, so the pager already has
        // its adapter when it moves to position 1.
        Handler().post {
            view?.findViewById<FlexibleViewPager?>(R.id.my_team_pager)?.setCurrentItem(1, true)
        }
    }

    private fun initViews() {
        view?.findViewById<FlexibleViewPager?>(R.id.my_team_pager)?.setOnPageChangeListener(this)
        // The order of the add calls fixes the page positions: 0 is stats, 1 is my team and 2 is
        // fixtures. These match the indices used in onPageSelected and the initial
        // setCurrentItem(1).
        val pages = FragmentPagerItems.with(activity?.getApplicationContext())
                .add(R.string.stats, Stats::class.java)
                .add(R.string.my_team, ManageMyTeamFragment::class.java)
                .add(R.string.fixtures, Fixtures::class.java)
                .create()

        mPagerAdapter = FragmentPagerItemAdapter(childFragmentManager, pages)
        view?.findViewById<FlexibleViewPager?>(R.id.my_team_pager)?.adapter = mPagerAdapter
        // With three pages, a limit of 3 keeps every page alive, so getPage can return the
        // existing instance when tabs change.
        view?.findViewById<FlexibleViewPager?>(R.id.my_team_pager)?.offscreenPageLimit = 3

        view?.findViewById<SmartTabLayout?>(R.id.my_team_smartTab)?.setViewPager(view?.findViewById<FlexibleViewPager?>(R.id.my_team_pager))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.my_team_panel_main, container, false)
        return root
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> Handler().post {
                // The cast is to a nullable type, so a page that is not available yields null and
                // the data call is skipped.
                val stats = mPagerAdapter?.getPage(0) as Stats?
                stats?.setUpStatsData()
            }
            1 -> {
            }
            2 -> Handler().post {
                val fixtures = mPagerAdapter?.getPage(2) as Fixtures?
                fixtures?.setUpFixturesData()
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
