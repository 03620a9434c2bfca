/*
 * Downloads an update APK into a file named for the version, showing progress in the dialog, then
 * hands the file to the system installer. If the installer cannot be launched, or the download
 * throws, the dialog closes and the update opens in a browser. Cancellation only closes the
 * dialog.
 */
package com.garrorix.cardrecorder

import android.util.Log
import com.garrorix.cardrecorder.bean.VersionInfo
import com.garrorix.cardrecorder.utils.MessageToast
import com.garrorix.cardrecorder.utils.UpdateApkManager
import java.util.concurrent.CancellationException

/////////////////////////////////////////////////////////////
/// APP 更新
/////////////////////////////////////////////////////////////
internal suspend fun HomeActivity.runAppUpdateDownload(
    apkUrl: String,
    versionInfo: VersionInfo,
    downloadDialog: HomeActivity.UpdateDownloadDialogHolder,
) {
    try {
        val targetFile = UpdateApkManager.createTargetApkFile(
            context = this,
            version = versionInfo.currentVersion,
        )
        val apkFile = UpdateApkManager.downloadApk(
            apkUrl = apkUrl,
            targetFile = targetFile,
            onProgress = apkDownloadProgress(downloadDialog),
        )

        downloadDialog.dialog.dismiss()
        val launched = launchSystemInstaller(apkFile)
        if (!launched) {
            MessageToast.show(this, "无法调用系统安装器，已为你打开浏览器继续更新")
            openUpdateInBrowser()
        }
    } catch (e: CancellationException) {
        // 取消下载时只关闭对话框
        downloadDialog.dialog.dismiss()
    } catch (error: Exception) {
        // Cancellation is caught first, so only real failures reach this path and open the
        // browser.
        Log.e("HomeActivity", "下载更新包失败: ${error.message}", error)
        downloadDialog.dialog.dismiss()
        MessageToast.show(this, "下载失败，已为你打开浏览器继续更新")
        openUpdateInBrowser()
    } finally {
        // Runs after success, cancellation and failure alike, so the job reference never outlives
        // this call.
        updateDownloadJob = null
    }
}
