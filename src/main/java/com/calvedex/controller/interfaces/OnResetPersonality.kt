/*
 * No-argument callback that tells an implementer to reset personality state.
 */
package com.calvedex.controller.interfaces

interface OnResetPersonality {
    fun onResetPersonality()
}
