package eu.soldebex.data.common.network

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import eu.soldebex.core.domain.prefs.Prefs
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.LoginData

import okhttp3.Authenticator
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The one Retrofit behind every *Api of the data layer: one OkHttp client that sends the stored
 * access token and refreshes it once the server answers 401.
 */
object ApiClient {

    /**
     * Address every Api path is resolved against. The system property "soldebex.api.url" sets it
     * (the start command and the tests point it at the local server); without it the app talks to
     * the placeholder host. Must end with "/".
     */
    @Volatile
    var baseUrl: String = System.getProperty("soldebex.api.url") ?: "https://api.example/api/"

    fun create(prefs: Prefs): Retrofit {
        val headersProvider = HeadersProvider(prefs)
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                headersProvider.headers.forEach { (name, value) -> request.header(name, value) }
                chain.proceed(request.build())
            }
            .authenticator(TokenAuthenticator(prefs))
            .build()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * On a 401 trades the stored refresh token for a new access token (v1/auth/refresh answers
     * like the login: data.token) and repeats the request once with it. A refused refresh lets
     * the 401 through, which the remote data sources turn into a log out.
     */
    private class TokenAuthenticator(private val prefs: Prefs) : Authenticator {

        private val refreshClient = OkHttpClient()

        override fun authenticate(route: Route?, response: Response): Request? {
            val sent = response.request.header("Authorization")
            if (sent == null || response.priorResponse != null || prefs.refreshToken.isEmpty()) return null
            synchronized(this) {
                // Another call may have refreshed the token while this one waited.
                if (sent == "Bearer ${prefs.accessToken}") {
                    prefs.setAccessToken(refresh() ?: return null)
                }
            }
            return response.request.newBuilder()
                .header("Authorization", "Bearer ${prefs.accessToken}")
                .build()
        }

        private fun refresh(): String? {
            val request = Request.Builder()
                .url(baseUrl + "v1/auth/refresh")
                .post(FormBody.Builder().add("refresh_token", prefs.refreshToken).build())
                .build()
            return refreshClient.newCall(request).execute().use { answer ->
                if (!answer.isSuccessful) return null
                val type = object : TypeToken<BaseResponse<LoginData>>() {}.type
                Gson().fromJson<BaseResponse<LoginData>>(answer.body?.string(), type)?.data?.token
                    ?.takeIf { it.isNotEmpty() }
            }
        }
    }
}
