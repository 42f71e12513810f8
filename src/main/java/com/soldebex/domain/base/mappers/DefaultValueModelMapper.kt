package com.soldebex.domain.base.mappers

/**
 * Ignores its input and always maps to the given default values.
 */
class DefaultValueModelMapper<F, T>(private val defaultFrom: F, private val defaultTo: T) : ModelMapper<F, T> {

    override fun mapFrom(from: F): T = defaultTo

    override fun mapTo(to: T): F = defaultFrom
}
