/*
 * Gathers the Firestore collection and field names the app reads and writes, grouped by user,
 * adjective, test, feedback, admin and friend data. Keeping every name here means a rename touches
 * one place. Each value must match the stored data exactly, because Firestore names are
 * case-sensitive.
 */
package com.calvedex.controller.appConstants

object FireStoreConstant {


    //All Collection constants
    const val USER_COLLECTION = "user"
    const val USER_DETAIL_COLLECTION = "userDetail"
    const val FRIEND_LIST_COLLECTION = "friendList"
    /**
     * Collection names mix capitalised and lower-case styles, so copy each value exactly as
     * written.
     */
    const val CURRENT_TEST = "CurrentTest"
    const val PLAYED_TEST = "playedTest"
    //Fields of Collection
    const val USER_EMAIL = "email"
    const val USER_FB_ID = "userFbId"
    const val USER_NAME = "name"
    const val USER_DEVICE_TYPE = "deviceType"
    const val USER_DEVICE_ID = "deviceId"
    const val USER_TOKEN = "deviceToken"
    const val USER_TYPE = "userType"
    const val USER_AUTH_ID = "userAuthId"
    const val USER_STATUS = "statusType"
    const val USER_FEEDBACK_STATUS = "feedbackStatus"

    //Adjectives Constants
    const val ADJECTIVES = "Adjectives"
    const val ADJECTIVES_LIST = "aggettiviList"
    const val ADJECTIVES_KEY = "key"

    /**
     * Names for played tests and the field that identifies each test.
     */
    const val PLAYED_BY_ME = "PlayedByMe"
    const val TEST_ID = "testId"

    // Feedback constants
    const val FEEDBACK_LIST = "FeedbackList"
    const val FEEDBACK = "Feedback"
    const val SUB_FEEDBACK = "SubFeedback"
    const val FEEDBACK_QUESTIONS = "Questions"
    const val SUB_FEEDBACK_LIST = "SubFeedbackList"

    // Admin constants
    const val ADMIN = "Admin"
    const val CURRENT_TEST_LIST = "createdTestList"

    const val USER_FEEDBACK_LIST_COLLECTION = "userFeedbackList"

    // User Friend List and Basic Information Constants
    const val BASIC_INFO_COLLECTION = "basicInfo"
    const val USER_DOCUMENT_ID = "documentId"
    const val USER_PROFILE_PIC = "profilePic"


}
