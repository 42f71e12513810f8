/*
 * Wraps a barteksc PDFView that fills the frame and loads each document through UrlSource with the
 * caller's URL and headers. Load errors go to onError, which ignores them by default.
 */
package eu.soldebex.android.app.pdfviewer

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.github.barteksc.pdfviewer.PDFView

import eu.soldebex.android.app.pdfviewer.sources.UrlSource

/**
 * Shows a PDF downloaded from a URL, sending the given request headers (e.g. the authorisation).
 */
class PdfViewerWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val pdfView = PDFView(context, null)

    init {
        addView(pdfView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun fromUrl(url: String, headers: Map<String, String> = emptyMap(), onError: (Throwable) -> Unit = {}) {
        pdfView.fromSource(UrlSource(url, headers))
            .onError { onError(it) }
            .load()
    }
}
