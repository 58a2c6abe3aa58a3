/*
 * Stand-in for the states of the plug-in's link with Pilot.
 */
package dji.open.pilot.client.manager

enum class ServerState { CONNECTED }
