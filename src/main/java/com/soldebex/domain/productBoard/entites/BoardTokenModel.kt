/*
 * Holds a single board token string, which is empty when none is supplied.
 */
package com.soldebex.domain.productBoard.entites

data class BoardTokenModel(val token: String = "")
