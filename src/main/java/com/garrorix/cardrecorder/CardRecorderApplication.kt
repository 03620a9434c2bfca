package com.garrorix.cardrecorder

import android.app.Application
import com.garrorix.cardrecorder.floatingwindow.FloatingWindowScale
import com.garrorix.cardrecorder.manager.TokenManager

class CardRecorderApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        mApplication = this
        // TokenManager.init initialises MMKV, which managers read when their objects first load, so
        // it runs first.
        TokenManager.init(this)
        FloatingWindowScale.init(this)
    }

    companion object {
        @JvmStatic
        lateinit var mApplication: Application
    }
}
