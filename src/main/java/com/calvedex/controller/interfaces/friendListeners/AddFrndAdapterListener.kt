/*
 * Callback that passes a type string (empty by default), a FriendListModel, and its list position.
 */
package com.calvedex.controller.interfaces.friendListeners

import com.calvedex.model.friendsModel.FriendListModel

interface AddFrndAdapterListener{
    fun getAddFrnAdapterListener(mType : String = "", friendListModel: FriendListModel,
                                 position: Int)
}
