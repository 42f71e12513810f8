/*
 * Holds one plan charge as an Android Parcelable value for the UI layer, along with the builder
 * that assembles it. The parcel constructor and writeToParcel must read and write fields in the
 * same order, with nullable and list fields marked by a leading int. titleWithQuantity builds the
 * bold-quantity label shown for the charge. The builder starts from empty or zero defaults and
 * does no validation in build.
 */
package eu.soldebex.android.app.entities

import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import eu.soldebex.core.domain.entities.IBuilder
import org.jetbrains.anko.append

/**
 * chargesCount and isSelected are mutable, and data class equals and hashCode include them, so
 * changing either one changes equality.
 */
data class PlanChargeView(
    val id: String,
    val title: String,
    val price: Double,
    val priceDisplay: CharSequence,
    val pricingOption: PricingOptionView?,
    val quantity: Int,
    val color: String,
    val discounts: List<PlanDiscountView>,
    val taxes: List<PlanTaxView>,
    var chargesCount: Int,
    val isExist: Boolean = true,
    var isSelected: Boolean = false
): Parcelable {
    /**
     * Replaces the generated data class string so that only the title is shown.
     */
    override fun toString(): String = title

    /**
     * Computed on first access and cached, which is safe because title and quantity never change.
     * For example, a 25-character title with quantity 2 becomes "2 x " plus its first 20
     * characters and "...".
     */
    val titleWithQuantity: Spanned by lazy {
        val tempTitle = if (title.length > 20) {
            title.substring(IntRange(0, 19)) + "..."
        } else {
            title
        }
        SpannableStringBuilder().apply {
            // Only the quantity prefix is bold; the span covers just this appended text.
            append("${quantity} x", StyleSpan(Typeface.BOLD))
            append(" ")
            append(tempTitle)
        }
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. A missing string makes !! throw.
     */
    private constructor(parcel: Parcel): this(
        id = parcel.readString()!!,
        title = parcel.readString()!!,
        price = parcel.readDouble(),
            priceDisplay = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
        pricingOption = if (parcel.readInt() == 0) null else PricingOptionView.CREATOR.createFromParcel(parcel),
        quantity = parcel.readInt(),
        color = parcel.readString()!!,
        discounts = parcel.readInt().let { count ->
            ArrayList<PlanDiscountView>(count).apply {
                repeat(count) { add(PlanDiscountView.CREATOR.createFromParcel(parcel)) }
            }
        },
        taxes = parcel.readInt().let { count ->
            ArrayList<PlanTaxView>(count).apply {
                repeat(count) { add(PlanTaxView.CREATOR.createFromParcel(parcel)) }
            }
        },
        chargesCount = parcel.readInt(),
        isExist = parcel.readInt() != 0,
        isSelected = parcel.readInt() != 0
    )

    override fun describeContents(): Int = 0

    /**
     * Any field added or reordered here must be changed in the same way in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeDouble(price)
        // Goes through TextUtils so that parcelable spans on priceDisplay survive the trip.
        TextUtils.writeToParcel(priceDisplay, parcel, flags)
        // Writes a 1 or 0 presence flag before the optional value, matching the null check on
        // read.
        pricingOption.also {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(quantity)
        parcel.writeString(color)
        // A size prefix tells the reader how many items follow.
        parcel.writeInt(discounts.size)
        discounts.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(taxes.size)
        taxes.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(chargesCount)
        // Booleans are stored as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (isExist) 1 else 0)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        /**
         * Makes CREATOR a static Java field, the form Android uses to find a Parcelable's creator.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlanChargeView> {
            override fun createFromParcel(parcel: Parcel): PlanChargeView = PlanChargeView(parcel)
            override fun newArray(size: Int): Array<PlanChargeView?> = arrayOfNulls(size)
        }
    }

    /**
     * Each setter returns the same builder so calls can be chained. Unset fields keep their
     * defaults, such as quantity 0 and isExist true.
     */
    class Builder : IBuilder<PlanChargeView> {
        private var id: String = ""
        private var title: String = ""
        private var price: Double = 0.0
        private var priceDisplay: CharSequence = ""
        private var pricingOption: PricingOptionView? = null
        private var quantity: Int = 0
        private var color: String = ""
        private var discounts: List<PlanDiscountView> = listOf()
        private var taxes: List<PlanTaxView> = listOf()
        private var chargesCount: Int = 0
        private var isExist: Boolean = true
        private var isSelected: Boolean = false

        fun id(id: String) = apply { this.id = id }
        fun title(title: String) = apply { this.title = title }
        fun price(price: Double) = apply { this.price = price }
        fun pricingOption(pricingOption: PricingOptionView?) = apply { this.pricingOption = pricingOption }
        fun quantity(quantity: Int) = apply { this.quantity = quantity }
        fun color(color: String) = apply { this.color = color }
        fun discounts(discounts: List<PlanDiscountView>) = apply { this.discounts = discounts }
        fun taxes(taxes: List<PlanTaxView>) = apply { this.taxes = taxes }
        fun isExist(isExist: Boolean) = apply { this.isExist = isExist }
        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }
        fun priceDisplay(priceDisplay: CharSequence) = apply { this.priceDisplay = priceDisplay }
        fun chargesCount(chargesCount: Int) = apply { this.chargesCount = chargesCount }

        override fun build() = PlanChargeView(
            id = id,
            title = title,
            price = price,
            priceDisplay = priceDisplay,
            pricingOption = pricingOption,
            quantity = quantity,
            color = color,
            discounts = discounts,
            taxes = taxes,
            chargesCount = chargesCount,
            isExist = isExist,
            isSelected = isSelected
        )
    }
}
