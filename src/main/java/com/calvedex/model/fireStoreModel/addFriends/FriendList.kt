/*
 * Plain holder of a friend's profile and device fields; each defaults to an empty string, allowing
 * construction with no arguments.
 */
package com.calvedex.model.fireStoreModel.addFriends

class FriendList(
        var documentId: String = "",
        var email: String = "",
        var profilePic: String = "",
        var userFbId: String = "",
        var name: String = "",
        var deviceToken: String = "",
        var userType: String = "",
        var deviceType: String = "",
        var userAuthId: String = "",
        var deviceId: String = ""
)
