package com.soldebex.domain.entities

class PlanDiscountSummary
