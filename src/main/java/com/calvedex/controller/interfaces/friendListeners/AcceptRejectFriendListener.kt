/*
 * Callback that passes a status string (empty by default), the FriendListModel acted on, and its
 * position.
 */
package com.calvedex.controller.interfaces.friendListeners

import com.calvedex.model.friendsModel.FriendListModel

interface AcceptRejectFriendListener{
    fun getAcceptRejectListener(mTypeStatus: String = "", mFriendListModel: FriendListModel,
                                position: Int)
}
