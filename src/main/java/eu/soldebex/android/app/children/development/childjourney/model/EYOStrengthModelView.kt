/*
 * Represents a selectable strength with an id, title, colour and selected flag, and can be passed
 * through Android Parcels. writeToParcel and the Parcel constructor form a pair: the constructor
 * reads back the four written values in the same order. CREATOR exposes that constructor to the
 * framework.
 */
package eu.soldebex.android.app.children.development.childjourney.model

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

data class EYOStrengthModelView(val id: String = "", val title: String = "", val color: String = "#FFFFFFFF",
                                var isSelected: Boolean = false) : Parcelable {

    /**
     * Reads must follow writeToParcel's order of id, title and color, then an int flag. A null
     * string becomes "", and the flag is true only when it equals 1, matching the 1/0 written for
     * isSelected.
     */
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            1 == source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(title)
            writeString(color)
            writeInt((if (isSelected) 1 else 0))
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EYOStrengthModelView> = object : Parcelable.Creator<EYOStrengthModelView> {
            override fun createFromParcel(source: Parcel): EYOStrengthModelView = EYOStrengthModelView(source)
            override fun newArray(size: Int): Array<EYOStrengthModelView?> = arrayOfNulls(size)
        }
    }

    class Builder : IBuilder<EYOStrengthModelView> {

        private var id: String = ""
        private var title: String = ""
        /**
         * Starts as "", so a Builder result without a color() call has an empty colour rather than
         * the constructor default "#FFFFFFFF".
         */
        private var color: String = ""
        private var isSelected: Boolean = false

        fun id(id: String): Builder {
            // An id of "0" is treated as no id. For example, id("0") stores "" while id("10") is
            // kept unchanged.
            this.id = if (id == "0") "" else id
            return this
        }

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun color(color: String): Builder {
            this.color = color
            return this
        }

        fun isSelected(isSelected: Boolean): Builder {
            this.isSelected = isSelected
            return this
        }

        override fun build(): EYOStrengthModelView =
                EYOStrengthModelView(id, title, color, isSelected)
    }

    class TestBuilder() {

        fun buildList(): List<EYOStrengthModelView> = listOf(build())

        fun build(): EYOStrengthModelView =
                Builder()
                        .id("1")
                        .title("Emerging")
                        .color("#76567uh")
                        .build()

    }
}
