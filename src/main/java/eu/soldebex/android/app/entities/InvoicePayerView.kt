/*
 * Holds one invoice payer's display data and carries it between Android components as a
 * Parcelable. Instances come either from the nested Builder, whose fields start at empty, zero,
 * false or null defaults, or from a Parcel through CREATOR. CREATOR reads fields in exactly the
 * order writeToParcel writes them. Only isExpanded is mutable; expand and collapse flip it on the
 * same instance.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

data class InvoicePayerView constructor(
    val id: String,
    val name: String,
    val avatar: String,
    val percentage: Double,
    val percentageDisplay: CharSequence,
    val percentageVisible: Boolean,
    val balance: Double,
    val balanceDisplay: CharSequence,
    val children: List<ChildModelView>,
    val relation: PayerRelationView?,
    val email: String,
    val hasEmail: Boolean,
    val extraChildrenCount: String = "",
    var isExpanded: Boolean = false,
    val userID: String,
    val paymentInProcess: Boolean
) : Parcelable {

    /**
     * Must read in the same order and with the same types as writeToParcel, or every later field
     * gets shifted. Null strings and a null children list become empty values. Bytes map back to
     * booleans: 1 gives true and 0 gives false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readDouble(),
        parcel.readString().orEmpty(),
        parcel.readByte() != 0.toByte(),
        parcel.readDouble(),
        parcel.readString().orEmpty(),
        parcel.createTypedArrayList(ChildModelView.CREATOR).orEmpty(),
        parcel.readParcelable(PayerRelationView::class.java.classLoader),
        parcel.readString().orEmpty(),
        parcel.readByte() != 0.toByte(),
        parcel.readString().orEmpty(),
        parcel.readByte() != 0.toByte(),
        parcel.readString().orEmpty(),
        parcel.readByte() != 0.toByte()
    )

    /**
     * isExpanded is a constructor property of a data class, so it takes part in equals and
     * hashCode. Calling expand or collapse changes both, which matters while the object sits in a
     * hash-based collection.
     */
    fun expand() {
        isExpanded = true
    }

    fun collapse() {
        isExpanded = false
    }

    /**
     * Replaces the data-class output with the name alone, so a payer named "Ana" prints as "Ana"
     * rather than every field.
     */
    override fun toString(): String {
        return name
    }

    /**
     * Builder pattern for creating [InvoicePayerView] objects.
     */
    class Builder : IBuilder<InvoicePayerView> {
        /**
         * Every field defaults to an empty, zero, false or null value, so build succeeds even if
         * no setter was called.
         */
        private var id: String = ""
        private var name: String = ""
        private var avatar: String = ""
        private var percentage: Double = 0.0
        private var percentageDisplay: CharSequence = ""
        private var percentageVisible: Boolean = false
        private var balance: Double = 0.0
        private var balanceDisplay: CharSequence = ""
        private var children: List<ChildModelView> = emptyList()
        private var relation: PayerRelationView? = null
        private var email: String = ""
        private var hasEmail: Boolean = false
        private var extraChildrenCount: String = ""
        private var userID: String = ""
        private var paymentInProcess: Boolean = false

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun avatar(avatar: String) = apply { this.avatar = avatar }
        fun percentage(percentage: Double) = apply { this.percentage = percentage }
        fun percentageDisplay(percentageDisplay: CharSequence) = apply { this.percentageDisplay = percentageDisplay }
        fun percentageVisible(visible: Boolean) = apply { percentageVisible = visible }
        fun balance(balance: Double) = apply { this.balance = balance }
        fun balanceDisplay(balanceDisplay: CharSequence) = apply { this.balanceDisplay = balanceDisplay }
        fun relation(relation: PayerRelationView?) = apply { this.relation = relation }
        fun children(children: List<ChildModelView>) = apply { this.children = children }
        fun email(email: String) = apply { this.email = email }
        fun hasEmail(hasEmail: Boolean) = apply { this.hasEmail = hasEmail }
        fun extraChildrenCount(extraChildrenCount: String) = apply { this.extraChildrenCount = extraChildrenCount }
        fun userID(userID: String) = apply { this.userID = userID }
        fun paymentInProcess(paymentInProcess: Boolean) = apply { this.paymentInProcess = paymentInProcess }

        /**
         * isExpanded has no setter here and keeps its default of false, so built payers always
         * start collapsed. userID and paymentInProcess are passed by name because isExpanded sits
         * between them and extraChildrenCount in the constructor.
         */
        override fun build() = InvoicePayerView(
            id,
            name,
            avatar,
            percentage,
            percentageDisplay,
            percentageVisible,
            balance,
            balanceDisplay,
            children,
            relation,
            email,
            hasEmail,
            extraChildrenCount,
            userID = userID,
            paymentInProcess = paymentInProcess
        )
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeDouble(percentage)
        // Writing toString keeps only the plain text, so span styling on a CharSequence does not
        // survive the parcel round trip. The same holds for balanceDisplay.
        parcel.writeString(percentageDisplay.toString())
        parcel.writeByte(if (percentageVisible) 1 else 0)
        parcel.writeDouble(balance)
        parcel.writeString(balanceDisplay.toString())
        // Paired with createTypedArrayList(ChildModelView.CREATOR) in the Parcel constructor.
        parcel.writeTypedList(children)
        // A null relation is written as null and reads back as null.
        parcel.writeParcelable(relation, flags)
        parcel.writeString(email)
        parcel.writeByte(if (hasEmail) 1 else 0)
        parcel.writeString(extraChildrenCount)
        // isExpanded is written here, so a parcelled payer keeps its expanded state, unlike one
        // made by the Builder.
        parcel.writeByte(if (isExpanded) 1 else 0)
        parcel.writeString(userID)
        parcel.writeByte(if (paymentInProcess) 1 else 0)
    }

    override fun describeContents(): Int {
        // Returns 0 because none of the fields is a file descriptor.
        return 0
    }

    /**
     * Serves as the CREATOR field that Android looks up by name to rebuild InvoicePayerView
     * instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<InvoicePayerView> {
        override fun createFromParcel(parcel: Parcel): InvoicePayerView {
            return InvoicePayerView(parcel)
        }

        override fun newArray(size: Int): Array<InvoicePayerView?> {
            return arrayOfNulls(size)
        }
    }
}
