/*
 * A HandlerThread with its own handler. postDelayed does nothing until initHandler has run after
 * start.
 */
package com.ironsource.environment.thread

import android.os.Handler
import android.os.HandlerThread

internal class LooperThread(name: String) : HandlerThread(name) {
    private var handler: Handler? = null

    fun initHandler() {
        handler = Handler(looper)
    }

    fun postDelayed(task: Runnable, delay: Long) {
        handler?.postDelayed(task, delay)
    }
}
