package com.soldebex.domain.children.attendance

import com.soldebex.domain.base.v2.Params

class AttendanceCheckReservedParams : Params
