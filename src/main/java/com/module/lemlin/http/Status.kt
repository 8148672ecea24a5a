/*
 * Request states in the order request sets them: START first, then SUCCESS or FAILURE.
 */
package com.module.lemlin.http

enum class Status {
    START,
    SUCCESS,
    FAILURE
}
