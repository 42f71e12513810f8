package com.soldebex.domain.entities

class HolidayComingEntitiesModel
