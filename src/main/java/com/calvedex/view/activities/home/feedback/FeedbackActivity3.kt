/*
 * Lets the user pick sub-feedback options from a two-column grid and add their own free-text tags,
 * then forwards both to FeedbackActivity4. On creation the intent's "feedback" and "model"
 * parcelables are read. FeedbackServiceClass is created with this activity registered as its
 * GetSubfeedbackValuesListener, and the views and adapter are bound before the values are
 * requested, so the callback can fill the question and grid. Custom tags live in two parallel
 * lists, labels in mAddTagArraylist and models in mSubArraylist, kept index-aligned, and the chip
 * row is rebuilt from scratch after every change. A result of 1 from FeedbackActivity4 is passed
 * back up.
 */
package com.calvedex.view.activities.home.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.lankton.flowlayout.FlowLayout

import com.calvedex.R
import com.calvedex.controller.firestoreServiceClasses.feedbackServiceClass.FeedbackServiceClass
import com.calvedex.controller.interfaces.feedbackListeners.GetSubfeedbackValuesListener
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.controller.utils.Utils
import com.calvedex.model.fireStoreModel.feedback.FeedbackListModel
import com.calvedex.model.fireStoreModel.feedback.SubFeedbackListModel
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.adapters.feedbackAdapter.FeedbackActivity3Adapter

import hk.ids.gws.android.sclick.SClick

