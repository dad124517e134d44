// Chat API replacement: the upload chain (initiateUpload, uploadPart, the part PUTs, completeUpload),
// sendMultimediaMessage and the bot flow's media message, getUrl and file downloads. Part URLs and
// file URLs point at this server itself: it keeps the parts it is sent, joins them into the file
// on completeUpload and serves the file back. A file URL holds until its expiry time (the server's
// mediaUrlLifetimeMillis); after that a download answers 403 and getUrl hands out a fresh one.
package com.zomato.stubs.servers

import com.google.gson.JsonObject
import java.security.MessageDigest
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ConcurrentHashMap
import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

private class Upload(val key: String, val contentType: String?) {
    /** The length each part was announced with in uploadPart, by part number. */
    val announced = ConcurrentHashMap<Int, Long>()
    val parts = ConcurrentHashMap<Int, ByteArray>()
}

private class StoredFile(val bytes: ByteArray, val contentType: String?)

private class MediaState {
    @Volatile
    var urlLifetimeMillis = 10 * 60 * 1000L

    @Volatile
    var objectStoreDown = false
    val uploads = ConcurrentHashMap<String, Upload>()
    val files = ConcurrentHashMap<String, StoredFile>()
}

private val states = Collections.synchronizedMap(WeakHashMap<ChatApiServer, MediaState>())
private val ChatApiServer.mediaState get() = states.getOrPut(this) { MediaState() }

/** How long a file URL that the server hands out can be downloaded. */
var ChatApiServer.mediaUrlLifetimeMillis: Long
    get() = mediaState.urlLifetimeMillis
    set(value) {
        mediaState.urlLifetimeMillis = value
    }

/** While true the object store is down: part uploads and downloads answer 503. */
var ChatApiServer.objectStoreDown: Boolean
    get() = mediaState.objectStoreDown
    set(value) {
        mediaState.objectStoreDown = value
    }

/** The bytes of a file uploaded under key, or null. */
fun ChatApiServer.uploadedFile(key: String): ByteArray? = mediaState.files[key]?.bytes

/**
 * A file the agent sends into the conversation: it is kept under key and a message of mediaType
 * ("image", "video", "audio" or "pdf") with a signed URL to it is added; returns that URL.
 */
fun ChatApiServer.addAgentFile(conversationId: String, key: String, bytes: ByteArray, contentType: String, mediaType: String, fileName: String? = null): String {
    mediaState.files[key] = StoredFile(bytes, contentType)
    val url = objectUrl(server.url("/"), "files", key)
    val message = mediaMessage("agent-${ids.incrementAndGet()}", contentTypeOf(mediaType), mapOf("key" to key, "url" to url, "fileName" to fileName),
        mapOf("senderClientId" to AGENT_CLIENT_ID, "senderId" to "agent-1", "senderName" to "Agent"))
    messages.getOrPut(conversationId) { CopyOnWriteArrayList() }.add(message)
    return url
}

