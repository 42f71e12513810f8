/*
 * Kodein key capturing NumberFormatter; InstitutionPayerViewModelMapperProvider adds the
 * "balanceFormatter" tag when looking it up.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.core.domain.numbers.NumberFormatter
import org.kodein.di.TypeReference

class InstitutionPayerNumberFormatterTypeReference : TypeReference<NumberFormatter>() {}
