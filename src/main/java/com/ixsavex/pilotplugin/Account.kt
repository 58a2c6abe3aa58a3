/*
 * Links this device to a server account and keeps the returned bearer token and user name in
 * private SharedPreferences, where later calls read it again. `init` must run before any property
 * or call that reads `pref`. `collega` trades a pairing code for the token. `linkCabina` and
 * `inviaLettura` send the token, and a 401 from either drops the stored token and name. Every
 * request uses the blocking `execute`, so each call holds its thread until the response or a
 * timeout arrives.
 */
package com.ixsavex.pilotplugin

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * Il legame tra Pilot e l'account sul server: la chiave ottenuta con il codice di
 * abbinamento resta nelle preferenze e accompagna le richieste alla cabina.
 */
internal object Account {
    private const val PREF = "account"
    /**
     * Set only by `init`; reading any preference before that throws because the property is
     * lateinit.
     */
    private lateinit var pref: SharedPreferences
    private val JSON = MediaType.parse("application/json")

    /**
     * One client is shared by all calls, so a call can block for up to 10 seconds while connecting
     * plus 15 while reading.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    fun init(context: Context) {
        pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
    }

    /**
     * This only checks that a token is stored, not that the server still accepts it. A revoked
     * token counts as linked until a 401 clears it.
     */
    val collegato: Boolean get() = chiave != null
    val nome: String? get() = pref.getString("nome", null)
    private val chiave: String? get() = pref.getString("chiave", null)

    sealed class Esito {
        object Ok : Esito()
        object CodiceNonValido : Esito()
        object Rete : Esito()
        // Carries the HTTP status of any failure other than 422.
        data class Errore(val stato: Int) : Esito()
    }

    /** Abbina il dispositivo con il codice dato e salva la chiave ricevuta. */
    fun collega(codice: String): Esito {
        // The code is trimmed, and the device name is cut to 80 characters so a long model name
        // cannot make it longer.
        val body = JSONObject()
            .put("code", codice.trim())
            .put("device_name", "DJI Pilot · ${Build.MODEL}".take(80))
        val request = Request.Builder()
            .url("https://plugin-server.example/api/app/v1/pair")
            .header("Accept", "application/json")
            .post(RequestBody.create(JSON, body.toString()))
            .build()
        return try {
            http.newCall(request).execute().use { r ->
                when {
                    // This is checked before `isSuccessful`, so a rejected code stays apart from
                    // other server errors.
                    r.code() == 422 -> Esito.CodiceNonValido
                    !r.isSuccessful -> Esito.Errore(r.code())
                    else -> {
                        // A missing `token` throws JSONException and ends as `Rete`. The name is
                        // read with `optString`, so a missing name does not fail the pairing.
                        val risposta = JSONObject(r.body()!!.string())
                        // `apply` updates the in-memory preferences at once, so `collegato` is
                        // already true when `Ok` returns, even if the disk write has not finished.
                        pref.edit()
                            .putString("chiave", risposta.getString("token"))
                            .putString("nome", risposta.getJSONObject("user").optString("name"))
                            .apply()
                        Esito.Ok
                    }
                }
            }
        } catch (e: IOException) {
            // Covers timeouts as well as having no connection.
            Esito.Rete
        } catch (e: JSONException) {
            // A success page that is not the server's JSON, e.g. a network's login page.
            Esito.Rete
        }
    }

    /**
     * Il link alla cabina, chiesto al server a ogni apertura; null se non collegati
     * o se la richiesta non riesce.
     */
    fun linkCabina(): String? {
        // Without a stored token this returns null and makes no request.
        val token = chiave ?: return null
        val request = Request.Builder()
            .url("https://plugin-server.example/api/app/v1/cabina/link")
            .header("Accept", "application/json")
            .header("Authorization", "Bearer $token")
            .post(RequestBody.create(JSON, "{}"))
            .build()
        return try {
            http.newCall(request).execute().use { r ->
                when {
                    // Forgetting the token makes `collegato` false, so the caller can show the
                    // pairing hint instead of a network notice.
                    r.code() == 401 -> { dimentica(); null }
                    !r.isSuccessful -> null
                    else -> JSONObject(r.body()!!.string()).getString("url")
                }
            }
        } catch (e: IOException) {
            null
        } catch (e: JSONException) {
            null
        }
    }

    /** Invia una lettura del drone; restituisce l'esito come testo. */
    fun inviaLettura(lettura: JSONObject): String {
        // Returns short status words rather than an `Esito`, for example "http 500" when the
        // server fails.
        val token = chiave ?: return "non collegato"
        val request = Request.Builder()
            .url("https://plugin-server.example/api/app/v1/cabina/drone")
            .header("Accept", "application/json")
            .header("Authorization", "Bearer $token")
            .post(RequestBody.create(JSON, lettura.toString()))
            .build()
        return try {
            http.newCall(request).execute().use { r ->
                if (r.code() == 401) dimentica()
                if (r.isSuccessful) "ok" else "http ${r.code()}"
            }
        } catch (e: IOException) {
            "rete"
        }
    }

    fun scollega() {
        // The token is read first because `dimentica` removes it from the preferences.
        val token = chiave
        // The device is unlinked locally before the server is told, so a failed logout call still
        // leaves it unlinked.
        dimentica()
        if (token != null) try {
            http.newCall(
                Request.Builder().url("https://plugin-server.example/api/app/v1/logout")
                    .header("Accept", "application/json")
                    .header("Authorization", "Bearer $token")
                    .post(RequestBody.create(JSON, "{}"))
                    .build()
            ).execute().close()
        } catch (e: IOException) {
            /* la chiave è già stata tolta dal telefono */
        }
    }

    /**
     * Removes both keys together, so a name never stays without its token.
     */
    private fun dimentica() {
        pref.edit().remove("chiave").remove("nome").apply()
    }
}
