package com.soldebex.domain.base.v2

/**
 * Marker for the typed arguments of a v2 use case.
 */
interface Params
