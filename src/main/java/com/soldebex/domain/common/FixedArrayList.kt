package com.soldebex.domain.common

/**
 * ArrayList holding at most [capacity] elements: adding to a full list drops the oldest (first) one.
 */
class FixedArrayList<T>(private val capacity: Int) : ArrayList<T>(capacity) {

    override fun add(element: T): Boolean {
        if (size >= capacity) removeAt(0)
        return super.add(element)
    }
}
