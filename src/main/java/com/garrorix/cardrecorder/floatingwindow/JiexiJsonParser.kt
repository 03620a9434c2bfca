/*
 * Turns JSON text into JiexiData records through one shared Gson instance, whose JiexiCard adapter
 * reads each card from flat named fields. fromJson decodes a single record from text.
 * mapToJiexiData first builds the record object from a cards array plus string fields, then
 * decodes it. parseReplayLogs decodes a list of records and drops any item that fails. Each public
 * decoding entry point catches failures and returns null or an empty list instead of throwing.
 */
package com.garrorix.cardrecorder.floatingwindow

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.garrorix.cardrecorder.suanfa.JiexiCard
import com.garrorix.cardrecorder.suanfa.JiexiData
import java.lang.reflect.Type

object JiexiJsonParser {
    /** 解码紧凑卡片字段 */
    internal val cardJsonAdapter: JsonDeserializer<JiexiCard> = object : JsonDeserializer<JiexiCard> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): JiexiCard {
            val o = json.asJsonObject
            val name = o.get("originalName").asString
            val w = o.get("w").asFloat
            val h = o.get("h").asFloat
            val efs = o.get("efs").asInt
            val x = o.get("x").asFloat
            val red = o.get("red").asInt
            val pos = o.get("index").asInt
            val y = o.get("y").asFloat
            val pfrt = o.get("pfrt").asInt
            // Stays 0 when the key is missing or null. true gives 1 and false gives 0. A number
            // goes through asInt, so 1 gives 1. A string such as "1" falls to else and gives 0.
            var reliable = 0
            val relEl = o.get("reliable")
            if (relEl != null && !relEl.isJsonNull) {
                // reliable 可能是 boolean，也可能是 0/1 数字
                reliable = when {
                    relEl.isJsonPrimitive && relEl.asJsonPrimitive.isBoolean -> if (relEl.asBoolean) 1 else 0
                    relEl.isJsonPrimitive && relEl.asJsonPrimitive.isNumber -> relEl.asInt
                    else -> 0
                }
            }
            val simpleName = o.get("name").asString
            val white = o.get("white").asString
            // Arguments are positional, and several share a type (x and y are both Float).
            // Swapping two here would compile and silently mix up the fields.
            return JiexiCard(name, w, h, efs, x, red, pos, y, pfrt, reliable, simpleName, white)
        }
    }

    /**
     * Built on first use. The card adapter applies wherever Gson meets the JiexiCard type while
     * decoding JiexiData.
     */
    private val jiexiGson: Gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(JiexiCard::class.java, cardJsonAdapter)
            .create()
    }

    /** 解析单条回放记录，失败返回 null */
    private fun parseReplayItem(el: JsonElement): JiexiData? = runCatching {
        // Works on an already parsed element, so one bad array item yields null for that item
        // without aborting the list.
        jiexiGson.fromJson(el, JiexiData::class.java)
    }.getOrNull()

    /** 解析 JiexiData JSON，失败返回 null */
    fun fromJson(json: String): JiexiData? = runCatching {
        jiexiGson.fromJson(json, JiexiData::class.java)
    }.getOrNull()

    /** 由 cards JSON 与字段 map 拼装 [JiexiData]，缺失的 w/h 取默认值。 */
    fun mapToJiexiData(cardsJson: String, map: Map<String, String>, defaultW: Int, defaultH: Int): JiexiData? =
        runCatching {
            val o = JsonObject()
            // Malformed cardsJson throws here, and runCatching turns that into a null result.
            o.add("cards", JsonParser().parse(cardsJson))
            // For example, w="1080" gives 1080f, while a missing or non-numeric w such as "abc"
            // gives defaultW as a float. t falls back to 0f the same way.
            o.addProperty("w", map["w"]?.toFloatOrNull() ?: defaultW.toFloat())
            o.addProperty("h", map["h"]?.toFloatOrNull() ?: defaultH.toFloat())
            o.addProperty("t", map["t"]?.toFloatOrNull() ?: 0f)
            // An unrecognised value such as "maybe" makes parseBoolean return null, which becomes
            // false.
            o.addProperty("isBlack", parseBoolean(map["isBlack"]) ?: false)
            o.addProperty("ro", parseBoolean(map["ro"]) ?: false)
            jiexiGson.fromJson(o, JiexiData::class.java)
        }.getOrNull()

    /**
     * 兼容 0/1、false/true、no/yes，其他返回 null。
     */
    fun parseBoolean(value: String?): Boolean? {
        if (value == null) {
            return null
        }
        // Trimming and lowercasing first means " YES " is read as true.
        return when (value.trim().lowercase()) {
            "1", "true", "yes" -> true
            "0", "false", "no" -> false
            else -> null
        }
    }

    /**
     * 解析 logs 数组或 { "logs": [...] }，每项为 JiexiData JSON。
     */
    fun parseReplayLogs(json: String): List<JiexiData> = runCatching {
        val root = JsonParser().parse(json)
        // A bare array is used as is. An object contributes its "logs" member, which may be
        // absent. Any other root gives null.
        val jsonArray = when {
            root.isJsonArray -> root
            root.isJsonObject -> root.asJsonObject.get("logs")
            else -> null
        }
        // This also rejects a "logs" member that exists but is not an array.
        if (jsonArray == null || !jsonArray.isJsonArray) {
            return@runCatching emptyList()
        }
        // With three items where one is malformed, the result has two entries.
        jsonArray.asJsonArray.mapNotNull { parseReplayItem(it) }
    }.getOrElse { emptyList() }
}
