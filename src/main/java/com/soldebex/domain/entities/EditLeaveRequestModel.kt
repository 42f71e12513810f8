package com.soldebex.domain.entities

class EditLeaveRequestModel
