package eu.soldebex.data.entities

class AttendingRemoteRequest
