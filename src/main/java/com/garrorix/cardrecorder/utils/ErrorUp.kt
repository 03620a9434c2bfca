/*
 * Keeps the latest diagnostic message for each error source in default MMKV: makeMessage builds
 * one line of text, upload stores it under that entry's key, allMessages reads back the non-empty
 * ones keyed by rawValue, and clearAllMessages removes them all.
 */
package com.garrorix.cardrecorder.utils

import com.tencent.mmkv.MMKV

enum class ErrorUp(private val rawValue: String) {
    API_DOU("apiDou"),
    API_PAO("apiPao"),
    SCREEN_CAPTURE("screenCapture");

    /**
     * For example, API_DOU maps to the key ErrorapiDou.
     */
    private val key: String
        get() = "Error$rawValue"

    fun upload(msg: String) {
        // Overwrites any earlier message, so only the most recent one per entry is kept.
        MMKV.defaultMMKV().encode(key, msg)
    }

    companion object {
        /// Build a unified diagnostic message string
        fun makeMessage(
            note: String,
            url: String? = null,
            parameters: Map<String, Any?>? = null,
            statusCode: Int? = null,
            data: String? = null,
            error: Throwable? = null
        ): String {
            // Fields are joined with " | " in a fixed order; note "timeout" with status 500 gives
            // note=timeout | status=500, and an empty data string is left out.
            val parts = mutableListOf("note=$note")
            if (url != null) parts.add("url=$url")
            if (parameters != null) parts.add("params=${parametersString(parameters)}")
            if (statusCode != null) parts.add("status=$statusCode")
            if (error != null) {
                val cls = error::class.java.name
                val desc = error.message ?: ""
                parts.add("error=$cls: $desc")
            }
            if (!data.isNullOrEmpty()) parts.add("data=$data")
            return parts.joinToString(" | ")
        }

        private fun parametersString(parameters: Map<String, Any?>): String {
            // Keys are sorted so the output is stable; {b=2, a=null} becomes a=&b=2.
            return parameters.keys
                .sorted()
                .joinToString("&") { key ->
                    val v = parameters[key]
                    val value = v?.toString() ?: ""
                    "$key=$value"
                }
        }

        fun allMessages(): Map<String, String> {
            val store = MMKV.defaultMMKV()
            return values().mapNotNull { up ->
                val v = store.decodeString(up.key, "") ?: ""
                if (v.isEmpty()) null else (up.rawValue to v)
            }.toMap()
        }

        fun clearAllMessages() {
            val store = MMKV.defaultMMKV()
            values().forEach { up -> store.removeValueForKey(up.key) }
        }
    }
}
