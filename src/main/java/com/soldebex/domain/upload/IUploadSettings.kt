/*
 * Exposes per-media-type upload limits: a maximum media count, accepted extension lists as text,
 * and size caps given both as a raw Int and in megabytes.
 */
package com.soldebex.domain.upload

interface IUploadSettings {

    val MAX_MEDIA_COUNT : Int

    val PHOTO_VALID_EXTENSIONS_WITHOUT_TIF : String

    val VIDEO_VALID_EXTENSIONS : String

    val DOCUMENT_VALID_EXTENSIONS : String

    val PHOTO_VALID_EXTENSIONS : String

    val PHOTO_MAX_UPLOAD_SIZE : Int

    val PHOTO_MAX_UPLOAD_SIZE_IN_MBS : Int

    val VIDEO_MAX_UPLOAD_SIZE : Int

    val VIDEO_MAX_UPLOAD_SIZE_IN_MBS : Int

    val DOCUMENT_MAX_UPLOAD_SIZE : Int

    val DOCUMENT_MAX_UPLOAD_SIZE_IN_MBS : Int
}
