/*
 * Reads and writes the friend graph kept in Firestore under user/userDetail/basicInfo, where each
 * user document has a friendList subcollection whose entries carry the other user's profile
 * fields, a documentId that points at that user and a userType that marks the relation.
 * getUserDetail first finds the signed-in user's own record by the stored userFbId, keeps it in
 * userDetailModel and mDocId, and then opens the list for the requested type. Most other methods
 * address the own friendList through those two fields, so they depend on that lookup having
 * finished. Each list is built as FriendListModel rows and passed to the FriendListListener set
 * through friendListener, once from a get or on every change from a snapshot listener. Snapshot
 * registrations are kept in fields so that removeAllListener can detach them.
 */
package com.calvedex.controller.firestoreServiceClasses.friendServiceClass

import android.app.Activity
import android.util.Log
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.calvedex.controller.enumeratedClasses.UserLoginStatus
import com.calvedex.controller.enumeratedClasses.UserTypeEnum
import com.calvedex.controller.interfaces.friendListeners.FriendListListener
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.model.fireStoreModel.DocumentIdModel
import com.calvedex.model.fireStoreModel.addFriends.FriendList
import com.calvedex.model.fireStoreModel.userDetailModel.UserDetailModel
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.activities.home.drawerScreen.AddFriendActivity
import com.calvedex.view.activities.home.otherUsers.OtherUserFriendActivity
import java.util.Locale

/**
 * The Activity supplies the shared preferences for both ids, and addFriend uses it to tell the
 * add-friend screens to update a row.
 */
class FriendServiceClass(val mActivity: Activity) {
    /**
     * The signed-in user's own basicInfo record, set only by getUserDetail. Its documentId
     * addresses the own friendList and keeps the user out of most lists.
     */
    internal var userDetailModel: UserDetailModel? = null
    /**
     * Read once at construction with an empty default, then matched against the userFbId field in
     * getUserDetail and checkSameUserExist.
     */
    private var mUserId  = PrefData.getStringPrefs(mActivity, PrefData.KEY_USER_ID, "")
    private var mUserAuthId: String = PrefData.getStringPrefs(mActivity, PrefData.KEY_USER_AUTH_ID, "")
    /**
     * The own document id, copied from userDetailModel. It stays empty until getUserDetail
     * succeeds, and getFilteredMyFriendList returns early while it is empty.
     */
    internal var mDocId = ""
    /**
     * The own friendList entries as pairs of the other user's documentId and its userType.
     * getUserFriendList rebuilds it on each snapshot, and addAllUserInList and filterUserInList
     * look each user up in it to pick the row type.
     */
    var mDocumentList: ArrayList<DocumentIdModel> = arrayListOf()

    /**
     * Nullable and set once in init. Every call goes through ?., so a null instance would make
     * each query a silent no-op.
     */
    internal var mFireStore : FirebaseFirestore? = null
    /**
     * Handles for live snapshot registrations, kept so that removeAllListener can detach them.
     * mGetUserDetailListener holds the own friendList listener from getUserFriendList, not a
     * user-detail query.
     */
    private var mGetUserDetailListener: ListenerRegistration? = null
    private var mAddAllUserListener: ListenerRegistration? = null
    private var mShowAddUserListener: ListenerRegistration? = null
    private var mFriendQueryListener: ListenerRegistration? = null
    private var mAcceptReqListener: ListenerRegistration? = null
    private var mCancelReqListener: ListenerRegistration? = null
    private var mReceiveReqListener: ListenerRegistration? = null
    private var mSentReqListener: ListenerRegistration? = null
    private var mGetOtherUserListener: ListenerRegistration? = null

    //createconnection with firestore
    init {
        // getInstance returns the default shared Firestore instance for the app.
        mFireStore = FirebaseFirestore.getInstance()

    }

    /**
     * The single receiver of every list this class builds. Until friendListener sets it, results
     * are dropped, because each delivery goes through ?.
     */
    private var mFriendListListener: FriendListListener? = null

    //fetch the logged-in user's detail, then load the list for the given type
    fun getUserDetail(userType:String) {

        // This is a one-time get, not a listener. It filters on both userFbId and ACTIVE status,
        // so a deactivated own record is not found.
        mFireStore
            ?.collection("user")
            ?.document("userDetail")
            ?.collection("basicInfo")
            ?.whereEqualTo("userFbId", mUserId)
            ?.whereEqualTo("statusType", UserLoginStatus.ACTIVE.statusType)
            ?.get()
            ?.addOnSuccessListener { result ->
                if (!result.isEmpty) {
                    // Only the first matching document is used, because the loop breaks after one
                    // pass.
                    for (document in result.documents) {
                        userDetailModel =
                            document.toObject(UserDetailModel::class.java)
                        // The record must carry a documentId field, or the !! throws inside the
                        // success callback.
                        mDocId = userDetailModel?.documentId!!
                        // For example, ADD_FRIEND opens getUserFriendList and FRIEND opens
                        // getMyFriendList. Any other value still sets userDetailModel and mDocId
                        // but loads no list.
                        if (userType == UserTypeEnum.ADD_FRIEND.userType){
                            getUserFriendList(mDocId)
                        }else if (userType == UserTypeEnum.REQUEST_SENT.userType){
                            getListSentReq(mDocId)
                        }else if (userType == UserTypeEnum.REQUEST_RECEIVE.userType){
                            getListReceiveReq(mDocId)
                        }else if (userType == UserTypeEnum.FRIEND.userType){
                            getMyFriendList(mDocId)
                        }
                        break
                    }
                } else {
                    // With no match, userDetailModel stays null and mDocId stays empty, so later
                    // methods that need them have no own document to address.
                    Log.d("no field", "No such document")
                }
            }
    }

