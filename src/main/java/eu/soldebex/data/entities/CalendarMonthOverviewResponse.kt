package eu.soldebex.data.entities

class CalendarMonthOverviewResponse
