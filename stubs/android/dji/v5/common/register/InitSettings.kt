/*
 * Stand-in for the drone SDK's start settings and events (the SDK runs only on the remote
 * controller): only what the plug-in names.
 */
package dji.v5.common.register

import dji.open.pilot.base.manager.PluginAPPConfig

enum class SDKLinKMode { REMOTE_PILOT }

enum class DJISDKInitEvent { INITIALIZE_COMPLETE }

class InitSettings(val mode: SDKLinKMode) {
    var pluginAppConfig: PluginAPPConfig? = null
}
