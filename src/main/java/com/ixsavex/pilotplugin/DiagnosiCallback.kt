package com.ixsavex.pilotplugin

import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError

/** Risposta di una lettura della diagnosi: scrive l'esito, riuscito o no, col nome della chiave. */
class DiagnosiCallback<T>(
    private val scrivi: (String) -> Boolean,
    private val nome: String,
) : CommonCallbacks.CompletionCallbackWithParam<T> {
    override fun onSuccess(valore: T) {
        scrivi("✓ $nome: $valore")
    }

    override fun onFailure(errore: IDJIError) {
        // A null description becomes empty text, so the line still shows the error code.
        scrivi("✗ $nome: ${errore.errorCode()} ${errore.description() ?: ""}")
    }
}
