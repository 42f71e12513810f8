package com.soldebex.domain.entities

class StatusData
