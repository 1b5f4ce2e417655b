/*
 * Two-outcome callback: onExist carries two counts, and notExist carries nothing.
 */
package com.calvedex.controller.interfaces

interface TestExistOrNot {
    fun onExist(playedOnOtherCount: Int, receiveFromOtherCount: Int)

    fun notExist()
}
