package com.garrorix.cardrecorder.network

import java.io.IOException

/** The server could not be reached (no connection, timeout, broken reply). */
class NetworkException(message: String?, cause: Throwable? = null) : IOException(message, cause)
