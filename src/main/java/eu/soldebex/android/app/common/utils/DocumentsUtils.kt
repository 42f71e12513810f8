/*
 * Maps a document's MIME type or file extension to the drawable for its icon, and maps a MIME type
 * to a short type string. The attachment overload uses the attachment's extension when it has a
 * non-blank one and falls back to the MIME lookup otherwise. getTypeIcon checks for folders before
 * doing either lookup. Every lookup falls back to the Word icon or "doc" for input it does not
 * recognise, so callers always get a value.
 */
package eu.soldebex.android.app.common.utils

import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.MediaMimeTypes
import eu.soldebex.android.app.R

class DocumentsUtils {

    companion object {

        /**
         * Compares the input against each MediaMimeTypes document constant in turn, and the first
         * match wins. Several types share one icon; for example, both DOC and DOCX give
         * ic_doc_word. Anything unmatched, including an empty string, also gives ic_doc_word.
         */
        fun getDocIcon(mimeType: String) =
            when {
                mimeType == MediaMimeTypes.Documents.DOC.mime -> R.drawable.ic_doc_word
                mimeType == MediaMimeTypes.Documents.DOCX.mime -> R.drawable.ic_doc_word
                mimeType == MediaMimeTypes.Documents.XLS.mime -> R.drawable.ic_doc_xls
                mimeType == MediaMimeTypes.Documents.XLSX.mime -> R.drawable.ic_doc_xls
                mimeType == MediaMimeTypes.Documents.CSV.mime -> R.drawable.ic_doc_csv
                mimeType == MediaMimeTypes.Documents.PPT.mime -> R.drawable.ic_doc_powerpoint
                mimeType == MediaMimeTypes.Documents.PPTX.mime -> R.drawable.ic_doc_powerpoint
                mimeType == MediaMimeTypes.Documents.PPSX.mime -> R.drawable.ic_doc_powerpoint
                mimeType == MediaMimeTypes.Documents.PDF.mime -> R.drawable.ic_doc_pdf
                mimeType == MediaMimeTypes.Documents.TXT.mime -> R.drawable.ic_doc_txt
                mimeType == MediaMimeTypes.Documents.EPUP.mime -> R.drawable.ic_doc_epub
                else -> R.drawable.ic_doc_word
            }

        /**
         * An extension that is null, "" or only spaces falls through to the MIME lookup. Any other
         * extension decides the icon alone, even one not listed; "zip", for example, gives
         * ic_doc_word without the MIME type being consulted.
         */
        fun getDocIcon(attachment: Attachment) =
            if (attachment.extension.isNullOrBlank().not()) getLocalDocIcon(attachment) else getDocIcon(
                attachment.mimeType
            )

        /**
         * Only the exact, case-sensitive string "folder" selects the folder icon; every other type
         * is resolved from mimeType.
         */
        fun getTypeIcon(type: String, mimeType: String) =
            if (type == "folder") {
                R.drawable.ic_folder
            } else {
                getDocIcon(mimeType)
            }

        /**
         * Matching is exact and case-sensitive, so "PDF" falls to the else branch and gives
         * ic_doc_word, not ic_doc_pdf.
         */
        private fun getLocalDocIcon(attachment: Attachment) =
            when (attachment.extension) {
                "doc" -> R.drawable.ic_doc_word
                "docx" -> R.drawable.ic_doc_word
                "xls" -> R.drawable.ic_doc_xls
                "xlsx" -> R.drawable.ic_doc_xls
                "csv" -> R.drawable.ic_doc_csv
                "ppt" -> R.drawable.ic_doc_powerpoint
                "pptx" -> R.drawable.ic_doc_powerpoint
                "ppsx" -> R.drawable.ic_doc_powerpoint
                "pdf" -> R.drawable.ic_doc_pdf
                "txt" -> R.drawable.ic_doc_txt
                "epup" -> R.drawable.ic_doc_epub
                else -> R.drawable.ic_doc_word
            }

        /**
         * Returns the same strings that getLocalDocIcon matches on, so a type produced here
         * resolves to the same icon there; an unknown MIME type becomes "doc".
         */
        fun getDocType(mimeType: String) =
            when (mimeType) {
                MediaMimeTypes.Documents.DOC.mime -> "doc"
                MediaMimeTypes.Documents.DOCX.mime -> "docx"
                MediaMimeTypes.Documents.XLS.mime -> "xls"
                MediaMimeTypes.Documents.XLSX.mime -> "xlsx"
                MediaMimeTypes.Documents.CSV.mime -> "csv"
                MediaMimeTypes.Documents.PPT.mime -> "ppt"
                MediaMimeTypes.Documents.PPTX.mime -> "pptx"
                MediaMimeTypes.Documents.PPSX.mime -> "ppsx"
                MediaMimeTypes.Documents.PDF.mime -> "pdf"
                MediaMimeTypes.Documents.TXT.mime -> "txt"
                MediaMimeTypes.Documents.EPUP.mime -> "epup"
                else -> "doc"
            }
    }
}
