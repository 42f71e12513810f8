package eu.soldebex.data.entities

class HolidayRepliesModelData
