/*
 * Stand-in for the drone SDK's SDKManager. The SDK and Pilot run only on the remote controller,
 * so init reports INITIALIZE_COMPLETE and then Pilot's connection: CONNECTED, or a compatibility
 * error when the system property "pilot.compatibile" is "false" (an older Pilot).
 * registerApp is the SDK's licence check of the app key: here it always refuses.
 */
package dji.v5.manager

import android.content.Context
import dji.open.pilot.client.manager.ServerState
import dji.v5.common.error.IDJIError
import dji.v5.common.register.DJISDKInitEvent
import dji.v5.common.register.InitSettings
import dji.v5.manager.interfaces.SDKManagerCallback

object SDKManager {
    fun getInstance() = this

    /** Pilot's side: the plug-in's context and the settings it started with. */
    lateinit var contesto: Context
        private set
    var impostazioni: InitSettings? = null
        private set
    private var callback: SDKManagerCallback? = null

    fun init(context: Context, settings: InitSettings, callback: SDKManagerCallback) {
        contesto = context
        impostazioni = settings
        this.callback = callback
        callback.onInitProcess(DJISDKInitEvent.INITIALIZE_COMPLETE, 100)
        if (System.getProperty("pilot.compatibile") == "false") {
            callback.onRemoteServerCompatibleError(IDJIError.of("REMOTE_SERVER_INCOMPATIBLE", "Pilot troppo vecchio"))
        } else {
            callback.onRemoteServerStateUpdated(ServerState.CONNECTED)
        }
    }

    fun registerApp() {
        callback?.onRegisterFailure(IDJIError.of("REGISTRATION_REFUSED", "chiave dell'app non verificabile"))
    }
}
