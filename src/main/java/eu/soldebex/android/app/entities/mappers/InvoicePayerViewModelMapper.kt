/*
 * Converts an InvoicePayer into an InvoicePayerView and adds display text for the percentage, the
 * balance and the number of children past the third. The relation goes through its own mapper only
 * when present, and every child goes through the child mapper.
 */
package eu.soldebex.android.app.entities.mappers

import android.text.SpannableStringBuilder

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.InvoicePayer
import com.soldebex.domain.entities.PayerRelation

import eu.soldebex.android.app.common.presentation.extensions.format
import eu.soldebex.android.app.common.presentation.extensions.roundWithFormat
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.InvoicePayerView
import eu.soldebex.android.app.entities.PayerRelationView
import eu.soldebex.core.domain.numbers.NumberFormatter

class InvoicePayerViewModelMapper(private val balanceFormatter: NumberFormatter,
                                  relationModelMapper: UniModelMapper<in PayerRelation, PayerRelationView>,
                                  private val childrenViewMapper: ModelMapper<ChildModel, ChildModelView>)
    : UniModelMapper<InvoicePayer, InvoicePayerView> {
    /**
     * Accepts a mapper declared for PayerRelation or a supertype; the cast gives it the exact type
     * that mapFromWith is called with.
     */
    private val relationModelMapper = relationModelMapper as UniModelMapper<PayerRelation, PayerRelationView>


    override fun mapFrom(from: InvoicePayer): InvoicePayerView {
        // With more than three children this builds a suffix counting those past the third: five
        // children give " +2", and three or fewer give empty text. The full children list is still
        // mapped below.
        val extraChildren: CharSequence = if (from.children.size > 3) {
            SpannableStringBuilder().apply {
                append(" +")
                append((from.children.size - 3).toString())
            }
        } else ""
        return InvoicePayerView.Builder()
                .id(from.id)
                .name(from.name)
                .avatar(from.avatar)
                .percentage(from.percentage)
                .percentageDisplay("${if (from.percentage % 1.0 != 0.0) from.percentage.roundWithFormat() else from.percentage.format(0)}%")
                .percentageVisible(from.percentage < 100)
                .balance(from.balance)
                .balanceDisplay(balanceFormatter.format(from.balance) ?: "")
                .relation(from.relation?.mapFromWith(relationModelMapper))
                .email(from.email)
                .hasEmail(!from.email.isEmpty())
                .children(from.children.mapFromWith(childrenViewMapper))
                .extraChildrenCount(extraChildren.toString())
                .userID(from.userID)
                .paymentInProcess(from.paymentInProcess)
                .build()
    }


}
