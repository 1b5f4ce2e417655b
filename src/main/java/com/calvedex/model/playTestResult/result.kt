/*
 * Pairs a string key with a result that is stored as text.
 */
package com.calvedex.model.playTestResult

class result{
    var key=""
   var result=""
}
