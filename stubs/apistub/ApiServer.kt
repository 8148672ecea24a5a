// Stand-in for the app's HTTP API server: runs on 127.0.0.1, keeps all state in memory, seeded from data.json.
package apistub

import com.google.gson.*
import com.sun.net.httpserver.*
import java.io.File
import java.net.*
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.random.Random

private class ApiError(msg: String) : Exception(msg)
private fun fail(msg: String): Nothing = throw ApiError(msg)

private data class User(val uid: String, val nickname: String, val mobile: String)
private class ExCode(val uid: String, val gid: String, val code: String, val createAt: String)

class ApiServer(
    port: Int = 8080,
    dataFile: File = File("stubs/apistub/data.json"),
    private val sms: (phone: String, code: String) -> Unit = { p, c -> println("SMS to $p: $c") }
) {
    private val wanted = port
    private val data = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val games = data["games"].asJsonArray.map { it.asJsonObject }
    private val vouchers = data["vouchers"].asJsonArray.map { it.asJsonObject }
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val codes = HashMap<String, String>()
    private val users = LinkedHashMap<String, User>()
    private val claims = HashMap<String, MutableList<String>>()
    private val exCodes = ArrayList<ExCode>()
    private var nextUid = 10001
    private var server: HttpServer? = null

    val port: Int get() = server?.address?.port ?: wanted

    fun start(): ApiServer = apply {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", wanted), 0).apply {
            createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
            start()
        }
    }

    fun stop() { server?.stop(0) }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val h = ex.requestHeaders
        val b = if (path.startsWith("/files/")) {
            data["files"].asJsonObject[path.substring(7)]?.asString?.toByteArray() ?: return ex.sendResponseHeaders(404, -1)
        } else {
            val q = form(ex.requestURI.rawQuery)
            val r = try {
                val d = synchronized(this) { api("${q["ct"]}/${q["ac"]}", h.getFirst("version"), q + form(ex.requestBody.readBytes().decodeToString())) }
                mapOf("code" to 200, "msg" to "ok", "data" to fix(gson.toJsonTree(d), "http://" + (h.getFirst("Host") ?: "127.0.0.1:$port")))
            } catch (e: Exception) {
                mapOf("code" to 400, "msg" to ((e as? ApiError)?.message ?: "参数错误"), "data" to null)
            }
            ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            gson.toJson(r).toByteArray()
        }
        ex.sendResponseHeaders(200, if (b.isEmpty()) -1 else b.size.toLong())
        ex.responseBody.write(b)
    }

    private fun form(s: String?): Map<String, String> = s.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
        val kv = it.split("=", limit = 2)
        dec(kv[0]) to dec(kv.getOrElse(1) { "" })
    }

    private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun fix(e: JsonElement, base: String): JsonElement = when {
        e.isJsonObject -> JsonObject().also { o -> e.asJsonObject.entrySet().forEach { o.add(it.key, fix(it.value, base)) } }
        e.isJsonArray -> JsonArray().also { a -> e.asJsonArray.forEach { a.add(fix(it, base)) } }
        e.isJsonPrimitive && e.asJsonPrimitive.isString && e.asString.startsWith("/") -> JsonPrimitive(base + e.asString)
        else -> e
    }

    private fun pick(o: JsonObject, vararg keys: String) = JsonObject().also { r -> keys.forEach { r.add(it, o[it]) } }

    private fun JsonObject.s(k: String): String = this[k].asString

    private fun short(g: JsonObject) = pick(g, "id", "icon", "name", "type")

    private fun voucher(v: JsonObject, got: Boolean) = pick(v, "id", "name", "money").apply { addProperty("is_get", if (got) 1 else 0) }

    private fun newer(a: String, b: String): Boolean {
        val (x, y) = listOf(a, b).map { v -> v.split(".").map { it.toIntOrNull() ?: 0 } }
        return ((0 until maxOf(x.size, y.size)).map { x.getOrElse(it) { 0 } - y.getOrElse(it) { 0 } }.firstOrNull { it != 0 } ?: 0) > 0
    }

    private fun api(ep: String, version: String?, p: Map<String, String>): Any? {
        val uid = p["uid"].orEmpty()
        fun me() = users[uid] ?: fail("请先登录")
        fun game(id: String? = p["gid"]) = games.firstOrNull { it.s("id") == id } ?: fail("游戏不存在")
        fun claimed() = claims.getOrPut(uid) { mutableListOf() }
        val mobile = p["mobile"].orEmpty()
        return when (ep) {
            "app/isupdate" -> data["update"].asJsonObject.takeIf { newer(it.s("version"), version ?: "0") }
            "user/mobile_code" -> {
                if (!Regex("1\\d{10}").matches(mobile)) fail("手机号格式错误")
                val c = "%06d".format(Random.nextInt(1000000))
                codes[mobile] = c
                sms(mobile, c)
                null
            }
            "user/phone_login" -> {
                if (codes[mobile] == null || codes[mobile] != p["code"]) fail("验证码错误")
                codes.remove(mobile)
                users.values.firstOrNull { it.mobile == mobile }
                    ?: User("${nextUid++}", "用户" + mobile.takeLast(4), mobile).also { users[it.uid] = it }
            }
            "user/myInfo" -> me().let { mapOf("uid" to it.uid, "nickname" to it.nickname, "mobile" to it.mobile, "coupon_count" to claimed().size) }
            "app/fenlei" -> data["categories"]
            "app/paihang" -> {
                val f = p["fenlei"].takeUnless { it.isNullOrEmpty() || it == "0" }
                val page = maxOf(p["page"]?.toIntOrNull() ?: 1, 1)
                games.filter { g -> g["ranks"].asJsonArray.any { it.asString == (p["type"] ?: "0") } && (f == null || g.s("fenlei") == f) }
                    .drop((page - 1) * 3).take(3).map(::short)
            }
            "new_apps/getSelectedList" -> games.filter { it["selected"]?.asBoolean == true }.map(::short)
            "new_apps/game_layout1" -> pick(game(), "id", "image", "video", "icon", "name", "type", "number", "biaoqian", "content")
            "new_apps/fuli" -> game()["fuli"] ?: JsonArray()
            "new_apps/game_server" -> game()["servers"] ?: JsonArray()
            "personal/getExchangeCode" -> {
                me()
                val gid = game().s("id")
                (exCodes.firstOrNull { it.uid == uid && it.gid == gid } ?: ExCode(
                    uid, gid, (1..8).map { (('A'..'Z') + ('0'..'9')).random() }.joinToString(""),
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                ).also { exCodes.add(it) }).code
            }
            "personal/getExchangeCodeList" -> {
                me()
                exCodes.filter { it.uid == uid }.reversed().map { mapOf("name" to game(it.gid).s("name"), "code" to it.code, "create_at" to it.createAt) }
            }
            "new_apps/getkefuinfo" -> data["kefu"]
            "new_apps/voucher_you_xi" -> vouchers.map { voucher(it, claims[uid]?.contains(it.s("id")) == true) }
            "user/add_coupon" -> {
                me()
                val id = vouchers.firstOrNull { it.s("id") == p["id"] }?.s("id") ?: fail("优惠券不存在")
                if (id in claimed()) fail("已领取")
                claimed().add(id)
                null
            }
            "user/mycoupon" -> {
                me()
                claimed().map { id -> voucher(vouchers.first { it.s("id") == id }, true) }
            }
            "new_apps/get_agreement" -> p["type"]?.let { data["agreements"].asJsonObject[it]?.asString } ?: fail("协议不存在")
            else -> fail("未知接口")
        }
    }
}

fun main(args: Array<String>) {
    val s = ApiServer(args.getOrNull(0)?.toInt() ?: 8080).start()
    println("API stub on http://127.0.0.1:${s.port}")
}