    /**
     * A live listener on the own friendList. A non-empty snapshot refreshes mDocumentList and then
     * opens the all-user list, which needs it to classify each user. An empty snapshot goes to
     * showUserToAdd, which needs no such lookup.
     */
    private fun getUserFriendList(docId: String) {
        mGetUserDetailListener = mFireStore
            ?.collection("user")?.document("userDetail")
            ?.collection("basicInfo")
            ?.document(docId)
            ?.collection("friendList")
            ?.addSnapshotListener { userArray, error ->
                    if (userArray == null) return@addSnapshotListener
                    if (!userArray.isEmpty) {
                        // A fresh list replaces the old one, so entries deleted in Firestore also
                        // leave mDocumentList.
                        mDocumentList = arrayListOf()
                        for (document in userArray.documents) {
                            val data = document.data
                            val docModel = DocumentIdModel()
                            // A missing field gives the string "null" through toString, which then
                            // matches no real documentId.
                            docModel.documentID = data?.get("documentId").toString()
                            docModel.userType = data?.get("userType").toString()
                            mDocumentList.add(docModel)
                        }
                        //function call
                        addAllUserInList()
                    }
                else{
                        // Each empty snapshot re-registers the all-user listener through
                        // showUserToAdd, which removes the earlier one first.
                        showUserToAdd()
                }
            }
    }

    /**
     * Lists every other user with the relation the signed-in user has to them. Users with no own
     * friendList entry become ADD_FRIEND rows, and users with a REQUEST_SENT entry become
     * REQUEST_SENT rows. Users whose entry has any other type, such as FRIEND or REQUEST_RECEIVE,
     * are left out, and so are deactivated users. For example, if mDocumentList holds docA as
     * REQUEST_SENT and docB as FRIEND, and basicInfo holds the user, docA, docB and docC, the rows
     * are docA as REQUEST_SENT and docC as ADD_FRIEND.
     */
    private fun addAllUserInList() {
        var isExist = false
        var id = ""
        // Called on every own friend-list snapshot: the previous all-user listener, and the one
        // showUserToAdd left, are removed so that only this one delivers.
        removeShowAddListener()
        removeAddAllListener()
         mAddAllUserListener = mFireStore
            ?.collection("user")
            ?.document("userDetail")
            ?.collection("basicInfo")
            ?.addSnapshotListener { userArray, _ ->
                if (userArray == null) return@addSnapshotListener
                // A new list is built for each snapshot, so every delivery is the full current set
                // rather than a change.
                val friendArrayList = arrayListOf<FriendListModel>()
                if (!userArray.isEmpty) {
                    for (document in userArray.documents) {
                        val data = document.data
                        // The user is skipped by comparing against the Firestore id of each
                        // document, not its documentId field.
                        if (userDetailModel?.documentId != document.id) {
                            // A linear search per user, so the work grows with the number of users
                            // times the number of own friendList entries. mDocumentList is read as
                            // it is when the snapshot arrives.
                            for (j in mDocumentList.indices) {
                                Log.e("documentId", mDocumentList[j].documentID)
                                Log.e("documentId1", document.id)
                                if (document.id == mDocumentList[j].documentID) {
                                    isExist = true
                                    id = mDocumentList[j].userType
                                    break
                                } else {
                                    isExist = false
                                    id = ""
                                }
                            }
                             if (isExist) {
                                // Only REQUEST_SENT matches produce a row here. The other matched
                                // types are dropped without a row.
                                if (id == UserTypeEnum.REQUEST_SENT.userType) {
                                    val friendModel = FriendListModel()
                                    friendModel.userName = data!!["name"].toString()
                                    friendModel.userId = data["userFbId"].toString()
                                    friendModel.documentId = data["documentId"].toString()
                                    friendModel.userImage = data["profilePic"].toString()
                                    friendModel.userEmail = data["email"].toString()
                                    friendModel.userDeviceType = data["deviceType"].toString()
                                    friendModel.userDeviceToken = data["deviceToken"].toString()
                                    friendModel.userDeviceId = data["deviceId"].toString()
                                    friendModel.userAuthId = data["userAuthId"].toString()

                                    // The status is compared as a string. A record with no
                                    // statusType gives "null", which is not DEACTIVATE, so that
                                    // user is kept.
                                    if (data["statusType"].toString() != UserLoginStatus.DEACTIVATE.statusType){
                                        friendModel.type = UserTypeEnum.REQUEST_SENT.userType
                                        friendArrayList.add(friendModel)
                                    }

                                }
                            }else{
                                val friendModel = FriendListModel()
                                friendModel.userName = data!!["name"].toString()
                                friendModel.userId = data["userFbId"].toString()
                                friendModel.documentId = data["documentId"].toString()
                                friendModel.userImage = data["profilePic"].toString()
                                friendModel.userEmail = data["email"].toString()
                                friendModel.userDeviceType = data["deviceType"].toString()
                                friendModel.userDeviceToken = data["deviceToken"].toString()
                                friendModel.userDeviceId = data["deviceId"].toString()
                                friendModel.userAuthId = data["userAuthId"].toString()

                                if (data["statusType"].toString() != UserLoginStatus.DEACTIVATE.statusType){
                                    friendModel.type = UserTypeEnum.ADD_FRIEND.userType
                                    friendArrayList.add(friendModel)
                                }
                            }

                        }
                    }
                     // Both branches deliver, so an empty collection sends an empty list and the
                     // screen is cleared rather than left stale.
                     mFriendListListener?.getFriendListener(friendArrayList)
                }else{
                    mFriendListListener?.getFriendListener(friendArrayList)
                }
            }
    }

