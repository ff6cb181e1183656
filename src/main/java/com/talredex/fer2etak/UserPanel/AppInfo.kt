/*
 * Shows two swipeable pages, AboutUs and AboutGame, in a pager with a tab strip bound to the same
 * pager. The layout is inflated in onCreateView, and the pager is wired only in onActivityCreated,
 * once the view exists, so initPager can reach it through view. The fragment registers itself as
 * the pager's page-change listener, and its three callbacks are empty.
 */
package com.talredex.fer2etak.UserPanel

import android.os.Bundle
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

class AppInfo : Fragment(), ViewPager.OnPageChangeListener {

    private var mPagerAdapter: FragmentPagerItemAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.app_info_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView has returned the layout, so view is non-null inside
        // initPager.
        initPager()
    }

    private fun initPager() {
        view!!.findViewById<FlexibleViewPager>(R.id.info_pager)?.setOnPageChangeListener(this)
        // Page titles come from string resources, and the order of the add calls sets the page
        // positions: AboutUs is 0 and AboutGame is 1.
        val pages = FragmentPagerItems.with(activity)
                .add(R.string.about_us, AboutUs::class.java)
                .add(R.string.about_the_game, AboutGame::class.java)
                .create()

        // childFragmentManager makes the page fragments children of this fragment rather than of
        // the activity.
        mPagerAdapter = FragmentPagerItemAdapter(childFragmentManager, pages)
        view!!.findViewById<FlexibleViewPager>(R.id.info_pager)?.adapter = mPagerAdapter
        // The tab strip is bound after the adapter is set, so its tabs are built from the two
        // pages just added.
        view!!.findViewById<SmartTabLayout>(R.id.info_smartTab)?.setViewPager(view!!.findViewById<FlexibleViewPager>(R.id.info_pager))
        view!!.findViewById<FlexibleViewPager>(R.id.info_pager)?.setOnPageChangeListener(this)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }
}
