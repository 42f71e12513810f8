/*
 * Holds an immutable snapshot of an upload's state (success flag, file details, progress,
 * estimated remaining time, stage and page count), with a mutable Builder that fills it in step by
 * step. Callers chain setters in any order and call build() last; any field left unset keeps the
 * Builder's default.
 */
package com.soldebex.domain.upload

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Only stage has a constructor default, so direct construction must pass every other field.
 */
data class UploadInfo(
        val isSuccess: Boolean,
        val fileName: String,
        val mimeType: String,
        val thumbnail: String,
        val progress: Int, val estimateRemainingTime: Long,
        val stage: Int = STAGE_NONE,
        val fileSize: String,
        val pagesCount: Int) {


    companion object {
        /**
         * Stage codes are not checked here; both the constructor and stage() accept any Int.
         */
        const val STAGE_NONE = -1
        const val STAGE_PROCESSING = 0
        const val STAGE_UPLOADING = 1
    }

    class Builder : IBuilder<UploadInfo> {

        /**
         * Defaults for unset fields: empty strings, false, zero counts, 0L time and STAGE_NONE.
         */
        private var fileSize: String = ""
        private var isSuccess: Boolean = false
        private var fileName: String = ""
        private var mimeType: String = ""
        private var thumbnail: String = ""
        private var pagesCount: Int = 0
        private var progress: Int = 0
        private var estimateRemainingTime = 0L
        private var stage: Int = STAGE_NONE

        fun fileSize(fileSize: String): Builder {
            this.fileSize = fileSize
            return this
        }

        fun pagesCount(pagesCount: Int): Builder {
            this.pagesCount = pagesCount
            return this
        }

        fun isSuccess(isSuccess: Boolean): Builder {
            this.isSuccess = isSuccess
            return this
        }

        fun fileName(fileName: String): Builder {
            this.fileName = fileName
            return this
        }

        fun mimeType(mimeType: String): Builder {
            this.mimeType = mimeType
            return this
        }

        fun thumbnail(thumbnail: String): Builder {
            this.thumbnail = thumbnail
            return this
        }

        fun progress(progress: Int): Builder {
            this.progress = progress
            return this
        }

        fun remainingTime(remainingTime: Long): Builder {
            this.estimateRemainingTime = remainingTime
            return this
        }

        fun stage(stage: Int): Builder {
            this.stage = stage
            return this
        }

        /**
         * Copies current values into a new UploadInfo without resetting the Builder, so
         * progress(40), build(), progress(80), build() yields two objects holding 40 and 80.
         */
        override fun build(): UploadInfo {
            return UploadInfo(
                    isSuccess = isSuccess,
                    fileName = fileName,
                    mimeType = mimeType,
                    thumbnail = thumbnail,
                    progress = progress,
                    estimateRemainingTime = estimateRemainingTime,
                    stage = stage,
                    fileSize = fileSize,
                    pagesCount = pagesCount)
        }

    }
}