    /**
     * A one-time prefix search on name across all users, classified the same way as
     * addAllUserInList against the mDocumentList held at the moment the result arrives.
     */
    fun filterUserInList(text: String?) {
        var isExist = false
        var id = ""
        var newText = ""
        // A null text throws here, so callers must pass at least an empty string.
        if (text!!.isNotEmpty()){
            // The text is normalised to first letter upper and the rest lower, for example "aLIce"
            // to "Alice". Firestore ordering is case-sensitive, so only names stored in that form
            // match. Empty text leaves newText empty, which widens the range to most names.
            newText = text.substring(0,1).uppercase(Locale.getDefault()) + text.substring(1).lowercase(Locale.getDefault())
        }
        // prefix search on the name field
        mFireStore
            ?.collection("user")
            ?.document("userDetail")
            ?.collection("basicInfo")
            ?.orderBy("name")
            ?.startAt(newText)?.endAt(newText + "\uf8ff")
            ?.get()
            ?.addOnSuccessListener { userArray ->
                val friendArrayList = arrayListOf<FriendListModel>()
                if (!userArray!!.isEmpty) {
                    for (document in userArray.documents) {
                        val data = document.data
                        // As in addAllUserInList, the user is excluded by the Firestore id of the
                        // document.
                        if (userDetailModel?.documentId != document.id) {
                            for (j in mDocumentList.indices) {
                                Log.e("documentId", mDocumentList[j].documentID)
                                Log.e("documentId1", document.id)
                                if (document.id == mDocumentList[j].documentID) {
                                    isExist = true
                                    id = mDocumentList[j].userType
                                    break
                                } else {
                                    isExist = false
                                    id = ""
                                }
                            }
                            // Users matched with FRIEND or REQUEST_RECEIVE give no row, just as in
                            // the live list.
                            if (isExist) {
                                if (id == UserTypeEnum.REQUEST_SENT.userType) {
                                    val friendModel = FriendListModel()
                                    friendModel.userName = data!!["name"].toString()
                                    friendModel.userId = data["userFbId"].toString()
                                    friendModel.documentId = data["documentId"].toString()
                                    friendModel.userImage =
                                        data["profilePic"].toString()
                                    friendModel.userEmail = data["email"].toString()
                                    friendModel.userDeviceType =
                                        data["deviceType"].toString()
                                    friendModel.userDeviceToken =
                                        data["deviceToken"].toString()
                                    friendModel.userDeviceId = data["deviceId"].toString()
                                    friendModel.userAuthId = data["userAuthId"].toString()

                                    if (data["statusType"].toString() != UserLoginStatus.DEACTIVATE.statusType) {
                                        friendModel.type = UserTypeEnum.REQUEST_SENT.userType
                                        friendArrayList.add(friendModel)
                                    }
                                }
                            } else {
                                val friendModel = FriendListModel()
                                friendModel.userName = data!!["name"].toString()
                                friendModel.userId = data["userFbId"].toString()
                                friendModel.documentId = data["documentId"].toString()
                                friendModel.userImage =
                                    data["profilePic"].toString()
                                friendModel.userEmail = data["email"].toString()
                                friendModel.userDeviceType =
                                    data["deviceType"].toString()
                                friendModel.userDeviceToken =
                                    data["deviceToken"].toString()
                                friendModel.userDeviceId = data["deviceId"].toString()
                                friendModel.userAuthId = data["userAuthId"].toString()

                                if (data["statusType"].toString() != UserLoginStatus.DEACTIVATE.statusType) {
                                    friendModel.type = UserTypeEnum.ADD_FRIEND.userType
                                    friendArrayList.add(friendModel)
                                }
                            }
                        }
                    }
                    // Each search replaces the whole list at the receiver. Results of overlapping
                    // searches arrive in completion order, not in call order.
                    mFriendListListener?.getFriendListener(friendArrayList)
                }else{
                    mFriendListListener?.getFriendListener(friendArrayList)
                }
            }
    }


