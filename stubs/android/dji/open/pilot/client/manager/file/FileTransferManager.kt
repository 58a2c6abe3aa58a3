/*
 * Stand-in for Pilot's file transfer from a plug-in: the file is copied into Pilot's folder (the
 * system property "pilot.cartella", or "pilot" in the temporary folder), with its progress.
 */
package dji.open.pilot.client.manager.file

import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import java.io.File
import java.io.IOException

object FileTransferManager {
    fun getInstance() = this

    fun cartella() = File(System.getProperty("pilot.cartella") ?: File(System.getProperty("java.io.tmpdir"), "pilot").path)

    fun pushFileToRemote(path: String, callback: CommonCallbacks.CompletionCallbackWithProgress<Double>) {
        val file = File(path)
        if (!file.isFile) {
            callback.onFailure(IDJIError.of("FILE_NOT_FOUND", path))
            return
        }
        try {
            val destinazione = File(cartella().apply { mkdirs() }, file.name)
            file.inputStream().use { ingresso ->
                destinazione.outputStream().use { uscita ->
                    val blocco = ByteArray(8192)
                    var copiati = 0L
                    while (true) {
                        val n = ingresso.read(blocco)
                        if (n < 0) break
                        uscita.write(blocco, 0, n)
                        copiati += n
                        callback.onProgressUpdate(copiati.toDouble() / file.length())
                    }
                }
            }
        } catch (e: IOException) {
            callback.onFailure(IDJIError.of("FILE_TRANSFER_FAILED", "$path: ${e.message}"))
            return
        }
        callback.onSuccess()
    }
}
