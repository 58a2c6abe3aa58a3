package dji.v5.ux.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import dji.open.pilot.base.manager.RemoteLanguage
import dji.open.pilot.client.manager.RemoteServerConfigManager
import dji.v5.utils.common.LogUtils
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * Utility class that loads UI string resources for the language reported by [RemoteServerConfigManager].
 *
 * Usage:
 *   1. Call `RemoteLangUtils.init(context)` once.
 *   2. Obtain localized strings via `RemoteLangUtils.getString(R.string.xxx)`.
 *
 * Core design:
 *   - Use `RemoteServerConfigManager.getCurrentLanguage()` to get the current language in real time.
 *   - Load language resources through `Context.createConfigurationContext(Configuration)`.
 */
object RemoteLangUtils {

    private const val TAG = "RemoteLangUtils"

    /** Application Context, used for creating language resources. */
    private var appContext: Context? = null

    /** Currently applied language resources. */
    private var langResources: Resources? = null

    /** Currently applied language; null means not applied. */
    private var currentLanguage: RemoteLanguage? = null

    /** Language change listener ID, used to remove subscription. */
    private var languageListenerId: Int = -1

    /**
     * Initialize and register the language listener.
     *
     * @param context Any Context, usually the Activity.
     */
    @JvmStatic
    fun init(context: Context) {
        // Keep only the application context so the stored reference does not outlive an Activity;
        // it must be set before onLanguageChanged below, which builds resources from it.
        appContext = context.applicationContext
        // Remove old listener before reinitialization to avoid accumulating listeners repeatedly
        if (languageListenerId != -1) {
            RemoteServerConfigManager.getInstance().removeLanguageObserver(languageListenerId)
        }
        // Apply current language immediately to avoid flashing default resources at startup
        onLanguageChanged(RemoteServerConfigManager.getInstance().getCurrentLanguage())
        // Register language change listener
        languageListenerId = RemoteServerConfigManager.getInstance()
            .addLanguageObserver { lang -> onLanguageChanged(lang) }
        LogUtils.i(TAG, "RemoteLangUtils initialized")
    }

    /**
     * Get the currently applied [RemoteLanguage].
     */
    @JvmStatic
    fun getCurrentLanguage(): RemoteLanguage? = currentLanguage

    /**
     * Get a string. When a remote language is present, return strings for that language; when no language is present,
     * return the default resource string. Returns an empty string when the id is not found or no resources are available.
     *
     * @param resId String resource ID.
     */
    @JvmStatic
    fun getString(@androidx.annotation.StringRes resId: Int): String {
        // Prefer current language resources; fall back to default resources when unavailable
        val res = langResources ?: appContext?.resources ?: return ""
        // A missing id yields an empty string instead of throwing to the caller.
        return try {
            val string = res.getString(resId)
            LogUtils.d(TAG, "getString: $resId success:  $string")
            string
        } catch (e: Resources.NotFoundException) {
            LogUtils.e(TAG, "getString: resId not found: $resId, ${e.message}")
            ""
        }
    }

    // ── Private methods ───────────────────────────────────────────────────────

    private fun onLanguageChanged(lang: RemoteLanguage?) {
        LogUtils.i(TAG, "onLanguageChanged: ${lang?.tag ?: "null(fallback to default resources)"}")
        // Ignore no-op repeated callbacks
        if (currentLanguage === lang) return
        currentLanguage = lang
        // Resources are built once per language change, so getString calls reuse them; no
        // language leaves none, so getString falls back to the default resources.
        langResources = lang?.let { buildLangResources(it.locale) }
    }

    /**
     * Build language resources using the specified Locale based on the base Configuration.
     */
    private fun buildLangResources(locale: Locale): Resources? {
        val ctx = appContext ?: run {
            LogUtils.e(TAG, "buildLangResources: appContext is null, call init() first")
            // With no context, getString also has no fallback and returns an empty string.
            return null
        }
        return try {
            val baseConfig = ctx.resources.configuration
            // Work on a copy so the application's own Configuration is never changed.
            val newConfig = Configuration(baseConfig).apply {
                setLocale(locale)
            }
            ctx.createConfigurationContext(newConfig).resources
        } catch (e: Exception) {
            LogUtils.e(TAG, "buildLangResources failed for locale=$locale: ${e.message}")
            // On failure, store the default resources so getString still returns text.
            // currentLanguage already holds lang, so a repeat of the same language will not retry.
            ctx.resources
        }
    }
}
