/*
 * Assembles the invoice list screen model. Each invoice and each statistics entry goes through its
 * injected mapper. The total amount is kept raw and also formatted for display, and pagination
 * data is passed through unchanged.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.InstituteInvoiceModel
import com.soldebex.domain.entities.InstituteInvoicesStatsModel
import com.soldebex.domain.entities.InstitutionInvoicesModel

import eu.soldebex.android.app.common.formatters.CurrencyFormatter
import eu.soldebex.android.app.entities.InstituteInvoiceModelView
import eu.soldebex.android.app.entities.InstituteInvoicesStatsModelView
import eu.soldebex.android.app.entities.InstitutionInvoicesModelView

class InstituteInvoicesViewMapper(invoicesMapper: UniModelMapper<InstituteInvoiceModel, InstituteInvoiceModelView>,
                                  invoiceStatsMapper: UniModelMapper<InstituteInvoicesStatsModel, InstituteInvoicesStatsModelView>,
                                  private val currencyFormatter: CurrencyFormatter
) : UniModelMapper<InstitutionInvoicesModel, InstitutionInvoicesModelView> {

    /**
     * Both mapper fields are set in init from the constructor parameters of the same names and,
     * being vals, are never reassigned.
     */
    private val invoicesMapper: UniModelMapper<InstituteInvoiceModel, InstituteInvoiceModelView>

    private val invoiceStatsMapper: UniModelMapper<InstituteInvoicesStatsModel, InstituteInvoicesStatsModelView>

    init {
        this.invoicesMapper = invoicesMapper
        this.invoiceStatsMapper = invoiceStatsMapper
    }

    /**
     * Maps in one direction only. totalAmountDisplay is the CurrencyFormatter result turned into a
     * String, the same way InstituteInvoiceViewMapper formats each invoice amount.
     */
    override fun mapFrom(from: InstitutionInvoicesModel): InstitutionInvoicesModelView =
            InstitutionInvoicesModelView.Builder()
                    .invoicesList(from.invoicesList.mapFromWith(invoicesMapper))
                    .invoicesStatsModel(from.invoicesStatsList.mapFromWith(invoiceStatsMapper))
                    .totalAmount(from.totalAmount)
                    .totalAmountDisplay(currencyFormatter.format(from.totalAmount).toString())
                    .paginationMeta(from.paginationMeta)
                    .build()


}
