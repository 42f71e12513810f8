/*
 * PlanView holds one plan's display-ready data: raw and formatted dates, amount texts, nested
 * lists of items, days, packages, charges and discounts, and UI flags. It implements Parcelable so
 * the whole tree can cross Android Parcel boundaries. writeToParcel writes every field in a fixed
 * order, and Creator reads them back in that same order, with each list stored as a count followed
 * by its elements. Builder offers chained setters and a build() step. A few fields are var, so
 * callers can change them after construction; expand and collapse do this for isExpanded.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.android.app.billing.plans.details.presentation.PlanDetailItem
import eu.soldebex.core.domain.entities.IBuilder
import eu.soldebex.core.domain.lang.toCommaSeparated

/**
 * isInvoiced, oneTimeInvoice, oneTimeInvoiceText, details and isExpanded are var. Because this is
 * a data class, equals, hashCode and copy all include them, so changing one in place changes the
 * instance's equality and hash, including while it sits in a set or map.
 */
data class PlanView(val id: String = "",
                    val key: String = "",
                    val startDate: Long = 0,
                    val endDate: Long = 0,
                    val startDateDisplay: String = "",
                    val endDateDisplay: String = "",
                    val amount: Double = 0.0,
                    val amountText: String = "",
                    val numberOfHours: String = "",
                    val calculationMethod: CalculationMethodView = CalculationMethodView(),
                    val canEdit: Boolean = false,
                    val canDelete: Boolean = false,
                    val items: List<PlanItemView> = emptyList(),
                    val days: List<PlanDayView> = emptyList(),
                    val packages: List<PlanPackageView> = emptyList(),
                    val charges: List<PlanChargeView> = emptyList(),
                    val discounts: List<PlanDiscountView> = emptyList(),
                    val isHighlighted: Boolean = false,
                    val isDimmed: Boolean = false,
                    var isInvoiced: Boolean = false,
                    var oneTimeInvoice: Double = 0.0,
                    var oneTimeInvoiceText: String = "",
                    var details: List<PlanDetailItem> = emptyList(),
                    var isExpanded: Boolean = false,
                    val status: String = "") : Parcelable {

    /**
     * Both the default 0 and any negative value count as having no end date.
     */
    fun hasEndDate(): Boolean = this.endDate > 0

    /**
     * The result is startDateDisplay alone, or startDateDisplay + " - " + endDateDisplay when
     * endDate > 0. For example, "1 Jan" with endDate 0 gives "1 Jan", while a positive endDate
     * with endDateDisplay "31 Jan" gives "1 Jan - 31 Jan". endDateDisplay is ignored whenever
     * endDate is not positive, even if it holds text.
     */
    fun startEndTimeDisplay(): String {
        val builder = StringBuilder()
        builder.append(this.startDateDisplay)
                .apply { if (this@PlanView.hasEndDate()) builder.append(" - " + this@PlanView.endDateDisplay) }
        return builder.toString()
    }

    fun chargesCount(): Int = this.charges.size

    /**
     * hasCharges and the other has* checks are derived only from list size, not from any text.
     */
    fun hasCharges(): Boolean = this.chargesCount() > 0

    /**
     * The joined text comes entirely from the toCommaSeparated extension in the core lang package.
     */
    fun chargesText(): String = this.charges.toCommaSeparated()

    fun packagesCount(): Int = this.packages.size

    fun hasPackages(): Boolean = this.packagesCount() > 0

    fun discountsCount(): Int = this.discounts.size

    fun hasDiscounts(): Boolean = this.discountsCount() > 0

    fun discountsText(): String = this.discounts.toCommaSeparated()

    /**
     * expand and collapse mutate this instance rather than returning a copy, so every holder of
     * the reference sees the change.
     */
    fun expand() {
        this.isExpanded = true
    }

    fun collapse() {
        this.isExpanded = false
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * The write order here is the parcel format. Creator.createFromParcel must read the same types
     * in exactly this order, so a field added, removed or moved in one place must change in the
     * other at the same position. Booleans go out as ints 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeString(this.key)
        dest.writeLong(this.startDate)
        dest.writeLong(this.endDate)
        dest.writeString(this.startDateDisplay)
        dest.writeString(this.endDateDisplay)
        dest.writeDouble(this.amount)
        dest.writeString(this.amountText)
        dest.writeString(this.numberOfHours)
        // calculationMethod is written inline with no length or marker, so its own write and read
        // must consume exactly the same data or every later field shifts.
        this.calculationMethod.writeToParcel(dest, flags)
        dest.writeInt(if (this.canEdit) 1 else 0)
        dest.writeInt(if (this.canDelete) 1 else 0)
        // Each list is a count followed by that many records. For example, two items write the int
        // 2 and then two item records back to back.
        dest.writeInt(this.items.size)
        this.items.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(this.days.size)
        this.days.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(this.packages.size)
        this.packages.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(this.charges.size)
        this.charges.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(this.discounts.size)
        this.discounts.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(if (this.isHighlighted) 1 else 0)
        dest.writeInt(if (this.isDimmed) 1 else 0)
        dest.writeInt(if (this.isInvoiced) 1 else 0)
        dest.writeDouble(this.oneTimeInvoice)
        dest.writeString(this.oneTimeInvoiceText)
        // details is written after the invoice fields, and its position must match the reading
        // side.
        dest.writeInt(this.details.size)
        this.details.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(if (this.isExpanded) 1 else 0)
        dest.writeString(this.status)
    }

    class Creator : Parcelable.Creator<PlanView> {
        /**
         * Each readString()!! throws NullPointerException if the parcel yields a null at that
         * point. Readable ints are treated as true when non-zero, matching the 1/0 written for
         * booleans.
         */
        override fun createFromParcel(source: Parcel): PlanView {
            return PlanView(
                    id = source.readString()!!,
                    key = source.readString()!!,
                    startDate = source.readLong(),
                    endDate = source.readLong(),
                    startDateDisplay = source.readString()!!,
                    endDateDisplay = source.readString()!!,
                    amount = source.readDouble(),
                    amountText = source.readString()!!,
                    numberOfHours = source.readString()!!,
                    calculationMethod = CalculationMethodView.CREATOR.createFromParcel(source),
                    canEdit = source.readInt() != 0,
                    canDelete = source.readInt() != 0,
                    items = kotlin.run {
                        val itemsSize = source.readInt()
                        // List(n) runs the element creator n times in order, and each run consumes
                        // one record from the shared parcel. A count of 0 yields an empty list
                        // without reading anything further.
                        List(itemsSize) { PlanItemView.CREATOR.createFromParcel(source) }
                    },
                    days = kotlin.run {
                        val daySize = source.readInt()
                        List(daySize) { PlanDayView.CREATOR.createFromParcel(source) }
                    },
                    packages = kotlin.run {
                        val packagesSize = source.readInt()
                        List(packagesSize) { PlanPackageView.CREATOR.createFromParcel(source) }
                    },
                    charges = kotlin.run {
                        val chargesSize = source.readInt()
                        List(chargesSize) { PlanChargeView.CREATOR.createFromParcel(source) }
                    },
                    discounts = kotlin.run {
                        val discountsSize = source.readInt()
                        List(discountsSize) { PlanDiscountView.CREATOR.createFromParcel(source) }
                    },
                    isHighlighted = source.readInt() != 0,
                    isDimmed = source.readInt() != 0,
                    isInvoiced = source.readInt() != 0,
                    oneTimeInvoice = source.readDouble(),
                    oneTimeInvoiceText = source.readString()!!,
                    details = kotlin.run {
                        val detailsSize = source.readInt()
                        List(detailsSize) { PlanDetailItem.CREATOR.createFromParcel(source) }
                    },
                    isExpanded = source.readInt() != 0,
                    status = source.readString().orEmpty())
        }

        /**
         * Required by Parcelable.Creator, this returns an array of nulls of the requested size for
         * the framework to fill.
         */
        override fun newArray(size: Int) = arrayOfNulls<PlanView?>(size)
    }

    /**
     * Each setter stores its value and returns the same Builder for chaining, and nothing is
     * validated. An unset field keeps the value below, and calculationMethod defaults to whatever
     * CalculationMethodView.Builder().build() produces.
     */
    class Builder : IBuilder<PlanView> {
        private var id = ""
        private var key = ""
        private var startDate = 0L
        private var endDate = 0L
        private var startDateDisplay = ""
        private var endDateDisplay = ""
        private var amount = 0.0
        private var amountText = ""
        private var numberOfHours = ""
        private var calculationMethod: CalculationMethodView = CalculationMethodView.Builder().build()
        private var canEdit = false
        private var canDelete = false
        private var items: List<PlanItemView> = emptyList()
        private var days: List<PlanDayView> = emptyList()
        private var packages: List<PlanPackageView> = emptyList()
        private var charges: List<PlanChargeView> = emptyList()
        private var discounts: List<PlanDiscountView> = emptyList()
        private var isHighlighted = false
        private var isDimmed = false
        private var isInvoiced = false
        private var oneTimeInvoice = 0.0
        private var oneTimeInvoiceText = ""
        private var isExpanded = false

        fun id(id: String) = apply { this.id = id }

        fun key(key: String) = apply { this.key = key }

        fun startDate(startDate: Long) = apply { this.startDate = startDate }

        fun endDate(endDate: Long) = apply { this.endDate = endDate }

        fun startDateDisplay(startDateDisplay: String) = apply { this.startDateDisplay = startDateDisplay }

        fun endDateDisplay(endDateDisplay: String) = apply { this.endDateDisplay = endDateDisplay }

        fun amount(amount: Double) = apply { this.amount = amount }

        fun amountText(amountText: String) = apply { this.amountText = amountText }

        fun numberOfHours(numberOfHours: String) = apply { this.numberOfHours = numberOfHours }

        fun calculationMethod(calculationMethod: CalculationMethodView) = apply { this.calculationMethod = calculationMethod }

        fun canEdit(canEdit: Boolean) = apply { this.canEdit = canEdit }

        fun canDelete(canDelete: Boolean) = apply { this.canDelete = canDelete }

        fun items(items: List<PlanItemView>) = apply { this.items = items }

        fun days(days: List<PlanDayView>) = apply { this.days = days }

        fun packages(packages: List<PlanPackageView>) = apply { this.packages = packages }

        fun charges(charges: List<PlanChargeView>) = apply { this.charges = charges }

        fun discounts(discounts: List<PlanDiscountView>) = apply { this.discounts = discounts }

        fun isHighlighted(isHighlighted: Boolean) = apply { this.isHighlighted = isHighlighted }

        fun isDimmed(isDimmed: Boolean) = apply { this.isDimmed = isDimmed }

        fun isInvoiced(isInvoiced: Boolean) = apply { this.isInvoiced = isInvoiced }

        fun oneTimeInvoice(oneTimeInvoice: Double) = apply { this.oneTimeInvoice = oneTimeInvoice }

        fun oneTimeInvoiceText(oneTimeInvoiceText: String) = apply { this.oneTimeInvoiceText = oneTimeInvoiceText }

        fun isExpanded(isExpanded: Boolean) = apply { this.isExpanded = isExpanded }

        /**
         * The positional arguments follow the constructor order up to oneTimeInvoiceText. details
         * is skipped, so isExpanded must be passed by name. details and status have no setters and
         * always take their constructor defaults, an empty list and "".
         */
        override fun build() = PlanView(this.id, this.key, this.startDate, this.endDate,
                this.startDateDisplay, this.endDateDisplay, this.amount, this.amountText,
                this.numberOfHours, this.calculationMethod, this.canEdit, this.canDelete,
                this.items, this.days, this.packages, this.charges, this.discounts, this.isHighlighted,
                this.isDimmed, this.isInvoiced, this.oneTimeInvoice, this.oneTimeInvoiceText, isExpanded = this.isExpanded)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlanView> = Creator()
    }
}
