/*
 * Keeps BaseSingleUseCase<String, DownloadDepositsParams> intact through erasure, so Kodein
 * resolves this exact use case rather than any BaseSingleUseCase.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.billing.deposits.DownloadDepositsParams

import org.kodein.di.TypeReference

class DownloadDepositsTypeRef : TypeReference<BaseSingleUseCase<String, DownloadDepositsParams>>()
