package com.garrorix.cardrecorder

import android.app.Application
import com.garrorix.cardrecorder.floatingwindow.FloatingWindowScale
import com.garrorix.cardrecorder.manager.TokenManager
import com.tencent.mmkv.MMKV

class CardRecorderApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        mApplication = this
        // Managers call MMKV.defaultMMKV() when their objects first load, so this runs first.
        MMKV.initialize(this)
        TokenManager.init(this)
        FloatingWindowScale.init(this)
    }

    companion object {
        @JvmStatic
        lateinit var mApplication: Application
    }
}
