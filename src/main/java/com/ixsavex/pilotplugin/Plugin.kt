/*
 * Application entry point that sets up the plugin's home icon and starts the DJI SDK in
 * remote-pilot link mode. The init callback drives everything after that. Once initialization
 * completes it registers the app. Registration results and Pilot server states are written into
 * Stato, where MainActivity reads them. On CONNECTED it sets the remote's language, loads the
 * cabin icon and button, and starts Lettura. Account.init runs before the SDK starts.
 */
package com.ixsavex.pilotplugin

import android.app.Application
import android.content.Context
import android.util.Log

import com.cySdkyc.clx.Helper

import dji.open.pilot.base.manager.PluginAPPConfig
import dji.open.pilot.base.ui.NavigateAction
import dji.open.pilot.client.manager.ServerState
import dji.v5.common.error.IDJIError
import dji.v5.common.register.DJISDKInitEvent
import dji.v5.common.register.InitSettings
import dji.v5.common.register.SDKLinKMode
import dji.v5.manager.SDKManager
import dji.v5.manager.interfaces.SDKManagerCallback
import dji.v5.ux.util.RemoteLangUtils

/**
 * Applicazione del plugin: avvia l'SDK di DJI in modalità remote
 * pilot e, quando il Pilot si collega, monta il pulsante in cabina
 * e avvia la lettura.
 */
class Plugin: Application() {

    /** Installa l'Helper appena il contesto di base è pronto. */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs before onCreate, once super has attached the base context.
        Helper.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        Account.init(this)

        val icona = PluginAPPConfig()

        icona.title = getString(R.string.dji_open_pilot_plugin_name)
        icona.iconResFileName = Cabina.ICONA

        // Tapping the plugin's home icon opens MainActivity, named by its class name.
        icona.homePageOnClickAction =
            NavigateAction(NavigateAction.Value.SELF_DEFINE, MainActivity::class.java.name)

        val impostazioni = InitSettings(SDKLinKMode.REMOTE_PILOT)
        impostazioni.pluginAppConfig = icona

        SDKManager.getInstance().init(this, impostazioni, object : SDKManagerCallback {

            // registerApp is called only after INITIALIZE_COMPLETE; earlier progress events are
            // ignored.
            override fun onInitProcess(event: DJISDKInitEvent, totalProcess: Int) {
                if (event == DJISDKInitEvent.INITIALIZE_COMPLETE) {
                    SDKManager.getInstance().registerApp()
                }
            }

            override fun onRegisterSuccess() {
                Stato.sdk(getString(R.string.sdk_registrato))
            }

            override fun onRegisterFailure(error: IDJIError) {
                Log.e(TAG, "registrazione MSDK fallita: $error")
                // The status line shows only the error code; the full error goes to the log.
                Stato.sdk(getString(R.string.sdk_errore, error.errorCode()))
            }

            override fun onRemoteServerStateUpdated(stato: ServerState) {
                // Every state is stored by name, so MainActivity's check against "CONNECTED"
                // matches this text.
                Stato.pilot(stato.name)
                if (stato == ServerState.CONNECTED) {
                    // Collegato al Pilot: lingua del telecomando,
                    // icona e pulsante in cabina, poi la lettura.
                    val qui = applicationContext
                    // This runs on every CONNECTED update, so a reconnection repeats the cabin
                    // setup and calls Lettura.avvia again.
                    RemoteLangUtils.init(qui)
                    Cabina.caricaIcona(qui)
                    Cabina.mostraPulsante()
                    Lettura.avvia()
                }
            }

            override fun onRemoteServerCompatibleError(error: IDJIError) {
                Log.e(TAG, "Pilot non compatibile: $error")
                Stato.pilot(getString(R.string.pilot_non_compatibile))
            }

            // Database progress and product events are not used.
            override fun onDatabaseDownloadProgress(current: Long, total: Long) {}
            override fun onProductConnect(productId: Int) {}
            override fun onProductDisconnect(productId: Int) {}
            override fun onProductChanged(productId: Int) {}
        })
    }

    companion object {
        const val TAG = "IxsavexPlugin"
    }
}
