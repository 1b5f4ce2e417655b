/*
 * Application subclass that enables multidex before anything else loads. It then starts
 * Crashlytics through Fabric and publishes itself as a process-wide singleton.
 */
package com.calvedex.controller.application

import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric

class ApplicationClass : MultiDexApplication() {

    companion object {

        @get:Synchronized
        var instance: ApplicationClass? = null
            private set

        val TAG: String = ApplicationClass::class.java.simpleName
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // This must run in attachBaseContext so classes in secondary dex files can load before
        // onCreate.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        Fabric.with(this, Crashlytics())
        instance = this
    }
}
