/*
 * Stand-in for the drone SDK's start callback, as the plug-in implements it.
 */
package dji.v5.manager.interfaces

import dji.open.pilot.client.manager.ServerState
import dji.v5.common.error.IDJIError
import dji.v5.common.register.DJISDKInitEvent

interface SDKManagerCallback {
    fun onInitProcess(event: DJISDKInitEvent, totalProcess: Int)
    fun onRegisterSuccess()
    fun onRegisterFailure(error: IDJIError)
    fun onRemoteServerStateUpdated(stato: ServerState)
    fun onRemoteServerCompatibleError(error: IDJIError)
    fun onDatabaseDownloadProgress(current: Long, total: Long)
    fun onProductConnect(productId: Int)
    fun onProductDisconnect(productId: Int)
    fun onProductChanged(productId: Int)
}
