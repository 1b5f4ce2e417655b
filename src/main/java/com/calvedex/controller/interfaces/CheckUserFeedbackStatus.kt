/*
 * Callback that reports a single boolean feedback status to its implementer.
 */
package com.calvedex.controller.interfaces

interface CheckUserFeedbackStatus {
    fun checkStatus(status: Boolean)
}
