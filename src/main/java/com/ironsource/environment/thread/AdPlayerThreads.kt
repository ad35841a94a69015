/*
 * Gives the ad player three queues: the main thread, a background looper thread and a
 * publisher-callback looper thread. Both looper threads start when the object is first used. Every
 * post uses zero delay.
 */
package com.ironsource.environment.thread

import android.os.Handler
import android.os.Looper

object AdPlayerThreads {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val backgroundThread: LooperThread = LooperThread("isadplayer-background").apply {
        // The thread must be started before initHandler, so that a looper exists for the handler.
        start()
        initHandler()
    }
    private val callbackThread: LooperThread = LooperThread("isadplayer-publisher-callbacks").apply {
        start()
        initHandler()
    }

    fun getLooper(): Looper {
        return backgroundThread.looper
    }

    fun postToMainThread(action: Runnable) {
        mainHandler.postDelayed(action, 0L)
    }

    fun postToBackground(action: Runnable) {
        backgroundThread.postDelayed(action, 0L)
    }

    fun postToCallbacks(action: Runnable) {
        callbackThread.postDelayed(action, 0L)
    }
}
