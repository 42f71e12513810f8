package eu.soldebex.data.entities

class ZoomMeetingRemoteModel
