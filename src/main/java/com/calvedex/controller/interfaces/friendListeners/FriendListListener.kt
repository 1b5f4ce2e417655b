/*
 * Callback that delivers a whole list of FriendListModel entries at once.
 */
package com.calvedex.controller.interfaces.friendListeners

import com.calvedex.model.friendsModel.FriendListModel

interface FriendListListener {
    fun getFriendListener(mArrayList: ArrayList<FriendListModel>)
}
