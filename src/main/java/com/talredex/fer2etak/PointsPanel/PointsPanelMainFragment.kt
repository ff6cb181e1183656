/*
 * Shows two tabs, points and fixtures, as a ViewPager linked to a SmartTabLayout. When the user
 * selects a page, the fragment asks that page's fragment to load its data.
 */
package com.talredex.fer2etak.PointsPanel

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.talredex.Views.SmartTab.SmartTabLayout
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.Fixtures

class PointsPanelMainFragment : Fragment(), ViewPager.OnPageChangeListener {

    /**
     * The adapter is kept in a field so onPageSelected can fetch the page fragments it created.
     */
    private var mPagerAdapter: FragmentPagerItemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view=inflater.inflate(R.layout.points_panel_main, container, false)
        val pager=view?.findViewById<ViewPager>(R.id.points_pager)
        val smartTab=view?.findViewById<SmartTabLayout>(R.id.points_smartTab)
        // Registering this fragment as the listener is what makes page selection load data.
        pager?.setOnPageChangeListener(this)
        // The order of the pages fixes their indices: 0 is the points page and 1 is the fixtures
        // page, as in the when in onPageSelected.
        val mPages = FragmentPagerItems.with(activity)
                .add(R.string.points, PlayersPointsFragment::class.java)
                .add(R.string.fixtures, Fixtures::class.java)
                .create()
        mPagerAdapter = FragmentPagerItemAdapter(
                childFragmentManager,
                mPages)
        pager?.adapter = mPagerAdapter
        // With two pages and a limit of 2, both page fragments stay alive, so getPage can find
        // either one.
        pager?.offscreenPageLimit = 2
        smartTab?.setViewPager(pager)
        return view
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }
    override fun onPageSelected(position: Int) {
        when(position){
            0->{
                // The load is posted to run after the current message. If getPage returns no
                // fragment, the ?. call skips fetchData.
                Handler().post(object : Runnable {
                    override fun run() {
                        val playersPointsFragment: PlayersPointsFragment? = mPagerAdapter?.getPage(0) as PlayersPointsFragment?
                        playersPointsFragment?.fetchData()
                    }
                })
            }
            1->{
                Handler().post(object : Runnable {
                    override fun run() {
                        // The page at index 1 is cast to Fixtures, which must match the second
                        // entry added to mPages.
                        val fixtures: Fixtures? = mPagerAdapter?.getPage(1) as Fixtures?
                        fixtures?.setUpFixturesData()
                    }
                })

            }
        }
    }

}