class FeedbackActivity3 : AppCompatActivity(), View.OnClickListener,
    GetSubfeedbackValuesListener {

    private var mEditTextLay: LinearLayout? = null
    private var mSaveImg: ImageView? = null
    private var mBackLay: LinearLayout? = null
    private var mProceedLay: LinearLayout? = null
    private var mTagsAddedLay: FlowLayout? = null
    private var mCategoryList = ArrayList<String>()
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: FeedbackActivity3Adapter? = null
    var mFriendListModel: FriendListModel? = null
    private var feedbackDataModel: FeedbackListModel? = null
    private var mSubArraylist = ArrayList<SubFeedbackListModel>()
    private var mAddLay: LinearLayout? = null
    /**
     * Index of the chip whose cross icon is shown; -1 means no chip is selected.
     */
    private var mSelectedItem = -1
    private var mAddSelectedItem = ""
    private var mAddTagEdit: EditText? = null
    private var mAddedTagText: TextView? = null
    private var mSkipText: TextView? = null
    private var mQuestion: TextView? = null
    /**
     * Chip labels, in the same order as the custom-tag entries appended to mSubArraylist.
     */
    private var mAddTagArraylist = ArrayList<String>()
    private var mFeedbackServiceClass: FeedbackServiceClass? = null
    private var flowLayout: FlowLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback3)
        // Any exception during setup is only printed, so the screen stays open with whatever views
        // were bound before the failure.
        try {
            getIntentData()
            mFeedbackServiceClass = FeedbackServiceClass(this)
            // Registration has to come before initViews, because setAdapter starts the fetch whose
            // result arrives through this listener.
            mFeedbackServiceClass?.getSubFeedbackValuesListener(this)
            initViews()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun getIntentData() {
        val bundle = intent.extras
        feedbackDataModel =
            bundle?.getParcelable("feedback")

        mFriendListModel =
            bundle?.getParcelable("model")
    }

    private fun initViews() {
        mSaveImg = findViewById(R.id.mSaveImg)
        mSaveImg?.setOnClickListener(this)

        mBackLay = findViewById(R.id.mBackLay)
        mBackLay?.setOnClickListener(this)

        mEditTextLay = findViewById(R.id.mEditTextLay)

        mProceedLay = findViewById(R.id.mProceedLay)
        mProceedLay?.setOnClickListener(this)

        mAddLay = findViewById(R.id.mAddLay)
        mAddLay?.setOnClickListener(this)

        mQuestion = findViewById(R.id.mQuestion)

        mAddTagEdit = findViewById(R.id.mAddTagEdit)

        mSkipText = findViewById(R.id.mSkipText)
        mSkipText?.setOnClickListener(this)

        mAddedTagText = findViewById(R.id.mAddedTagText)

        mTagsAddedLay = findViewById(R.id.mTagsAddedLay)

        setAdapter()
    }

    private fun setAdapter() {
        // recyclerview
        mRecyclerView = findViewById(R.id.mRecyclerView)
        // The adapter is created before the fetch below, so updateArraylist in the callback has an
        // adapter to fill.
        mAdapter =
            FeedbackActivity3Adapter(this)
        mRecyclerView?.layoutManager = GridLayoutManager(this, 2)
        mRecyclerView?.adapter = mAdapter
        mFeedbackServiceClass?.getSubFeedbackValues()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackLay -> {
                // Each branch returns early when SClick.check refuses the shared key, so rapid
                // repeated taps are ignored.
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                onBackPressed()
            }

            // Skip and Proceed behave identically: both forward the grid's items plus the custom
            // tags.
            R.id.mSkipText, R.id.mProceedLay -> {
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                val arraylist = mAdapter?.getArraylist()

                val existingData: ArrayList<SubFeedbackListModel> = ArrayList()
                // Grid items come first and custom tags after. The `!!` requires setAdapter to
                // have run, otherwise it throws.
                existingData.addAll(arraylist!!)
                existingData.addAll(mSubArraylist)
                // If no "feedback" parcelable arrived, the merged list is discarded and null is
                // forwarded.
                feedbackDataModel?.subArraylist = existingData

                val bundle = Bundle()
                bundle.putParcelable("feedback", feedbackDataModel)
                bundle.putParcelable("model", mFriendListModel)
                // Uses request code 1, though onActivityResult below checks only the result code.
                CommonUtils.performIntentActivityResultBundle(
                    this,
                    FeedbackActivity4::class.java,
                    1,
                    bundle
                )
            }

            R.id.mAddLay -> {
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                // Only reveals the tag input; the tag itself is stored when mSaveImg is tapped.
                mEditTextLay?.visibility = View.VISIBLE
            }

            R.id.mSaveImg -> {
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                // Only non-empty text is stored; empty input shows a toast and changes nothing.
                if (mAddTagEdit?.text.toString() != "") {
                    mTagsAddedLay?.visibility = View.VISIBLE
                    var text = mAddTagEdit?.text.toString()
                    mAddTagEdit?.setText("")
                    // Both lists are appended together, so index i in each refers to the same tag,
                    // which the cross handler relies on.
                    mAddTagArraylist.add(text)
                    var subModel = SubFeedbackListModel()
                    subModel.name = text
                    // Custom tags enter the forwarded list already marked as selected, with
                    // position 0.
                    subModel.position = 0
                    subModel.isPositionSelected = true
                    mSubArraylist.add(subModel)
                    mTagsAddedLay?.removeAllViews()
                    addedTagLayout()
                } else {
                    var msg = "Please add first."
                    Utils.showToast(this, msg)
                }
            }
        }
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this@FeedbackActivity3)
    }

    private fun addedTagLayout() {
        // Every chip gets a 5dp margin on its left and right and none on top or bottom.
        val width: Int = LinearLayout.LayoutParams.WRAP_CONTENT
        val height: Int = LinearLayout.LayoutParams.WRAP_CONTENT
        val params = ViewGroup.MarginLayoutParams(width, height)
        params.setMargins(
            dip2px(this@FeedbackActivity3), 0, dip2px(
                this@FeedbackActivity3
            ), 0
        )
        // One chip is inflated fresh for each label on every rebuild; callers clear the row first
        // so chips are not duplicated.
        for (index in 0 until mAddTagArraylist.size) {
            val inflater =
                getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            var view = inflater.inflate(
                R.layout.list_item_add_tag_feedback,
                null
            )
            val mTagLay = view.findViewById<RelativeLayout>(R.id.mainView)
            val addedTagText = view.findViewById<TextView>(R.id.mAddedTagText)
            val crossImg = view.findViewById<ImageView>(R.id.mCrossImg)
            addedTagText.text = mAddTagArraylist[index]

            // Only the chip matching mSelectedItem shows its cross; with -1, every cross is
            // hidden.
            if (mSelectedItem == index) {
                crossImg.visibility = View.VISIBLE
            } else {
                crossImg.visibility = View.GONE
            }

            // Tapping a label selects that chip and rebuilds the row, which hides the previously
            // shown cross.
            addedTagText.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    mSelectedItem = index
                    mTagsAddedLay?.removeAllViews()
                    addedTagLayout()
                }
            })
            // The same index is removed from both lists. Every change rebuilds the row, so each
            // chip's captured index matches the current lists.
            crossImg.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    mSelectedItem = -1
                    mAddTagArraylist.removeAt(index)
                    mSubArraylist.removeAt(index)
                    mTagsAddedLay?.removeAllViews()
                    addedTagLayout()
                }
            })
            mTagsAddedLay?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Clears the selection, whichever chip holds it.
                    mSelectedItem = -1
                    mTagsAddedLay?.removeAllViews()
                    addedTagLayout()
                }
            })
            mTagsAddedLay?.addView(mTagLay, params)
        }
    }

    /**
     * Converts 5dp to pixels, rounding to the nearest pixel via the +0.5 before truncation. For
     * example, density 2.75 gives 0.5 + 13.75 = 14.25, which becomes 14; density 3.0 gives 15.5,
     * which becomes 15.
     */
    private fun dip2px(context: Context): Int {
        val density = context.resources.displayMetrics.density
        return (0.5f + 5 * density).toInt()
    }

    override fun getSubFeedbackValuesListener(
        ques: String,
        mArrayList: ArrayList<SubFeedbackListModel>
    ) {
        // An empty question keeps the layout's text, and an empty list leaves the grid unchanged.
        if (ques != "") {
            mQuestion?.text = ques
        }

        if (mArrayList.size > 0) {
            mAdapter?.updateArraylist(mArrayList)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate and on return from FeedbackActivity4: it clears any selection and
        // rebuilds the chips from mAddTagArraylist, which persists across the round trip.
        mTagsAddedLay?.removeAllViewsInLayout()
        mSelectedItem = -1
        mAddTagEdit?.clearFocus()
        addedTagLayout()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // FeedbackActivity4 sets result 1 in clearEditText. This screen then also returns 1 and
        // closes, unwinding the flow. Other result codes leave it open.
        if (resultCode == 1) {
            setResult(1)
            onBackPressed()
        }
    }
}
