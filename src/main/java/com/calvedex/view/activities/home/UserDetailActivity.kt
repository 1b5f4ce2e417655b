/*
 * Shows one user's profile: name, email and a circular profile picture. onCreate builds the
 * service, image loader and display options, then initViews binds the views and asks
 * HomeServiceClass for the "user" details. The listener's callback passes the model to
 * setDataInViews, which fills the text views and starts an asynchronous image load. That load
 * shows a placeholder until a bitmap arrives. The back arrow and the system back button both go
 * through CommonUtils.backPress.
 */
package com.calvedex.view.activities.home

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.calvedex.R
import com.calvedex.controller.firestoreServiceClasses.userDetailService.HomeServiceClass
import com.calvedex.controller.interfaces.GetHomeUserDetailListener
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.controller.utils.Utils
import com.calvedex.model.fireStoreModel.userDetailModel.UserDetailModel
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import de.hdodenhof.circleimageview.CircleImageView

class UserDetailActivity : AppCompatActivity(), View.OnClickListener{
    private var mBackImg: ImageView? = null
    private var mHomeServiceClass: HomeServiceClass? = null
    private var mUserNameText: TextView? = null
    private var mDobText: TextView? = null
    private var mEmailText: TextView? = null
    private var profile_image: CircleImageView? = null
    private var imgDisplayOptions: DisplayImageOptions? = null
    private var imageLoader: ImageLoader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_detail)
        // Any exception in these steps is printed and the later steps are skipped. For example, if
        // getImageLoader throws, initViews never runs and no view gets bound or filled.
        try {
            mHomeServiceClass = HomeServiceClass(this)
            // Both the loader and the options must be set before initViews starts the request,
            // because setDataInViews dereferences imageLoader with !!.
            imageLoader = Utils.getImageLoader(this)
            imgDisplayOptions = Utils.getDisplayImageOptions()
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        profile_image = findViewById(R.id.profile_image)
        mUserNameText = findViewById(R.id.mUserNameText)
        mDobText = findViewById(R.id.mDobText)
        mEmailText = findViewById(R.id.mEmailText)


        // The request is made only after every view has been looked up, so the callback can write
        // into them.
        mHomeServiceClass?.getUserDetail("user", object : GetHomeUserDetailListener {
            override fun userDetail(userDetailModel: UserDetailModel) {
                setDataInViews(userDetailModel)
            }
        })

    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.mBackImg -> {
                onBackPressed()
            }
        }
    }

    fun setDataInViews(userDetailModel: UserDetailModel){
        mUserNameText?.text = userDetailModel.name
        mEmailText?.text = userDetailModel.email
        // Universal Image Loader calls the listener below on start, failure, cancel or completion.
        // Every outcome except completion puts the dummy_user drawable in the view.
        imageLoader!!.displayImage(userDetailModel.profilePic, profile_image, imgDisplayOptions, object : ImageLoadingListener {

            override fun onLoadingStarted(imageUri: String?, view: View) {
                // The view is looked up again by id rather than through the profile_image field,
                // but both resolve to the same R.id.profile_image.
                val placeHolder = findViewById<CircleImageView>(R.id.profile_image)
                placeHolder?.setImageResource(R.drawable.dummy_user)

            }

            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                val placeHolder = findViewById<CircleImageView>(R.id.profile_image)
                placeHolder?.setImageResource(R.drawable.dummy_user)

            }

            override fun onLoadingComplete(imageUri: String?, view: View, loadedImage: Bitmap?) {
                // On success the bitmap is set on profile_image itself. With no address the loader
                // completes with no bitmap, which leaves the view empty.
                profile_image?.setImageBitmap(loadedImage)
            }

            override fun onLoadingCancelled(imageUri: String, view: View) {
                val placeHolder = findViewById<CircleImageView>(R.id.profile_image)
                placeHolder?.setImageResource(R.drawable.dummy_user)
            }

        })

    }

    /**
     * The back arrow's onClick also lands here, so both routes share the same exit behaviour.
     */
    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }
}