    //fun call when add friend empty
    private fun showUserToAdd(){
        // As in addAllUserInList, only the newest all-user listener stays registered.
        removeAddAllListener()
        removeShowAddListener()
        // A live listener on all users, used when the own friendList is empty. Each other user who
        // is not deactivated becomes an ADD_FRIEND row.
        mShowAddUserListener = mFireStore
            ?.collection("user")
            ?.document("userDetail")
            ?.collection("basicInfo")
            ?.addSnapshotListener { userArray, error ->
                if (userArray == null) return@addSnapshotListener
                val friendArrayList = arrayListOf<FriendListModel>()
                // An empty collection sends nothing here, so the receiver keeps the last list it
                // got.
                if (!userArray.isEmpty){
                    for (document in userArray.documents) {
                        val data = document.data
                        val friendModel = FriendListModel()
                        // Unlike addAllUserInList, the user is skipped by the stored documentId
                        // field. A record lacking that field gives "null" and is kept.
                        if (userDetailModel?.documentId != data?.get("documentId").toString()) {
                            friendModel.userName = data?.get("name").toString()
                            friendModel.userId = data?.get("userFbId").toString()
                            friendModel.documentId = data?.get("documentId").toString()
                            friendModel.userImage =
                                data?.get("profilePic").toString()
                            friendModel.userEmail = data?.get("email").toString()
                            friendModel.userDeviceType =
                                data?.get("deviceType").toString()
                            friendModel.userDeviceToken =
                                data?.get("deviceToken").toString()
                            friendModel.userDeviceId =
                                data?.get("deviceId").toString()
                            friendModel.userAuthId =
                                data?.get("userAuthId").toString()

                            // The row is filled before the status check, so a deactivated user's
                            // model is built and then dropped.
                            if (data!!["statusType"].toString() != UserLoginStatus.DEACTIVATE.statusType) {
                                friendModel.type = UserTypeEnum.ADD_FRIEND.userType
                                friendArrayList.add(friendModel)
                            }
                        }
                    }
                       //call friend list interface
                       mFriendListListener?.getFriendListener(friendArrayList)
                }
            }
    }

    /**
     * This needs getUserDetail to have succeeded, since userDetailModel is dereferenced with !!.
     * When a REQUEST_SENT entry for this userFbId already exists, nothing is written and
     * updateListItem is not called.
     */
    fun checkRequestSentAlready(friendModel: FriendList, position: Int){
        mFireStore
            ?.collection("user")
            ?.document("userDetail")
            ?.collection("basicInfo")
            ?.document(userDetailModel?.documentId!!)
            ?.collection("friendList")
            ?.whereEqualTo("userFbId", friendModel.userFbId)
            ?.whereEqualTo("userType", UserTypeEnum.REQUEST_SENT.userType)
            ?.get()
            ?.addOnSuccessListener { userArray ->
                if (userArray.isEmpty){
                    addFriend(friendModel, position)
                }else{
                    Log.e("not empty","no")
                }
            }
    }

    //add friend function
    fun addFriend(friendModel: FriendList, position: Int) {
        // Writes two entries without waiting for either. friendModel goes to the own friendList,
        // and a REQUEST_RECEIVE entry built from the own profile goes to the other user's
        // friendList. The caller's screen is then told to update the row at position straight
        // away.
        val userCollectionRef =
            mFireStore?.collection("user")?.document("userDetail")
                ?.collection("basicInfo")
        // document() with no argument makes a new random id on the client, so the id is known
        // before anything is written.
        val docRef =
            userCollectionRef?.document(userDetailModel?.documentId.toString())?.collection("friendList")
                ?.document()
        val docId = docRef?.id
        // If userDetailModel is null, toString gives "null" and that literal string is used as the
        // document id in the path.
        userCollectionRef?.document(userDetailModel?.documentId.toString())?.collection(
            "friendList")?.document(docId.toString())?.set(friendModel)

       //store the received request on the other user's side
        val docRef1 = userCollectionRef?.document(friendModel.documentId)?.collection(
            "friendList"
        )?.document()
        val docId1 = docRef1?.id
        val documentId1 = friendModel.documentId
        // The arguments are positional and must follow the order of the FriendList constructor.
        // Swapping two of these String values would still compile but store them under the wrong
        // fields. The userType given here marks the entry as an incoming request on the other
        // user's side.
        val friendList = FriendList(
            userDetailModel?.documentId.toString(),
            userDetailModel?.email.toString(),
            userDetailModel?.profilePic.toString(),
            userDetailModel?.userFbId.toString(),
            userDetailModel?.name.toString(),
            userDetailModel?.deviceToken.toString(),
            UserTypeEnum.REQUEST_RECEIVE.userType,
            userDetailModel?.deviceType.toString(),
            userDetailModel?.userAuthId.toString(),
            userDetailModel?.deviceId.toString()
        )
        userCollectionRef?.document(documentId1)?.collection(
            "friendList"
        )?.document(docId1.toString())?.set(friendList)


        // Only these two screens get the row update. With any other host Activity, the writes
        // still happen but nothing on screen changes.
        if (mActivity is AddFriendActivity){
            mActivity.updateListItem(position)
        }else if (mActivity is OtherUserFriendActivity){
            mActivity.updateListItem(position)
        }
    }

