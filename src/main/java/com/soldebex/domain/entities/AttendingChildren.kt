package com.soldebex.domain.entities

class AttendingChildren
