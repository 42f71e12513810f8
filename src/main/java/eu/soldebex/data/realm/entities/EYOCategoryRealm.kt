/*
 * Defines a Realm-persisted category with display text, a color string and a list of
 * subcategories. A nested builder gathers the same fields and hands them to the constructor in
 * build().
 */
package eu.soldebex.data.realm.entities

import eu.soldebex.core.domain.entities.IBuilder
import io.realm.RealmList
import io.realm.RealmObject

/**
 * The list default builds a new RealmList for each instance, so unbuilt objects never share one.
 */
open class EYOCategoryRealm(
	var id: String = "",
	var name: String = "",
	var abbreviation: String = "",
	var color: String = "",
	var subCategories: RealmList<EYOSubcategoryRealm> = RealmList()
) : RealmObject() {

	class Builder : IBuilder<EYOCategoryRealm> {

		private var id = ""
		private var name = ""
		private var abbreviation = ""
		private var color = ""
		private var subCategories: RealmList<EYOSubcategoryRealm> = RealmList()

		fun id(id: String) = apply { this.id = id }
		fun name(name: String) = apply { this.name = name }
		fun abbreviation(abbreviation: String) = apply { this.abbreviation = abbreviation }
		fun color(color: String) = apply { this.color = color }
		/**
		 * Keeps the caller's list reference itself rather than a copy, so later changes to that
		 * list show in the built object.
		 */
		fun subCategoreis(subCategories: RealmList<EYOSubcategoryRealm>) = apply { this.subCategories = subCategories }

		override fun build(): EYOCategoryRealm {
			return EYOCategoryRealm(
				id,
				name,
				abbreviation,
				color,
				subCategories
			)
		}
	}
}
