package eu.soldebex.data.entities

class CalendarDayItemsRemoteModel
