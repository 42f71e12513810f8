/*
 * Fetches a PDF over HTTP for the viewer. The connection gets every header entry as a request
 * property, the whole body is read into memory, and PdfiumCore builds the document from those
 * bytes.
 */
package eu.soldebex.android.app.pdfviewer.sources

import android.content.Context
import com.github.barteksc.pdfviewer.source.DocumentSource
import com.github.barteksc.pdfviewer.util.Util
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class UrlSource(
    val url: String,
    val headers: Map<String, String>
) : DocumentSource {

    override fun createDocument(context: Context?, core: PdfiumCore?, password: String?): PdfDocument {
        try {
            val inputStream = getInputStream(url)
            return core?.newDocument(Util.toByteArray(inputStream)) ?: throw IllegalArgumentException("Core is null")
        } catch (e: Exception) {
            // Every failure, whether network, reading or parsing, including a null core, leaves as
            // IllegalArgumentException with only the message kept and no cause attached.
            throw IllegalArgumentException(e.message)
        }
    }

    @Throws(IOException::class)
    private fun getInputStream(url: String): InputStream {
        val urlConnection = URL(url).openConnection() as HttpURLConnection
        for ((key, value) in headers) {
            urlConnection.setRequestProperty(key, value)
        }
        return urlConnection.inputStream
    }
}
