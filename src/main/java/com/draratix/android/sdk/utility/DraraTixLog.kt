/*
 * Writes debug messages to Android's log, always under the one fixed tag.
 */
package com.draratix.android.sdk.utility

import android.util.Log

internal object DraraTixLog {
    private const val TAG = "DraraTix"

    fun d(message: String) {
        Log.d(TAG, message)
    }
}
