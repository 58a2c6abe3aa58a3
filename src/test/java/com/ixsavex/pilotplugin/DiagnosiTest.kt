/*
 * Tests the diagnosis list on MainActivity and the reading that Lettura sends to the cabin, both
 * fed by the KeyManager stub's simulated aircraft. aereo writes a changed copy of the example
 * aircraft and points the "pilot.aereo" property at it. System properties outlast a test, so the
 * @After puts the unchanged example back. A diagnosis line starts with ✓ for a value, ✗ for a
 * failed key and — for an absent battery.
 */
package com.ixsavex.pilotplugin

import host.aspetta
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DiagnosiTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun aereoDiEsempio() = aereo {}

    private fun diagnosi(): List<String> {
        val pagina = Pagina()
        pagina.diagnosi.performClick()
        aspetta { true }
        return pagina.righe.text.lines().filter { it.isNotEmpty() }
    }

    @Test
    fun laDiagnosiDiUnAereoCompleto() {
        val righe = diagnosi()
        // One heading, then one line per key. The counts match the stub's key lists: 2 Product
        // keys plus 8 FlightController keys, 6 Battery keys for each of two batteries, and 3
        // RemoteController keys.
        assertEquals(1 + 10 + 12 + 3, righe.size)
        assertEquals(app.getString(R.string.diag_lettura), righe[0])
        assertTrue(righe.drop(1).all { it.startsWith("✓ ") })
        assertTrue("✓ Prodotto: M30_SERIES" in righe)
        assertTrue("✓ Batteria 2 carica %: 85" in righe)
        assertTrue("✓ Batteria radiocomando: {\"batteryPercent\":76,\"voltage\":7.9}" in righe)
    }

    @Test
    fun chiaveMancanteEBatteria2Assente() {
        aereo {
            // A missing key makes the stub fail with REQUEST_TIMEOUT, and the line shows that code
            // after the ✗.
            it.getJSONObject("Product").remove("FirmwareVersion")
            // With index 1 reporting no connection, battery 2 collapses into one "assente" line,
            // while battery 1 keeps its values.
            it.getJSONArray("Battery").getJSONObject(1).put("Connection", false)
        }
        val righe = diagnosi()
        assertTrue(righe.any { it.startsWith("✗ Firmware prodotto: REQUEST_TIMEOUT ") })
        assertTrue("— Batteria 2 assente" in righe)
        assertFalse(righe.any { it.startsWith("✓ Batteria 2") })
        assertTrue("✓ Batteria 1 cicli: 42" in righe)
    }

    @Test
    fun senzaAereoOgniChiaveFallisce() {
        // The file does not exist, so every key fails.
        System.setProperty("pilot.aereo", "nessun-aereo.json")
        val righe = diagnosi()
        // 21 lines: the heading, 10 failed product and controller keys, battery 1's 6 failed keys,
        // one absent line for battery 2 and 3 failed remote keys.
        assertEquals(1 + 10 + 6 + 1 + 3, righe.size)
        assertTrue(righe.drop(1).all { it.startsWith("✗ ") || it == "— Batteria 2 assente" })
    }

    /** La lettura che la cabina ha ricevuto da Lettura, letta dalla sua pagina. */
    private fun letturaInviata(): JSONObject {
        // This class has no server field, so it uses a local server and closes it in finally.
        val s = server("ABCD12345" to "Giulia")
        try {
            Account.collega("ABCD12345")
            Lettura.leggiEInvia()
            val link = Account.linkCabina()!!
            val pagina = OkHttpClient().newCall(Request.Builder().url(link).build()).execute().use { it.body()!!.string() }
            val testo = pagina.substringAfter("<pre id=\"lettura\">").substringBefore("</pre>")
            // &amp; is undone last so that "&amp;lt;" becomes "&lt;" and not "<".
            return JSONObject(testo.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"))
        } finally {
            s.chiudi()
        }
    }

    @Test
    fun laLetturaHaIlDroneELeSoleBatterieCollegate() {
        // With battery 0 disconnected, the reading keeps only the battery at index 1, so its
        // single entry has that battery's serial.
        aereo { it.getJSONArray("Battery").getJSONObject(0).put("Connection", false) }
        val lettura = letturaInviata()
        assertEquals("1581F5BKD225D00A0B1C", lettura.getJSONObject("drone").getString("serial"))
        assertEquals("M30_SERIES", lettura.getJSONObject("drone").getString("model"))
        assertEquals("LEVEL_5", lettura.getJSONObject("gps").getString("level"))
        assertEquals(17, lettura.getJSONObject("gps").getInt("satellites"))
        assertTrue(lettura.getBoolean("home_set"))
        val batterie = lettura.getJSONArray("batteries")
        assertEquals(1, batterie.length())
        assertEquals("4BJPK8E0010ABD", batterie.getJSONObject(0).getString("serial"))
        // 76 is the batteryPercent inside the remote's BatteryInfo JSON, as the first diagnosis
        // test shows.
        assertEquals(76, lettura.getJSONObject("rc").getInt("percent"))
    }

    @Test
    fun senzaPercentualeValidaIlRadiocomandoNonNeHa() {
        // One BatteryInfo has no batteryPercent and one has -1. Neither gives rc a percent, but
        // its serial is still sent.
        for (info in listOf(JSONObject().put("voltage", 7.9), JSONObject().put("batteryPercent", -1))) {
            aereo { it.getJSONObject("RemoteController").put("BatteryInfo", info) }
            val rc = letturaInviata().getJSONObject("rc")
            assertFalse(info.toString(), rc.has("percent"))
            assertEquals("5YSZK8K0020XYZ", rc.getString("serial"))
        }
    }
}
