/*
 * Adapts the events REST API to the domain EventsDataSource contract. Each call maps domain models
 * into request bodies with the injected mappers, invokes EventsApi, and passes the resulting
 * Single through callSingle from BaseRemoteDataSource. Create, edit and delete reduce the response
 * to a BaseResult that carries the server message. They also give callSingle a predicate that
 * matches HTTP 400 and 409, plus a handler that turns those responses into domain exceptions by
 * parsing the error body with Gson. Loads map the response data into Event or EventAdmin.
 */
package eu.soldebex.data.events

import com.google.gson.Gson
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.BaseErrorResponse
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.Event
import com.soldebex.domain.entities.EventAdmin
import com.soldebex.domain.entities.EventDetails
import com.soldebex.domain.entities.UserReplyModel
import com.soldebex.domain.entities.ValidationErrorsResponse
import com.soldebex.domain.entities.exceptions.EventInThePastException
import com.soldebex.domain.entities.exceptions.ParseResponseException
import com.soldebex.domain.entities.exceptions.ValidationErrorsException
import com.soldebex.domain.events.EventsDataSource
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.CreateEditEventRequest
import eu.soldebex.data.entities.EventAdminRemote
import eu.soldebex.data.entities.EventModelRemoteData
import eu.soldebex.data.entities.UserReplyRequest
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.HttpException

class EventsRemoteDataSource(
	private val eventsApi: EventsApi,
	private val remoteEventMapper: ModelMapper<EventModelRemoteData, Event>,
	private val remoteEventAdminMapper: ModelMapper<EventAdminRemote, EventAdmin>,
	private var userReplyRequestModelMapper: ModelMapper<UserReplyRequest, UserReplyModel>,
	private var createEditEventRequestMapper: ModelMapper<EventDetails, CreateEditEventRequest>,
	var dateFormatter: DateFormatter
) : BaseRemoteDataSource(), EventsDataSource {

	override fun createEvent(event: EventDetails): Single<BaseResult> {
		// A null server message becomes an empty string, so the BaseResult message is never null.
		return callSingle(eventsApi.createEvent(event.mapFromWith(createEditEventRequestMapper)).flatMap {
			Single.just(BaseResult.Builder().message(it.message.orEmpty()).build())
		}, shouldCallAgain = {
			shouldHandleCreatedEditError(it)
		}, onFail = {
			handleCreateEditError(it)
		})
	}

	override fun editEvent(event: EventDetails): Single<BaseResult> {
		return callSingle(eventsApi.editEvent(
			event.id, event.mapFromWith(createEditEventRequestMapper)
		).flatMap {
			Single.just(BaseResult.Builder().message(it.message.orEmpty()).build())
		}, shouldCallAgain = {
			shouldHandleCreatedEditError(it)
		}, onFail = {
			handleCreateEditError(it)
		})
	}

	/**
	 * Delete reuses the create/edit error pair, so a 409 here also surfaces as
	 * EventInThePastException and a 400 as ValidationErrorsException.
	 */
	override fun deleteEvent(eventId: String): Single<BaseResult> {
		return callSingle(eventsApi.deleteEvent(eventId).flatMap {
			Single.just(BaseResult.Builder().message(it.message.orEmpty()).build())
		}, shouldCallAgain = {
			shouldHandleCreatedEditError(it)
		}, onFail = {
			handleCreateEditError(it)
		})
	}

	override fun loadEventDetails(eventId: String): Single<Event> {
		return callSingle(eventsApi.loadEventDetails(eventId).flatMap { response ->
			Single.just(remoteEventMapper.mapFrom(response.data!!))
		})
	}

	override fun loadEventAdminDetails(eventId: String): Single<EventAdmin> {
		// When the response has no data, the Single fails with ParseResponseException instead of
		// emitting a mapped EventAdmin.
		return callSingle(
			eventsApi.loadEventAdminDetails(eventId).flatMap { response ->
				response.data?.let {
					Single.just(it.mapFromWith(remoteEventAdminMapper))
				} ?: Single.error(ParseResponseException())
			})
	}

	override fun replyOnEvent(eventId: String, reply: UserReplyModel): Single<BaseResult> {
		// The reply goes through mapTo, the domain-to-request direction of the mapper. No
		// shouldCallAgain or onFail is passed, so no error handling specific to this call is
		// added.
		return callSingle(
			eventsApi.replyOnEvent(
				eventId, userReplyRequestModelMapper.mapTo(reply)
			).flatMap {
				Single.just(BaseResult.Builder().message(it.message.orEmpty()).build())
			})
	}

	override fun editReplyOnEvent(eventId: String, reply: UserReplyModel): Single<BaseResult> {
		return callSingle(eventsApi.editReplyOnEvent(
			eventId, userReplyRequestModelMapper.mapTo(reply)
		).flatMap {
			Single.just(BaseResult.Builder().message(it.message.orEmpty()).build())
		})
	}

	/**
	 * Only an HttpException with code 400 or 409 matches. For example, a 404 or an IOException
	 * returns false, so those errors are not routed to handleCreateEditError.
	 */
	private fun shouldHandleCreatedEditError(throwable: Throwable): Boolean {
		return if (throwable is HttpException) {
			val statusCode: Int = throwable.code()
			statusCode == 409 || statusCode == 400
		} else {
			false
		}
	}

	/**
	 * A throwable that is not an HttpException is re-emitted unchanged as the Single's error.
	 */
	private fun handleCreateEditError(throwable: Throwable): Single<BaseResult> {
		return if (throwable is HttpException) {
			handleCreateEditHttpException(throwable)
		} else {
			Single.error(throwable)
		}
	}

	private fun handleCreateEditHttpException(throwable: HttpException): Single<BaseResult> {
		// The error body is read once with string(), which consumes the OkHttp body. If the body
		// is null or empty, Gson returns null, and the exception gets a null message.
		return when (throwable.code()) {
			409 -> Single.error(
				EventInThePastException(
					Gson().fromJson(
						throwable.response()?.errorBody()?.string(), BaseErrorResponse::class.java
					)?.message
				)
			)
			// For a 400 response, the body is parsed as ValidationErrorsResponse. A missing data
			// field becomes an empty collection through orEmpty, so ValidationErrorsException
			// always receives a non-null collection.
			400 -> {
				val errorResponse: ValidationErrorsResponse? =
					Gson().fromJson(
						throwable.response()?.errorBody()?.string(),
						ValidationErrorsResponse::class.java
					)
				Single.error(
					ValidationErrorsException(
						errorResponse?.message, errorResponse?.data.orEmpty()
					)
				)
			}
			else -> Single.error(throwable)
		}
	}

	override fun saveEvent(event: Event): Completable = TODO("not implemented")

	override fun saveEventAdmin(event: EventAdmin): Completable = TODO("not implemented")

}
