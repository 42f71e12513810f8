package com.soldebex.domain.entities

class CreateInstitutionDocumentRequest
