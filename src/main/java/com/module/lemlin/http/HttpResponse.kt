/*
 * HttpResponseBody carries a request's state with its data or error, while HttpResponseData
 * mirrors the server envelope of code, msg and data.
 */
package com.module.lemlin.http

class HttpResponseBody<T>(val status: Status, val data: T? = null, val error: Throwable? = null)

class HttpResponseData<T>(val code: Int = 0, val msg: String? = null, val data: T? = null, var isLoadMore: Boolean? = null)

/**
 * Falls back to the class name, e.g. "IllegalStateException" for an exception thrown with a null
 * message.
 */
val Throwable.msg: String
    get() = message ?: javaClass.simpleName
