/*
 * Stand-in for the drone SDK's KeyManager (the aircraft is a device, not rebuilt here). Values
 * come from a simulated aircraft: the JSON file named by the system property "pilot.aereo"
 * (stubs/aereo.json is one), where each component ("Product", "FlightController", "Battery",
 * "RemoteController") holds its keys by name, or an array of them by index. A key the aircraft
 * lacks fails with an error, as it does with no aircraft.
 */
package dji.v5.manager

import dji.sdk.keyvalue.key.DJIKey
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

object KeyManager {
    fun getInstance() = this

    fun <T> getValue(key: DJIKey<T>, callback: CommonCallbacks.CompletionCallbackWithParam<T>) {
        val file = File(System.getProperty("pilot.aereo") ?: "")
        val parte = if (file.isFile) JSONObject(file.readText()).opt(key.info.componente) else null
        val voci = if (parte is JSONArray) parte.optJSONObject(key.indice) else parte as? JSONObject
        val valore = voci?.opt(key.info.nome)
        if (valore == null || valore == JSONObject.NULL) {
            callback.onFailure(IDJIError.of("REQUEST_TIMEOUT", "nessuna risposta per ${key.info.componente}.${key.info.nome}[${key.indice}]"))
        } else {
            callback.onSuccess(key.info.converti(valore))
        }
    }
}
