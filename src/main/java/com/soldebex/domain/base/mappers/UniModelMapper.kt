package com.soldebex.domain.base.mappers

/**
 * Maps one way, from F to T.
 */
interface UniModelMapper<in F, out T> {
    fun mapFrom(from: F): T
}
