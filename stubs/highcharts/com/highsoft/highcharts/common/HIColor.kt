// Stand-in for Highcharts Android (not served by any registry): only the members this app calls.
package com.highsoft.highcharts.common

import android.graphics.Color

class HIColor private constructor(val argb: Int) {
    companion object {
        fun initWithRGB(red: Int, green: Int, blue: Int) = HIColor(Color.rgb(red, green, blue))

        fun initWithRGBA(red: Int, green: Int, blue: Int, alpha: Double) =
            HIColor(Color.argb((alpha * 255).toInt(), red, green, blue))

        // Accepts "#rgb" and "#rrggbb".
        fun initWithHexValue(hex: String): HIColor {
            val digits = hex.removePrefix("#")
            val full = if (digits.length == 3) digits.map { "$it$it" }.joinToString("") else digits
            return HIColor(Color.parseColor("#$full"))
        }
    }
}
