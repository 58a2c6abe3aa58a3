/*
 * Tests the plug-in's start against the Pilot and SDK stubs: the status lines on MainActivity, the
 * icon and window button given to Pilot, the icon's navigation, and the window following Pilot's
 * language. In these stubs registerApp always refuses, and init reports Pilot as CONNECTED unless
 * "pilot.compatibile" is "false". Both the language and that flag live in system properties, so
 * PluginTest clears the language after each test and PilotIncompatibileTest clears its flag after
 * its class.
 */
package com.ixsavex.pilotplugin

import dji.open.pilot.base.manager.RemoteLanguage
import dji.open.pilot.client.manager.RemoteServerConfigManager
import dji.open.pilot.client.manager.file.FileTransferManager
import dji.open.pilot.client.manager.ui.NavigateManager
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.manager.SDKManager
import host.aspetta
import host.finestra
import java.io.File
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PluginTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun linguaDiPartenza() {
        System.clearProperty("pilot.lingua")
    }

    @Test
    fun lAvvioMostraRegistrazioneRifiutataPilotEAccount() {
        aspetta { true }
        val pagina = Pagina()
        assertEquals("SDK: registrazione rifiutata (REGISTRATION_REFUSED)", pagina.sdk.text.toString())
        assertEquals("Pilot: CONNECTED", pagina.pilot.text.toString())
        assertEquals("Account: non collegato", pagina.account.text.toString())
        // Collegato al Pilot: icona caricata e pulsante della cabina nella finestra.
        assertTrue(File(FileTransferManager.cartella(), Cabina.ICONA).isFile)
        val pulsante = finestra.trova(app.getString(R.string.finestra_titolo)).single()
        assertEquals("Button", pulsante.tipo)
    }

    @Test
    fun lIconaDiPilotApreLaPaginaDelPlugin() {
        // These are the settings the plug-in passed to SDKManager.init, which the stub keeps.
        val icona = SDKManager.getInstance().impostazioni!!.pluginAppConfig!!
        assertEquals("Ixsavex Cabina", icona.title)
        var aperta = false
        // The stub's navigateToPage calls back before returning, so aperta can be checked right
        // after.
        NavigateManager.getInstance().navigateToPage(icona.homePageOnClickAction!!, object : CommonCallbacks.CompletionCallback {
            override fun onSuccess() { aperta = true }
            override fun onFailure(error: IDJIError) {}
        })
        assertTrue(aperta)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun laFinestraSegueLaLinguaDiPilot() {
        val testo = { finestra.radice.single().figli.single().testo }
        // cambiaLingua tells every language observer, and the window's single element is expected
        // to change its text at once.
        RemoteServerConfigManager.getInstance().cambiaLingua(RemoteLanguage.ITALIAN)
        assertEquals("Cabina Ixsavex", testo())
        // Ends in English, the language of the test's device, so the other tests find it unchanged.
        RemoteServerConfigManager.getInstance().cambiaLingua(RemoteLanguage.ENGLISH)
        assertEquals("Ixsavex cabin", testo())
    }

    companion object {
        @BeforeClass @JvmStatic
        fun pilotSenzaIcona() {
            // Runs once before this class's tests.
            File(FileTransferManager.cartella(), Cabina.ICONA).delete()
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class PilotIncompatibileTest {
    @Test
    fun unPilotIncompatibileSiVedeNellaPagina() {
        val pagina = Pagina()
        assertEquals("Pilot: versione di Pilot non compatibile", pagina.pilot.text.toString())
    }

    companion object {
        @BeforeClass @JvmStatic
        fun pilotVecchio() { System.setProperty("pilot.compatibile", "false") }

        @AfterClass @JvmStatic
        fun pilotNuovo() { System.clearProperty("pilot.compatibile") }
    }
}
