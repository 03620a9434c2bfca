/*
 * Keeps one shared list of GameConfig parsed from text, filled from four sources: a copy of a
 * bundled asset in the app's files directory, raw text cached in SharedPreferences, and two
 * network downloads. initializeConfigFile sets the order: copy and parse the asset, then apply the
 * cached text, then run the second URL fetch and the replacing file download at the same time.
 * Each source replaces the list through setGameConfigs and nothing merges them, so the one that
 * finishes last wins. Progress and completion callbacks are switched to the Main dispatcher before
 * they run.
 */
package com.garrorix.cardrecorder.utils

import android.content.Context
import com.garrorix.cardrecorder.network.ServerConfig
import com.garrorix.cardrecorder.suanfa.GameConfig
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * A singleton, so gameConfigs and the HTTP client are shared by every caller in the process.
 */
object ConfigUtils {
    private const val TAG = "ConfigUtils"
    private const val CONFIG_FILE_NAME = "i_130.txt"
    private const val DOWNLOAD_URL = "https://config.example/i_677.txt"
    private const val giteeDownloadUrl = "https://gitee.com/example-user/maker/raw/master/j.txt"

    /**
     * Both downloads use this client; each timeout of 30 seconds applies per connect, read or
     * write, not to the whole transfer.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
        .readTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
        .writeTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
        .build()

    /**
     * 获取配置文件路径
     * @param context 应用上下文
     * @return 配置文件的绝对路径
     */
    fun getConfigFilePath(context: Context): String {
        // Only builds the path; the file may not exist yet.
        val file = File(context.getFilesDir(), CONFIG_FILE_NAME)
        return file.absolutePath
    }

    /**
     * 检查配置文件是否存在
     * @param context 应用上下文
     * @return 如果文件存在返回true，否则返回false
     */
    fun isConfigFileExists(context: Context): Boolean {
        val file = File(context.filesDir, CONFIG_FILE_NAME)
        return file.exists()
    }

    /**
     * 从assets复制配置文件到应用私有文件目录（文件已存在时不复制），然后读取内容
     * @param context 应用上下文
     * @return 如果文件就绪并读取成功返回true，否则返回false
     */
    fun copyConfigFileFromAssets(context: Context): Boolean {
        try {
            // The asset is copied only when no file exists, so a file that was downloaded before
            // is never overwritten by the bundled version.
            val exists = File(context.filesDir, CONFIG_FILE_NAME).exists()
            if (!exists) {
                // 打开assets中的i_130.txt文件
                val inputStream = context.assets.open(CONFIG_FILE_NAME)
                // 创建目标文件
                val outputFile = File(context.filesDir, CONFIG_FILE_NAME)
                val outputStream = FileOutputStream(outputFile)

                // 读取并写入文件
                inputStream.use { input ->
                    outputStream.use { output ->
                        input.copyTo(output)
                    }
                }
            }

            // 读取文件内容并填入gameConfigs
            return try {
                // parseConfigFile catches its own exceptions, so once this point is reached the
                // result is true even if the file is empty or unparsable, and gameConfigs then
                // keeps its previous value.
                parseConfigFile(context)
                true
            } catch (e: Exception) {
                false
            }
        } catch (e: Exception) {
            // A missing asset or a failed copy returns false and leaves gameConfigs untouched.
            return false
        }
    }

