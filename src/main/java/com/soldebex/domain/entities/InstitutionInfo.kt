package com.soldebex.domain.entities

class InstitutionInfo