    //list of friends which requests you sent
    fun getListSentReq(docId: String?) {
        // A null docId registers nothing and leaves mSentReqListener null.
        mSentReqListener = docId?.let {
            // A live listener on the own friendList that keeps entries typed REQUEST_SENT. The
            // user's own entry and deactivated users are left out.
            mFireStore?.collection("user")
                ?.document("userDetail")
                ?.collection("basicInfo")
                ?.document(it)
                ?.collection("friendList")
                ?.addSnapshotListener { userArray, error ->
                     if (userArray == null) return@addSnapshotListener
                    val friendArrayList = arrayListOf<FriendListModel>()
                     if (!userArray.isEmpty){
                         for (document in userArray.documents) {
                             val data = document.data
                             val friendModel = FriendListModel()
                             // Once data?.get(...) has equalled a non-null value, data is
                             // smart-cast to non-null, which is why the plain data[...] reads
                             // below compile.
                             if (userDetailModel?.documentId != data?.get("documentId").toString() &&
                                 UserTypeEnum.REQUEST_SENT.userType == data?.get("userType")
                             ) {
                                 friendModel.userName = data["name"].toString()
                                 friendModel.userId = data["userFbId"].toString()
                                 friendModel.documentId = data["documentId"].toString()
                                 friendModel.userImage = data["profilePic"].toString()
                                 friendModel.userEmail = data["email"].toString()
                                 friendModel.userDeviceType = data["deviceType"].toString()
                                 friendModel.userDeviceToken =
                                     data["deviceToken"].toString()
                                 friendModel.userDeviceId = data["deviceId"].toString()
                                 friendModel.userAuthId = data["userAuthId"].toString()

                                 // The type is set before the status check, so deactivated entries
                                 // are typed and then dropped.
                                 friendModel.type = UserTypeEnum.REQUEST_SENT.userType

                                 if (data["statusType"].toString() != UserLoginStatus.DEACTIVATE.statusType){
                                     friendArrayList.add(friendModel)
                                 }
                             }
                         }
                         // Both branches deliver, so a friendList with no sent requests still
                         // sends an empty list.
                         mFriendListListener?.getFriendListener(friendArrayList)
                     }else{
                         mFriendListListener?.getFriendListener(friendArrayList)
                     }
                }
        }
    }

    //list of friends which requests you got
    fun getListReceiveReq(docId: String?) {
        // A null docId registers nothing and leaves mReceiveReqListener null.
        mReceiveReqListener = docId?.let {
            // The same filter as getListSentReq, keeping only entries typed REQUEST_RECEIVE, which
            // addFriend writes on the receiving user's side.
            mFireStore?.collection("user")
                ?.document("userDetail")
                ?.collection("basicInfo")
                ?.document(it)
                ?.collection("friendList")
                ?.addSnapshotListener { userArray, error ->
                    if (userArray == null) return@addSnapshotListener
                    val friendArrayList = arrayListOf<FriendListModel>()
                if (!userArray.isEmpty){
                    for (document in userArray.documents) {
                        val data = document.data
                        val friendModel = FriendListModel()
                        // Entries of any other type, including FRIEND and REQUEST_SENT, are
                        // skipped.
                        if (userDetailModel?.documentId != data?.get("documentId").toString() &&
                            UserTypeEnum.REQUEST_RECEIVE.userType == data?.get("userType")
                        ) {
                            friendModel.userName = data["name"].toString()
                            friendModel.userId = data["userFbId"].toString()
                            friendModel.documentId = data["documentId"].toString()
                            friendModel.userImage = data["profilePic"].toString()
                            friendModel.userEmail = data["email"].toString()
                            friendModel.userDeviceType = data["deviceType"].toString()
                            friendModel.userDeviceToken = data["deviceToken"].toString()
                            friendModel.userDeviceId = data["deviceId"].toString()
                            friendModel.userAuthId = data["userAuthId"].toString()

                            friendModel.type = UserTypeEnum.REQUEST_RECEIVE.userType

                            if (data["statusType"].toString() != UserLoginStatus.DEACTIVATE.statusType){
                                friendArrayList.add(friendModel)
                            }
                        }
                    }
                    //call friend list interface
                    mFriendListListener?.getFriendListener(friendArrayList)
                }else{
                    mFriendListListener?.getFriendListener(friendArrayList)
                }
            }
        }
    }

