/*
 * Subclassing TypeReference keeps the ModelMapper<ClassModel, ClassView> type arguments at runtime
 * despite erasure, giving Kodein a distinct key.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ClassModel

import eu.soldebex.android.app.entities.ClassView

import org.kodein.di.TypeReference

class ClassMapperTypeRef : TypeReference<ModelMapper<ClassModel, ClassView>>()
