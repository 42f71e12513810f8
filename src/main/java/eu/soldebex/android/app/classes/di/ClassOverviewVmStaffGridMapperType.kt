/*
 * Subclassing TypeReference keeps the generics, so Kodein matches UniModelMapper<in ClassStaff,
 * out StaffGridItemView> with its exact projections.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ClassStaff

import eu.soldebex.android.app.classes.details.entities.StaffGridItemView

import org.kodein.di.TypeReference

class ClassOverviewVmStaffGridMapperType : TypeReference<UniModelMapper<in ClassStaff, out StaffGridItemView>>()