    //list of my all friends
    fun getMyFriendList(docId: String?) {
        // docId is not null-checked here. A null gives the literal path segment "null" through
        // toString.
        mFriendQueryListener = mFireStore
            ?.collection("user")
            ?.document("userDetail")
            ?.collection("basicInfo")
            ?.document(docId.toString())
            ?.collection("friendList")
            ?.addSnapshotListener { userArray, error ->
                if (userArray == null) return@addSnapshotListener
                val friendArrayList = arrayListOf<FriendListModel>()
                if (!userArray.isEmpty) {
                    for (document in userArray.documents) {
                        val data = document.data
                        val friendModel = FriendListModel()
                        // Only entries typed FRIEND become rows. Pending requests in either
                        // direction are excluded.
                        if (userDetailModel?.documentId != data?.get("documentId").toString() &&
                            UserTypeEnum.FRIEND.userType == data?.get("userType")
                        ) {
                            friendModel.userName = data["name"].toString()
                            friendModel.userId = data["userFbId"].toString()
                            friendModel.documentId = data["documentId"].toString()
                            friendModel.userImage = data["profilePic"].toString()
                            friendModel.userEmail = data["email"].toString()
                            friendModel.userDeviceType = data["deviceType"].toString()
                            friendModel.userDeviceToken = data["deviceToken"].toString()
                            friendModel.userDeviceId = data["deviceId"].toString()
                            friendModel.userAuthId = data["userAuthId"].toString()

                            friendModel.type = UserTypeEnum.FRIEND.userType

                            if (data["statusType"].toString() != UserLoginStatus.DEACTIVATE.statusType){
                                friendArrayList.add(friendModel)
                            }
                        }
                    }
                    //call friend interface
                    mFriendListListener?.getFriendListener(friendArrayList)
                }else{
                    mFriendListListener?.getFriendListener(friendArrayList)
                }
            }
    }

    /**
     * A one-time prefix search on name inside the own friendList, keeping FRIEND entries only.
     */
    fun getFilteredMyFriendList(text: String?) {
        // Text typed, or restored on a turned screen, before getUserDetail has found the own
        // document has no list to search yet.
        if (mDocId.isEmpty()) return
        var newText = ""
        // A null text throws. Empty text gives an empty prefix, which widens the range to most
        // names.
        if (text!!.isNotEmpty()){
            newText = text.substring(0,1).uppercase(Locale.getDefault()) + text.substring(1).lowercase(Locale.getDefault())
        }
        // orderBy on name returns only entries that have a name field, so entries without one
        // never match a search.
        mFireStore?.collection("user")
            ?.document("userDetail")
            ?.collection("basicInfo")
            ?.document(mDocId)
            ?.collection("friendList")
            ?.orderBy("name")
            ?.startAt(newText)?.endAt(newText + "\uf8ff")
            ?.get()
            ?.addOnSuccessListener { userArray ->
                val friendArrayList = arrayListOf<FriendListModel>()
                // Each result replaces the live list at the receiver until the next snapshot from
                // getMyFriendList arrives.
                if (!userArray.isEmpty) {
                    for (document in userArray.documents) {
                        val data = document.data
                        val friendModel = FriendListModel()
                        if (userDetailModel?.documentId != data?.get("documentId").toString() &&
                            UserTypeEnum.FRIEND.userType == data?.get("userType")
                        ) {
                            friendModel.userName = data["name"].toString()
                            friendModel.userId = data["userFbId"].toString()
                            friendModel.documentId = data["documentId"].toString()
                            friendModel.userImage = data["profilePic"].toString()
                            friendModel.userEmail = data["email"].toString()
                            friendModel.userDeviceType = data["deviceType"].toString()
                            friendModel.userDeviceToken = data["deviceToken"].toString()
                            friendModel.userDeviceId = data["deviceId"].toString()
                            friendModel.userAuthId = data["userAuthId"].toString()

                            friendModel.type = UserTypeEnum.FRIEND.userType

                            if (data["statusType"].toString() != UserLoginStatus.DEACTIVATE.statusType){
                                friendArrayList.add(friendModel)
                            }


                        }
                    }
                    //call friend interface
                    mFriendListListener?.getFriendListener(friendArrayList)
                }else{
                    mFriendListListener?.getFriendListener(friendArrayList)
                }
            }
    }

    //function for accepting request
    fun acceptRequest(mFriendListModel: FriendListModel) {
        // A one-time read: the tap acts once, on the matched entries as they are now.
        mFireStore
            ?.collection("user")
            ?.document("userDetail")
            ?.collection("basicInfo")
            ?.document(userDetailModel?.documentId.toString())
            ?.collection("friendList")
            ?.whereEqualTo("documentId", mFriendListModel.documentId)
            ?.get()?.addOnSuccessListener { AcceptRequestListener(this, mFriendListModel).onEvent(it, null) }
    }

