package eu.soldebex.data.realm.entities

import io.realm.RealmObject

/**
 * type holds the PostAuthor.Type name; roleName is null when the author has no role.
 */
open class AuthorModelRealm(
    var id: String = "",
    var name: String = "",
    var photo: String = "",
    var subjectId: String = "",
    var type: String = "",
    var roleName: String? = null,
    var assignedClass: ClassRealm? = null
) : RealmObject()
