/*
 * Stand-in for the widgets a plug-in puts in one of Pilot's places (Pilot is a host program, not
 * rebuilt). It keeps the widgets the plug-in builds, in their layout, with their sizes, their text
 * (each resource read through RemoteLangUtils when shown, so it follows Pilot's language) and
 * their click actions, so that Pilot's side can show the window (descrivi) and tap it (trova, then clic).
 */
package dji.v5.ux.remoteview

import dji.open.pilot.base.ui.model.ViewPageType
import dji.v5.ux.util.RemoteLangUtils

class RemoteViewHelper private constructor() {

    /** The widgets at the root of the place, as Pilot shows them. */
    val radice = mutableListOf<Widget>()

    inner class Widget(val tipo: String) {
        val figli = mutableListOf<Widget>()
        var larghezza = 0
            private set
        var altezza = 0
            private set
        private var testoId = 0
        var clic: (() -> Unit)? = null
            private set
        val testo: String get() = if (testoId == 0) "" else RemoteLangUtils.getString(testoId)

        fun setWidth(larghezza: Int) { this.larghezza = larghezza }
        fun setHeight(altezza: Int) { this.altezza = altezza }
        /** Padding is Pilot's drawing, which is not rebuilt. */
        fun setPadding(sinistra: Int, sopra: Int, destra: Int, sotto: Int) {}
        fun setTextByResId(id: Int) { testoId = id }
        fun setOnClickListener(azione: () -> Unit) { clic = azione }
        fun addToRoot() { radice.add(this) }
        fun addToRemote(figlio: Widget) { figli.add(figlio) }

        internal fun descrivi(rientro: String): String =
            "$rientro$tipo ${larghezza}x$altezza${if (testo.isEmpty()) "" else " \"$testo\""}\n" +
                figli.joinToString("") { it.descrivi("$rientro  ") }
    }

    fun clearLayout() { radice.clear() }

    /** The place's size is Pilot's drawing, which is not rebuilt. */
    fun setPageLayoutParamWrapContent() {}
    fun createLinearLayoutVertical() = Widget("LinearLayoutVertical")
    fun createButton() = Widget("Button")
    fun createText() = Widget("Text")

    /** Pilot's side: the window as text, a widget a line. */
    fun descrivi() = radice.joinToString("") { it.descrivi("") }

    /** Pilot's side: the widgets with the given text, at any depth. */
    fun trova(testo: String): List<Widget> {
        fun tutti(w: Widget): List<Widget> = listOf(w) + w.figli.flatMap(::tutti)
        return radice.flatMap(::tutti).filter { it.testo == testo }
    }

    companion object {
        private val posti = HashMap<ViewPageType, RemoteViewHelper>()

        @JvmStatic
        @Synchronized
        fun obtain(posto: ViewPageType) = posti.getOrPut(posto) { RemoteViewHelper() }
    }
}
