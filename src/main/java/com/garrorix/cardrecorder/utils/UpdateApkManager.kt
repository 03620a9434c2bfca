package com.garrorix.cardrecorder.utils

import android.content.Context
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** Downloads an update APK into the app's files, reporting progress. */
object UpdateApkManager {
    private val client = OkHttpClient()

    fun createTargetApkFile(context: Context, version: String): File {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "update").apply { mkdirs() }
        return File(dir, "cardrecorder-$version.apk")
    }

    /** Throws on an HTTP error or I/O failure; cancellation propagates. */
    suspend fun downloadApk(
        apkUrl: String,
        targetFile: File,
        onProgress: suspend (UpdateApkUiState) -> Unit,
    ): File = withContext(Dispatchers.IO) {
        client.newCall(Request.Builder().url(apkUrl).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            val body = response.body ?: throw IOException("empty body")
            val total = body.contentLength()
            var downloaded = 0L
            onProgress(UpdateApkUiState(0, total))
            body.byteStream().use { input ->
                targetFile.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        ensureActive()
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        downloaded += read
                        onProgress(UpdateApkUiState(downloaded, total))
                    }
                }
            }
        }
        targetFile
    }
}
