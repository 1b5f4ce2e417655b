/*
 * Two-outcome callback, either testAlreadyPlayed or testNotPlayed, and neither carries any data.
 */
package com.calvedex.controller.interfaces.testPersonalityListeners

interface AlreadyPlayedTestListener {
    fun testAlreadyPlayed()

    fun testNotPlayed()
}
