package com.garrorix.cardrecorder.manager

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

object GameConfigManager {
    private val mmkv = MMKV.defaultMMKV()
    private const val KEY_GAME_CONFIG = "game_config"

    const val HUA_PAI_PLATFORM_NAME = "\u51b3\u6218\u901a\u57ce\u6253\u6eda\u5e26\u82b1\u724c"
    private const val HENAN_DDZ_PLATFORM_NAME = "\u6cb3\u5357\u9ebb\u5c06\u6597\u5730\u4e3b"
    private const val HENAN_PDK_PLATFORM_NAME = "\u6cb3\u5357\u9ebb\u5c06\u8dd1\u5f97\u5feb"

    private var cachedConfig: GameUserConfig? = null

    // 获取 Gson 解析后的完整配置
    fun getGameConfig(): GameUserConfig? {
        // Every call reparses storage and replaces the cache. When nothing is stored it returns
        // null and leaves the cache as it was.
        mmkv.decodeString(KEY_GAME_CONFIG, null)?.let { json ->
            cachedConfig = Gson().fromJson(json, GameUserConfig::class.java)
            return cachedConfig
        }
        return null
    }

    // 保存 Gson 解析后的完整配置
    fun saveGameConfig(config: GameUserConfig) {
        val json = Gson().toJson(config)
        cachedConfig = config
        mmkv.encode(KEY_GAME_CONFIG, json)
    }

    /**
     * Setting changes only the in-memory cache. Storage is untouched, so a later getGameConfig
     * overwrites this value.
     */
    var gameUserConfig: GameUserConfig?
        get() = cachedConfig ?: getGameConfig()
        set(config) {
            cachedConfig = config
        }

    /**
     * The cache is not cleared, so gameUserConfig may still return the removed config.
     */
    fun clearAllConfig() {
        mmkv.removeValueForKey(KEY_GAME_CONFIG)
    }

    // 按平台名称匹配：花牌平台为 1，河南麻将斗地主/跑得快为 2，其余为 0
    fun specialGameValue(platformName: String?): Int {
        // Surrounding whitespace is ignored. Null matches no name and gives 0.
        return when (platformName?.trim()) {
            HUA_PAI_PLATFORM_NAME -> 1
            HENAN_DDZ_PLATFORM_NAME, HENAN_PDK_PLATFORM_NAME -> 2
            else -> 0
        }
    }

    fun isHuapaiPlatform(platformName: String?): Boolean {
        return platformName?.trim() == HUA_PAI_PLATFORM_NAME
    }
}
