/*
 * Gives React Native one AkamaiBMP module, built on the app's ReactApplicationContext, and no view
 * managers. JavaScript reaches the module by its name.
 */
package com.sybevik.akamaiBot

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Registers AkamaiBMP with a React Native app.
 */
class AkamaiBMPPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(AkamaiBMP(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        emptyList()
}
