/*
 * Holds one plan session's display data, passes it between Android components as a Parcelable, and
 * formats it as a styled tooltip. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR unparcels through that constructor. hasPackage is derived
 * from packageVersionId and decides whether tooltipText adds a package line. Builder collects the
 * fields one at a time, with defaults, and produces the immutable view on build().
 */
package eu.soldebex.android.app.entities

import android.content.Context
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.imageSpan
import eu.soldebex.core.domain.entities.IBuilder
import kotlinx.android.parcel.IgnoredOnParcel
import org.jetbrains.anko.append

/**
 * @property id The session id
 * @property title The title
 * @property color The color of a session
 * @property startTime The start time in milliseconds
 * @property endTime The end time in milliseconds
 * @property startTimeDisplay The start time to display on the ui
 * @property endTimeDisplay the end time to display on the ui
 */
data class PlanSessionView(val id: String,
                           val title: String,
                           val color: String,
                           val startTime: Long,
                           val endTime: Long,
                           val startTimeDisplay: String,
                           val endTimeDisplay: String,
                           val packageVersionId: String,
                           val packageTitle: String) : Parcelable {

    /**
     * Reads seven strings and two longs in the same order writeToParcel writes them, so any change
     * in order or count must be made in both places. A null string read becomes an empty string,
     * which keeps the non-null properties valid.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty()
    )

    /**
     * Field order here is the wire format shared with the parcel constructor. hasPackage is not
     * written because it is recomputed from packageVersionId when the object is rebuilt.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(color)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeString(startTimeDisplay)
        parcel.writeString(endTimeDisplay)
        parcel.writeString(packageVersionId)
        parcel.writeString(packageTitle)
    }

    /**
     * Zero means the parcel holds no special contents such as file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PlanSessionView> {
        override fun createFromParcel(parcel: Parcel): PlanSessionView = PlanSessionView(parcel)

        /**
         * Elements start as null and are filled in by the caller.
         */
        override fun newArray(size: Int): Array<PlanSessionView?> = arrayOfNulls(size)
    }

    /**
     * Checks if the session has a non-blank package id.
     */
    @IgnoredOnParcel
    val hasPackage: Boolean = packageVersionId.isNotBlank()

    /**
     * Creates a tooltip representation for this session.
     */
    fun tooltipText(context: Context): CharSequence {
        // Builds up to three lines: a bold title, an optional package line, then the time range.
        // For example, title Yoga, package Basic and times 09:00 and 10:00 give "Yoga", then the
        // icon with " Basic", then "09:00 - 10:00". The last two lines are drawn at 0.857 of
        // normal size. Without a package, only the first and last lines appear.
        val builder = SpannableStringBuilder()
        // The anko append applies the span only to the text appended in this call.
        builder.append(title, StyleSpan(Typeface.BOLD))
        builder.appendln()

        if (hasPackage) {
            // The placeholder text is replaced on screen by the package icon
            val span = context.imageSpan(R.drawable.ic_package)
            // start is captured before appending, so the span covers exactly the placeholder's
            // characters, from start to start + 5.
            val start = builder.length
            builder.append("image")
            // Exclusive-exclusive bounds stop the image span from spreading over the package title
            // that is appended right after it.
            builder.setSpan(span, start, start + "image".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(" $packageTitle", RelativeSizeSpan(0.857f))
            builder.appendln()
        }

        // The last line gets no trailing line break.
        builder.append("$startTimeDisplay - $endTimeDisplay", RelativeSizeSpan(0.857f))
        return builder
    }

    /**
     * Builder class to construct a valid [PlanSessionView]
     */
    class Builder: IBuilder<PlanSessionView>{

        /**
         * Any field left unset builds as an empty string or 0L. If no package fields are set, the
         * built view has hasPackage false.
         */
        private var id: String = ""
        private var title: String = ""
        private var color: String = ""
        private var startTime: Long = 0L
        private var endTime: Long = 0L
        private var startTimeDisplay: String = ""
        private var endTimeDisplay: String = ""
        private var packageVersionId: String = ""
        private var packageTitle: String = ""

        fun id(id: String): Builder{
            this.id = id
            return this
        }

        fun title(title: String): Builder{
            this.title = title
            return this
        }

        fun color(color: String): Builder{
            this.color = color
            return this
        }

        fun startTime(startTime: Long): Builder{
            this.startTime = startTime
            return this
        }

        fun endTime(endTime: Long): Builder{
            this.endTime = endTime
            return this
        }

        fun startTimeDisplay(startTimeDisplay: String): Builder{
            this.startTimeDisplay = startTimeDisplay
            return this
        }

        fun endTimeDisplay(endTimeDisplay: String): Builder{
            this.endTimeDisplay = endTimeDisplay
            return this
        }

        fun packageVersionId(packageVersionId: String): Builder{
            this.packageVersionId = packageVersionId
            return this
        }

        fun packageTitle(packageTitle: String): Builder{
            this.packageTitle = packageTitle
            return this
        }

        /**
         * Each call creates a new view from the current field values, so setters called later do
         * not change views that were already built.
         */
        override fun build() =
                PlanSessionView(id, title, color, startTime, endTime, startTimeDisplay, endTimeDisplay, packageVersionId, packageTitle)

    }

}
