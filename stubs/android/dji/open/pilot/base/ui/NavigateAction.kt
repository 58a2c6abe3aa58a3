/*
 * Stand-in for Pilot's navigation targets: a plug-in's own page, named by its activity's class.
 */
package dji.open.pilot.base.ui

class NavigateAction(val value: Value, val page: String) {
    enum class Value { SELF_DEFINE }
}
