/*
 * Holds a payer's id, name, relation and avatar as a read-only model, and a nested Builder
 * collects those same four fields through chained setters before build() creates the model. Every
 * field defaults to an empty string or a default PayerRelationView.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

class PayerModelView(val id: String = "",
                     val name: String = "",
                     val relation: PayerRelationView = PayerRelationView(),
                     val avatar: String = "") {

    class Builder : IBuilder<PayerModelView> {

        private var id: String = ""
        private var name: String = ""
        private var relation: PayerRelationView = PayerRelationView()
        private var avatar: String = ""

        /**
         * apply returns this Builder, so setter calls can be chained before build().
         */
        fun id(id: String) = apply { this.id = id }

        fun name(name: String) = apply { this.name = name }

        fun relation(relation: PayerRelationView) = apply { this.relation = relation }

        fun avatar(avatar: String) = apply { this.avatar = avatar }

        override fun build(): PayerModelView =
                PayerModelView(id, name, relation, avatar)
    }
}
