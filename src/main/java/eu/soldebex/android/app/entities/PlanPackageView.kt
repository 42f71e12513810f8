/*
 * Holds one plan package for display and carries it between Android components as a Parcelable.
 * Two methods build the text the screen shows: an assigned-versus-total count line for sessions
 * and items, and a pricing line that adds the program's date range when the pricing option is
 * "program". The nested PricingOptionView and PlanProgramView are written into the same parcel and
 * read back in the same order. The Builder starts every field from an empty or zero default, so
 * callers set only the fields they have.
 */
package eu.soldebex.android.app.entities

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.core.domain.entities.IBuilder

data class PlanPackageView(
        val id: String,
        val title: String,
        val pricingOption: PricingOptionView?,
        val price: Double,
        val assignedItems: Int,
        val assignedSessions: Int,
        val numberOfItems: Int,
        val numberOfSessions: Int,
        val color: String,
        val program: PlanProgramView?
) : Parcelable {
    /**
     * Checks only the assigned count, not the total: with assignedItems = 0 and numberOfItems = 5
     * this is false, and the item part of the count text is left out.
     */
    fun hasItems() = assignedItems > 0

    fun hasSessions() = assignedSessions > 0

    /**
     * Puts sessions before items, and each part appears only when its assigned count is above
     * zero. With 3 of 10 sessions and 0 items, only the sessions string is filled in; with both
     * above zero, the two parts are joined by " | ".
     */
    fun numberOfItemsAndSessionsText(context: Context) = buildString {
        if (hasSessions()) append(
                context.getString(R.string.number_of_sessions_assigned).replacePlaceHolderWithText(
                        listOf("{{assignedCount}}", "{{totalCount}}"), listOf(assignedSessions.toString(),
                        numberOfSessions.toString())))
        // The separator is added only when both parts are present, so neither a single part nor an
        // empty result gets a stray " | ".
        if (hasSessions() && hasItems()) append(" | ")
        if (hasItems()) append(
                context.getString(R.string.number_of_items_assigned).replacePlaceHolderWithText(
                        listOf("{{assignedCount}}", "{{totalCount}}"), listOf(assignedItems.toString(),
                        numberOfItems.toString())))
    }

    /**
     * The literal is on the left, so a null pricingOption gives false rather than an exception.
     */
    fun isPricingOptionProgram() = "program" == pricingOption?.option

    /**
     * Always starts with the pricing option's name; only for the "program" option does it add " |
     * " and the program's start and end display strings, joined by " - ".
     */
    fun pricingOptionText() = buildString {
        append(pricingOption?.name)
        if (isPricingOptionProgram()) {
            append(" | ")
            append("${program?.startDateDisplay} - ${program?.endDateDisplay}")
        }
    }

    override fun describeContents() = 0

    /**
     * The write order here must match createFromParcel field for field, because a Parcel holds
     * values by position, not by name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(title)
            // Each nullable nested object is preceded by an int flag, 0 for null and 1 for
            // present, so the reader knows whether nested fields follow.
            if (pricingOption == null) {
                writeInt(0)
            } else {
                writeInt(1)
                pricingOption.writeToParcel(this, flags)
            }
            writeDouble(price)
            writeInt(assignedItems)
            writeInt(assignedSessions)
            writeInt(numberOfItems)
            writeInt(numberOfSessions)
            writeString(color)
            if (program == null) {
                writeInt(0)
            } else {
                writeInt(1)
                program.writeToParcel(this, flags)
            }
        }
    }

    /**
     * Unset fields fall back to empty strings, zero numbers and null nested objects when build is
     * called.
     */
    class Builder : IBuilder<PlanPackageView> {
        private var id: String = ""
        private var title: String = ""
        private var pricingOption: PricingOptionView? = null
        private var price: Double = 0.0
        private var assignedItems: Int = 0
        private var assignedSessions: Int = 0
        private var numberOfItems: Int = 0
        private var numberOfSessions: Int = 0
        private var color: String = ""
        private var program: PlanProgramView? = null

        fun id(id: String) = apply { this.id = id }

        fun title(title: String) = apply { this.title = title }

        fun pricingOption(pricingOption: PricingOptionView?) =
                apply { this.pricingOption = pricingOption }

        fun price(price: Double) = apply { this.price = price }

        fun assignedItems(assignedItems: Int) = apply { this.assignedItems = assignedItems }

        fun assignedSessions(assignedSessions: Int) = apply { this.assignedSessions = assignedSessions }

        fun numberOfItems(numberOfItems: Int) = apply { this.numberOfItems = numberOfItems }

        fun numberOfSessions(numberOfSessions: Int) = apply { this.numberOfSessions = numberOfSessions }

        fun color(color: String) = apply { this.color = color }

        fun program(program: PlanProgramView?) = apply { this.program = program }

        override fun build() = PlanPackageView(
                id = id,
                title = title,
                pricingOption = pricingOption,
                price = price,
                assignedItems = assignedItems,
                assignedSessions = assignedSessions,
                numberOfItems = numberOfItems,
                numberOfSessions = numberOfSessions,
                color = color,
                program = program)
    }

    /**
     * Reads the values in the same order writeToParcel wrote them; any reorder in one place must
     * be made in the other.
     */
    companion object CREATOR : Parcelable.Creator<PlanPackageView> {
        override fun createFromParcel(source: Parcel) = PlanPackageView(
                id = source.readString()!!,
                title = source.readString()!!,
                pricingOption = if (source.readInt() == 0) null else PricingOptionView.CREATOR
                        .createFromParcel(source),
                price = source.readDouble(),
                assignedItems = source.readInt(),
                assignedSessions = source.readInt(),
                numberOfItems = source.readInt(),
                numberOfSessions = source.readInt(),
                color = source.readString()!!,
                program = if (source.readInt() == 0) null else PlanProgramView.CREATOR
                        .createFromParcel(source))

        /**
         * Parcelable framework hook that returns a typed array of nulls of the requested size.
         */
        override fun newArray(size: Int) = arrayOfNulls<PlanPackageView>(size)
    }
}
