package eu.soldebex.data.entities

class HolidayRangeRemote
