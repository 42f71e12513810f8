/*
 * Kodein key capturing UniModelMapper<in InstituteInvoicesStatsModel, out
 * InstituteInvoicesStatsModelView> with its projections kept; InstituteInvoicesViewMapperProvider
 * resolves it second.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.InstituteInvoicesStatsModel
import eu.soldebex.android.app.entities.InstituteInvoicesStatsModelView
import org.kodein.di.TypeReference

class InstituteInvoicesStatsModelMapperTypeReference : TypeReference<UniModelMapper<in InstituteInvoicesStatsModel, out InstituteInvoicesStatsModelView>>()
