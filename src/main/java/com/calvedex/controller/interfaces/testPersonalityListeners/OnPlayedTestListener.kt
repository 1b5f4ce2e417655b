/*
 * No-argument callback fired to tell an implementer that a test was played.
 */
package com.calvedex.controller.interfaces.testPersonalityListeners

interface OnPlayedTestListener {
    fun onTestPlayed()
}
