package com.soldebex.domain.base

/**
 * Keeps whether the locally cached data may be served; it starts invalid, so the first load goes remote.
 */
abstract class BaseRepository {

    private var cacheValid = false

    protected fun isCacheInvalid(): Boolean = !cacheValid

    protected fun setCacheValid(valid: Boolean) {
        cacheValid = valid
    }
}
