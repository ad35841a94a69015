/*
 * Decides whether the device looks rooted from three checks: a test-keys build tag, an su binary
 * at a fixed path, and output from running which su. isRooted stops at the first check that passes
 * and returns false if an exception escapes.
 */
package com.eltenix.analytics.internal.platform.repository.utils

import android.os.Build
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader

internal class RootUtils {

    companion object {

        fun hasSuBinaryFile(): Boolean = try {
            // any stops at the first path that exists, so later paths are not checked.
            listOf(
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su"
            ).any { filePath ->
                File(filePath).exists()
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
            false
        }

        fun hasSuInPath(): Boolean {
            val result = mutableListOf<String>()

            // If the command cannot be started, exec throws and the method returns false at once.
            val process = try {
                Runtime
                    .getRuntime()
                    .exec(arrayOf("/system/xbin/which", "su"))
            } catch (e: Exception) {
                return false
            }

            try {
                BufferedReader(InputStreamReader(process.inputStream)).use { reader ->
                    var line = reader.readLine()
                    while (line != null) {
                        result.add(line)
                        line = reader.readLine()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                // The process is destroyed even when reading fails, and lines read before the
                // error still count.
                process.destroy()
            }

            // `which` prints the path to su only when it is found
            return result.isNotEmpty()
        }

        fun isRooted(): Boolean = try {
            // A null Build.TAGS does not equal true, so the code goes on to the file and PATH
            // checks.
            Build.TAGS?.contains("test-keys") == true ||
                hasSuBinaryFile() ||
                hasSuInPath()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
