/*
 * Preserves the full SingleUseCase<List<ClassModel>, Params> type at runtime, so Kodein can tell
 * this use case apart from other SingleUseCase bindings.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.ClassModel

import org.kodein.di.TypeReference

class ClassesUseCaseTypeRef : TypeReference<SingleUseCase<List<ClassModel>, Params>>()
