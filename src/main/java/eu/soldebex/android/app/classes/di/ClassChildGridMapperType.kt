/*
 * Captures a mapper type from ClassChild to ChildGridView, with in/out projections kept, as a
 * Kodein lookup key.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ClassChild
import eu.soldebex.android.app.classes.details.entities.ChildGridView
import org.kodein.di.TypeReference

class ClassChildGridMapperType : TypeReference<UniModelMapper<in ClassChild, out ChildGridView>>()
