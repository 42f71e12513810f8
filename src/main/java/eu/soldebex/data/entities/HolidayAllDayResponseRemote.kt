package eu.soldebex.data.entities

class HolidayAllDayResponseRemote
