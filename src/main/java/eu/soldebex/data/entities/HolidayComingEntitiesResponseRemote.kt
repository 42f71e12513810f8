package eu.soldebex.data.entities

class HolidayComingEntitiesResponseRemote
