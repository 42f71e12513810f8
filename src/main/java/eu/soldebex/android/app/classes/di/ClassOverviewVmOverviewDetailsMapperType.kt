/*
 * Subclassing TypeReference keeps the generics, so Kodein resolves the exact
 * ClassDetails-to-OverviewDetails ModelMapper for the overview.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ClassDetails

import eu.soldebex.android.app.entities.OverviewDetails

import org.kodein.di.TypeReference

class ClassOverviewVmOverviewDetailsMapperType : TypeReference<ModelMapper<ClassDetails, OverviewDetails>>()
