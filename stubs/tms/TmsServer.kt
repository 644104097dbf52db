/*
 * Stand-in for the TMS server and its pairing API, which command the kiosk devices; a plain host
 * program, on this machine only (127.0.0.1). It
 *  - accepts the app's WebSocket (ws://127.0.0.1:<tms.ws.port>/?token=..&serialno=..) and logs all
 *    that the app sends (device info, PING, health, statistics, acks);
 *  - sends the connected apps each message it is given: a line on its standard input, or a file
 *    dropped into <tms.dir>/outbox (renamed to .sent once sent);
 *  - serves <tms.dir>/files over HTTP at http://127.0.0.1:<tms.http.port>/files/...;
 *  - answers the pairing POST api/1.0/Share/DeviceInfo/{token} on the same HTTP port: the token must
 *    be <tms.pos_data_token>, the serial is decrypted with <tms.security_key> (the app's
 *    SerialEncryptor, reversed) and looked up in <tms.devices>, a CSV file whose header names the
 *    response keys (serialno,token,posidentityname,storeidentityname,companyidentityname,adminidentityname,imei).
 * Settings are Java system properties; README says how to start it.
 */
package tms

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.LocalTime
import java.util.Base64
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer

private const val HOST = "127.0.0.1"

private fun log(line: String) = println("${LocalTime.now().withNano(0)} $line")

class TmsWebSocketServer(port: Int) : WebSocketServer(InetSocketAddress(HOST, port)) {
    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) =
        log("app connected: ${handshake.resourceDescriptor}")

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) =
        log("app disconnected: code=$code reason=$reason")

    override fun onMessage(conn: WebSocket, message: String) = log("<- $message")

    override fun onError(conn: WebSocket?, ex: Exception) = log("websocket error: $ex")

    override fun onStart() = log("WebSocket on ws://$HOST:$port/")

    // Sends to every connected app; false when none is connected.
    fun sendToApps(message: String): Boolean {
        if (connections.isEmpty()) return false
        broadcast(message)
        log("-> $message")
        return true
    }
}

class PairingApi(private val token: String, private val key: String, private val devices: File) {

    // Reverse of SerialEncryptor.encrypt: URL-safe Base64, then XOR with the key's bytes.
    fun decrypt(encrypted: String): String {
        val raw = Base64.getUrlDecoder().decode(encrypted)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        return String(ByteArray(raw.size) { i -> (raw[i].toInt() xor keyBytes[i % keyBytes.size].toInt()).toByte() }, Charsets.UTF_8)
    }

    // The CSV row of a known serial, as the response's keys and values; null when unknown.
    fun lookUp(serialNo: String): Map<String, String>? {
        val lines = devices.readLines().filter { it.isNotBlank() }
        val header = lines.first().split(',').map { it.trim() }
        return lines.drop(1).map { line -> header.zip(line.split(',').map { it.trim() }).toMap() }
            .firstOrNull { it["serialno"] == serialNo }
    }

    /** Status code and JSON body for a POST to api/1.0/Share/DeviceInfo/{pathToken}. */
    fun answer(pathToken: String, body: String): Pair<Int, String> {
        if (pathToken != token) return 401 to failure("Unknown token")
        val serialNo = try {
            decrypt(Gson().fromJson(body, Map::class.java)["serialno"] as String)
        } catch (e: Exception) {
            return 400 to failure("Bad request: ${e.message}")
        }
        val device = lookUp(serialNo) ?: return 200 to failure("Unknown serial number $serialNo")
        return 200 to Gson().toJson(mapOf("IsResponse" to true, "ResponseStatus" to "SUCCESS") + device)
    }

    private fun failure(message: String) =
        Gson().toJson(mapOf("IsResponse" to false, "ResponseStatus" to "FAILED", "ErrorMsg" to message))
}

private fun reply(exchange: HttpExchange, code: Int, body: ByteArray, type: String) {
    exchange.responseHeaders.add("Content-Type", type)
    exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
    exchange.responseBody.use { it.write(body) }
}

fun main() {
    val dir = File(System.getProperty("tms.dir", "target/tms"))
    val outbox = File(dir, "outbox").apply { mkdirs() }
    val files = File(dir, "files").apply { mkdirs() }
    val ws = TmsWebSocketServer(System.getProperty("tms.ws.port", "8090").toInt())
    ws.isReuseAddr = true
    ws.start()

    val pairing = PairingApi(
        System.getProperty("tms.pos_data_token", ""),
        System.getProperty("tms.security_key", ""),
        File(System.getProperty("tms.devices", "stubs/tms/devices.csv"))
    )
    val httpPort = System.getProperty("tms.http.port", "8091").toInt()
    val http = HttpServer.create(InetSocketAddress(HOST, httpPort), 0)
    http.createContext("/files/") { exchange ->
        val file = File(files, exchange.requestURI.path.removePrefix("/files/"))
        log("GET ${exchange.requestURI}")
        if (file.isFile && file.canonicalPath.startsWith(files.canonicalPath + File.separator)) {
            reply(exchange, 200, file.readBytes(), "application/octet-stream")
        } else {
            reply(exchange, 404, ByteArray(0), "text/plain")
        }
    }
    http.createContext("/api/1.0/Share/DeviceInfo/") { exchange ->
        val body = exchange.requestBody.bufferedReader().readText()
        log("POST ${exchange.requestURI} $body")
        val (code, json) = pairing.answer(exchange.requestURI.path.substringAfterLast('/'), body)
        log("pairing answer $code $json")
        reply(exchange, code, json.toByteArray(), "application/json")
    }
    http.start()
    log("HTTP on http://$HOST:$httpPort/ (files from $files, pairing from ${System.getProperty("tms.devices", "stubs/tms/devices.csv")})")
    log("Messages: one JSON per line on standard input, or a file dropped into $outbox")

    Thread {
        while (true) {
            outbox.listFiles { f -> f.isFile && !f.name.endsWith(".sent") }?.sortedBy { it.name }?.forEach { f ->
                if (ws.sendToApps(f.readText().trim())) f.renameTo(File(f.path + ".sent"))
            }
            Thread.sleep(500)
        }
    }.apply { isDaemon = true }.start()

    generateSequence(::readLine).map { it.trim() }.filter { it.isNotEmpty() }.forEach { line ->
        if (!ws.sendToApps(line)) log("no app connected; not sent: $line")
    }
    // Standard input closed (e.g. started in the background): keep serving until stopped.
    Thread.currentThread().join()
}
