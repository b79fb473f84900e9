// Stand-in for the Akamai BMP SDK's sensor collector, which no registry serves here: the sensor
// string is built from the device and the current time.
package akamai.bmp.sensor

import android.os.Build

object SensorDataSource {

    fun getSensorData(): String =
        listOf(Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT, System.currentTimeMillis()).joinToString(";")
}
