package eu.soldebex.data.entities

class AttendingChildrenRemote
