/*
 * Stand-in for Pilot's description of a plug-in's home icon (Pilot is a host program, not
 * rebuilt): Pilot shows the icon file it was sent, with the title, and runs the action on a tap.
 */
package dji.open.pilot.base.manager

import dji.open.pilot.base.ui.NavigateAction

class PluginAPPConfig {
    var title: String? = null
    var iconResFileName: String? = null
    var homePageOnClickAction: NavigateAction? = null
}
