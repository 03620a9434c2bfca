// Stand-in for every server the app calls: the main API (OAuth token, sign-in, membership refresh,
// Firends values, statistics, the Alpha API key, redemption), the version file, the game config
// files, the update APK, the error-log upload and the Alpha AI server. It runs on this machine (the
// JDK's HTTP server on 127.0.0.1) and points the app at itself through the system property
// "cardrecorder.server" (see network/ServerConfig.kt): the main API sits at its root, each absolute
// URL under its host name. Users live in memory; membership is a purchase, so it is unpaid unless a
// test's own call sets it, and redemption always refuses.
package com.garrorix.cardrecorder.stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object StubServer {
    private const val APP_ID = "YOUR_APP_ID"
    private const val APP_SECRET = "YOUR_APP_SECRET"
    private const val RANKS = "3456789TJQKA2XD"

    private class User(val id: Int, val account: String, val device: String, val created: String) {
        var membershipExpiry: String = created
        var vipExpiry: String? = null
    }

    private val gson = Gson()
    private var server: HttpServer? = null
    private var baseUrl = ""
    private val tokens = ConcurrentHashMap.newKeySet<String>()
    private val apiKeys = ConcurrentHashMap<String, Long>()
    private val users = ConcurrentHashMap<String, User>()
    private val smsCodes = ConcurrentHashMap<String, String>()
    private val firendsValues = ConcurrentHashMap<String, Any>()
    private val files = ConcurrentHashMap<String, ByteArray>()

    /** While false, every connection is dropped unanswered (a network failure). */
    @Volatile var reachable = true
    /** OAuth hands out tokens only while this is true. */
    @Volatile var issuesTokens = true
    val uploadedLogs: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** Starts once per JVM; returns the base URL (ending in "/") and routes the app's servers to it. */
    @Synchronized
    fun start(): String {
        if (server == null) {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            http.createContext("/") { exchange ->
                try {
                    handle(exchange)
                } catch (e: Exception) {
                    runCatching { send(exchange, 500, e.toString().toByteArray(), "text/plain") }
                } finally {
                    exchange.close()
                }
            }
            http.executor = java.util.concurrent.Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
            http.start()
            server = http
            baseUrl = "http://127.0.0.1:${http.address.port}/"
            setVersion("1.0.0", "", "")
            val shippedConfig = File("src/main/assets/i_130.txt").takeIf { it.isFile }?.readBytes() ?: ByteArray(0)
            files.putIfAbsent("config.example/i_677.txt", shippedConfig)
            files.putIfAbsent("gitee.com/example-user/maker/raw/master/j.txt", shippedConfig)
            files["apk"] = sampleApk()
        }
        System.setProperty("cardrecorder.server", baseUrl)
        return baseUrl
    }

    /** Serves [content] at an absolute URL of the app's (for the config files). */
    fun setFile(url: String, content: String) { files[url.substringAfter("://")] = content.toByteArray() }

    fun setVersion(currentVersion: String, content1: String, content2: String) {
        files["gitee.com/example-owner/maker/raw/master/invite.geojson"] =
            gson.toJson(mapOf("currentVersion" to currentVersion, "content1" to content1, "content2" to content2)).toByteArray()
    }

    /** The code the last SMS to [phone] carried. */
    fun smsCode(phone: String): String? = smsCodes[phone]

    fun setFirendsValue(name: String, value: Any) { firendsValues[name] = value }

    /** A test's own purchase: sets the expiries ("yyyy-MM-dd HH:mm:ss") of the user signed in from [device]. */
    fun setMembership(device: String, membershipExpiry: String, vipExpiry: String?) {
        users.values.first { it.device == device }.also { it.membershipExpiry = membershipExpiry; it.vipExpiry = vipExpiry }
    }

    /** Every token handed out so far stops being accepted (as on expiry). */
    fun expireTokens() = tokens.clear()

    private fun now(pattern: String = "yyyy-MM-dd HH:mm:ss", millis: Long = System.currentTimeMillis()) =
        SimpleDateFormat(pattern, Locale.US).format(Date(millis))

    private fun md5(text: String) =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun envelope(message: String?, succeed: Boolean, result: Any?) =
        mapOf("Message" to message, "IsSucceed" to succeed, "Result" to result, "Local" to 0)

    private fun userJson(user: User) = mapOf(
        "Account" to user.account, "IDCode" to "ID${user.id}", "AddedDays" to 0, "Devices" to user.device,
        "From" to "stub", "Id" to user.id, "LastLoginTime" to now(), "MembershipExpiry" to user.membershipExpiry,
        "Today" to now(), "VipExpiry" to user.vipExpiry,
    )

    private fun userFor(key: String, account: String, device: String) =
        users.computeIfAbsent(key) { User(users.size + 1, account, device, now()) }

    private fun handle(exchange: HttpExchange) {
        if (!reachable) return
        val path = exchange.requestURI.rawPath.removePrefix("/")
        val query = parseForm(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val headers = exchange.requestHeaders
        fun json(any: Any?, code: Int = 200) = send(exchange, code, gson.toJson(any).toByteArray(), "application/json")
        fun authorized() = headers.getFirst("Token")?.let { it in tokens } == true
        fun jsonBody() = gson.fromJson(body, JsonObject::class.java) ?: JsonObject()
        when {
            path == "api/OAuth" -> {
                val expected = md5(APP_ID + APP_SECRET + query["timestamp"] + query["nonce"])
                if (!issuesTokens || query["appid"] != APP_ID || query["signature"] != expected) {
                    json(envelope("签名错误", false, null), 401)
                } else {
                    json(envelope(null, true, UUID.randomUUID().toString().also { tokens.add(it) }))
                }
            }
            path == "api/Statistics" -> send(exchange, 200, "1".toByteArray(), "text/plain")
            path.startsWith("api/") && !authorized() -> json(envelope("Unauthorized", false, null), 401)
            path == "api/Member/SMSCode" -> {
                val phone = query["phone"].orEmpty()
                smsCodes[phone] = (100000..999999).random().toString()
                json(envelope(null, true, mapOf("Message" to "ok", "RemainPoint" to 100, "ReturnStatus" to "Success", "SuccessCounts" to 1, "TaskId" to smsCodes.size)))
            }
            path == "api/Member/Login" -> {
                val request = jsonBody()
                val phone = request.get("phone")?.asString.orEmpty()
                if (smsCodes[phone] == null || smsCodes[phone] != request.get("code")?.asString) {
                    json(envelope("验证码错误", false, null))
                } else {
                    json(envelope(null, true, userJson(userFor("phone:$phone", phone, request.get("device")?.asString.orEmpty()))))
                }
            }
            path == "api/Member/LoginVisitor" -> {
                val device = jsonBody().get("Device")?.asString.orEmpty()
                if (device.isEmpty()) json(envelope("设备为空", false, null))
                else json(envelope(null, true, userJson(userFor("device:$device", "visitor-$device", device))))
            }
            path == "api/Member/GetUser" -> {
                val user = users.values.firstOrNull { it.id.toString() == query["id"] }
                json(if (user == null) envelope("用户不存在", false, null) else envelope(null, true, userJson(user)))
            }
            path == "api/vip/get-api-key" -> {
                val device = jsonBody().get("deviceId")?.asString
                val svip = users.values.firstOrNull { it.device == device }?.vipExpiry
                if (svip == null || svip <= now()) {
                    json(mapOf("Data" to null), 403)
                } else {
                    val key = UUID.randomUUID().toString()
                    val expiry = System.currentTimeMillis() + 7 * 24 * 3600_000L
                    apiKeys[key] = expiry
                    json(mapOf("Data" to mapOf("ApiKey" to key, "Expiration" to now(millis = expiry))))
                }
            }
            path == "api/Firends" -> {
                val names = jsonBody().getAsJsonArray("firends")?.map { it.asString }.orEmpty()
                json(names.map { mapOf("value" to (firendsValues[it] ?: 0)) })
            }
            path == "api/redemption/redeem" || path == "api/redemption2/redeem" ->
                json(envelope("兑换码无效", false, null))
            path.endsWith("/api/ai/can_be_landlord") || path.endsWith("/predict") -> handleAi(exchange, path, parseForm(body))
            path.endsWith(".apk") -> send(exchange, 200, files.getValue("apk"), "application/vnd.android.package-archive")
            path == "www.cardlog.example/api/Log" -> { uploadedLogs.add(body); json(1) }
            files.containsKey(path) -> send(exchange, 200, files.getValue(path), "text/plain; charset=utf-8")
            else -> send(exchange, 404, ByteArray(0), "text/plain")
        }
    }

    /** The AI server: status 1 refuses an unknown or expired key; a malformed hand is a 400. */
    private fun handleAi(exchange: HttpExchange, path: String, form: Map<String, String>) {
        fun reply(status: Int, message: String, data: Any?) =
            send(exchange, 200, gson.toJson(mapOf("status" to status, "message" to message, "data" to data)).toByteArray(), "application/json")
        val keyExpiry = apiKeys[exchange.requestHeaders.getFirst("X-API-KEY").orEmpty()]
        if (keyExpiry == null || keyExpiry < System.currentTimeMillis()) return reply(1, "invalid api key", null)
        val hand = form["player_hand_cards"].orEmpty()
        if (hand.isEmpty() || hand.any { it !in RANKS }) {
            return send(exchange, 400, "bad player_hand_cards".toByteArray(), "text/plain")
        }
        if (path.endsWith("can_be_landlord")) {
            // Strength: each 2 and joker counts two, each A one.
            val strength = hand.count { it in "2XD" } * 2 + hand.count { it == 'A' }
            val landlordWinRate = (0.3 + strength * 0.05).coerceAtMost(0.95)
            return reply(0, "ok", mapOf("bid" to if (strength >= 6) 1 else 0, "landlord_wp" to landlordWinRate, "farmer_wp" to 1 - landlordWinRate))
        }
        reply(0, "ok", mapOf("best_action" to listOf(playFor(hand, form["card_play_action_seq"].orEmpty()), 0.5)))
    }

    /**
     * A legal play from [hand]: leading (the last two actions passed, or none), the lowest single;
     * following a single, pair, triple or four of one rank, the lowest higher group of that size;
     * otherwise a pass ("").
     */
    private fun playFor(hand: String, actionSequence: String): String {
        val recent = if (actionSequence.isEmpty()) emptyList() else actionSequence.split(",").takeLast(2)
        val toBeat = recent.lastOrNull { it.isNotEmpty() }
        if (toBeat == null) return hand.minBy { RANKS.indexOf(it) }.toString()
        if (toBeat.any { it != toBeat[0] }) return ""
        val rank = toBeat[0]
        val higher = hand.groupingBy { it }.eachCount()
            .filter { (card, count) -> count >= toBeat.length && RANKS.indexOf(card) > RANKS.indexOf(rank) }
            .keys.minByOrNull { RANKS.indexOf(it) } ?: return ""
        return higher.toString().repeat(toBeat.length)
    }

    private fun parseForm(text: String?): Map<String, String> =
        text.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }

    private fun send(exchange: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    /** A small zip in APK form (a manifest entry and filler), big enough to report progress. */
    private fun sampleApk(): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("AndroidManifest.xml"))
            zip.write("<manifest package=\"com.garrorix.cardrecorder\"/>".toByteArray())
            zip.putNextEntry(ZipEntry("classes.dex"))
            zip.write(java.util.Random(1).let { random -> ByteArray(200_000).also(random::nextBytes) })
        }
        return out.toByteArray()
    }
}
