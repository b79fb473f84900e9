/*
 * Gives React Native one TuneModule, built on the app's ReactApplicationContext, and no view
 * managers. JavaScript reaches the module by its name.
 */
package com.sybevik.tune

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Registers TuneModule with a React Native app.
 */
class TunePackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(TuneModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        emptyList()
}
