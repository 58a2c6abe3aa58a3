/*
 * Stand-in for the drone SDK's LogUtils: writes to Android's log.
 */
package dji.v5.utils.common

import android.util.Log

object LogUtils {
    fun i(tag: String, msg: String) { Log.i(tag, msg) }
    fun d(tag: String, msg: String) { Log.d(tag, msg) }
    fun e(tag: String, msg: String) { Log.e(tag, msg) }
}
