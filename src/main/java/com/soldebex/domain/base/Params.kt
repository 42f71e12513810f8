package com.soldebex.domain.base

/**
 * Key-value arguments of a use case. params["key"] gives the raw value, for callers that cast it;
 * the typed getters cast it to the type the caller expects.
 */
class Params(vararg pairs: Pair<String, Any?>) {

    val map: Map<String, Any?> = mapOf(*pairs)

    /**
     * Takes a CharSequence so that get("key") with an expected type resolves to the typed get.
     */
    operator fun get(key: CharSequence): Any? = map[key]

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String): T = map[key] as T

    fun <T> getAs(key: String): T = get(key)

    fun <T> getValue(key: String): T = get(key)

    fun <T> getWith(key: String): T = get(key)

    /**
     * Null when the key is absent.
     */
    fun <T> getParamValue(key: String): T? = get(key)

    fun contains(key: String): Boolean = map.containsKey(key)
}
