package eu.soldebex.data.utils

import android.net.Uri

import com.google.gson.Gson
import com.google.gson.GsonBuilder

private val gson: Gson = GsonBuilder()
    .registerTypeHierarchyAdapter(Uri::class.java, UriTypeHierarchyAdapter())
    .create()

/**
 * The object as JSON, with Uri fields in the form UriTypeHierarchyAdapter reads back.
 */
fun Any.toJsonString(): String = gson.toJson(this)

@JvmName("toJsonStringOf")
fun toJsonString(value: Any): String = value.toJsonString()