    /**
     * 下载配置文件并替换旧的配置文件
     * @param context 应用上下文
     * @param onProgress 下载进度回调
     * @param onComplete 下载完成回调，参数为是否成功
     */
    suspend fun downloadAndReplaceConfigFile(context: Context, onProgress: ((Long, Long) -> Unit)? = null, onComplete: ((Boolean, String?) -> Unit)? = null) {
        withContext(Dispatchers.IO) {
            try {
                val request = Request.Builder()
                    .url(ServerConfig.url(DOWNLOAD_URL))
                    .build()

                // This is a blocking call, which is allowed here because the block runs on the IO
                // dispatcher.
                val response = okHttpClient.newCall(request).execute()

                if (!response.isSuccessful) {
                    response.close()
                    withContext(Dispatchers.Main) {
                        // The status code is still readable after close because it comes from the
                        // status line, not the body.
                        onComplete?.invoke(false, "下载失败，HTTP状态码: ${response.code}")
                    }
                    return@withContext
                }

                val body = response.body
                if (body == null) {
                    withContext(Dispatchers.Main) {
                        onComplete?.invoke(false, "响应体为空")
                    }
                    return@withContext
                }

                // 获取文件大小
                val totalBytes = body.contentLength()

                // 下载到临时文件
                val originalFile = File(context.filesDir, CONFIG_FILE_NAME)
                // Writing to a .tmp file keeps the current config intact until the whole body is
                // read; an exception during the read leaves the original in place.
                val tempFile = File(context.filesDir, "$CONFIG_FILE_NAME.tmp")
                val inputStream = body.byteStream()

                var downloadedBytes = 0L
                val buffer = ByteArray(8192) // 8KB buffer
                var bytesRead: Int

                inputStream.use { input ->
                    FileOutputStream(tempFile).use { output ->
                        while (input.read(buffer).also { bytesRead = it } != -1) {
                            output.write(buffer, 0, bytesRead)
                            downloadedBytes += bytesRead

                            // 在主线程中更新进度
                            withContext(Dispatchers.Main) {
                                onProgress?.invoke(downloadedBytes, totalBytes)
                            }
                        }
                    }
                }

                // 下载完成，替换旧文件
                if (originalFile.exists()) {
                    // The old file is deleted first because the behaviour of renameTo onto an
                    // existing target depends on the platform; until the rename finishes, no
                    // config file exists.
                    originalFile.delete()
                }

                // After a successful rename the new file is parsed on the IO thread, which can
                // race with fetchGameConfigsFromGitee setting the list on Main.
                if (tempFile.renameTo(originalFile)) {
                    // 读取配置文件内容并填入gameConfigs
                    parseConfigFile(context)
                    withContext(Dispatchers.Main) {
                        onComplete?.invoke(true, null)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        onComplete?.invoke(false, "文件重命名失败")
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    // If e.message is null, the text "null" appears in the message.
                    onComplete?.invoke(false, "下载过程中发生错误: ${e.message}")
                }
            }
        }
    }

    /**
     * 读取配置文件内容
     * @param context 应用上下文
     * @return 配置文件内容，如果文件不存在返回null
     */
    fun readConfigFile(context: Context): String? {
        try {
            val file = File(context.filesDir, CONFIG_FILE_NAME)
            // Returns null both for a missing file and for a read error, so callers cannot tell
            // the two apart.
            return if (file.exists()) {
                file.readText()
            } else {
                null
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 读取配置文件内容并填充到gameConfigs中
     * @param context 应用上下文
     */
    fun parseConfigFile(context: Context) {
        try {
            val content = readConfigFile(context)
            // Missing or empty content leaves the current list unchanged instead of clearing it.
            if (!content.isNullOrEmpty()) {
                // Unlike the cache and network paths, this applies the parsed list even when it is
                // empty.
                setGameConfigs(GameConfig.makeData(content))
            }
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 初始化配置文件：如果文件不存在则从assets复制，然后下载最新版本
     * @param context 应用上下文
     * @param onProgress 下载进度回调
     * @param onComplete 初始化完成回调，参数为是否成功
     */
    suspend fun initializeConfigFile(context: Context, onProgress: ((Long, Long) -> Unit)? = null, onComplete: ((Boolean, String?) -> Unit)? = null) {
        // 首先尝试从assets复制配置文件（同时会读取文件内容并填充gameConfigs）
        copyConfigFileFromAssets(context)

        // 尝试加载上次缓存的 gameConfigs (从SharedPreferences)
        loadCachedGameConfigs(context)

        // 然后并行请求网络配置和下载最新配置文件
        coroutineScope {
            // coroutineScope waits for both async blocks. Each block catches its own exceptions,
            // so their order of completion decides which list remains.
            async {
                fetchGameConfigsFromGitee(context)
            }
            async {
                // 下载最新配置（下载后会重新读取内容填充gameConfigs）
                downloadAndReplaceConfigFile(context, onProgress, onComplete)
            }
        }
    }

    // 持有游戏配置
    private var gameConfigs: List<GameConfig>? = null

    /**
     * A plain unsynchronized var, written from both IO and Main threads.
     */
    fun setGameConfigs(configs: List<GameConfig>?) {
        gameConfigs = configs
    }

    fun getGameConfigs(): List<GameConfig>? {
        return gameConfigs
    }

    // 从网络请求最新配置，成功后写入缓存并设置
    suspend fun fetchGameConfigsFromGitee(context: Context) {
        withContext(Dispatchers.IO) {
            try {
                // 从网络请求最新数据 (添加反缓存请求头)
                val request = Request.Builder()
                    .url(ServerConfig.url(giteeDownloadUrl))
                    .header("Cache-Control", "no-cache")
                    .build()
                // The no-cache header asks intermediaries not to serve a stale copy.
                val response = okHttpClient.newCall(request).execute()

                if (response.isSuccessful) {
                    // string() reads the whole body into memory and closes it.
                    response.body?.string()?.let { networkResponse ->
                        val networkConfigs = GameConfig.makeData(networkResponse)
                        // An empty parse result is neither cached nor applied, so a bad response
                        // cannot wipe a good list.
                        if (networkConfigs.isNotEmpty()) {
                            // 请求成功，写入缓存
                            context.getSharedPreferences("game_config", Context.MODE_PRIVATE)
                                .edit()
                                .putString("j.txt", networkResponse) // 直接缓存原始响应
                                .apply()
                            // 在主线程更新配置
                            withContext(Dispatchers.Main) {
                                // The raw text is cached before the list is set; apply() writes to
                                // disk asynchronously.
                                setGameConfigs(networkConfigs)
                            }
                        }
                    }
                } else {
                    // Closes the failed response, because only the success path consumes the body.
                    response.close()
                }
            } catch (e: Exception) {
                // 请求失败，忽略错误
            }
        }
    }

    // 尝试从缓存加载 gameConfigs
    private fun loadCachedGameConfigs(context: Context) {
        try {
            // Reads the same key that fetchGameConfigsFromGitee writes, so the last good network
            // response is reused on the next start.
            val j_txt = context.getSharedPreferences("game_config", Context.MODE_PRIVATE)
                .getString("j.txt", null)
            if (!j_txt.isNullOrEmpty()) {
                // 解析缓存数据
                val cacheConfigs = GameConfig.makeData(j_txt)
                // An empty parse keeps the list that came from the asset file.
                if (cacheConfigs.isNotEmpty()) {
                    setGameConfigs(cacheConfigs)
                }
            }
        } catch (e: Exception) {
            // 解析缓存失败，忽略错误
        }
    }
}
