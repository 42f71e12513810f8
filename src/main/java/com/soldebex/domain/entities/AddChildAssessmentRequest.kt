/*
 * Mutable request for a child assessment: date, body and target child ids, with defaults of no
 * attachments, empty categories, not a draft and comments enabled.
 */
package com.soldebex.domain.entities

data class AddChildAssessmentRequest(
        var date: Long,
        var body: String,
        var childrenIds: List<String>,
        var attachments: List<MediaModel> = emptyList(),
        var subCategories: List<ChildAssessmentSubCategory>? = emptyList(),
        var categories: List<ChildAssessmentSubCategory>? = emptyList(),
        var isHiddenFromParent: Boolean?,
        var status: String? = null,
        var isDraft: Boolean = false,
        var sendDirectly: Boolean? = null,
        var isCommentsEnabled: Boolean = true
)
