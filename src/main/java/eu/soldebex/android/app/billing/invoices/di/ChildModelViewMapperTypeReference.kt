/*
 * Names ModelMapper<ChildModel, ChildModelView> as a TypeReference subclass, which keeps its type
 * arguments visible to Kodein despite erasure.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildModel
import eu.soldebex.android.app.entities.ChildModelView
import org.kodein.di.TypeReference

class ChildModelViewMapperTypeReference : TypeReference<ModelMapper<ChildModel, ChildModelView>>()
