package com.garrorix.cardrecorder.utils

import com.tencent.mmkv.MMKV
import java.net.NetworkInterface
import java.util.UUID

/** The device id the servers know this device by ("Device" at visitor login, "deviceId" for the API key). */
object MacUtils {
    private const val DEVICE_ID_KEY = "device_id"

    /**
     * The wlan0 hardware address when the system gives one; else an id made once and kept, so the
     * value stays the same across calls and starts.
     */
    fun getMacFromHardware(): String {
        val mac = try {
            NetworkInterface.getNetworkInterfaces()?.toList()
                ?.firstOrNull { it.name.equals("wlan0", ignoreCase = true) }
                ?.hardwareAddress?.joinToString(":") { "%02X".format(it) }
        } catch (_: Exception) {
            null
        }
        if (!mac.isNullOrEmpty() && mac != "02:00:00:00:00:00") return mac
        val mmkv = MMKV.defaultMMKV()
        return mmkv.decodeString(DEVICE_ID_KEY, null) ?: UUID.randomUUID().toString().also {
            mmkv.encode(DEVICE_ID_KEY, it)
        }
    }
}
