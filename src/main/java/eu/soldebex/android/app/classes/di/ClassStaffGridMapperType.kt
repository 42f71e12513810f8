/*
 * Captures a mapper type from ClassStaff to StaffGridItemView, with in/out projections kept, as a
 * Kodein key.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ClassStaff
import eu.soldebex.android.app.classes.details.entities.StaffGridItemView
import org.kodein.di.TypeReference

class ClassStaffGridMapperType : TypeReference<UniModelMapper<in ClassStaff, out StaffGridItemView>>()
