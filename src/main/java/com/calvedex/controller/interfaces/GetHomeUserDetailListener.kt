/*
 * Callback that delivers one UserDetailModel to its implementer in a single call.
 */
package com.calvedex.controller.interfaces

import com.calvedex.model.fireStoreModel.userDetailModel.UserDetailModel

interface GetHomeUserDetailListener {
    fun userDetail(userDetailModel: UserDetailModel)
}
