/*
 * Narrows a list of children to those the current user may add an observation for. The whole check
 * runs lazily inside fromCallable on the use case's executor. Each child triggers its own blocking
 * permission query, so the cost grows with the list length, and the input order is kept.
 */
package com.soldebex.domain.children.observation

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.permissions.IPermissionsManager

import io.reactivex.Single

class FilterCanAddObservationChildren(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val permissionsManager: IPermissionsManager
) : BaseSingleUseCase<List<ChildModel>, FilterCanAddObservationChildrenParams>(
    threadExecutor,
    postThreadExecutor
) {

    override fun buildUseCaseSingle(params: FilterCanAddObservationChildrenParams?): Single<List<ChildModel>> {

        return Single.fromCallable {

            // With null params the result is an empty list rather than an error.
            if (params?.children != null) {

                val result = mutableListOf<ChildModel>()

                params.children.forEach { childModel ->

                    if (checkPermission(childModel.id)) {

                        result.add(childModel)

                    }

                }

                return@fromCallable result

            }

            return@fromCallable emptyList<ChildModel>()

        }
    }

    // A child qualifies when either of the review permissions is granted for it.
    private fun checkPermission(childId: String): Boolean {

        // blockingGet waits on the thread already running the callable. A failing permission query
        // throws here and fails the whole filter, not just the one child.
        val (_, childrenPermissions) = permissionsManager.isPermissionsGranted(
            listOf(""),
            listOf(
                "send_for_review_observation",
                "send_for_review_assessment_two_years"
            ),
            listOf(childId)
        ).blockingGet()

        // A permission that is missing from the map counts as not granted, because null is not
        // equal to true.
        return (childrenPermissions["send_for_review_observation"] == true) || (childrenPermissions["send_for_review_assessment_two_years"] == true)
    }
}
