/*
 * Holds one invoice payer's identity, share, balance, children and payment flag as an immutable
 * data class, with a Builder that fills it step by step. Each Builder setter overwrites one
 * private field and returns the same Builder, so calls chain in any order and a later call for the
 * same field wins. build reads the fields as they stand at that moment. Any field never set keeps
 * its default: an empty string, 0.0, false, a null relation or an empty list.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class InvoicePayer(
    val id:String,
    val name: String,
    val avatar: String,
    val percentage: Double,
    val balance: Double,
    val relation: PayerRelation?,
    val children: List<ChildModel>,
    val email:String,
    val userID: String,

    val paymentInProcess: Boolean,
) {
    /**
     * The Builder keeps no link to the payers it has built, so it can be reused: setter calls made
     * after build change only later builds.
     */
    class Builder:IBuilder<InvoicePayer>{

        private var id:String = ""
        private var name: String = ""
        private var avatar: String = ""
        private var percentage: Double = 0.0
        private var balance: Double = 0.0
        /**
         * This is the only nullable field; it stays null unless relation is called, and
         * relation(null) clears a value set earlier.
         */
        private var relation: PayerRelation? = null
        /**
         * The list given to children is stored and passed to build as the same reference, so the
         * built payer and the builder share it.
         */
        private var children: List<ChildModel> = listOf()

        private var email : String = ""
        private var userID: String = ""

        private var paymentInProcess: Boolean = false

        fun id(value: String):Builder {
            id = value
            return this
        }
        fun name(value: String):Builder {
            name = value
            return this
        }
        fun avatar(value: String):Builder {
            avatar = value
            return this
        }
        fun percentage(value: Double):Builder {
            percentage = value
            return this
        }
        fun balance(value: Double):Builder {
            balance = value
            return this
        }
        fun relation(value: PayerRelation?):Builder {
            relation = value
            return this
        }
        fun children(value: List<ChildModel>):Builder {
            children = value
            return this
        }
        fun email(value: String):Builder {
            email = value
            return this
        }
        fun userID(value: String):Builder {
            userID = value
            return this
        }
        fun paymentInProcess(value: Boolean):Builder {
            paymentInProcess = value
            return this
        }

        /**
         * build checks nothing, so an empty id, name or email and any percentage or balance pass
         * through as set.
         */
        override fun build(): InvoicePayer {
            return InvoicePayer(
                id = id,
                name = name,
                avatar = avatar,
                percentage = percentage,
                balance = balance,
                relation = relation,
                children = children,
                email = email,
                userID = userID,
                paymentInProcess = paymentInProcess
            )

        }
    }
}
