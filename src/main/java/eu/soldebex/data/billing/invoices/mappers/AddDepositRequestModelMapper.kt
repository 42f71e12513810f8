package eu.soldebex.data.billing.invoices.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.billing.deposits.AddDepositModel

import eu.soldebex.data.entities.AddDepositRequestModel

/**
 * childID is not part of the body; the data source puts it in the path.
 */
class AddDepositRequestModelMapper : UniModelMapper<AddDepositModel, AddDepositRequestModel> {

    override fun mapFrom(from: AddDepositModel): AddDepositRequestModel {
        return AddDepositRequestModel.Builder()
            .payerID(from.payerID)
            .amount(from.amount)
            .notes(from.notes)
            .date(from.date)
            .isPaid(from.isPaid)
            .build()
    }
}
