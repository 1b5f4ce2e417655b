/*
 * Final step of cancelling: it deletes the other user's friendList entry found by the preceding
 * query. It then reloads one of the logged-in user's lists, chosen by the parent's requestType.
 */
package com.calvedex.controller.firestoreServiceClasses.friendServiceClass

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.calvedex.controller.enumeratedClasses.UserTypeEnum
import com.calvedex.model.fireStoreModel.addFriends.FriendList

internal class CancelRequestSuccessListener(
    private val parent: CancelRequestListener, val map: DocumentSnapshot
) : OnSuccessListener<QuerySnapshot> {
    override fun onSuccess(snapshots: QuerySnapshot?) {
        // A null snapshot throws on the !!. An empty one skips both the delete and the reload.
        if (!snapshots!!.isEmpty) {
            val otherMap = snapshots.documents[0]
            val docId = snapshots.documents[0].id
            val friendListModel = map.toObject(FriendList::class.java)
            friendListModel?.userType = UserTypeEnum.FRIEND.userType

            // docId comes from this query's first document, while the parent's friendListModel
            // supplies the other user's document path.
            if (otherMap != null && otherMap.id != null) {
                //delete friend request from another user
                parent.friendService.mFireStore?.collection("user")?.document("userDetail")
                    ?.collection("basicInfo")
                    ?.document(parent.friendListModel?.documentId!!)?.collection("friendList")
                    ?.document(docId)?.delete()
            }

            // REQUEST_SENT reloads using friendService.mDocId, while the other two types use
            // userDetailModel's documentId. Any other type skips the reload.
            when(parent.requestType){
                // For example, cancelling with requestType REQUEST_RECEIVE reloads the received
                // requests. The reload is issued without waiting for the delete to complete.
                UserTypeEnum.REQUEST_RECEIVE -> parent.friendService.getListReceiveReq(parent.friendService.userDetailModel?.documentId)
                UserTypeEnum.REQUEST_SENT -> parent.friendService.getListSentReq(parent.friendService.mDocId)
                UserTypeEnum.FRIEND -> parent.friendService.getMyFriendList(parent.friendService.userDetailModel?.documentId)
                else -> {}
            }
        }
    }
}
