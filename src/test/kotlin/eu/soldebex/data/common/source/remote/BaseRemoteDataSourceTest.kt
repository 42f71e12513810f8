/*
 * Feeds failed Singles and Completables through BaseRemoteDataSource's wrappers and checks what
 * error comes out. HTTP 401, 403 and 404 become domain exceptions, and a 401 takes its message
 * from the JSON body. Another status with a message in its body stays an HttpException with that
 * message. Timeouts and other I/O failures become connection exceptions. Anything else, and any
 * failure a caller's pick function accepts, comes out as the same object.
 */
package eu.soldebex.data.common.source.remote

import com.soldebex.domain.entities.exceptions.ConnectionTimeoutException
import com.soldebex.domain.entities.exceptions.ItemNotFoundException
import com.soldebex.domain.entities.exceptions.NoInternetConnectionException
import com.soldebex.domain.entities.exceptions.NotAuthorizedException
import com.soldebex.domain.entities.exceptions.ParseResponseException
import eu.soldebex.core.domain.exceptions.NotAuthenticatedException
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleSource
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

/**
 * How callSingle / callCompletable turn a failed call into the domain's exceptions, and hand the
 * failures a data source picks to its own handler untouched.
 */
class BaseRemoteDataSourceTest {

    /**
     * A subclass that makes the base class's callSingle and callCompletable reachable from these
     * tests.
     */
    private class Source : BaseRemoteDataSource() {
        fun <T> call(single: Single<T>): Single<T> = callSingle(single)

        fun <T> call(single: Single<T>, pick: (Throwable) -> Boolean, onFail: (Throwable) -> SingleSource<out T>) =
            callSingle(single, pick, onFail)

        fun call(completable: Completable): Completable = callCompletable(completable)
    }

    private val source = Source()

    /**
     * Builds Retrofit's HttpException from an error Response, with the body marked as JSON so the
     * mapping can read a message from it.
     */
    private fun http(code: Int, body: String = "") =
        HttpException(Response.error<Any>(code, body.toResponseBody("application/json".toMediaType())))

    /**
     * errors().single() fails unless the Single ended in exactly one error, and that error is
     * returned for the checks.
     */
    private fun failureOf(error: Throwable): Throwable = source.call(Single.error<String>(error)).test().errors().single()

    @Test
    fun `401 logs out with the message of the error body`() {
        val error = failureOf(http(401, """{"message":"Token expired"}"""))

        // The classes are compared exactly, so a subclass of NotAuthenticatedException would fail
        // this test.
        assertEquals(NotAuthenticatedException::class.java, error.javaClass)
        assertEquals("Token expired", error.message)
    }

    @Test
    fun `401 with a body that is not JSON logs out with an empty message`() {
        val error = failureOf(http(401, "<html>Unauthorized</html>"))

        assertEquals(NotAuthenticatedException::class.java, error.javaClass)
        // A body that cannot be read as JSON still ends the session, with an empty message.
        assertEquals("", error.message)
    }

    @Test
    fun `403 becomes NotAuthorizedException`() {
        assertEquals(NotAuthorizedException::class.java, failureOf(http(403)).javaClass)
    }

    @Test
    fun `404 becomes ItemNotFoundException`() {
        assertEquals(ItemNotFoundException::class.java, failureOf(http(404)).javaClass)
    }

    @Test
    fun `another status with a message in its body stays an HttpException with that message`() {
        val error = failureOf(http(400, """{"message":"Give a reason."}"""))

        assertEquals(400 to "Give a reason.", (error as HttpException).code() to error.message)
    }

    @Test
    fun `other statuses without a message and non-network failures reach the caller as they are`() {
        val serverError = http(500)
        val parseError = ParseResponseException()

        // assertSame requires the very object that failed, not a wrapped copy.
        assertSame(serverError, failureOf(serverError))
        assertSame(parseError, failureOf(parseError))
    }

    @Test
    fun `a timeout becomes ConnectionTimeoutException, not a lost connection`() {
        // SocketTimeoutException is itself an IOException, so it must be matched before the
        // general I/O case below or it would become NoInternetConnectionException.
        assertEquals(ConnectionTimeoutException::class.java, failureOf(SocketTimeoutException()).javaClass)
    }

    @Test
    fun `any other I-O failure becomes NoInternetConnectionException`() {
        assertEquals(NoInternetConnectionException::class.java, failureOf(IOException("reset")).javaClass)
    }

    @Test
    fun `a failure the data source picks reaches its handler unmapped`() {
        val refused = http(401, """{"message":"Token expired"}""")
        var handled: Throwable? = null

        // The pick function accepts the HttpException, so onFail receives the raw 401 instead of
        // NotAuthenticatedException, and the Single's value replaces the error.
        source.call(Single.error<String>(refused), { it is HttpException }, { handled = it; Single.just("handled") })
            .test()
            .assertValue("handled")
        assertSame(refused, handled)
    }

    @Test
    fun `completables are mapped the same way`() {
        source.call(Completable.error(http(403))).test().assertError(NotAuthorizedException::class.java)
    }
}
