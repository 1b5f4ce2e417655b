/*
 * Single no-argument callback for an implementer to react to account deactivation.
 */
package com.calvedex.controller.interfaces

interface DeactivateAccountListener{
    fun getDeactivateAccountListener()
}
