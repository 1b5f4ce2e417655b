/*
 * Shows the first feedback step about the friend passed in the intent under "model": a question
 * naming that friend above a three-column grid filled from FeedbackServiceClass. onCreate reads
 * the intent, creates the service, registers this activity as its feedback listener and then
 * builds the views. setAdapter starts the fetch, and the results come back through
 * getFeedbackValuesListener into the adapter. The back action opens an exit dialog instead of
 * leaving, and a result code of 1 from an activity started here is passed on while this one
 * closes.
 */
package com.calvedex.view.activities.home.feedback

import android.os.Bundle
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.lankton.flowlayout.FlowLayout

import com.calvedex.R
import com.calvedex.controller.firestoreServiceClasses.feedbackServiceClass.FeedbackServiceClass
import com.calvedex.controller.interfaces.feedbackListeners.GetFeedbackValuesListeners
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.model.fireStoreModel.feedback.FeedbackListModel
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.adapters.feedbackAdapter.FeedbackActivity1Adapter
import com.calvedex.view.dialog.exitDialog.ExitDialogFeedback

import hk.ids.gws.android.sclick.SClick

class FeedbackActivity1 : AppCompatActivity(), GetFeedbackValuesListeners, View.OnClickListener {

    /**
     * Stays null when the intent has no extras or no "model" entry, and is handed to the adapter
     * as it is.
     */
    private var mFriendListModel: FriendListModel? = null
    private var mQuestion: TextView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mFeedbackServiceClass: FeedbackServiceClass? = null
    private var mAdapter: FeedbackActivity1Adapter? = null
    private var mCategoryList = ArrayList<String>()
    private var mSelectedItem: String = ""
    private var mExitLay: LinearLayout? = null
    private var flowLayout: FlowLayout? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback1)
        // Any exception is only printed, so a failure in one step leaves the later steps undone;
        // for example, there is no adapter if the service cannot be created.
        try {
            getDataFromIntent()
            mFeedbackServiceClass = FeedbackServiceClass(this)
            mFeedbackServiceClass?.getUserDetail()
            // The listener is registered before initView, whose setAdapter starts the fetch, so
            // the results have a receiver.
            mFeedbackServiceClass?.getFeedbackValuesListener(this)
            initView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getDataFromIntent() {
        val bundle = intent.extras
        bundle?.let {
            mFriendListModel = it.getParcelable("model")
        }
    }

    private fun initView() {

        mExitLay = findViewById(R.id.mExitLay)
        mExitLay?.setOnClickListener(this)
        mQuestion = findViewById(R.id.mQuestion)
        mRecyclerView = findViewById(R.id.mRecyclerView)

        mQuestion?.let { question ->
            question.text = resources.getString(R.string.in_questo_momento_come_ti_senti_verso) + " " + mFriendListModel?.userName + " ?"
        }
        setAdapter()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mExitLay -> {
                // All buttons share one SClick key, and a click that SClick.check rejects is
                // dropped.
                if (!SClick.check("sclick:button-click")) return
                onBackPressed()
            }
        }
    }


    private fun setAdapter() {
        mAdapter = FeedbackActivity1Adapter(this, mFriendListModel)
        mRecyclerView?.let {
            val layoutManager = GridLayoutManager(this,3)
            it.layoutManager = layoutManager
            it.adapter = mAdapter

        }
        // The fetch starts only after mAdapter is assigned, because the callback reaches the
        // adapter through mAdapter?. and would drop results while it is null.
        mFeedbackServiceClass?.getFeedbackValues()
    }

    override fun getFeedbackValuesListener(ques: String, mArrayList: java.util.ArrayList<FeedbackListModel>) {
        // An empty list leaves the adapter's current items in place, and ques is not used.
        if (mArrayList.size > 0) {
            mAdapter?.updateArraylist(mArrayList)
        }
    }

    override fun onBackPressed() {
        // The back action never closes this step directly; it only shows ExitDialogFeedback with
        // the feedback_Exit text.
        ExitDialogFeedback(this).showExitDialog(resources.getString(R.string.feedback_Exit), "feedback_exit")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result of 1 from a later step closes the whole feedback flow
        if (resultCode == 1) {
            setResult(1)
            CommonUtils.backPress(this)
        }
    }

}
