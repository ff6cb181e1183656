/*
 * A fragment with static content: onCreateView only inflates about_game_fragment, leaving it for
 * the fragment manager to attach.
 */
package com.talredex.fer2etak.UserPanel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.talredex.fer2etak.R

class AboutGame : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.about_game_fragment, container, false)
    }
}
