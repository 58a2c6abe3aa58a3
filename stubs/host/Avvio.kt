/*
 * Pilot's side of a start on this machine (Pilot and the controller are not rebuilt): Robolectric
 * is the plug-in's Android, the stand-ins in stubs/android are the SDK and Pilot, and
 * stubs/server/ServerCabina.java, started beside it, is the plug-in's server. The plug-in comes up,
 * Pilot connects, the page opens as from the launcher, and what Pilot and the page show is printed.
 * With -Dcodice=CODICE it also tries a wrong code, links with that one, runs the diagnosis, opens
 * the cabin from Pilot's window and unlinks.
 */
package host

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ixsavex.pilotplugin.CabinaActivity
import com.ixsavex.pilotplugin.MainActivity
import com.ixsavex.pilotplugin.R
import dji.open.pilot.base.ui.model.ViewPageType
import dji.open.pilot.client.manager.file.FileTransferManager
import dji.v5.manager.SDKManager
import dji.v5.ux.remoteview.RemoteViewHelper
import dji.v5.ux.util.RemoteLangUtils
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds, for 10 s at most. */
fun aspetta(condizione: () -> Boolean): Boolean {
    val fine = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condizione()) return true
        if (System.currentTimeMillis() > fine) return false
        Thread.sleep(20)
    }
}

/** The views of a page built in code, in their order. */
fun viste(a: Activity): List<View> {
    fun tutte(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { tutte(v.getChildAt(it)) } else listOf()
    return tutte(a.findViewById<View>(android.R.id.content)!!)
}

fun descrivi(a: Activity) = viste(a).filterIsInstance<TextView>().joinToString("\n") { v ->
    when (v) {
        is EditText -> "[${v.text.ifEmpty { v.hint }}]${if (v.isEnabled) "" else " (bloccato)"}"
        is Button -> "<${v.text}>"
        else -> v.text.toString()
    }
}

val finestra get() = RemoteViewHelper.obtain(ViewPageType.FLOATING_BOX)

@RunWith(RobolectricTestRunner::class)
class Avvio {
    @Test
    fun avvia() {
        val app = RuntimeEnvironment.getApplication()
        aspetta { true }
        val icona = SDKManager.getInstance().impostazioni?.pluginAppConfig
        val file = File(FileTransferManager.cartella(), icona?.iconResFileName ?: "")
        println("== Pilot: icona \"${icona?.title}\", ${if (file.isFile) "caricata in $file" else "non caricata"}")
        println("== Pilot, finestra:\n${finestra.descrivi()}")
        val lancio = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val pagina = Robolectric.buildActivity(MainActivity::class.java, lancio).setup().get()
        println("== Pagina del plugin:\n${descrivi(pagina)}")

        val codice = System.getProperty("codice") ?: return
        val campo = viste(pagina).filterIsInstance<EditText>().first()
        val (collega, _, diagnosi) = viste(pagina).filterIsInstance<Button>()
        for (c in listOf("ERRATO", codice)) {
            campo.setText(c)
            collega.performClick()
            aspetta { collega.isEnabled }
            println("== Codice $c:\n${descrivi(pagina)}")
        }
        diagnosi.performClick()
        aspetta { true }
        println("== Diagnosi:\n${descrivi(pagina)}")

        finestra.trova(RemoteLangUtils.getString(R.string.finestra_titolo)).first().clic?.invoke()
        aspetta { shadowOf(app).peekNextStartedActivity() != null }
        val aperta = shadowOf(app).nextStartedActivity
        if (aperta == null) {
            println("== Pilot, finestra:\n${finestra.descrivi()}")
        } else {
            val cabina = Robolectric.buildActivity(CabinaActivity::class.java, aperta).setup().get()
            val web = viste(cabina).filterIsInstance<android.webkit.WebView>().first()
            val link = shadowOf(web).lastLoadedUrl
            val testo = OkHttpClient().newCall(Request.Builder().url(link).build()).execute().use { it.body()!!.string() }
            println("== Cabina aperta da Pilot: $link\n$testo")
        }
        collega.performClick()
        aspetta { campo.isEnabled }
        println("== Scollega:\n${descrivi(pagina)}")
    }
}
