/*
 * Builds a single scrollable status page in code, with no layout file. The page has three status
 * lines, a code field, a link button, a notice line, a button that opens the Pilot and a
 * diagnostics runner. While the page is resumed it gives Stato a listener that redraws the labels
 * through aggiorna. Linking and unlinking call Account on a plain background thread and return
 * with runOnUiThread before touching any view. The lateinit view fields are set only in onCreate,
 * so aggiorna and the handlers must not run before it.
 */
package com.ixsavex.pilotplugin

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

/**
 * Pagina del plugin: mostra lo stato dell'SDK, del Pilot e
 * dell'account, collega o scollega col codice e apre il Pilot.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Views written by aggiorna and the button handlers; lateinit because they exist only once
     * onCreate has built them.
     */
    private lateinit var sdk: TextView
    private lateinit var pilot: TextView
    private lateinit var account: TextView
    private lateinit var codice: EditText
    private lateinit var collega: Button
    private lateinit var avviso: TextView

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Margine di 24dp su ogni lato.
        // Density turns dp into pixels: on a 2.625 density screen 24 * 2.625 = 63.0, truncated to
        // 63 px.
        val margine = (resources.displayMetrics.density * 24).toInt()
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(margine, margine, margine, margine)
        val titolo = TextView(this)
        titolo.setText(R.string.stato_titolo)
        titolo.textSize = 22f
        layout.addView(titolo)

        sdk = TextView(this)
        layout.addView(sdk)
        pilot = TextView(this)
        layout.addView(pilot)
        account = TextView(this)
        layout.addView(account)

        codice = EditText(this)
        codice.setHint(R.string.codice_suggerimento)
        // The keyboard suggests capitals, but the AllCaps filter below also upper-cases pasted
        // lowercase text, and LengthFilter stops input at 9 characters.
        codice.inputType = InputType.TYPE_CLASS_TEXT or
            InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        codice.filters = arrayOf(InputFilter.LengthFilter(9), InputFilter.AllCaps())
        codice.isSingleLine = true

        codice.imeOptions = EditorInfo.IME_ACTION_GO
        // GO, DONE and a hardware Enter release all trigger the link. A hardware Enter can come
        // with the field's action too, so GO and DONE count only without a key event. An Enter
        // key-down is also reported as handled, so the single-line field gets no default Enter
        // handling. Other actions return false and keep the default behaviour.
        codice.setOnEditorActionListener { _, codiceAzione, tastiera ->
            val pigiato =
                tastiera == null && (codiceAzione == EditorInfo.IME_ACTION_GO ||
                codiceAzione == EditorInfo.IME_ACTION_DONE) ||
                tastiera != null &&
                    tastiera.keyCode == KeyEvent.KEYCODE_ENTER &&
                    tastiera.action == KeyEvent.ACTION_UP
            if (pigiato) {
                collegaOScollega()
            }
            pigiato || tastiera != null &&
                tastiera.keyCode == KeyEvent.KEYCODE_ENTER
        }
        layout.addView(
            codice, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        collega = Button(this)
        collega.setOnClickListener { collegaOScollega() }
        layout.addView(collega)

        avviso = TextView(this)
        layout.addView(avviso)

        val apri = Button(this)
        apri.setText(R.string.apri_in_pilot)
        apri.setOnClickListener { vaiInPilot() }
        layout.addView(apri)

        // Diagnosi: ogni riga prodotta si aggiunge sotto il bottone.
        val diagnosi = TextView(this)
        diagnosi.setTextIsSelectable(true)
        val lancioDiagnosi = Button(this)
        lancioDiagnosi.setText(R.string.diagnosi)
        lancioDiagnosi.setOnClickListener {
            // Clears the previous run's output; each line passed back by Diagnosi.esegui is
            // appended with its own newline.
            diagnosi.text = ""
            Diagnosi.esegui(this) { r -> diagnosi.append(r + "\n") }
        }
        layout.addView(lancioDiagnosi)
        layout.addView(diagnosi)

        // The whole column sits in a ScrollView so the diagnosis text can grow past the screen
        // height.
        val scorri = ScrollView(this)
        scorri.addView(layout)
        setContentView(scorri)

        // Gravità del primo piano della root spinta contro il top.
        window.decorView.foregroundGravity = Gravity.TOP
    }

    override fun onResume() {
        super.onResume()
        // The listener is set before the first redraw, so a change between the two still triggers
        // a redraw; it is paired with the null passed in onPause.
        Stato.ascolta { aggiorna() }
        aggiorna()
    }

    override fun onPause() {
        Stato.ascolta(null)
        super.onPause()
    }

    /** Ridisegna la pagina da quello che sa lo stato. */
    @SuppressLint("SetTextI18n")
    private fun aggiorna() {
        // The values are filled into the format string placeholders; Stato.pilot holds either a
        // ServerState name or the incompatibility text set by Plugin.
        sdk.text = getString(R.string.stato_sdk, Stato.sdk)
        pilot.text = getString(R.string.stato_pilot, Stato.pilot)

        // Il campo del codice resta spento finché l'account è collegato.
        // A null name is shown as the not-linked text.
        val nome = Account.nome ?: getString(R.string.non_collegato)
        account.text = getString(R.string.stato_account, nome)

        // The field is disabled while linked, so the code can be edited only when the button will
        // link.
        codice.isEnabled = !Account.collegato
        collega.setText(if (Account.collegato) R.string.scollega else R.string.collega)
    }

    /** Il bottone del Pilot: collega col codice, o scollega. */
    private fun collegaOScollega() {
        // Prima di tutto si chiude la tastiera.
        chiudiTastiera()

        avviso.text = ""
        // Unlinking needs no code: Account.scollega runs off the main thread, then the page is
        // redrawn on the UI thread.
        if (Account.collegato) {
            Thread {
                Account.scollega()
                runOnUiThread { aggiorna() }
            }.start()
            return
        }
        // The text is read on the UI thread before the worker starts. The button and the field stay
        // disabled until the result comes back, so a second tap or Enter cannot start a parallel
        // link.
        val scritto = codice.text.toString()
        collega.isEnabled = false
        codice.isEnabled = false

        Thread {
            val esito = Account.collega(scritto)
            runOnUiThread {
                collega.isEnabled = true
                // The when covers every Esito: Ok clears the notice, the two known failures show
                // their strings, and Errore shows its status, for example "HTTP 500".
                avviso.text = when (esito) {
                    Account.Esito.Ok -> ""
                    Account.Esito.CodiceNonValido -> getString(R.string.codice_non_valido)
                    Account.Esito.Rete -> getString(R.string.rete_assente)
                    is Account.Esito.Errore -> "HTTP ${esito.stato}"
                }
                // Riuscito, il codice non serve più: si cancella dal campo.
                if (esito == Account.Esito.Ok) {
                    codice.setText("")
                }
                // Runs for every outcome, so the labels follow Account after success or failure
                // alike.
                aggiorna()
            }
        }.start()
    }

    /** Toglie il focus dal campo e chiude la tastiera. */
    private fun chiudiTastiera() {
        // Focus is cleared first; hideSoftInputFromWindow with flags 0 and the field's window
        // token dismisses the soft keyboard.
        codice.clearFocus()
        getSystemService(InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(codice.windowToken, 0)
    }

    /** Porta nella cabina del Pilot. Se non si può, dice perché. */
    private fun vaiInPilot() {
        // Checked in order: an unlinked account gets a hint, a connected Pilot opens the
        // checklist, otherwise the installed Pilot app is launched.
        if (!Account.collegato) {
            avviso.text = getString(R.string.collega_dove)
            return
        }
        // Compared with the ServerState name that Plugin stores in Stato.
        if (Stato.pilot == "CONNECTED") {
            // Già dentro: il pulsante fa aprire la checklist.
            avviso.text = getString(R.string.apro_in_pilot)
            Cabina.apriCheckList()
            return
        }
        val lancio = packageManager
            .getLaunchIntentForPackage(PILOT)
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity.
        if (lancio == null) {
            avviso.text = getString(R.string.pilot_assente)
            return
        }
        avviso.text = getString(R.string.pilot_in_avvio)
        startActivity(lancio)
    }

    private companion object {
        const val PILOT = "com.dji.industry.pilot"
    }
}
