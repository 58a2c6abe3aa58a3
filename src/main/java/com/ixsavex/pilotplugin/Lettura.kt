package com.ixsavex.pilotplugin

import android.os.Handler
import android.os.HandlerThread
import android.util.Log

import dji.sdk.keyvalue.key.BatteryKey
import dji.sdk.keyvalue.key.DJIKeyInfo
import dji.sdk.keyvalue.key.FlightControllerKey
import dji.sdk.keyvalue.key.KeyTools
import dji.sdk.keyvalue.key.ProductKey
import dji.sdk.keyvalue.key.RemoteControllerKey
import dji.v5.manager.KeyManager

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import org.json.JSONArray
import org.json.JSONObject

// Lettura periodica del drone, inviata al server ogni OGNI_MS da un filo
// dedicato.
object Lettura {

    /**
     * Counted from the end of one round, so rounds are further apart than this. Up to 21 keys at 2
     * s each can add about 42 s.
     */
    private const val OGNI_MS = 30_000L
    // Una lettura del drone senza risposta non deve fermare il resto: dopo
    // questa pausa il programma prosegue senza quel dato.
    private const val ATTESA_CHIAVE_MS = 2_000L

    /**
     * Dedicated thread, so blocking waits on keys never hold up the main thread.
     */
    private val filo = HandlerThread("ixsavex-lettura").apply { start() }
    private val coda = Handler(filo.looper)

    private val giro = object : Runnable {
        override fun run() {
            leggiEInvia()
            // Rescheduled only after the round ends, so two rounds never overlap.
            coda.postDelayed(this, OGNI_MS)
        }
    }

    /** Avvia (o riavvia) il giro periodico di lettura. */
    fun avvia() {
        // Removing first keeps repeated calls from starting a second chain of rounds.
        coda.removeCallbacks(giro)
        coda.post(giro)
    }

    /** Legge il drone e invia la lettura, se l'account è collegato. */
    fun leggiEInvia() {
        // When not linked, nothing is read or sent, but the periodic round keeps running.
        if (Account.collegato) {
            // An exception escaping here would skip the postDelayed in 'giro' and stop the
            // periodic rounds.
            try {
                Log.i(Plugin.TAG, "lettura dal drone inviata: ${Account.inviaLettura(leggi())}")
            } catch (e: Throwable) {
                Log.e(Plugin.TAG, "lettura dal drone non riuscita: ${e.javaClass.simpleName} ${e.message ?: ""}")
            }
        }
    }

    /** Raccoglie drone, gps, batterie e radiocomando in un solo oggetto. */
    private fun leggi(): JSONObject {
        // put with a null value leaves the key out, so a reading that failed drops the field
        // instead of sending null.
        val drone = JSONObject()
            .put("serial", valore(FlightControllerKey.KeySerialNumber))
            .put("model", valore(ProductKey.KeyProductType)?.toString())
            .put("firmware", valore(ProductKey.KeyFirmwareVersion))

        val gps = JSONObject()
            .put("satellites", valore(FlightControllerKey.KeyGPSSatelliteCount))
            .put("level", valore(FlightControllerKey.KeyGPSSignalLevel)?.toString())

        // Solo le batterie collegate entrano nella lista.
        val batterie = JSONArray()
        for (indice in 0 until 2) {
            // A null from a timeout or a failure counts as not connected.
            if (valore(BatteryKey.KeyConnection, indice) != true) {
                continue  // batteria non presente
            }
            batterie.put(
                JSONObject()
                    .put("serial", valore(BatteryKey.KeySerialNumber, indice))
                    .put("percent", valore(BatteryKey.KeyChargeRemainingInPercent, indice))
                    .put("temperature", valore(BatteryKey.KeyBatteryTemperature, indice))
                    .put("cycles", valore(BatteryKey.KeyNumberOfDischarges, indice))
                    .put("firmware", valore(BatteryKey.KeyFirmwareVersion, indice))
            )
        }

        // La carica del radiocomando si ricava dal testo JSON di BatteryInfo;
        // se manca o è negativa resta nulla.
        val batteria = valore(RemoteControllerKey.KeyBatteryInfo)?.let { info ->
            runCatching { JSONObject(info.toString()).optInt("batteryPercent", -1) }
                .getOrNull()
                ?.takeIf { it >= 0 }
        }

        val radiocomando = JSONObject()
            .put("serial", valore(RemoteControllerKey.KeySerialNumber))
            .put("percent", batteria)
            .put("firmware", valore(RemoteControllerKey.KeyFirmwareVersion))

        return JSONObject()
            .put("drone", drone)
            .put("gps", gps)
            // Se il punto di ritorno è stato registrato.
            .put(
                "home_set",
                valore(FlightControllerKey.KeyIsHomeLocationSet)
            )
            .put("batteries", batterie)
            .put("rc", radiocomando)
    }

    /**
     * Richiesta sincrona con limite di tempo: aspetta il valore o si arrende.
     * Senza risposta entro ATTESA_CHIAVE_MS, o se la richiesta fallisce, il
     * dato resta nullo.
     */
    private fun <T> valore(chiave: DJIKeyInfo<T>, indice: Int = 0): T? {
        val risultato = AtomicReference<T?>()
        // Either callback releases it, so one count is enough.
        val fatto = CountDownLatch(1)
        return try {
            KeyManager.getInstance().getValue(
                KeyTools.createKey(chiave, indice),
                LetturaCallback(risultato, fatto)
            )
            // The await result is ignored. On timeout the value is still null. A late answer
            // writes into a ref nobody reads.
            fatto.await(ATTESA_CHIAVE_MS, TimeUnit.MILLISECONDS)
            risultato.get()
        } catch (e: Throwable) {
            null
        }
    }
}
