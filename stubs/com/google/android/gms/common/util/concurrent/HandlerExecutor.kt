// Stand-in for the play-services HandlerExecutor: an Executor that posts to the given Looper.
package com.google.android.gms.common.util.concurrent

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class HandlerExecutor(looper: Looper) : Executor {
    private val handler = Handler(looper)

    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
