/*
 * Second step of accepting a request: it takes the other user's friendList entry that points back
 * at the logged-in user and sets its userType to the FRIEND value. It then reloads the logged-in
 * user's received requests.
 */
package com.calvedex.controller.firestoreServiceClasses.friendServiceClass

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.calvedex.controller.enumeratedClasses.UserTypeEnum
import com.calvedex.model.fireStoreModel.addFriends.FriendList

internal class AcceptRequestSuccessListener(
    private val parent: AcceptRequestListener, val map: DocumentSnapshot
) : OnSuccessListener<QuerySnapshot> {
    override fun onSuccess(snapshots: QuerySnapshot?) {
        // A null snapshot throws on the !!. An empty result skips both the update and the reload.
        if (!snapshots!!.isEmpty) {
            val otherMap = snapshots.documents[0]
            val docId = snapshots.documents[0].id
            val friendListModel = map.toObject(FriendList::class.java)
            friendListModel?.userType = UserTypeEnum.FRIEND.userType

            if (otherMap != null && otherMap.id != null) {
                //update user request to friend another user
                parent.friendService.mFireStore?.collection("user")?.document("userDetail")
                    ?.collection("basicInfo")
                    ?.document(parent.friendListModel?.documentId!!)?.collection("friendList")
                    ?.document(docId)?.update("userType", UserTypeEnum.FRIEND.userType)
            }

            // The reload is issued right after the update call and does not wait for the update to
            // finish.
            parent.friendService.getListReceiveReq(parent.friendService.userDetailModel?.documentId)
        }
    }
}
