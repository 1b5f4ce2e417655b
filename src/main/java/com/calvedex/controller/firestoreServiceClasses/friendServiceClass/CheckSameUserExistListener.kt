/*
 * Handles the lookup of the logged-in user. It maps the first returned document to UserDetailModel
 * and stores it on the shared FriendServiceClass. It then fetches every document in that user's
 * friendList and hands the result, together with the carried friendArrayList, to
 * CheckSameUserExistResultListener.
 */
package com.calvedex.controller.firestoreServiceClasses.friendServiceClass

import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot
import com.calvedex.model.fireStoreModel.userDetailModel.UserDetailModel
import com.calvedex.model.friendsModel.FriendListModel
import java.util.ArrayList

/**
 * Loads the logged-in user's details, then their whole friendList, so friendArrayList can be
 * matched against existing entries.
 */
internal class CheckSameUserExistListener(
    val friendService: FriendServiceClass, val friendArrayList: ArrayList<FriendListModel>
) : OnSuccessListener<QuerySnapshot> {
    override fun onSuccess(snapshot: QuerySnapshot?) {
        // A null snapshot throws on the !!. An empty one only logs and ends the chain, so
        // matchUserExistOrNot is not reached in that case.
        if (!snapshot!!.isEmpty) {
            val documentSnapshot = snapshot.documents[0]
            // Overwrites friendService.userDetailModel; later steps read documentId from it.
            friendService.userDetailModel = documentSnapshot.toObject(UserDetailModel::class.java)

            // The path uses the documentId just stored. If that is null, toString gives the text
            // "null" as the document name.
            friendService.mFireStore?.collection("user")?.document("userDetail")?.collection("basicInfo")
                ?.document(friendService.userDetailModel?.documentId.toString())?.collection("friendList")
                ?.get()?.addOnSuccessListener(CheckSameUserExistResultListener(this))
        } else {
            Log.d("no field", "No such document")
        }
    }
}
