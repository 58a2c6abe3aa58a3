package com.ixsavex.pilotplugin

import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError

import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

/** Risposta di una lettura sincrona: conserva il valore e sblocca chi aspetta. */
class LetturaCallback<T>(
    private val risultato: AtomicReference<T?>,
    private val fatto: CountDownLatch,
) : CommonCallbacks.CompletionCallbackWithParam<T> {
    override fun onSuccess(valore: T) {
        // The value is stored before countDown, so the waiter sees it once released.
        risultato.set(valore)
        fatto.countDown()
    }

    override fun onFailure(errore: IDJIError) {
        // On failure nothing is stored, so the caller gets null.
        fatto.countDown()
    }
}
