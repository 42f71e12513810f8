/*
 * Describes one page of a child's media gallery, with paging counters and the previous page link.
 * @Parcelize generates the parcel code from the constructor properties. Builder mirrors every
 * field with the same defaults and hands them to the constructor in build. TestBuilder wraps
 * Builder to produce one fixed sample page.
 */
package com.soldebex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

import eu.soldebex.core.domain.entities.IBuilder

@Parcelize
data class ChildGalleryModel(
    var currentPage: Int = 0,
    var mediaList: List<MediaModel> = emptyList(),
    var from: Int = 0,
    var lastPage: Int = 0,
    var perPage: Int = 10,
    var prevPageUrl: String = "",
    var to: Int = 0,
    var total: Int = 0
) : Parcelable {

    /**
     * Each setter returns this builder through apply, so calls chain; fields that are never set
     * keep the defaults below.
     */
    class Builder : IBuilder<ChildGalleryModel> {

        /**
         * These defaults match the data class defaults, so an empty Builder().build() equals
         * ChildGalleryModel().
         */
        private var currentPage: Int = 0
        private var mediaList: List<MediaModel> = emptyList()
        private var from: Int = 0
        private var lastPage: Int = 0
        private var perPage: Int = 10
        private var prevPageUrl: String = ""
        private var to: Int = 0
        private var total: Int = 0

        fun currentPage(currentPage: Int) = apply { this.currentPage = currentPage }
        fun mediaList(mediaList: List<MediaModel>) = apply { this.mediaList = mediaList }
        fun from(from: Int) = apply { this.from = from }
        fun lastPage(lastPage: Int) = apply { this.lastPage = lastPage }
        fun perPage(perPage: Int) = apply { this.perPage = perPage }
        fun to(to: Int) = apply { this.to = to }
        fun total(total: Int) = apply { this.total = total }
        fun prevPageUrl(prevPageUrl: String) = apply { this.prevPageUrl = prevPageUrl }

        /**
         * Arguments are positional and must follow constructor order, where prevPageUrl comes
         * before to.
         */
        override fun build(): ChildGalleryModel = ChildGalleryModel(
            currentPage,
            mediaList,
            from,
            lastPage,
            perPage,
            prevPageUrl,
            to,
            total
        )
    }

    /**
     * A holder for a canned instance rather than a builder of its own.
     */
    class TestBuilder {
        companion object {
            /**
             * Builds page 1 with no media, from and to of 0, lastPage 0 and perPage 10. It reports
             * total as 10 even though mediaList is empty, so nothing checks the counters against
             * the list.
             */
            fun buildChildGalleryModel(): ChildGalleryModel = Builder()
                .currentPage(1)
                .mediaList(emptyList())
                .from(0)
                .to(0)
                .lastPage(0)
                .perPage(10)
                .prevPageUrl("")
                .total(10)
                .build()
        }

    }

}
