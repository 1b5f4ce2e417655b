/*
 * Plain holder of four string fields, each defaulting to empty.
 */
package com.calvedex.model.Home

class Result {
    var value: String = ""
    var count: String = ""
    var averageResult: String = ""
    var type: String = ""

}
