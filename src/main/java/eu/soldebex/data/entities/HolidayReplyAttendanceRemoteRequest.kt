package eu.soldebex.data.entities

class HolidayReplyAttendanceRemoteRequest
