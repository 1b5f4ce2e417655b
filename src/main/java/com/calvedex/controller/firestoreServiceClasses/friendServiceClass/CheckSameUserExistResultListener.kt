/*
 * Builds the list passed to matchUserExistOrNot. The logged-in user comes first, tagged
 * LOGGED_IN_USER, followed by one entry per friendList document with its documentId and userType.
 */
package com.calvedex.controller.firestoreServiceClasses.friendServiceClass

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot
import com.calvedex.controller.enumeratedClasses.UserTypeEnum
import com.calvedex.model.fireStoreModel.DocumentIdModel
import java.util.ArrayList

internal class CheckSameUserExistResultListener(
    private val parent: CheckSameUserExistListener
) : OnSuccessListener<QuerySnapshot> {
    override fun onSuccess(snapshots: QuerySnapshot?) {
        // With an empty friendList, the result holds only the logged-in entry.
        val documentList = snapshots!!.documents
        val matchModelList = ArrayList<DocumentIdModel>()
        val loggedInUserModel =
            DocumentIdModel()    //add loggedInUser Model in first index.
        loggedInUserModel.documentID =
            parent.friendService.userDetailModel!!.documentId!!
        loggedInUserModel.userType = UserTypeEnum.LOGGED_IN_USER.userType
        matchModelList.add(loggedInUserModel)


        for (data in documentList) {
            val map = data.data
            val documentIdModel = DocumentIdModel()
            // A missing field yields the string "null", because toString on a null value returns
            // that text rather than a Kotlin null.
            documentIdModel.documentID = map?.get("documentId").toString()
            documentIdModel.userType = map?.get("userType").toString()
            matchModelList.add(documentIdModel)
        }
        parent.friendService.matchUserExistOrNot(
            parent.friendArrayList, matchModelList
        )
    }
}
