/*
 * Exposes one React Native method that passes the sensor data from the bot-protection SDK to
 * JavaScript, invoking exactly one callback per call.
 */
package com.sybevik.akamaiBot

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import akamai.bmp.sensor.SensorDataSource

class AkamaiBMP(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    internal var TAG = "AkamaiBMP"

    override fun getName(): String {
        return "AkamaiBMP"
    }

    @ReactMethod
    fun getSensorData(successCallback: Callback, errorCallback: Callback) {
        try {
            // Any exception from the SDK goes to errorCallback with its message, which may be
            // null.
            successCallback.invoke(SensorDataSource.getSensorData())
        } catch (e: Exception) {
            errorCallback.invoke(e.message)
        }
    }
}
