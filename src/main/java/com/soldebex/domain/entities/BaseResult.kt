/*
 * Wraps a single server message. Builder's message setter chains, and build returns a BaseResult
 * holding that message, or an empty one if it was never set.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class BaseResult(val message: String = "") {

    class Builder : IBuilder<BaseResult> {
        private var message: String = ""

        fun message(message: String) = apply { this.message = message }

        override fun build(): BaseResult = BaseResult(message)
    }
}
