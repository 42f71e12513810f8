/*
 * Carries a generated pin code and a message, both empty by default. They can be set directly or
 * through a builder that copies its current values.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class GeneratePinCodeResult(
    val pinCode: String = "",
    val message: String = ""
){
    class Builder : IBuilder<GeneratePinCodeResult> {
        private var pinCode: String = ""
        private var message: String = ""

        fun pinCode(pinCode: String) = apply { this.pinCode = pinCode }
        fun message(message: String) = apply { this.message = message }

        override fun build(): GeneratePinCodeResult = GeneratePinCodeResult(pinCode, message)
    }
}
