package com.soldebex.domain.entities

class BoardingLinksModel
