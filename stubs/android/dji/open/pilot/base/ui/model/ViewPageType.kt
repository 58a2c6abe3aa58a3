/*
 * Stand-in for the places in Pilot where a plug-in may put widgets.
 */
package dji.open.pilot.base.ui.model

enum class ViewPageType { FLOATING_BOX }
