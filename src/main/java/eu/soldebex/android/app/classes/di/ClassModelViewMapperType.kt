/*
 * Captures the invariant ModelMapper type from ClassModel to ClassView as a Kodein lookup key.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ClassModel
import eu.soldebex.android.app.entities.ClassView
import org.kodein.di.TypeReference

class ClassModelViewMapperType : TypeReference<ModelMapper<ClassModel, ClassView>>()
