package com.soldebex.domain.entities

/**
 * A child that can be tagged in an image; the paging fields are those of the page the child came
 * from, as strings.
 */
class ChildTagItemModel(
    var id: String = "",
    var tagId: String = "",
    var fullName: String = "",
    var avatar: String = "",
    var classModel: ClassModel = ClassModel(),
    var selected: Boolean = false,
    var currentPage: String = "0",
    var firstPageUrl: String = "",
    var from: String = "",
    var lastPage: String = "0",
    var path: String = "",
    var perPage: String = "",
    var to: String = "",
    var total: String = ""
)
