/*
 * Declares no properties, so instances hold nothing and equal only themselves.
 */
package com.soldebex.domain.entities

class ChildStatusExtraModel
