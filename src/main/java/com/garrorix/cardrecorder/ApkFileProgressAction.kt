/*
 * Turns APK download state updates into a suspend callback that switches to the main dispatcher
 * and has HomeActivity redraw one download dialog, so a background coroutine can report progress
 * directly.
 */
package com.garrorix.cardrecorder

import com.garrorix.cardrecorder.utils.UpdateApkUiState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 更新下载进度回调：在主线程刷新下载对话框。
 */
private class ApkFileProgressAction(
    private val host: HomeActivity,
    private val downloadDialog: HomeActivity.UpdateDownloadDialogHolder,
) : suspend (UpdateApkUiState) -> Unit {
    override suspend fun invoke(state: UpdateApkUiState) =
        withContext(Dispatchers.Main) {
            host.renderUpdateDownloadDialog(downloadDialog, state)
        }
}

internal fun HomeActivity.apkDownloadProgress(
    downloadDialog: HomeActivity.UpdateDownloadDialogHolder,
): suspend (UpdateApkUiState) -> Unit = ApkFileProgressAction(this, downloadDialog)
