/*
 * Resolves server addresses from one system property, which is read afresh on every call.
 */
package com.garrorix.cardrecorder.network

/**
 * Where the servers the app calls are. The system property "cardrecorder.server" (a base URL that
 * ends in "/") points every one of them at that address: the main API at its root, and each absolute
 * URL under its own host name ("https://config.example/i_677.txt" becomes
 * "<server>config.example/i_677.txt"). Where it is unset, the code's own URLs stay.
 */
object ServerConfig {
    private const val SERVER_PROPERTY = "cardrecorder.server"

    /** The main API's base URL while the property is unset: this machine. */
    private const val DEFAULT_API_BASE = "http://localhost/"

    /**
     * Retrofit rejects a base URL that does not end in "/", so a value set for the property must
     * end with one.
     */
    val apiBaseUrl: String get() = System.getProperty(SERVER_PROPERTY) ?: DEFAULT_API_BASE

    fun url(original: String): String {
        val server = System.getProperty(SERVER_PROPERTY) ?: return original
        // substringAfter keeps the whole string when "://" is absent, so such a value is appended
        // as it stands.
        return server + original.substringAfter("://")
    }
}
