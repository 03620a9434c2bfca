package com.garrorix.cardrecorder.utils

/** Progress of an update download, as the download dialog shows it. */
data class UpdateApkUiState(
    val downloadedBytes: Long,
    /** -1 while the server gives no length. */
    val totalBytes: Long,
) {
    /** 0..100, or -1 while the total is unknown. */
    val percent: Int get() = if (totalBytes > 0) (downloadedBytes * 100 / totalBytes).toInt() else -1
}
