/*
 * Reads a fixed set of MSDK keys and turns each result into one line of text for the caller's riga
 * callback. esegui starts every read without waiting for earlier ones, so lines arrive as reads
 * complete, not necessarily in call order. Every read goes through leggi, which logs the text and
 * posts it to the main looper, so riga runs on the main thread whatever thread the callback came
 * from. Battery slots go through batteria, which checks the connection key first for slot 1, then
 * reads the details or posts an absence line.
 */
package com.ixsavex.pilotplugin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import dji.sdk.keyvalue.key.BatteryKey
import dji.sdk.keyvalue.key.DJIKeyInfo
import dji.sdk.keyvalue.key.FlightControllerKey
import dji.sdk.keyvalue.key.KeyTools
import dji.sdk.keyvalue.key.ProductKey
import dji.sdk.keyvalue.key.RemoteControllerKey
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.manager.KeyManager

/**
 * Diagnostica: legge dal MSDK un insieme di chiavi (prodotto, controllo di volo, batterie,
 * telecomando) e riporta un esito per ognuna — valore letto o errore.
 *
 * Le callback possono arrivare su thread qualsiasi: ogni esito viene ripostato sul thread
 * principale prima di passarlo al chiamante.
 */
object Diagnosi {

    /**
     * Main-looper handler shared by leggi and by batteria's absence path; every line except the
     * first one in esegui is posted through it.
     */
    private val principale = Handler(Looper.getMainLooper())

    fun esegui(c: Context, riga: (String) -> Unit) {
        // Called directly, so this first line reaches riga on the caller's thread before any read
        // has started.
        riga(c.getString(R.string.diag_lettura))

        // Drone
        leggi(c.getString(R.string.diag_prodotto), ProductKey.KeyProductType, riga = riga)
        leggi(c.getString(R.string.diag_fw_prodotto), ProductKey.KeyFirmwareVersion, riga = riga)
        leggi(c.getString(R.string.diag_collegato), FlightControllerKey.KeyConnection, riga = riga)
        leggi(c.getString(R.string.diag_seriale), FlightControllerKey.KeySerialNumber, riga = riga)
        leggi(c.getString(R.string.diag_fw_fc), FlightControllerKey.KeyFirmwareVersion, riga = riga)
        leggi(c.getString(R.string.diag_sat), FlightControllerKey.KeyGPSSatelliteCount, riga = riga)
        leggi(c.getString(R.string.diag_segnale), FlightControllerKey.KeyGPSSignalLevel, riga = riga)
        leggi(c.getString(R.string.diag_home_set), FlightControllerKey.KeyIsHomeLocationSet, riga = riga)
        leggi(c.getString(R.string.diag_home), FlightControllerKey.KeyHomeLocation, riga = riga)
        leggi(c.getString(R.string.diag_posizione), FlightControllerKey.KeyAircraftLocation3D, riga = riga)

        // Batterie: la 0 si legge direttamente; ogni altro indice viene prima controllato
        // (connessione). Se la batteria c’è, legge anche i dettagli.
        for (bi in 0 until 2) batteria(c, bi, riga)

        // Telecomando
        leggi(c.getString(R.string.diag_rc_seriale), RemoteControllerKey.KeySerialNumber, riga = riga)
        leggi(c.getString(R.string.diag_rc_batteria), RemoteControllerKey.KeyBatteryInfo, riga = riga)
        leggi(c.getString(R.string.diag_rc_fw), RemoteControllerKey.KeyFirmwareVersion, riga = riga)
    }

    /**
     * Per l’indice 0 legge subito i dettagli della batteria. Per gli altri legge prima se la
     * batteria è collegata: se sì legge collegamento/carica/temperatura/cicli/seriale/firmware,
     * altrimenti (o se la lettura non riesce) riporta che è assente.
     */
    private fun batteria(c: Context, i: Int, @Suppress("SameParameterValue") riga: (String) -> Unit) {
        fun dettagli() {
            // The index i is passed to createKey for the key, while the labels use i + 1, so slot
            // 0 is shown as battery 1.
            leggi(c.getString(R.string.diag_bat_collegata, i + 1), BatteryKey.KeyConnection, i, riga)
            leggi(c.getString(R.string.diag_bat_carica, i + 1), BatteryKey.KeyChargeRemainingInPercent, i, riga)
            leggi(c.getString(R.string.diag_bat_temp, i + 1), BatteryKey.KeyBatteryTemperature, i, riga)
            leggi(c.getString(R.string.diag_bat_cicli, i + 1), BatteryKey.KeyNumberOfDischarges, i, riga)
            leggi(c.getString(R.string.diag_bat_seriale, i + 1), BatteryKey.KeySerialNumber, i, riga)
            leggi(c.getString(R.string.diag_bat_fw, i + 1), BatteryKey.KeyFirmwareVersion, i, riga)
        }
        fun assente() {
            // Posted straight to the handler without going through esito, so an absence line is
            // not written to the log.
            principale.post { riga(c.getString(R.string.diag_bat_assente, i + 1)) }
        }
        // L’indice 0 si legge direttamente, senza controllare prima la connessione.
        if (i == 0) { dettagli(); return }
        // Gli indici extra SOLO se c’è una connessione-batteria su quell’indice.
        try {
            // Reached only for i = 1, because esegui loops over 0 until 2.
            KeyManager.getInstance().getValue(
                KeyTools.createKey(BatteryKey.KeyConnection, i),
                object : CommonCallbacks.CompletionCallbackWithParam<Boolean> {
                    // When the slot is connected, dettagli starts six more reads, each of which
                    // reports on its own.
                    override fun onSuccess(collegata: Boolean) { if (collegata) dettagli() else assente() }
                    override fun onFailure(error: IDJIError) { assente() }
                },
            )
        } catch (_: Throwable) {
            // Covers exceptions thrown synchronously by getInstance or createKey. These end as an
            // absence line, just like a failed connection read, so the output cannot tell the two
            // cases apart.
            assente()
        }
    }

    /** Legge una chiave e riporta l’esito come una riga di testo. */
    private fun <T> leggi(nome: String, chiave: DJIKeyInfo<T>, batteria: Int = 0, riga: (String) -> Unit) {
        // Registra l'esito nel log e lo ri-posta sempre sul thread principale: è l'unica cosa
        // che tocca l'interfaccia.
        val esito: (String) -> Unit = { testo ->
            Log.i(Plugin.TAG, "diagnosi: $testo")
            principale.post { riga(testo) }
        }
        try {
            // Non-battery keys keep the default batteria of 0, so they are created for component
            // index 0.
            val key = KeyTools.createKey(chiave, batteria)
            KeyManager.getInstance().getValue(
                key,
                object : CommonCallbacks.CompletionCallbackWithParam<T> {
                    // A null value still counts as a success and prints as, for example, "✓ name:
                    // null".
                    override fun onSuccess(valore: T?) = esito("✓ $nome: $valore")
                    // The error code always appears; a null description becomes an empty string,
                    // leaving only a trailing space.
                    override fun onFailure(error: IDJIError) = esito("✗ $nome: ${error.errorCode()} ${error.description() ?: ""}")
                },
            )
        } catch (t: Throwable) {
            // Turns a synchronous exception into a ✗ line showing the exception's simple class
            // name and message, so one bad key does not stop the reads that esegui starts after
            // it.
            esito("✗ $nome: ${t.javaClass.simpleName} ${t.message ?: ""}")
        }
    }
}
