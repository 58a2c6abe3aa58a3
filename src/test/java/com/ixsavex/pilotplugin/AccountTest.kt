/*
 * Tests linking an account with a code and unlinking it, both through MainActivity's page and
 * through Account directly, against a local ServerCabina on port 443. JUnit builds a new instance
 * for each test, so each test starts with a fresh server holding three codes, and spegni closes
 * whatever server the field still holds. A test that needs the network gone, or a different
 * answer, closes that server and sets the field to null first, because serverFisso and a new
 * server bind the same port.
 */
package com.ixsavex.pilotplugin

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import host.aspetta
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.ServerCabina

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val app = RuntimeEnvironment.getApplication()
    private var server: ServerCabina? = server("ABCD12345" to "Giulia", "EFGH67890" to "Marco", "LMNP24680" to "Sara")

    @After
    fun spegni() {
        server?.chiudi()
    }

    @Test
    fun ilCodiceCollegaLAccountEScollegaLoToglie() {
        val pagina = Pagina()
        // The code is in lowercase while the server holds "ABCD12345", so the test expects letter
        // case not to matter.
        pagina.collega("abcd12345")
        assertEquals("Account: Giulia", pagina.account.text.toString())
        assertEquals("Scollega", pagina.collega.text.toString())
        assertEquals("", pagina.codice.text.toString())
        assertFalse(pagina.codice.isEnabled)
        assertEquals("", pagina.avviso.text.toString())

        pagina.collega.performClick()
        // The same button now unlinks, and aspetta waits for its label to turn back into the link
        // label.
        assertTrue(aspetta { pagina.collega.text == app.getString(R.string.collega) })
        assertEquals("Account: non collegato", pagina.account.text.toString())
        assertTrue(pagina.codice.isEnabled)
    }

    @Test
    fun goDoneEInvioDelCampoCollegano() {
        val pagina = Pagina()
        // Three ways to submit the typed code, one for each code below: the Go action, the Done
        // action and the Enter key.
        val invii = listOf<() -> Unit>(
            { pagina.codice.onEditorAction(EditorInfo.IME_ACTION_GO) },
            { pagina.codice.onEditorAction(EditorInfo.IME_ACTION_DONE) },
            {
                pagina.codice.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
                // Pagina.collega waits for this button to be enabled again, so an enabled button
                // right after the key press shows that no link has started yet.
                assertTrue("solo il rilascio di Invio collega", pagina.collega.isEnabled)
                pagina.codice.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
            },
        )
        for ((codice, invio) in listOf("ABCD12345", "EFGH67890", "LMNP24680").zip(invii)) {
            pagina.codice.setText(codice)
            invio()
            assertTrue(codice, aspetta { pagina.collega.text == app.getString(R.string.scollega) })
            // Unlinking and waiting for the field means the next code starts from an unlinked
            // page.
            pagina.collega.performClick()
            aspetta { pagina.codice.isEnabled }
        }
    }

    @Test
    fun codiceErratoServerAssenteEAltroStato() {
        val pagina = Pagina()
        pagina.collega("ZZZZ00000")
        assertEquals(app.getString(R.string.codice_non_valido), pagina.avviso.text.toString())

        server!!.chiudi()
        server = null
        pagina.collega("ABCD12345")
        assertEquals(app.getString(R.string.rete_assente), pagina.avviso.text.toString())

        // A server that answers every request with status 500; stop sits in finally so the port is
        // freed even if collega throws.
        val guasto = serverFisso(500)
        try {
            pagina.collega("ABCD12345")
        } finally {
            guasto.stop(0)
        }
        assertEquals("HTTP 500", pagina.avviso.text.toString())
        assertEquals("Account: non collegato", pagina.account.text.toString())
    }

    @Test
    fun scollegaSenzaReteTogliLaChiave() {
        val pagina = Pagina()
        pagina.collega("ABCD12345")
        server!!.chiudi()
        server = null
        // Unlinking while the server is down still drops the local key.
        pagina.collega.performClick()
        assertTrue(aspetta { !Account.collegato && pagina.codice.isEnabled })
    }

    @Test
    fun la401SuLetturaOSulLinkTogliLaChiave() {
        assertEquals(Account.Esito.Ok, Account.collega("ABCD12345"))
        server!!.chiudi()
        // The new server does not know ABCD12345, so it rejects the key from the link above:
        // inviaLettura returns "http 401" and the key is dropped.
        server = server("EFGH67890" to "Marco")
        assertEquals("http 401", Account.inviaLettura(JSONObject()))
        assertFalse(Account.collegato)

        assertEquals(Account.Esito.Ok, Account.collega("EFGH67890"))
        server!!.chiudi()
        // A server with no codes: linkCabina rejects in the same way, returns null and drops the
        // key.
        server = server()
        assertNull(Account.linkCabina())
        assertFalse(Account.collegato)
    }

    @Test
    fun unaPaginaNonJsonDellaReteNonRompeCollegaNeLink() {
        assertEquals(Account.Esito.Ok, Account.collega("ABCD12345"))
        server!!.chiudi()
        server = null
        // Answers any address with HTML and status 200. linkCabina gives null but keeps the key,
        // and a new link reports Esito.Rete rather than a wrong code.
        val portale = serverFisso(200, "<html>Wi-Fi</html>")
        try {
            assertNull(Account.linkCabina())
            assertTrue(Account.collegato)
            assertEquals(Account.Esito.Rete, Account.collega("EFGH67890"))
        } finally {
            portale.stop(0)
        }
    }

    @Test
    fun laLetturaPeriodicaArrivaAllaCabina() {
        Account.collega("ABCD12345")
        // The test polls the cabin page until it shows the drone serial that DiagnosiTest also
        // finds in the sent reading.
        Lettura.avvia()
        val link = Account.linkCabina()!!
        val http = OkHttpClient()
        assertTrue(aspetta {
            val pagina = http.newCall(Request.Builder().url(link).build()).execute().use { it.body()!!.string() }
            pagina.contains("1581F5BKD225D00A0B1C")
        })
    }
}
