package com.soldebex.domain.base.mappers

/**
 * Maps both ways between F and T.
 */
interface ModelMapper<F, T> : UniModelMapper<F, T> {
    fun mapTo(to: T): F
}

fun <F, T> F.mapFromWith(mapper: UniModelMapper<F, T>): T = mapper.mapFrom(this)

fun <F, T> List<F>.mapFromWith(mapper: UniModelMapper<F, T>): List<T> = map { mapper.mapFrom(it) }

fun <F, T> T.mapToWith(mapper: ModelMapper<F, T>): F = mapper.mapTo(this)

fun <F, T> List<T>.mapToWith(mapper: ModelMapper<F, T>): List<F> = map { mapper.mapTo(it) }

@JvmName("mapFromWithMapper")
fun <F, T> mapFromWith(from: F, mapper: UniModelMapper<F, T>): T = mapper.mapFrom(from)

/**
 * A null list maps to an empty list.
 */
@JvmName("mapListFromWithMapper")
fun <F, T> mapFromWith(from: List<F>?, mapper: UniModelMapper<F, T>): List<T> = from?.mapFromWith(mapper) ?: emptyList()

@JvmName("mapToWithMapper")
fun <F, T> mapToWith(to: T, mapper: ModelMapper<F, T>): F = mapper.mapTo(to)

/**
 * A null list maps to an empty list.
 */
@JvmName("mapListToWithMapper")
fun <F, T> mapToWith(to: List<T>?, mapper: ModelMapper<F, T>): List<F> = to?.mapToWith(mapper) ?: emptyList()
