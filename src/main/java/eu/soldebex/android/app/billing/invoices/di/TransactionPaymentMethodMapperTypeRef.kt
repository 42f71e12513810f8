/*
 * Kodein key for the PaymentMethod-to-PaymentMethodView mapper; the in/out projections stay part
 * of the captured lookup type.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.PaymentMethod
import eu.soldebex.android.app.entities.PaymentMethodView
import org.kodein.di.TypeReference

class TransactionPaymentMethodMapperTypeRef : TypeReference<UniModelMapper<in PaymentMethod, out PaymentMethodView>>()
