// Stand-in for com.tencent.mmkv.MMKV: the served library needs its own native code, built for Android
// only, which cannot load on this JVM. It keeps the members the app calls and stores for real in
// Android's SharedPreferences; Parcelable values are kept as their marshalled Parcel bytes.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64

/**
 * Every decode reads the value through prefs.all and checks its type, so a key written as one type
 * and read as another gives the default value, unlike MMKV, which keeps no type and decodes
 * whatever bytes are stored.
 */
class MMKV private constructor() {

    // Read at each call, so an instance taken before a later initialize() writes to the current store.
    private val prefs: SharedPreferences
        get() = store ?: throw IllegalStateException("You should Call MMKV.initialize() first.")

    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()

    fun encode(key: String, value: Int): Boolean = prefs.edit().putInt(key, value).commit()

    fun encode(key: String, value: String?): Boolean =
        if (value == null) prefs.edit().remove(key).commit() else prefs.edit().putString(key, value).commit()

    fun encode(key: String, value: Parcelable?): Boolean {
        if (value == null) return prefs.edit().remove(key).commit()
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            return prefs.edit().putString(key, PARCEL_PREFIX + Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).commit()
        } finally {
            parcel.recycle()
        }
    }

    fun decodeBool(key: String, defaultValue: Boolean = false): Boolean = prefs.all[key] as? Boolean ?: defaultValue

    fun decodeInt(key: String, defaultValue: Int = 0): Int = prefs.all[key] as? Int ?: defaultValue

    fun decodeString(key: String, defaultValue: String? = null): String? = prefs.all[key] as? String ?: defaultValue

    fun <T : Parcelable> decodeParcelable(key: String, tClass: Class<T>): T? {
        val text = prefs.all[key] as? String ?: return null
        if (!text.startsWith(PARCEL_PREFIX)) return null
        val bytes = Base64.decode(text.substring(PARCEL_PREFIX.length), Base64.NO_WRAP)
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            @Suppress("UNCHECKED_CAST")
            val creator = tClass.getField("CREATOR").get(null) as Parcelable.Creator<T>
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    fun removeValueForKey(key: String) {
        prefs.edit().remove(key).commit()
    }

    companion object {
        private const val PARCEL_PREFIX = "parcel:"

        @Volatile
        private var store: SharedPreferences? = null

        private val default = MMKV()

        @JvmStatic
        fun initialize(context: Context): String {
            store = context.getSharedPreferences("mmkv", Context.MODE_PRIVATE)
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV {
            if (store == null) throw IllegalStateException("You should Call MMKV.initialize() first.")
            return default
        }
    }
}