    //function for canceling request
    fun cancelRequest(mFriendListModel: FriendListModel, requestType: UserTypeEnum){
        // A one-time read of the entries whose documentId matches the other user, as they are now.
        mFireStore
            ?.collection("user")
            ?.document("userDetail")
            ?.collection("basicInfo")
            ?.document(userDetailModel?.documentId.toString())
            ?.collection("friendList")
            ?.whereEqualTo("documentId", mFriendListModel.documentId)
            ?.get()?.addOnSuccessListener { CancelRequestListener(this, mFriendListModel, requestType).onEvent(it, null) }

    }

    //friend list of specific user and matching D-id with my entire list of users document Id
    @Synchronized
    fun getOtherUserDetail(mFriendListModel: FriendListModel?) {
         // A live listener on another user's friendList, addressed by the documentId of the passed
         // model, which must be non-null or the !! throws. Entries from users who are not
         // deactivated, and whose type is not REQUEST_RECEIVE, REQUEST_SENT or ADD_FRIEND, become
         // rows. checkSameUserExist then relabels each row with the signed-in user's own relation
         // to it. @Synchronized holds the lock only while the listener is registered, and the
         // callbacks run later outside it.
         mGetOtherUserListener = mFireStore
            ?.collection("user")
            ?.document("userDetail")
            ?.collection("basicInfo")
            ?.document(mFriendListModel?.documentId!!)
            ?.collection("friendList")
            ?.addSnapshotListener { userArray, _ ->
                if (userArray == null) return@addSnapshotListener
                if (!userArray.isEmpty) {
                    val friendArrayList = arrayListOf<FriendListModel>()
                    for (document in userArray.documents) {
                        val data = document.data
                            val friendModel1 = FriendListModel()
                            friendModel1.userName = data!!["name"].toString()
                            friendModel1.userId = data["userFbId"].toString()
                            friendModel1.documentId = data["documentId"].toString()
                            friendModel1.userImage = data["profilePic"].toString()
                            friendModel1.userEmail = data["email"].toString()
                            friendModel1.userDeviceType = data["deviceType"].toString()
                            friendModel1.userDeviceToken = data["deviceToken"].toString()
                            friendModel1.userDeviceId = data["deviceId"].toString()
                            friendModel1.userAuthId = data["userAuthId"].toString()
                            // The entry's userType is stored on the passed mFriendListModel and
                            // tested from there, so after the loop that model holds the last
                            // entry's type. The rows themselves get their type later, in
                            // matchUserExistOrNot.
                            mFriendListModel!!.type = data["userType"].toString()
                            Log.e("userType", mFriendListModel.type)

                            if (data["statusType"].toString() != UserLoginStatus.DEACTIVATE.statusType) {
                                // For example, an entry typed FRIEND passes this test, while an
                                // entry typed REQUEST_SENT does not and gives no row.
                                if (mFriendListModel.type != UserTypeEnum.REQUEST_RECEIVE.userType &&
                                    mFriendListModel.type != UserTypeEnum.REQUEST_SENT.userType &&
                                    mFriendListModel.type != UserTypeEnum.ADD_FRIEND.userType
                                ){
                                    friendArrayList.add(friendModel1)

                                }
                           }

                    }
                    checkSameUserExist(friendArrayList)
                }else{
                    // An empty friendList sends an empty list straight away and skips the
                    // own-relation lookup.
                    mFriendListListener?.getFriendListener(arrayListOf())
                }
            }
    }

    /**
     * The one-time, prefix-filtered form of getOtherUserDetail. It applies the same type and
     * status filters to the other user's friendList and then passes the rows to
     * checkSameUserExist.
     */
    @Synchronized
     fun getFilterOtherUserDetail(
        mFriendListModel: FriendListModel?,
        text: String?
    ) {
        var newText = ""
        if (text!!.isNotEmpty()){
            // The same normalisation as filterUserInList, so "bOB" searches for names starting
            // with "Bob".
            newText = text.substring(0,1).uppercase(Locale.getDefault()) + text.substring(1).lowercase(Locale.getDefault())
        }
        mFireStore?.collection("user")
            ?.document("userDetail")
            ?.collection("basicInfo")
            ?.document(mFriendListModel?.documentId!!)
            ?.collection("friendList")
            ?.orderBy("name")
            ?.startAt(newText)?.endAt(newText + "\uf8ff")
            ?.get()
            ?.addOnSuccessListener { userArray ->
                if (!userArray.isEmpty){
                    val friendArrayList = arrayListOf<FriendListModel>()
                    for(document in userArray.documents){
                        val data = document.data
                        val friendModel1 = FriendListModel()
                        friendModel1.userName = data!!["name"].toString()
                        friendModel1.userId = data["userFbId"].toString()
                        friendModel1.documentId = data["documentId"].toString()
                        friendModel1.userImage = data["profilePic"].toString()
                        friendModel1.userEmail = data["email"].toString()
                        friendModel1.userDeviceType = data["deviceType"].toString()
                        friendModel1.userDeviceToken = data["deviceToken"].toString()
                        friendModel1.userDeviceId = data["deviceId"].toString()
                        friendModel1.userAuthId = data["userAuthId"].toString()
                        // As in getOtherUserDetail, the passed model ends up holding the last
                        // entry's userType.
                        mFriendListModel!!.type = data["userType"].toString()
                        Log.e("userType", mFriendListModel.type)

                        if (data["statusType"].toString() != UserLoginStatus.DEACTIVATE.statusType) {
                            if (mFriendListModel.type != UserTypeEnum.REQUEST_RECEIVE.userType &&
                                mFriendListModel.type != UserTypeEnum.REQUEST_SENT.userType &&
                                mFriendListModel.type != UserTypeEnum.ADD_FRIEND.userType) {
                                friendArrayList.add(friendModel1)
                            }
                        }
                    }
                    // Even if every entry was filtered out, the empty list still goes through
                    // checkSameUserExist and reaches the receiver from there.
                    checkSameUserExist(friendArrayList)
                }else{
                    // An empty search result is delivered directly as an empty list.
                    mFriendListListener?.getFriendListener(arrayListOf())
                }
            }
    }




