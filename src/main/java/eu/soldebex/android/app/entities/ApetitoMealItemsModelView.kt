/*
 * Expandable meal item row: its data fields are fixed at construction, and a mutable isExpanded
 * flag is set in place by expand and collapse. As a plain class it compares by identity. Its
 * Builder has no expanded setter, so every built item starts collapsed.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

class ApetitoMealItemsModelView(
    val itemID: String = "",
    val itemName: String = "",
    val itemIcons: List<String> = emptyList(),
    val allergies: List<String> = emptyList(),
    val itemIngredients: List<String> = emptyList(),
    val mealPhoto: String = "",
    val isApetito: Boolean = false,
    val itemAdditives: List<String> = emptyList(),
    val hasNote: Boolean = false,
    var isExpanded: Boolean = false
) {

    /**
     * Changes this instance, so any list holding it sees the new state without a copy.
     */
    fun expand() {
        isExpanded = true
    }

    fun collapse() {
        isExpanded = false
    }

    /**
     * Nine fields, all blank, empty or false until set; isExpanded is left to the constructor
     * default.
     */
    class Builder : IBuilder<ApetitoMealItemsModelView> {
        private var itemID: String = ""
        private var itemName: String = ""
        private var itemIcons: List<String> = emptyList()
        private var allergies: List<String> = emptyList()
        private var itemIngredients: List<String> = emptyList()
        private var mealPhoto: String = ""
        private var isApetito: Boolean = false
        private var itemAdditives: List<String> = emptyList()
        private var hasNote: Boolean = false

        fun itemID(itemID: String) = apply { this.itemID = itemID }
        fun itemName(itemName: String) = apply { this.itemName = itemName }
        fun itemIcons(itemIcons: List<String>) = apply { this.itemIcons = itemIcons }
        fun allergies(allergies: List<String>) = apply { this.allergies = allergies }
        fun itemIngredients(itemIngredients: List<String>) = apply { this.itemIngredients = itemIngredients }
        fun mealPhoto(mealPhoto: String) = apply { this.mealPhoto = mealPhoto }
        fun isApetito(isApetito: Boolean) = apply { this.isApetito = isApetito }
        fun itemAdditives(itemAdditives: List<String>) = apply { this.itemAdditives = itemAdditives }
        fun hasNote(hasNote: Boolean) = apply { this.hasNote = hasNote }

        /**
         * itemID, itemName and mealPhoto share a type, as do the four string lists, so the
         * compiler cannot catch a misordered argument here.
         */
        override fun build() = ApetitoMealItemsModelView(
            itemID, itemName, itemIcons, allergies, itemIngredients, mealPhoto, isApetito, itemAdditives, hasNote
        )
    }
}
