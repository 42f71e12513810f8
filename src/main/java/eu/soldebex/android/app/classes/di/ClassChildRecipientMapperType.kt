/*
 * Captures the invariant ModelMapper type from ClassChild to RecipientView, so the Kodein key
 * keeps both type arguments.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ClassChild
import eu.soldebex.android.app.entities.RecipientView
import org.kodein.di.TypeReference

class ClassChildRecipientMapperType : TypeReference<ModelMapper<ClassChild, RecipientView>>() {
}
