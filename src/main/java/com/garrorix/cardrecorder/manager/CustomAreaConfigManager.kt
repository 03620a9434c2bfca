/*
 * Persists custom area configs as one JSON list in the default MMKV store, the selected config's
 * id under a second key, and each config's image as a JPEG file named by its id. Every list change
 * loads the whole list, edits a mutable copy and writes it all back, with no locking between
 * calls. deleteConfig also clears a selection that pointed at the removed id but leaves the image
 * file, which only deleteImage removes.
 */
package com.garrorix.cardrecorder.manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import java.io.File
import java.io.FileOutputStream

object CustomAreaConfigManager {

    private val mmkv = MMKV.defaultMMKV()
    private val gson = Gson()
    private const val STORAGE_KEY = "CustomAreaConfigsV2"
    private const val SELECTED_KEY = "SelectedCustomAreaConfigIdV2"

    fun loadConfigs(): List<CustomAreaConfig> {
        // A missing key means no configs have been saved yet, so the result is an empty list.
        val json = mmkv.decodeString(STORAGE_KEY, null) ?: return emptyList()
        return try {
            val type = object : TypeToken<List<CustomAreaConfig>>() {}.type
            // Gson returns null for empty input, and the non-null assertion turns that into an
            // exception, so the catch below also yields an empty list.
            gson.fromJson<List<CustomAreaConfig>>(json, type)!!
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun saveConfigs(configs: List<CustomAreaConfig>) {
        mmkv.encode(STORAGE_KEY, gson.toJson(configs))
    }

    fun addConfig(config: CustomAreaConfig) {
        val list = loadConfigs().toMutableList()
        // Ids are not checked, so duplicates can be stored: updateConfig then replaces only the
        // first match, while deleteConfig removes every match.
        list.add(config)
        saveConfigs(list)
    }

    fun deleteConfig(id: String) {
        val list = loadConfigs().toMutableList()
        list.removeAll { it.id == id }
        saveConfigs(list)
        // Clears the selection so selectedConfig does not keep an id that no longer exists.
        if (selectedConfigId() == id) setSelectedConfigId(null)
    }

    fun updateConfig(config: CustomAreaConfig) {
        val list = loadConfigs().toMutableList()
        val idx = list.indexOfFirst { it.id == config.id }
        // An unknown id leaves storage unchanged.
        if (idx >= 0) {
            list[idx] = config
            saveConfigs(list)
        }
    }

    fun selectedConfigId(): String? = mmkv.decodeString(SELECTED_KEY, null)

    fun setSelectedConfigId(id: String?) {
        if (id == null) mmkv.removeValueForKey(SELECTED_KEY) else mmkv.encode(SELECTED_KEY, id)
    }

    /**
     * Returns null if no id is stored or if the stored id is not in the list.
     */
    fun selectedConfig(): CustomAreaConfig? {
        val id = selectedConfigId() ?: return null
        return loadConfigs().firstOrNull { it.id == id }
    }

    // Image storage
    private fun imageDir(context: Context): File {
        val dir = File(context.filesDir, "CustomAreaImages")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    fun saveImage(context: Context, bitmap: Bitmap, configId: String) {
        val file = File(imageDir(context), "$configId.jpg")
        // Writes at JPEG quality 80 and overwrites any earlier image for the same id.
        FileOutputStream(file).use { out -> bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out) }
    }

    fun loadImage(context: Context, configId: String): Bitmap? {
        val file = File(imageDir(context), "$configId.jpg")
        return if (file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null
    }

    fun deleteImage(context: Context, configId: String) {
        val file = File(imageDir(context), "$configId.jpg")
        if (file.exists()) file.delete()
    }
}
