/*
 * Holds the result of activating an account: a message and the user. A fluent builder, whose
 * setters return the builder so calls can be chained, assembles it, and a test helper produces one
 * fixed sample result.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ActivateAccountResult(val message: String, val user: User) {
    class Builder : IBuilder<ActivateAccountResult> {
        /**
         * These defaults let build() succeed even if a setter is never called, giving an empty
         * message and a default User.
         */
        private var message: String = ""
        private var user: User = User()

        fun message(message: String) = apply { this.message = message }

        fun user(user: User) = apply { this.user = user }

        override fun build() = ActivateAccountResult(
            message = message,
            user = user
        )
    }

    class TestBuilder() {
        companion object {

            /**
             * Chains the User builder with fixed values, plus a role, one institution and a class
             * list from their own test builders, so tests can assert on known fields.
             */
            fun buildCreatePasswrdResult(): ActivateAccountResult {
                return Builder().user(
                    User.Builder().id("1").username("test.user@mail.example").name("Test User")
                        .email("test.user@mail.example")
                        .isContact(false).isStaff(false).isSender(false)
                        .token("access_token").refreshToken("refresh_token")
                        .accountTypeId(-1)
                        .role(Role.TestBuilder.buildNormalRole())
                        .avatar("avatar").institutions(listOf(
                            InstitutionModel.TestBuilder.buildValidInstitution()
                        )).classes(ClassModel.TestBuilder.buildList())
                        .language(Language())
                        .build()
                )
                    .message("Account activated successfully")
                    .build()
            }
        }
    }
}
