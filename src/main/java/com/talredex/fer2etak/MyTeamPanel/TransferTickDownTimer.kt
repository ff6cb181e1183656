/*
 * Counts down to the transfer deadline, writing the remaining time into the fragment's deadline
 * counter on each tick.
 */
package com.talredex.fer2etak.MyTeamPanel

import android.os.CountDownTimer
import com.talredex.Data.TimeConversionUtil
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.R

class TransferTickDownTimer(private val fragment: ManageMyTeamFragment, private val timeDifference: Long, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // The null-checked calls skip the update when the fragment has no view, so ticks after the
        // view is destroyed change nothing.
        val view = fragment.view?.findViewById<TextViewWithFont?>(R.id.my_team_deadline_counter)
        view?.text = TimeConversionUtil.getTimeStringFromMilliseconds(millisUntilFinished)
    }

    override fun onFinish() {
    }
}
