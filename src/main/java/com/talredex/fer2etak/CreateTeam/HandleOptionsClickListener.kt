/*
 * Handles the options button of PlayerSelectionFragment. In Select mode it switches to review once
 * the attributes check passes and the player sync succeeds. In Review mode, passing attributes
 * open the next page, posted to run after the current click. The && short-circuits, so later
 * checks run only if earlier ones pass.
 */
package com.talredex.fer2etak.CreateTeam

import android.os.Handler
import android.view.View

import com.talredex.Data.Enums.PlayersSelectionListMode

internal class HandleOptionsClickListener(private val fragment: PlayerSelectionFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (fragment.selectionMode == PlayersSelectionListMode.Select &&
                fragment.checkAttributesWithMessage() &&
                fragment.syncPlayersWellAndResolve()) {

            fragment.playersReviewModeOn()
        } else if (fragment.selectionMode == PlayersSelectionListMode.Review &&
                fragment.checkAttributesWithMessage() &&
                fragment.activityCommunication != null) {

            Handler().post { fragment.activityCommunication?.openNextPage() }
        }
    }
}
