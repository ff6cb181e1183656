/*
 * Hosts the media menu, where each of two tiles opens its own list screen, one for news and one
 * for videos. The listeners are attached after the activity is created, once the fragment's view
 * has been inflated.
 */
package com.talredex.fer2etak.Media

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.talredex.fer2etak.R

class MediaMainFragment: Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_media_main, container, false)
    }

    /**
     * By this point onCreateView has returned, so requireView() finds the inflated layout instead
     * of throwing.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        handleOptions()
    }

    private fun handleOptions() {
        // The safe call skips the listener if the layout has no view with this id.
        val newsLayout = requireView().findViewById<ConstraintLayout>(R.id.news_layout)

        newsLayout?.setOnClickListener {
            startActivity(Intent(requireContext(), NewsActivity::class.java))

        }

        val videosLayout = requireView().findViewById<ConstraintLayout>(R.id.videos_layout)

        videosLayout?.setOnClickListener {
            startActivity(Intent(requireContext(), VideosActivity::class.java))

        }

    }

}
