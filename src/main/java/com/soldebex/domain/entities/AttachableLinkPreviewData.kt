/*
 * Carries a link preview's title, description, image string, url and a type code from TYPE, and
 * implements Parcelable by hand so it can travel in Android bundles and intents. Builder gathers
 * the five values and build constructs the instance. The Parcel constructor and writeToParcel read
 * and write the values in the same order, and CREATOR lets Android rebuild instances from a
 * Parcel.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

class AttachableLinkPreviewData (val title: String? = "",
                                 val description: String? = "",
                                 val image: String? = "",
                                 val url: String? = "",
                                 val type: Int = TYPE.OTHER): Parcelable {

    object TYPE {
        const val FACEBOOK = 1
        const val YOUTUBE = 2
        const val OTHER = 3
    }

    class Builder: IBuilder<AttachableLinkPreviewData> {
        private var title: String? = ""
        private var description: String? = ""
        private var image: String? = ""
        private var url: String? = ""
        private var type = TYPE.OTHER

        fun title(title: String?) = apply { this.title = title }
        fun description(description: String?) = apply { this.description = description }
        fun image(image: String?) = apply { this.image = image }
        fun url(url: String?) = apply { this.url = url }
        fun type(type: Int) = apply { this.type = type }

        override fun build(): AttachableLinkPreviewData {
            return AttachableLinkPreviewData(title, description, image, url, type)
        }
    }

    /**
     * Reads the four strings and then the int in the exact order that writeToParcel writes them.
     * Changing only one of the two orders would shift values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()) {
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(title)
        dest?.writeString(description)
        dest?.writeString(image)
        dest?.writeString(url)
        dest?.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AttachableLinkPreviewData> {
        override fun createFromParcel(parcel: Parcel): AttachableLinkPreviewData {
            return AttachableLinkPreviewData(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, so a size of 3 gives [null, null,
         * null].
         */
        override fun newArray(size: Int): Array<AttachableLinkPreviewData?> {
            return arrayOfNulls(size)
        }
    }
}
