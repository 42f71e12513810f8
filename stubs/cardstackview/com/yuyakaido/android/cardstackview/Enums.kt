// Stand-in for CardStackView by yuyakaido (not served by any registry): only the members this app calls.
package com.yuyakaido.android.cardstackview

enum class Direction {
    Left, Right;

    companion object {
        @JvmField
        val HORIZONTAL = listOf(Left, Right)
    }
}

enum class StackFrom { None, Bottom }

enum class SwipeableMethod { None, Manual }
