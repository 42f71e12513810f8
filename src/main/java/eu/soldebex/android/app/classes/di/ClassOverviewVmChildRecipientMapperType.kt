/*
 * Type token that keeps both generic arguments, so Kodein resolves the ClassChild-to-RecipientView
 * ModelMapper for the overview.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ClassChild

import eu.soldebex.android.app.entities.RecipientView

import org.kodein.di.TypeReference

class ClassOverviewVmChildRecipientMapperType : TypeReference<ModelMapper<ClassChild, RecipientView>>()
