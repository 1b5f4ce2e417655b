/*
 * Reacts to a query result for a pending friend request. It takes the first matching document and
 * sets its userType to the FRIEND value in the logged-in user's own friendList. It then queries
 * the other user's friendList for the entry whose documentId is the logged-in user's, and hands
 * that result to AcceptRequestSuccessListener. That listener updates the other side and reloads
 * the received-request list, so both users' entries become FRIEND over two chained Firestore
 * calls.
 */
package com.calvedex.controller.firestoreServiceClasses.friendServiceClass

import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.calvedex.controller.enumeratedClasses.UserTypeEnum
import com.calvedex.model.fireStoreModel.addFriends.FriendList
import com.calvedex.model.friendsModel.FriendListModel

internal class AcceptRequestListener(
    val friendService: FriendServiceClass, val friendListModel: FriendListModel?
) : EventListener<QuerySnapshot> {
    override fun onEvent(
        snapShot: QuerySnapshot?,
        error: FirebaseFirestoreException?
    ) {
        // A null or empty snapshot does nothing. Only documents[0] is used, so if there are
        // duplicate entries, the others keep their old userType.
        if (snapShot != null && !snapShot.isEmpty) {
            val map = snapShot.documents[0]
            val docId = snapShot.documents[0].id
            val friendList = map.toObject(FriendList::class.java)
            friendList?.userType = UserTypeEnum.FRIEND.userType

            if (map != null && map.id != null) {
                friendService.mFireStore?.collection("user")?.document("userDetail")?.collection("basicInfo")
                    ?.document(friendService.userDetailModel?.documentId.toString())?.collection("friendList")?.document(
                        docId
                    )?.update("userType", UserTypeEnum.FRIEND.userType)
            }

            //update friend request list of friend
            friendService.mFireStore?.collection("user")?.document("userDetail")?.collection("basicInfo")
                ?.document(friendListModel?.documentId!!)?.collection("friendList")?.whereEqualTo(
                    "documentId", friendService.userDetailModel?.documentId
                )?.get()?.addOnSuccessListener(
                    AcceptRequestSuccessListener(
                        this, map
                    )
                )
        }
    }
}
