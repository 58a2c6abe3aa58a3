package com.ixsavex.pilotplugin

import android.os.Handler
import android.os.Looper

/**
 * Lo stato dell'MSDK e di Pilot, in un posto solo; chi ascolta viene avvisato sul thread
 * principale a ogni cambiamento.
 */
object Stato {

    /**
     * Volatile, because the callbacks write these values and the UI thread reads them.
     */
    @Volatile var sdk: String = "…"        // registrazione dell'MSDK
        private set
    @Volatile var pilot: String = "…"      // stato del collegamento con Pilot
        private set

    // Un solo ascoltatore per volta: chi si registra sostituisce il precedente.
    private var ascoltatore: (() -> Unit)? = null
    private val principale = Handler(Looper.getMainLooper())

    fun sdk(valore: String) { sdk = valore; avvisa() }
    fun pilot(valore: String) { pilot = valore; avvisa() }

    fun ascolta(f: (() -> Unit)?) { ascoltatore = f }

    private fun avvisa() {
        // The listener always runs on the main thread. It is read when the post runs, so a
        // listener cleared meanwhile is not called.
        principale.post { ascoltatore?.invoke() }
    }
}
