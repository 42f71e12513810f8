/*
 * Subclassing TypeReference retains the UniModelMapper<InstituteDeposits, InstituteDepositView>
 * type arguments through erasure, which gives Kodein a precise key for this mapper.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.InstituteDeposits

import eu.soldebex.android.app.entities.InstituteDepositView

import org.kodein.di.TypeReference

class InstituteDepositsMapperTypeRef
    : TypeReference<UniModelMapper<InstituteDeposits, InstituteDepositView>>()
