/*
 * Subclassing TypeReference keeps the generics, so Kodein matches UniModelMapper<in ClassChild,
 * out ChildGridView> with its exact projections.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ClassChild

import eu.soldebex.android.app.classes.details.entities.ChildGridView

import org.kodein.di.TypeReference

class ClassOverviewVmChildGridMapperType : TypeReference<UniModelMapper<in ClassChild, out ChildGridView>>()
