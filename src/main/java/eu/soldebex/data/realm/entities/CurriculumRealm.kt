/*
 * Defines a Realm-persisted curriculum record with identifying text fields and four optional
 * program references. A nested builder holds the same eight values with matching defaults, and
 * build() passes them positionally to the constructor.
 */
package eu.soldebex.data.realm.entities

import eu.soldebex.core.domain.entities.IBuilder
import io.realm.RealmObject

/**
 * Every parameter has a default, which gives the no-argument constructor Realm uses when it
 * creates objects, and the class is open so Realm can subclass it.
 */
open class CurriculumRealm(
	var id: String = "",
	var name: String = "",
	var code: String = "",
	var description: String = "",
	var eyo: CurriculumProgramRealm? = null,
	var coel: CurriculumProgramRealm? = null,
	var dm: CurriculumProgramRealm? = null,
	var bt5: CurriculumProgramRealm? = null
) : RealmObject() {

	/**
	 * Each setter returns the builder through apply, so calls chain; strings left unset stay empty
	 * and unset programs stay null.
	 */
	class Builder : IBuilder<CurriculumRealm> {

		private var id = ""
		private var name = ""
		private var code = ""
		private var description = ""
		private var eyo: CurriculumProgramRealm? = null
		private var coel: CurriculumProgramRealm? = null
		private var dm: CurriculumProgramRealm? = null
		private var bt5: CurriculumProgramRealm? = null

		fun id(id: String) = apply { this.id = id }
		fun name(name: String) = apply { this.name = name }
		fun code(code: String) = apply { this.code = code }
		fun description(description: String) = apply { this.description = description }
		fun eyo(eyo: CurriculumProgramRealm?) = apply { this.eyo = eyo }
		fun coel(coel: CurriculumProgramRealm?) = apply { this.coel = coel }
		fun dm(dm: CurriculumProgramRealm?) = apply { this.dm = dm }
		fun bt5(bt5: CurriculumProgramRealm?) = apply { this.bt5 = bt5 }

		override fun build(): CurriculumRealm {
			// Arguments follow constructor order, and many share a type, so reordering them here
			// would silently swap fields.
			return CurriculumRealm(
				id,
				name,
				code,
				description,
				eyo,
				coel,
				dm,
				bt5
			)
		}
	}
}
