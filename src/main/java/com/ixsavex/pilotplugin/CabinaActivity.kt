/*
 * Builds its layout in code: a vertical LinearLayout with a full-width button on top and a WebView
 * below it. Each time the activity is created or receives a new intent, it asks Cabina.prendiLink
 * for a link and loads it, or closes if there is none. The button launches the package named in
 * PILOT and then finishes. The back key first steps back through the page history.
 */
package com.ixsavex.pilotplugin

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity

/**
 * Mostra in una WebView la pagina della cabina indicata da [Cabina.prendiLink].
 * Il tasto in alto torna a Pilot.
 */
class CabinaActivity : AppCompatActivity() {

    private companion object {
        const val PILOT = "com.dji.industry.pilot"
    }

    /**
     * Assigned in onCreate before carica runs, so onNewIntent and onBackPressed can rely on it
     * being set.
     */
    private lateinit var pagina: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val radice = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#0B0F14"))
        }

        val chiudi = Button(this).apply {
            text = getString(R.string.torna_al_volo)
            gravity = Gravity.CENTER
            setOnClickListener { tornaAlVolo() }
        }
        radice.addView(chiudi, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        pagina = WebView(this).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webViewClient = WebViewClient()
        }
        // A height of 0 with weight 1 makes the page take all the height the button leaves free.
        radice.addView(pagina, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

        setContentView(radice)
        carica()
    }

    // Chiamato se l'activity è già aperta: ricarica il link della cabina.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is not read; the link always comes from Cabina.
        carica()
    }

    /** Torna a Pilot e chiude questa activity. */
    private fun tornaAlVolo() {
        // If the package is not installed, the launch intent is null, nothing starts, and this
        // screen still closes.
        packageManager.getLaunchIntentForPackage(PILOT)?.let { startActivity(it) }
        finish()
    }

    private fun carica() {
        val link = Cabina.prendiLink()
        if (link != null) {
            pagina.loadUrl(link)
        } else {
            // niente da mostrare: chiudi
            finish()
        }
    }

    // Il tasto indietro torna alla pagina precedente della cabina; se non ce n'è, a Pilot.
    @Deprecated("Il tasto indietro torna alla pagina precedente della cabina, poi a Pilot.")
    override fun onBackPressed() {
        if (pagina.canGoBack()) pagina.goBack() else super.onBackPressed()
    }
}
