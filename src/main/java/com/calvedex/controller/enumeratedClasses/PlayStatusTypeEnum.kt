/*
 * Maps the three play relationships to the string codes "0" to "2".
 */
package com.calvedex.controller.enumeratedClasses

enum class PlayStatusTypeEnum( val type: String = "") {
    PLAYED_BY_ME( "0" ),
    PLAYED_ON_ME_BY_OTHER( "1" ),
    PLAYED_BY_ME_ON_OTHER( "2" );
}
