/*
 * Groups Options under an id and title; in the Builder, id must be set before build(), while title
 * and items default to empty.
 */
package com.soldebex.domain.entities

import com.soldebex.domain.options.OptionGroupId

import eu.soldebex.core.domain.entities.IBuilder

import kotlin.properties.Delegates

/**
 * items is a var, so it can be replaced after construction, and that changes equals and hashCode.
 */
data class OptionGroup(
    val id: OptionGroupId,
    val title: String,
    var items: List<Option>
) {
    class Builder : IBuilder<OptionGroup> {

        private var id by Delegates.notNull<OptionGroupId>()
        private var title: String = ""
        private var items: List<Option> = listOf()

        fun id(groupId: OptionGroupId) = apply {  this.id = groupId }
        fun title(title: String) = apply { this.title = title }
        fun items(items: List<Option>) = apply { this.items = items }
        override fun build() = OptionGroup(
            id = this.id,
            title = this.title,
            items = this.items
        )
    }
}
