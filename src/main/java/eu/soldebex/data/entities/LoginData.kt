/*
 * Holds the outcome of a login as Gson reads it from JSON. Builder keeps non-null defaults for
 * token, user and programs date and passes them to the constructor in build(); TestBuilder chains
 * it to produce one fixed successful login.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Login Data
 */
data class LoginData(
        @SerializedName("token") var token: String? = "",
        @SerializedName("user") var user: UserRemote,
        @SerializedName("child_development_last_update") var programsLastUpdateDate: String? = "",
        @SerializedName("refresh_token") var refreshToken: String? = ""
) {

    class Builder : IBuilder<LoginData> {

        private var token: String = ""
        /**
         * Starts as a fresh UserRemote so build() succeeds even if user() is never called.
         */
        private var user: UserRemote = UserRemote()
        private var programsLastUpdateDate: String = ""

        fun token(token: String) = apply { this.token = token }

        fun user(user: UserRemote) = apply { this.user = user }

        fun programsLastUpdateDate(date: String) = apply { this.programsLastUpdateDate = date }

        /**
         * refreshToken is not passed, so it stays at the constructor's empty-string default.
         */
        override fun build() = LoginData(
                token = token,
                user = user,
                programsLastUpdateDate = programsLastUpdateDate
        )

    }

    class TestBuilder {

        companion object {

            fun buildSuccessLoginData() = Builder()
                    .token("accessToken")
                    .user(UserRemote.TestBuilder.buildNormalUser())
                    .programsLastUpdateDate("01/10/2018")
                    .build()

        }
    }

}
