/*
 * Subclassing TypeReference keeps BaseSingleUseCase<InstituteDeposits,
 * LoadInstitutionDepositsParams> intact through erasure, so Kodein has a precise key for the
 * deposits-loading use case.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.billing.deposits.LoadInstitutionDepositsParams
import com.soldebex.domain.entities.InstituteDeposits

import org.kodein.di.TypeReference

class LoadInstitutionDepositsTypeRef :
        TypeReference<BaseSingleUseCase<InstituteDeposits, LoadInstitutionDepositsParams>>()
