/*
 * Groups document kinds with their MIME type strings under one object, so each kind is named once;
 * for example, Documents.PDF.mime is "application/pdf".
 */
package com.soldebex.domain.entities

object MediaMimeTypes {

    /**
     * Each constant holds exactly one mime string, and CSV and TXT are the only text/ types.
     */
    enum class Documents(val mime: String) {
        DOC("application/msword"),
        DOCX("application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
        XLS("application/vnd.ms-excel"),
        XLSX("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
        CSV("text/csv"),
        PPT("application/vnd.ms-powerpoint"),
        PPTX("application/vnd.openxmlformats-officedocument.presentationml.presentation"),
        PPSX("application/vnd.openxmlformats-officedocument.presentationml.slideshow"),
        PDF("application/pdf"),
        TXT("text/plain"),
        EPUP("application/epub+zip")
    }
}
