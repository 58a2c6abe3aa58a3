/*
 * Stand-in for the languages that Pilot reports to its plug-ins: a tag and its Locale.
 */
package dji.open.pilot.base.manager

import java.util.Locale

enum class RemoteLanguage(val tag: String) {
    ITALIAN("it"),
    ENGLISH("en");

    val locale: Locale get() = Locale.forLanguageTag(tag)
}
