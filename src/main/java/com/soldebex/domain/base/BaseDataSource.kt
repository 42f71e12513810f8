/*
 * Data sources implementing it can be told to invalidate their cached data.
 */
package com.soldebex.domain.base

interface BaseDataSource {
    fun invalidateCache()
}
