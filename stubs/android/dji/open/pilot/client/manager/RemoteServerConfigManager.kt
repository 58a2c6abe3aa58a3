/*
 * Stand-in for Pilot's settings as a plug-in sees them: Pilot's language, kept in the system
 * property "pilot.lingua" (a tag such as "it" or "en"; none means Pilot reported none), and the
 * observers told when Pilot's user changes it (cambiaLingua, Pilot's side).
 */
package dji.open.pilot.client.manager

import dji.open.pilot.base.manager.RemoteLanguage

object RemoteServerConfigManager {
    fun getInstance() = this

    private val osservatori = LinkedHashMap<Int, (RemoteLanguage) -> Unit>()
    private var ultimo = 0

    fun getCurrentLanguage(): RemoteLanguage? =
        RemoteLanguage.values().firstOrNull { it.tag == System.getProperty("pilot.lingua") }

    @Synchronized
    fun addLanguageObserver(osservatore: (RemoteLanguage) -> Unit): Int {
        osservatori[++ultimo] = osservatore
        return ultimo
    }

    @Synchronized
    fun removeLanguageObserver(id: Int) {
        osservatori.remove(id)
    }

    /** Pilot's side: the user picks another language. */
    fun cambiaLingua(lingua: RemoteLanguage) {
        System.setProperty("pilot.lingua", lingua.tag)
        synchronized(this) { osservatori.values.toList() }.forEach { it(lingua) }
    }
}
