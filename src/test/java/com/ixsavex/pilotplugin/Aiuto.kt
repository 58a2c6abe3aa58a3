package com.ixsavex.pilotplugin

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import host.aspetta
import host.viste
import java.io.File
import org.robolectric.Robolectric
import server.ServerCabina

/** The server's stand-in on this machine's port 443, with the given codes and names. */
fun server(vararg codici: Pair<String, String>) = ServerCabina(mapOf(*codici), 443, "stubs/server.p12")

/** A server on this machine's port 443 that answers every request with the given status and body. */
fun serverFisso(stato: Int, corpo: String = "") = ServerCabina.https(443, "stubs/server.p12").apply {
    createContext("/") {
        val b = corpo.toByteArray()
        it.sendResponseHeaders(stato, if (b.isEmpty()) -1 else b.size.toLong())
        it.responseBody.use { uscita -> uscita.write(b) }
    }
    start()
}

/** A simulated aircraft for the keys' stand-in, from the example with the given changes. */
fun aereo(cambia: (org.json.JSONObject) -> Unit) {
    val json = org.json.JSONObject(File("stubs/aereo.json").readText()).also(cambia)
    val file = File.createTempFile("aereo", ".json").apply { deleteOnExit(); writeText(json.toString()) }
    System.setProperty("pilot.aereo", file.path)
}

/** MainActivity as the launcher opens it, with its views by name. */
class Pagina {
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val t = viste(activity).filterIsInstance<TextView>()
    val sdk = t[1]
    val pilot = t[2]
    val account = t[3]
    val codice = t[4] as EditText
    val collega = t[5] as Button
    val avviso = t[6]
    val apri = t[7] as Button
    val diagnosi = t[8] as Button
    val righe = t[9]

    fun collega(codice: String) {
        this.codice.setText(codice)
        collega.performClick()
        aspetta { collega.isEnabled }
    }
}