    //checking and matching doc ids of friend list and ur main account both
    @Synchronized
     fun checkSameUserExist(friendArrayList: ArrayList<FriendListModel>) {
        // Re-reads the own active record by userFbId on each call, without relying on
        // userDetailModel. The result and the rows are handed to CheckSameUserExistListener,
        // constructed with this service.
        mFireStore?.collection("user")
            ?.document("userDetail")
            ?.collection("basicInfo")
            ?.whereEqualTo("userFbId", mUserId)
            ?.whereEqualTo("statusType", UserLoginStatus.ACTIVE.statusType)
            ?.get()
            ?.addOnSuccessListener(CheckSameUserExistListener(this, friendArrayList))
    }

    //function to check same user exist or not
    internal fun matchUserExistOrNot(
        friendArrayList: ArrayList<FriendListModel>,
        matchModelList: ArrayList<DocumentIdModel>
    ) {
        // Labels each row by the first entry in matchModelList with the same documentId. For
        // example, a row for docX gets FRIEND when the list holds docX as FRIEND, and ADD_FRIEND
        // when docX is absent. The rows are changed in place, so the list passed in is the one
        // delivered.
        for(i in friendArrayList.indices){
            var isExist = false
            var friendData = ""
            val friendModel = friendArrayList[i]
            // The loop breaks at the first match, so a duplicate documentId in matchModelList is
            // never consulted.
            for (j in matchModelList.indices){
                if (friendModel.documentId == matchModelList[j].documentID){
                    isExist = true
                    friendData = matchModelList[j].userType
                    break
                }
            }
            // A match whose userType is none of the four checked leaves the row's type as it was
            // before.
            if (isExist){
                if (friendData == UserTypeEnum.FRIEND.userType){
                    friendModel.type = friendData
                }else if (friendData == UserTypeEnum.REQUEST_SENT.userType){
                    friendModel.type = friendData
                }else if (friendData == UserTypeEnum.REQUEST_RECEIVE.userType){
                    friendModel.type = friendData
                }else if (friendData == UserTypeEnum.LOGGED_IN_USER.userType){
                    friendModel.type = friendData
                }
                friendArrayList[i] = friendModel
            }else{
                // No own relation to this user means the row is offered as a new friend.
                friendModel.type = UserTypeEnum.ADD_FRIEND.userType
                friendArrayList[i] = friendModel
            }
        }

        // The relabelled list is sent whole, replacing whatever the receiver showed before.
        mFriendListListener?.getFriendListener(friendArrayList)
    }

    /**
     * Replaces any earlier receiver. It must be set before results arrive, since deliveries made
     * while it is null are lost.
     */
    fun friendListener(mFriendListListener: FriendListListener) {
        this.mFriendListListener = mFriendListListener
    }

    /********************remove listener*********************/
    private fun removeGetAllUserListener() {
        // Each remover is null-safe and does nothing for a listener that was never registered.
        mGetUserDetailListener?.remove()
    }

    private fun removeAddAllListener() {
        mAddAllUserListener?.remove()
    }

    private fun removeShowAddListener() {
        mShowAddUserListener?.remove()
    }

    private fun removeFriendListListener() {
        mFriendQueryListener?.remove()
    }

    private fun removeAcceptReqListener() {
        mAcceptReqListener?.remove()
    }

    private fun removeCancelReqListener() {
        mCancelReqListener?.remove()
    }

    private fun removeReceiveReqListener() {
        mReceiveReqListener?.remove()
    }

    private fun removeSentReqListener() {
        mSentReqListener?.remove()
    }

    private fun removeOtherUserDetailListener() {
        mGetOtherUserListener?.remove()
    }
    /**
     * Detaches every stored registration but leaves the handles set. A list method called after
     * this registers a new listener and stores it again.
     */
    fun removeAllListener(){
        removeGetAllUserListener()
        removeAddAllListener()
        removeShowAddListener()
        removeFriendListListener()
        removeAcceptReqListener()
        removeCancelReqListener()
        removeReceiveReqListener()
        removeSentReqListener()
        removeOtherUserDetailListener()
    }

}
