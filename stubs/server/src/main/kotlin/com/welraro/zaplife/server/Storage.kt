// Part of the stand-in for the app's backend: image upload (POST /storage) and the media it serves back.
package com.welraro.zaplife.server

private fun kind(bytes: ByteArray): Pair<String, String>? {
    fun starts(vararg b: Int) = bytes.size >= b.size && b.indices.all { bytes[it] == b[it].toByte() }
    return when {
        starts(0xFF, 0xD8, 0xFF) -> "jpg" to "image/jpeg"
        starts(0x89, 'P'.code, 'N'.code, 'G'.code) -> "png" to "image/png"
        starts('G'.code, 'I'.code, 'F'.code, '8'.code) -> "gif" to "image/gif"
        starts('R'.code, 'I'.code, 'F'.code, 'F'.code) && String(bytes, 8, 4) == "WEBP" -> "webp" to "image/webp"
        else -> null
    }
}

fun storageArea(s: ZaplifeServer) {
    val db = s.db
    s.post("/storage", auth = false) { c ->
        if (c.req.contentType?.startsWith("multipart/") != true) throw ApiError(400, "Send the image as multipart form data", "file")
        val parts = c.req.parts
        val file = parts.firstOrNull { it.name == "file" } ?: parts.firstOrNull { it.submittedFileName != null } ?: throw ApiError(400, "Pick an image", "file")
        val bytes = file.inputStream.use { it.readBytes() }
        val (ext, _) = kind(bytes) ?: throw ApiError(400, "The file is not an image", "file")
        val type = parts.filter { it.submittedFileName == null }.map { it.inputStream.reader().readText() } + listOfNotNull(c.q("type"))
        val folder = if (type.any { it.contains("event", true) || it.contains("vip", true) }) "event-image" else "user-image"
        val key = "$folder/${db.newId()}.$ext"
        db.files[key] = bytes
        log("stored $key (${bytes.size} bytes)")
        Reply(json("key" to key), "The image has been uploaded")
    }
    s.get("/storage/public/.+", auth = false) { c ->
        val key = c.req.pathInfo.removePrefix("/storage/public/")
        val bytes = db.files[key] ?: db.javaClass.getResourceAsStream("/zaplife/media/$key")?.use { it.readBytes() }
        if (bytes == null) throw ApiError(404, "No such file")
        c.resp.contentType = kind(bytes)?.second ?: "application/octet-stream"
        c.resp.setContentLength(bytes.size)
        c.resp.outputStream.write(bytes)
        null
    }
}
