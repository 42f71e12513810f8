/*
 * Captures ModelMapper<ChildModel, ChildModelView> as a runtime Kodein lookup key, naming the full
 * ModelMapper interface rather than UniModelMapper.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildModel
import eu.soldebex.android.app.entities.ChildModelView
import org.kodein.di.TypeReference

class ChildModelMapperTypeReference : TypeReference<ModelMapper<ChildModel, ChildModelView>>() {}
