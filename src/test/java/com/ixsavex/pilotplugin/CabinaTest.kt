/*
 * Tests the cabin page: the button that the plug-in puts in Pilot's floating window, the
 * CabinaActivity it opens with the account's link in a WebView, and MainActivity's button that
 * opens it. Navigation goes through the NavigateManager stub, which starts the activity only if
 * the package manager holds it. Robolectric records each started activity, so aperta can take them
 * in order. installaPilot registers a launcher activity under Pilot's package so that an intent
 * opening Pilot resolves.
 */
package com.ixsavex.pilotplugin

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.webkit.WebView
import android.widget.Button
import host.aspetta
import host.finestra
import host.viste
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerCabina

@RunWith(RobolectricTestRunner::class)
class CabinaTest {
    private val app = RuntimeEnvironment.getApplication()
    private var server: ServerCabina? = server("ABCD12345" to "Giulia")

    @After
    fun spegni() {
        server?.chiudi()
    }

    private fun installaPilot() {
        val pilot = ComponentName("com.dji.industry.pilot", "com.dji.industry.pilot.Avvio")
        // Robolectric's package manager knows no such activity until it is added here, with a
        // MAIN/LAUNCHER filter.
        shadowOf(app.packageManager).addActivityIfNotPresent(pilot)
        shadowOf(app.packageManager).addIntentFilterForActivity(pilot,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    private fun tocca() {
        // The window must hold exactly one element with the title, and that element must have a
        // click action; single and !! fail the test otherwise.
        finestra.trova(app.getString(R.string.finestra_titolo)).single().clic!!()
    }

    /** Aspetta che Pilot apra una pagina del plugin e ne restituisce l'intent. */
    private fun aperta(): Intent? {
        // peek leaves the intent in place and nextStartedActivity removes it, so the next call
        // sees only later starts.
        aspetta { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    private fun testoFinestra() = finestra.radice.single().figli.map { it.testo }

    @Test
    fun ilPulsanteDiPilotApreLaCabinaCheTornaAlVolo() {
        Account.collega("ABCD12345")
        val link = Account.linkCabina()
        tocca()
        val intent = aperta()!!
        assertEquals(CabinaActivity::class.java.name, intent.component!!.className)
        // The activity is built from the intent that Pilot would start, and its only WebView must
        // have loaded the account's link.
        val controllo = Robolectric.buildActivity(CabinaActivity::class.java, intent).setup()
        val cabina = controllo.get()
        val pagina = viste(cabina).filterIsInstance<WebView>().single()
        assertEquals(link, shadowOf(pagina).lastLoadedUrl)

        // Indietro: prima la pagina precedente, poi si esce.
        shadowOf(pagina).pushEntryToHistory(link)
        // Two history entries with the fragment page last, so back must return to the first one
        // and keep the activity open.
        shadowOf(pagina).pushEntryToHistory("$link#lettura")
        cabina.onBackPressed()
        assertEquals(link, pagina.originalUrl)
        assertFalse(cabina.isFinishing)

        // Un nuovo intent ricarica il nuovo link.
        pagina.loadUrl("about:blank")
        tocca()
        controllo.newIntent(aperta()!!)
        assertEquals(link, shadowOf(pagina).lastLoadedUrl)

        installaPilot()
        // The page's only button opens Pilot and closes the cabin.
        viste(cabina).filterIsInstance<Button>().single().performClick()
        assertEquals("com.dji.industry.pilot", shadowOf(app).nextStartedActivity.component!!.packageName)
        assertTrue(cabina.isFinishing)
    }

    @Test
    fun senzaLinkLaCabinaSiChiude() {
        // Built with no intent and no linked account, so there is no link and the activity
        // finishes at once.
        val cabina = Robolectric.buildActivity(CabinaActivity::class.java).setup().get()
        assertTrue(cabina.isFinishing)
    }

    @Test
    fun senzaLinkLaFinestraDicePercheERimetteIlPulsante() {
        tocca()
        // Unlinked: the window gets a line saying where to link, above the titled button.
        aspetta { testoFinestra().size == 2 }
        assertEquals(listOf(app.getString(R.string.collega_dove), app.getString(R.string.finestra_titolo)), testoFinestra())

        Account.collega("ABCD12345")
        // Linked but with the server gone: the line becomes the missing-network notice and no page
        // opens.
        server!!.chiudi()
        server = null
        tocca()
        aspetta { testoFinestra()[0] == app.getString(R.string.rete_assente) }
        assertEquals(listOf(app.getString(R.string.rete_assente), app.getString(R.string.finestra_titolo)), testoFinestra())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun navigazioneRifiutataDaPilot() {
        Account.collega("ABCD12345")
        // Without the activity, the NavigateManager stub fails with PAGE_NOT_FOUND; the window
        // then shows the refusal and still ends with a button.
        shadowOf(app.packageManager).removeActivity(ComponentName(app, CabinaActivity::class.java))
        tocca()
        assertTrue(aspetta { testoFinestra().first() == app.getString(R.string.cabina_non_aperta) })
        assertEquals("Button", finestra.radice.single().figli.last().tipo)
    }

    /**
     * The cases are: not linked; linked with Pilot connected; Pilot disconnected and not
     * installed; and disconnected but installed, where Pilot itself is launched instead of the
     * cabin.
     */
    @Test
    fun apriInPilotNeiSuoiQuattroCasi() {
        val pagina = Pagina()
        pagina.apri.performClick()
        assertEquals(app.getString(R.string.collega_dove), pagina.avviso.text.toString())

        pagina.collega("ABCD12345")
        pagina.apri.performClick()
        assertEquals(app.getString(R.string.apro_in_pilot), pagina.avviso.text.toString())
        assertEquals(CabinaActivity::class.java.name, aperta()!!.component!!.className)

        Stato.pilot("DISCONNECTED")
        aspetta { true }
        assertEquals("Pilot: DISCONNECTED", pagina.pilot.text.toString())
        pagina.apri.performClick()
        assertEquals(app.getString(R.string.pilot_assente), pagina.avviso.text.toString())

        installaPilot()
        pagina.apri.performClick()
        assertEquals(app.getString(R.string.pilot_in_avvio), pagina.avviso.text.toString())
        // Pilot is started from the page's activity, so the intent is read from that activity's
        // shadow rather than from the application's.
        assertEquals("com.dji.industry.pilot", shadowOf(pagina.activity).nextStartedActivity.component!!.packageName)
    }
}
