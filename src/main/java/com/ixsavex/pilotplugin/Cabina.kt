/*
 * Places a single button in Pilot's floating box. A click sends a drone reading and asks `Account`
 * for the cabin link on a background thread, then returns to the main thread. There it either
 * opens `CabinaActivity` through Pilot's navigation or rebuilds the box with a notice and a retry
 * button. The link reaches the activity through `linkPronto`, which is stored before navigating
 * and taken once by `prendiLink`. `caricaIcona` copies the icon from the assets to app storage and
 * pushes it to Pilot.
 */
package com.ixsavex.pilotplugin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup.LayoutParams
import androidx.annotation.StringRes
import dji.open.pilot.base.ui.NavigateAction
import dji.open.pilot.base.ui.model.ViewPageType
import dji.open.pilot.client.manager.file.FileTransferManager
import dji.open.pilot.client.manager.ui.NavigateManager
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.ux.remoteview.RemoteViewHelper
import java.io.File

/**
 * Il plugin non disegna la cabina: la apre. Qui c'è solo il pulsante nella finestra
 * di Pilot, da cui si apre la pagina della cabina con il link chiesto al server.
 */
object Cabina {
    /**
     * Results from the background thread are posted here so the box is only rebuilt on the main
     * looper.
     */
    private val principale = Handler(Looper.getMainLooper())
    /**
     * The helper is fetched again on each access, so methods keep it in a local variable to build
     * one layout on a single instance.
     */
    private val finestra
        get() = RemoteViewHelper.obtain(ViewPageType.FLOATING_BOX)

    const val ICONA = "ixsavex_plugin_icon.webp"

    /** Copia l'icona dagli asset, se manca, e la invia a Pilot. */
    fun caricaIcona(context: Context) {
        val copia = File(context.getExternalFilesDir(null), ICONA)
        // The copy is reused across runs, so the asset is read only when the file is absent.
        if (!copia.exists()) context.assets.open("plugin/$ICONA").use { ingresso ->
            copia.outputStream().use { uscita -> ingresso.copyTo(uscita) }
        }
        FileTransferManager.getInstance().pushFileToRemote(
            copia.path,
            object : CommonCallbacks.CompletionCallbackWithProgress<Double> {
                override fun onProgressUpdate(progress: Double) {}
                override fun onSuccess() {}
                // A failed push is only logged and not retried.
                override fun onFailure(error: IDJIError) {
                    Log.e("PilotPlugin", "icona non caricata: $error")
                }
            }
        )
    }

    fun mostraPulsante() {
        val finestra = this.finestra
        // The old layout is cleared first, so repeated calls replace the button instead of adding
        // to it.
        finestra.clearLayout()
        finestra.setPageLayoutParamWrapContent()
        val box = finestra.createLinearLayoutVertical().apply {
            setWidth(LayoutParams.MATCH_PARENT)
            setHeight(LayoutParams.WRAP_CONTENT)
            setPadding(4, 4, 4, 4)
            addToRoot()
        }
        finestra.createButton().apply {
            setTextByResId(R.string.finestra_titolo)
            setWidth(LayoutParams.MATCH_PARENT)
            setHeight(36)
            box.addToRemote(this)
            setOnClickListener { apriCheckList() }
        }
    }

    fun apriCheckList() {
        // `linkCabina` blocks on the network, so this work runs off the main thread.
        Thread {
            Lettura.leggiEInvia()
            val link = Account.linkCabina()
            principale.post {
                if (link != null) mostraPagina(link)
                else mostraAvviso(R.string.rete_assente)
            }
        }.start()
    }

    /**
     * Volatile so a link written on one thread is seen by `prendiLink` on another.
     */
    @Volatile
    private var linkPronto: String? = null
    /**
     * Taking the link clears it, so each link is handed out once and a second call gets null.
     */
    fun prendiLink(): String? = linkPronto.also { linkPronto = null }

    private fun mostraPagina(url: String) {
        // Stored before navigating, so the page opened next can already take it.
        linkPronto = url
        NavigateManager.getInstance().navigateToPage(
            NavigateAction(NavigateAction.Value.SELF_DEFINE, CabinaActivity::class.java.name),
            object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() {
                    Log.i("PilotPlugin", "cabina aperta")
                }
                override fun onFailure(error: IDJIError) {
                    Log.e("PilotPlugin", "cabina non aperta: $error")
                    // Posted so the box is rebuilt on the main looper whatever thread runs this
                    // callback.
                    principale.post { mostraAvviso(R.string.cabina_non_aperta) }
                }
            }
        )
    }

    internal fun mostraAvviso(@StringRes motivo: Int) {
        val finestra = this.finestra
        finestra.clearLayout()
        finestra.setPageLayoutParamWrapContent()
        finestra.createLinearLayoutVertical().apply {
            setWidth(LayoutParams.MATCH_PARENT)
            setHeight(LayoutParams.WRAP_CONTENT)
            setPadding(4, 4, 4, 4)
            addToRoot()
        }.also { box ->
            finestra.createText().apply {
                // If a 401 has just cleared the token, `collegato` is false and the pairing hint
                // replaces `motivo`, for example `collega_dove` instead of `rete_assente`.
                setTextByResId(if (Account.collegato) motivo else R.string.collega_dove)
                setWidth(LayoutParams.MATCH_PARENT)
                setHeight(LayoutParams.WRAP_CONTENT)
                box.addToRemote(this)
            }
            // The retry button runs the same action as the original button.
            finestra.createButton().apply {
                setTextByResId(R.string.finestra_titolo)
                setWidth(LayoutParams.MATCH_PARENT)
                setHeight(36)
                box.addToRemote(this)
                setOnClickListener { apriCheckList() }
            }
        }
    }
}
