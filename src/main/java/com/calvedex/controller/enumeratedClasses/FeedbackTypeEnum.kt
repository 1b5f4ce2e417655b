/*
 * Maps sent and received feedback kinds to their stored strings.
 */
package com.calvedex.controller.enumeratedClasses

enum class FeedbackTypeEnum( val feedbackType: String = "" ){

    INVITE_FEEDBACK( "send" ),
    RECEIVE_FEEDBACK( "receive" );

}
