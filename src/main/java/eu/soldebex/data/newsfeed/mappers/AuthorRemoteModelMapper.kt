/*
 * Converts authors between the remote entity and the domain AuthorModel in both directions. Nested
 * role and assigned class go through the two injected mappers. The free-text type goes through a
 * private string-to-enum table, and a reverse table turns each enum value back into its string.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AuthorModel
import com.soldebex.domain.entities.AuthorRoleModel
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.PostAuthor
import eu.soldebex.data.entities.AuthorModelRemote
import eu.soldebex.data.entities.AuthorRoleRemoteModel
import eu.soldebex.data.entities.ClassRemote

class AuthorRemoteModelMapper(val classModelMapper: ModelMapper<ClassRemote, ClassModel>,
                              private val roleMapper: ModelMapper<AuthorRoleRemoteModel,AuthorRoleModel>): ModelMapper<AuthorModelRemote, AuthorModel> {

    /**
     * Null id, name, photo and subjectId become empty strings. The type is lowercased before
     * matching, so "Person" maps to PERSON, and an unmatched or null type gives UNKNOWN. A null
     * role or class stays null rather than getting a default.
     */
    override fun mapFrom(from: AuthorModelRemote): AuthorModel =
        AuthorModel(from.id ?: "",from.name ?: "",  from.photo ?: "", from.subjectId ?: "",
            mapFromType(from.type?.toLowerCase() ?: ""), from.role?.mapFromWith(roleMapper),
            from.assignedClass?.mapFromWith(classModelMapper)
        )

    override fun mapTo(to: AuthorModel): AuthorModelRemote {
        return AuthorModelRemote(to.id, to.name, to.photo, to.subjectId, mapToType(to.type)
            , to.role?.mapToWith(roleMapper), to.assignedClass?.mapToWith(classModelMapper) )
    }

    private fun mapFromType(type: String) = when(type){
        "person" -> PostAuthor.Type.PERSON
        "class" -> PostAuthor.Type.CLASS
        "institution" -> PostAuthor.Type.INSTITUTE
        else -> PostAuthor.Type.UNKNOWN
    }

    /**
     * UNKNOWN and any other value give an empty string, which mapFromType reads back as UNKNOWN,
     * so a round trip keeps the enum value.
     */
    private fun mapToType(type: PostAuthor.Type) = when(type){
        PostAuthor.Type.PERSON -> "person"
        PostAuthor.Type.CLASS -> "class"
        PostAuthor.Type.INSTITUTE -> "institution"
        else -> ""
    }
}