private fun JsonObject.string(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString

private fun etagOf(bytes: ByteArray) =
    MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

/** Answers the call when it is one of these routes, else null. */
internal fun ChatApiServer.mediaRoute(call: ChatApiServer.Call): MockResponse? {
    val body = call.body
    return when ("${call.request.method} ${call.path}") {
        "POST user/media/initiateUpload" -> {
            val files = body?.getAsJsonArray("files")?.map { it.asJsonObject } ?: return error(400, "no files")
            json(200, mapOf("files" to files.map { file ->
                val key = file.string("key") ?: return error(400, "a file has no key")
                val uploadId = "upload-${ids.incrementAndGet()}"
                mediaState.uploads[uploadId] = Upload(key, file.string("mimeType"))
                mapOf("key" to key, "success" to true, "uploadID" to uploadId)
            }))
        }
        "POST user/media/uploadPart" -> {
            val parts = body?.getAsJsonArray("parts")?.map { it.asJsonObject } ?: return error(400, "no parts")
            json(200, mapOf("requests" to parts.map { part ->
                val uploadId = part.string("uploadID")
                val upload = uploadId?.let { mediaState.uploads[it] }
                if (upload == null || upload.key != part.string("key")) return error(400, "unknown upload")
                val partNumber = part.get("partNumber")?.asInt ?: return error(400, "a part has no number")
                upload.announced[partNumber] = part.get("contentLength")?.asLong ?: return error(400, "a part has no length")
                mapOf("partNumber" to partNumber, "url" to objectUrl(call.url, "parts", uploadId, "$partNumber"))
            }))
        }
        "POST user/media/completeUpload" -> {
            val files = body?.getAsJsonArray("files")?.map { it.asJsonObject } ?: return error(400, "no files")
            var last: Map<String, Any?>? = null
            val uploaded = files.map { file ->
                val conversation = messages[file.string("conversationID")] ?: return error(400, "unknown conversation")
                val key = completeFile(file) ?: return error(400, "the parts of ${file.string("key")} don't match")
                val url = objectUrl(call.url, "files", key)
                val message = mediaMessage(file.string("messageID"), contentTypeOf(file.string("mediaType")), mapOf(
                    "key" to key, "url" to url, "caption" to file.string("caption"),
                    "width" to file.get("width")?.asInt, "height" to file.get("height")?.asInt, "fileName" to file.string("fileName")
                ), call.sender)
                conversation.add(message)
                last = message
                mapOf("key" to key, "url" to url)
            }
            sent(last, uploaded)
        }
        "POST user/users/sendMultimediaMessage", "POST user/users/sendEmailMessage" ->
            multimediaMessage(call) { message, uploaded -> sent(message, uploaded) }
        "POST builder/user/bot", "POST user/users/bot" -> if (body?.has("files") != true) null else
            multimediaMessage(call) { message, _ ->
                json(200, mapOf("status" to "success", "custom_data" to mapOf(
                    "success" to true, "internalMessageId" to message["internalMessageId"], "timestamp" to message["timestamp"]
                )))
            }
        "GET user/media/getUrl" -> {
            val internalId = call.url.queryParameter("internalMessageID")
            val message = messages[call.url.queryParameter("conversationID")]?.find { it["internalMessageId"] == internalId }
                ?: return error(404, "unknown message")
            @Suppress("UNCHECKED_CAST")
            val data = (message["content"] as Map<String, Any?>)["data"] as Map<String, Any?>
            val key = (data["key"] ?: ((data["files"] as? List<Map<String, Any?>>)?.firstOrNull()?.get("key"))) as? String
                ?: return error(404, "the message has no file")
            json(200, mapOf("success" to true, "url" to objectUrl(call.url, "files", key)))
        }
        else -> null
    }
}

/**
 * The object store's own calls, which carry no access token: the PUT of a part to the URL that
 * uploadPart handed out, answered with the part's ETag, and the download of a file URL.
 */
internal fun ChatApiServer.objectRoute(request: RecordedRequest, url: HttpUrl): MockResponse? {
    val segments = url.pathSegments
    if (segments.firstOrNull() != "objects") return null
    if (mediaState.objectStoreDown) return error(503, "object store unavailable")
    return when {
        request.method == "PUT" && segments.size == 4 && segments[1] == "parts" -> {
            val upload = mediaState.uploads[segments[2]] ?: return error(404, "unknown upload")
            val partNumber = segments[3].toIntOrNull() ?: return error(400, "bad part number")
            val announced = upload.announced[partNumber] ?: return error(403, "part $partNumber was not asked for")
            val bytes = request.body.readByteArray()
            if (bytes.size.toLong() != announced) return error(400, "part $partNumber has ${bytes.size} bytes, not $announced")
            upload.parts[partNumber] = bytes
            MockResponse().setResponseCode(200).setHeader("ETag", "\"${etagOf(bytes)}\"")
        }
        request.method == "GET" && segments.size == 3 && segments[1] == "files" -> {
            val expires = url.queryParameter("expires")?.toLongOrNull() ?: return error(403, "unsigned url")
            if (System.currentTimeMillis() > expires) return error(403, "url expired")
            val file = mediaState.files[segments[2]] ?: return error(404, "no such file")
            MockResponse().setResponseCode(200).setHeader("Content-Type", file.contentType ?: "application/octet-stream")
                .setBody(Buffer().write(file.bytes))
        }
        else -> error(405, "${request.method} not allowed here")
    }
}

/** A URL on this server, signed with an expiry time for files. */
private fun ChatApiServer.objectUrl(base: HttpUrl, vararg path: String): String {
    val url = base.newBuilder().encodedPath("/objects").query(null)
    path.forEach { url.addPathSegment(it) }
    if (path.first() == "files") url.addQueryParameter("expires", "${System.currentTimeMillis() + mediaUrlLifetimeMillis}")
    return url.build().toString()
}

/**
 * Joins the parts of an upload when the completed parts name every part asked for, with the ETag
 * each PUT was answered with; the file then stands under its key, which is given back.
 */
internal fun ChatApiServer.completeFile(file: JsonObject): String? {
    val upload = file.string("uploadID")?.let { mediaState.uploads[it] } ?: return null
    if (upload.key != file.string("key")) return null
    val completed = (file.getAsJsonArray("completedParts") ?: file.getAsJsonArray("uploadedParts"))
        ?.associate { it.asJsonObject.get("partNumber").asInt to it.asJsonObject.string("etag") } ?: return null
    if (completed.keys != upload.announced.keys || completed.any { (number, etag) -> upload.parts[number]?.let(::etagOf) != etag }) return null
    val bytes = completed.keys.sorted().fold(Buffer()) { buffer, number -> buffer.write(upload.parts.getValue(number)) }.readByteArray()
    mediaState.files[upload.key] = StoredFile(bytes, upload.contentType)
    mediaState.uploads.remove(file.string("uploadID"))
    return upload.key
}

/** The user who made the call, as a message's sender. */
private val ChatApiServer.Call.sender get() = mapOf("senderClientId" to ChatApiServer.USER_CLIENT_ID, "senderId" to user)

private fun contentTypeOf(mediaType: String?) = when (val type = mediaType?.removeSuffix("_message")) {
    "image", "video", "audio" -> "${type}_message"
    else -> "pdf_message"
}

/** The client id of the support agent who sends files. */
private const val AGENT_CLIENT_ID = 2

private fun ChatApiServer.mediaMessage(messageId: String?, contentType: String, data: Map<String, Any?>, sender: Map<String, Any?>) = mapOf(
    "messageId" to messageId,
    "senderInfo" to sender,
    "internalMessageId" to "im-${ids.incrementAndGet()}",
    "contentType" to contentType,
    "content" to mapOf("version" to 1, "data" to data),
    "timestamp" to System.currentTimeMillis()
)

/** The answer to a completed upload: the message it made and the URL of each file. */
private fun ChatApiServer.sent(message: Map<String, Any?>?, uploaded: List<Map<String, Any?>>) = json(200, mapOf(
    "success" to (message != null), "internalMessageId" to message?.get("internalMessageId"),
    "timestamp" to message?.get("timestamp"), "message" to message, "files" to uploaded
))

/** One email message carrying every uploaded file of the body, with its caption. */
private fun ChatApiServer.multimediaMessage(
    call: ChatApiServer.Call,
    answer: (Map<String, Any?>, List<Map<String, Any?>>) -> MockResponse,
): MockResponse {
    val body = call.body ?: return error(400, "no message")
    val conversation = messages[body.string("conversationId")] ?: return error(400, "unknown conversation")
    val files = body.getAsJsonArray("files")?.map { it.asJsonObject } ?: return error(400, "no files")
    val items = files.map { file ->
        val key = completeFile(file) ?: return error(400, "the parts of ${file.string("key")} don't match")
        mapOf("url" to objectUrl(call.url, "files", key), "mediaType" to file.string("mediaType"),
            "fileName" to file.string("fileName"), "key" to key)
    }
    val message = mediaMessage(body.string("messageId"), "email_message", mapOf("files" to items, "content" to body.string("caption")), call.sender)
    conversation.add(message)
    return answer(message, items.map { mapOf("key" to it["key"], "url" to it["url"]) })
}
