/*
 * Copies the bundled game config file from assets only when ConfigUtils returns no configs.
 */
package com.garrorix.cardrecorder

import com.garrorix.cardrecorder.utils.ConfigUtils

fun ensureGameConfigsCopied(activity: HomeActivity) {
    if (ConfigUtils.getGameConfigs() == null) {
        ConfigUtils.copyConfigFileFromAssets(activity)
    }
}
