/*
 * Streams a file to OkHttp in 8192-byte reads.
 */
package eu.soldebex.data.upload

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.Buffer
import okio.BufferedSink
import okio.source

/**
 * Sends the file and, after each chunk, reports the percent sent and the estimated milliseconds
 * left, from the speed so far.
 */
class ProgressRequestBody(
    private val contentType: MediaType?,
    private val file: File,
    private val onUploadProgress: (Int, Long) -> Unit
) : RequestBody() {

    override fun contentType(): MediaType? = contentType

    /**
     * Must match the bytes writeTo sends, so the file must not change in between.
     */
    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = file.length()
        val start = System.currentTimeMillis()
        var sent = 0L
        file.source().use { source ->
            val buffer = Buffer()
            while (true) {
                val read = source.read(buffer, CHUNK_SIZE)
                if (read == -1L) break
                sink.write(buffer, read)
                sent += read
                val elapsed = System.currentTimeMillis() - start
                // With total 100000 and 8192 bytes sent after 200 ms, percent is 819200 / 100000 =
                // 8 and time left is 200 * 91808 / 8192 = 2241. An empty file never gets here, so
                // total and sent are never 0 in these divisions.
                onUploadProgress((sent * 100 / total).toInt(), elapsed * (total - sent) / sent)
            }
        }
    }

    private companion object {
        const val CHUNK_SIZE = 8192L
    }
}
