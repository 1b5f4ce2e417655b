/*
 * Removes a friend or pending-request link from both sides. On a query hit it deletes the first
 * matching document from the logged-in user's friendList. It then looks up the other user's entry
 * whose documentId is the logged-in user's. CancelRequestSuccessListener receives that lookup,
 * deletes the entry and refreshes the list selected by requestType.
 */
package com.calvedex.controller.firestoreServiceClasses.friendServiceClass

import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.calvedex.controller.enumeratedClasses.UserTypeEnum
import com.calvedex.model.fireStoreModel.addFriends.FriendList
import com.calvedex.model.friendsModel.FriendListModel

/**
 * requestType is not read here. It is carried so that the success listener knows which list to
 * reload.
 */
internal class CancelRequestListener(
    val friendService: FriendServiceClass,
    val friendListModel: FriendListModel?,
    val requestType : UserTypeEnum
) : EventListener<QuerySnapshot> {
    override fun onEvent(snapShot: QuerySnapshot?, error: FirebaseFirestoreException?) {
        // A null or empty snapshot ends the chain with nothing deleted.
        if (snapShot != null && !snapShot.isEmpty) {
            val map = snapShot.documents[0]
            val docId = snapShot.documents[0].id
            val friendList = map.toObject(FriendList::class.java)
            friendList?.userType = UserTypeEnum.FRIEND.userType

            if (map != null && map.id != null) {
                friendService.mFireStore?.collection("user")?.document("userDetail")?.collection("basicInfo")
                    ?.document(friendService.userDetailModel?.documentId.toString())?.collection("friendList")?.document(
                        docId
                    )?.delete()
            }

            //delete friend request from friend's list
            friendService.mFireStore?.collection("user")?.document("userDetail")?.collection("basicInfo")
                ?.document(friendListModel?.documentId!!)?.collection("friendList")?.whereEqualTo(
                    "documentId", friendService.userDetailModel?.documentId
                )?.get()?.addOnSuccessListener(
                    CancelRequestSuccessListener(
                        this, map
                    )
                )
        }
    }
}
