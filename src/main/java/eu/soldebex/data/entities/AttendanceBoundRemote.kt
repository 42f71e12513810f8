package eu.soldebex.data.entities

class AttendanceBoundRemote
