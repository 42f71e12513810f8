/*
 * Holds the display data for one plan item and lets Android pass it between components through a
 * Parcel, with Builder assembling it one field at a time. writeToParcel and the Parcel constructor
 * share one fixed field order, and CREATOR uses that constructor to rebuild items.
 * titleWithQuantity and hasPackage are derived from the other fields and are never written to the
 * parcel.
 */
package eu.soldebex.android.app.entities

import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.text.Spanned
import android.text.style.StyleSpan
import eu.soldebex.core.domain.entities.IBuilder
import kotlinx.android.parcel.IgnoredOnParcel
import org.jetbrains.anko.append
import org.jetbrains.anko.buildSpanned

data class PlanItemView(
        val id: String,
        val title: String,
        val color: String,
        val quantity: Int,

        val price: Double,
        val pricingOption: PricingOptionView?,

        val packageVersionId: String,
        val packageTitle: String,

        val startTime: String,
        val endTime: String,
        val type: String,
        val priceDisplay: String

) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later field. A null string read back becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readInt(),
        parcel.readDouble(),
        if (parcel.readInt() == 0) null else PricingOptionView.CREATOR.createFromParcel(parcel),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty()
    )

    /**
     * The order here is the contract that the Parcel constructor relies on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(color)
        parcel.writeInt(quantity)
        parcel.writeDouble(price)
        // A 0/1 flag tells a null pricing option apart from the next field.
        parcel.writeInt(if (pricingOption == null) 0 else 1)
        // This is written only when the flag is 1, which matches the constructor reading a pricing
        // option only on a non-zero flag.
        pricingOption?.writeToParcel(parcel, flags)
        parcel.writeString(packageVersionId)
        parcel.writeString(packageTitle)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeString(type)
        parcel.writeString(priceDisplay)
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Android's Parcelable contract looks for a static field named CREATOR, which this named
     * companion object provides.
     */
    companion object CREATOR : Parcelable.Creator<PlanItemView> {
        override fun createFromParcel(parcel: Parcel): PlanItemView = PlanItemView(parcel)

        override fun newArray(size: Int): Array<PlanItemView?> = arrayOfNulls(size)
    }

    @IgnoredOnParcel
    val titleWithQuantity: Spanned by lazy {
        buildSpanned {
            append("${quantity} x", StyleSpan(Typeface.BOLD))
            append(" ")
            append(title)
        }
    }

    /**
     * Computed once at construction, so a blank value such as " " counts as having no package.
     */
    @IgnoredOnParcel
    val hasPackage: Boolean = packageVersionId.isNotBlank()

    /**
     * Any setter left uncalled keeps its default: empty strings, zero numbers and a null pricing
     * option. Each setter returns the builder, so calls can be chained.
     */
    class Builder : IBuilder<PlanItemView> {
        private var id = ""
        private var title = ""
        private var color = ""
        private var quantity = 0
        private var price = 0.0
        private var pricingOption: PricingOptionView? = null
        private var packageVersionId = ""
        private var packageTitle = ""
        private var startTime = ""
        private var endTime = ""
        private var type = ""
        private var priceDisplay = ""

        fun id(id: String) = apply { this.id = id }
        fun title(title: String) = apply { this.title = title }
        fun color(color: String) = apply { this.color = color }
        fun quantity(quantity: Int) = apply { this.quantity = quantity }
        fun price(price: Double) = apply { this.price = price }
        fun pricingOption(pricingOption: PricingOptionView?) = apply { this.pricingOption = pricingOption }
        fun packageVersionId(packageVersionId: String) = apply { this.packageVersionId = packageVersionId }
        fun packageTitle(packageTitle: String) = apply { this.packageTitle = packageTitle }
        fun startTime(startTime: String) = apply { this.startTime = startTime }
        fun endTime(endTime: String) = apply { this.endTime = endTime }
        fun type(type: String) = apply { this.type = type }
        fun priceDisplay(priceDisplay: String) = apply { this.priceDisplay = priceDisplay }

        // Each call creates a new item from the builder's current values, so the builder can be
        // reused.
        override fun build(): PlanItemView {
            return PlanItemView(
                    id,
                    title,
                    color,
                    quantity,
                    price,
                    pricingOption,
                    packageVersionId,
                    packageTitle,
                    startTime,
                    endTime,
                    type,
                    priceDisplay
            )
        }

    }
}
