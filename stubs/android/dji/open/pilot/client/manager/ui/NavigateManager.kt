/*
 * Stand-in for Pilot's navigation: it opens the named activity of the plug-in, and refuses a name
 * that the plug-in's manifest does not hold.
 */
package dji.open.pilot.client.manager.ui

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import dji.open.pilot.base.ui.NavigateAction
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.manager.SDKManager

object NavigateManager {
    fun getInstance() = this

    fun navigateToPage(action: NavigateAction, callback: CommonCallbacks.CompletionCallback) {
        val contesto = SDKManager.getInstance().contesto
        val pagina = ComponentName(contesto, action.page)
        try {
            contesto.packageManager.getActivityInfo(pagina, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            callback.onFailure(IDJIError.of("PAGE_NOT_FOUND", action.page))
            return
        }
        contesto.startActivity(Intent().setComponent(pagina).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        callback.onSuccess()
    }
}
