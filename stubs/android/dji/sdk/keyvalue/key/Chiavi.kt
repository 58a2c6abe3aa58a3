/*
 * Stand-in for the drone SDK's keys and the values they carry: only the keys that the plug-in
 * reads. Each key names its component and itself, and turns the simulated aircraft's JSON value
 * (see KeyManager) into the type the plug-in expects.
 */
package dji.sdk.keyvalue.key

import org.json.JSONObject

class DJIKeyInfo<T>(val componente: String, val nome: String, val converti: (Any) -> T)

class DJIKey<T>(val info: DJIKeyInfo<T>, val indice: Int)

object KeyTools {
    fun <T> createKey(info: DJIKeyInfo<T>, indice: Int) = DJIKey(info, indice)
}

private fun testo(c: String, n: String) = DJIKeyInfo(c, n) { it.toString() }
private fun intero(c: String, n: String) = DJIKeyInfo(c, n) { (it as Number).toInt() }
private fun vero(c: String, n: String) = DJIKeyInfo(c, n) { it as Boolean }

/** Values whose text is their name, as the SDK's enums. */
class ProductType(val name: String) { override fun toString() = name }
class GPSSignalLevel(val name: String) { override fun toString() = name }

/** The remote's battery: its text is JSON, with batteryPercent among the fields. */
class BatteryInfo(private val json: String) { override fun toString() = json }

class LocationCoordinate2D(val latitude: Double, val longitude: Double) {
    override fun toString() = "$latitude, $longitude"
}

class LocationCoordinate3D(val latitude: Double, val longitude: Double, val altitude: Double) {
    override fun toString() = "$latitude, $longitude, $altitude m"
}

object ProductKey {
    val KeyProductType = DJIKeyInfo("Product", "ProductType") { ProductType(it.toString()) }
    val KeyFirmwareVersion = testo("Product", "FirmwareVersion")
}

object FlightControllerKey {
    val KeyConnection = vero("FlightController", "Connection")
    val KeySerialNumber = testo("FlightController", "SerialNumber")
    val KeyFirmwareVersion = testo("FlightController", "FirmwareVersion")
    val KeyGPSSatelliteCount = intero("FlightController", "GPSSatelliteCount")
    val KeyGPSSignalLevel = DJIKeyInfo("FlightController", "GPSSignalLevel") { GPSSignalLevel(it.toString()) }
    val KeyIsHomeLocationSet = vero("FlightController", "IsHomeLocationSet")
    val KeyHomeLocation = DJIKeyInfo("FlightController", "HomeLocation") {
        (it as JSONObject).run { LocationCoordinate2D(getDouble("latitude"), getDouble("longitude")) }
    }
    val KeyAircraftLocation3D = DJIKeyInfo("FlightController", "AircraftLocation3D") {
        (it as JSONObject).run { LocationCoordinate3D(getDouble("latitude"), getDouble("longitude"), getDouble("altitude")) }
    }
}

object BatteryKey {
    val KeyConnection = vero("Battery", "Connection")
    val KeyChargeRemainingInPercent = intero("Battery", "ChargeRemainingInPercent")
    val KeyBatteryTemperature = DJIKeyInfo("Battery", "BatteryTemperature") { (it as Number).toDouble() }
    val KeyNumberOfDischarges = intero("Battery", "NumberOfDischarges")
    val KeySerialNumber = testo("Battery", "SerialNumber")
    val KeyFirmwareVersion = testo("Battery", "FirmwareVersion")
}

object RemoteControllerKey {
    val KeySerialNumber = testo("RemoteController", "SerialNumber")
    val KeyBatteryInfo = DJIKeyInfo("RemoteController", "BatteryInfo") { BatteryInfo(it.toString()) }
    val KeyFirmwareVersion = testo("RemoteController", "FirmwareVersion")
}
