/*
 * Drives the home screen: a navigation drawer whose entries open other screens, share the app or
 * reset the personality; two feedback tabs in a pager that cannot be swiped; and a personality
 * graph built from played tests. onResume reads the stored document id and fetches the user
 * detail, and setDataInViews then fills in names, profile pictures, test counts and the orange and
 * blue test lists. graphView folds each test list into per-cluster running averages held in the
 * shared maps mapResult, mapKeys and mapDialogText. setGraphHeightWidth turns those maps into one
 * graph row per cluster plus an overall average per colour. Feedback arrives through
 * getListOfFeedbacksListener and is split between the two pager pages.
 */
package com.calvedex.view.activities

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout

import com.calvedex.R
import com.calvedex.controller.enumeratedClasses.FeedbackTypeEnum
import com.calvedex.controller.firestoreServiceClasses.feedbackServiceClass.FeedbackServiceClass
import com.calvedex.controller.firestoreServiceClasses.testPersonalityService.TestPersonalityServiceClass
import com.calvedex.controller.firestoreServiceClasses.userDetailService.HomeServiceClass
import com.calvedex.controller.interfaces.GetHomeUserDetailListener
import com.calvedex.controller.interfaces.OnResetPersonality
import com.calvedex.controller.interfaces.TestExistOrNot
import com.calvedex.controller.interfaces.feedbackListeners.GetListOfFeedbacksListener
import com.calvedex.controller.interfaces.testPersonalityListeners.GetAllTestsListeners
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.controller.utils.NonScrollableViewPager
import com.calvedex.controller.utils.Utils
import com.calvedex.controller.utils.widgets.Graph
import com.calvedex.controller.utils.widgets.ratingLine
import com.calvedex.model.Home.Result
import com.calvedex.model.fireStoreModel.feedback.SendReceiveFeedbackModel
import com.calvedex.model.fireStoreModel.userDetailModel.UserDetailModel
import com.calvedex.model.playTestResult.PlayTestModel
import com.calvedex.view.activities.home.UserDetailActivity
import com.calvedex.view.activities.home.drawerScreen.AddFriendActivity
import com.calvedex.view.activities.home.drawerScreen.ConnectionReqActivity
import com.calvedex.view.activities.home.drawerScreen.MyFriendsActivity
import com.calvedex.view.activities.home.drawerScreen.setting.SettingActivity
import com.calvedex.view.activities.home.personality.PersonalityActivity
import com.calvedex.view.adapters.feedbackAdapter.sendRecieveAdapter.SendReceivePagerAdapter
import com.calvedex.view.dialog.homeDialog.TextDialog
import com.calvedex.view.fragments.sendReceivefeedback.ReceiveFeedFragment
import com.calvedex.view.fragments.sendReceivefeedback.SenderFeedFragment
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import de.hdodenhof.circleimageview.CircleImageView

import hk.ids.gws.android.sclick.SClick

import java.util.ArrayList
import java.util.HashMap
import java.util.TreeMap

//Home screen: navigation drawer, sent/received feedback tabs and the personality graph of the user.
class HomeActivity_original : AppCompatActivity(), View.OnClickListener, GetListOfFeedbacksListener {
    private var mMenu: ImageView? = null
    /**
     * Every drawer check below calls isDrawerOpen through !!, so the layout must contain
     * drawer_layout or those paths throw.
     */
    private var drawer: DrawerLayout? = null
    private var mTakesTestLay: RelativeLayout? = null
    private var mInviteLay: RelativeLayout? = null
    private var mRestPersonalityLay: RelativeLayout? = null
    private var mMyFriendsLay: RelativeLayout? = null
    private var mAddFriendLay: RelativeLayout? = null
    private var mConnReqLay: RelativeLayout? = null
    private var mSettingLay: RelativeLayout? = null
    private var mSendLayout: LinearLayout? = null
    private var mReceiveLayout: LinearLayout? = null
    /**
     * Paging is switched off in initViews, so the send and receive pages can only be changed
     * through the two tab layouts.
     */
    private var mViewpager: NonScrollableViewPager? = null
    /**
     * Holds the send fragment at index 0 and the receive fragment at index 1, and
     * getListOfFeedbacksListener pushes data to those same indexes.
     */
    private var mSendReceiveAdapter: SendReceivePagerAdapter? = null
    private var mSend: TextView? = null
    private var mReceive: TextView? = null
    /**
     * mProgressLay is shown while mUserProfileHome loads, mProgressLay1 while profile_image loads,
     * and mProgressLay2 until the test lists for the graph arrive.
     */
    private var mProgressLay: LinearLayout? = null
    private var mProgressLay1: LinearLayout? = null
    private var mProgressLay2: LinearLayout? = null

    private var mUserNameText: TextView? = null
    private var mUserNameHomeText: TextView? = null
    private var testMadeOnFriend: TextView? = null
    private var testPersonalityReceivedFromOther: TextView? = null
    private var mToolbarText: TextView? = null

    private var graphLineView: Graph? = null
    private var ratingLineView: ratingLine? = null
    private var nestedScrollView: NestedScrollView? = null
    private var mRatingLineView: LinearLayout? = null
    private var mGameNotPlayed: TextView? = null
    private var mBackImg: ImageView? = null
    private var personalityTextReceiveByFriendCountTxt: TextView? = null
    private var personalityTextMadeOnFriendCountTxt: TextView? = null
    private var profile_image: CircleImageView? = null
    private var mUserProfileHome: CircleImageView? = null
    private var imageLoader: ImageLoader? = null
    private var imgDisplayOptions: DisplayImageOptions? = null
    private var mHomeServiceClass: HomeServiceClass? = null
    /**
     * Set from preferences on each onResume and passed to resetPersonality and checkCurrentTest;
     * it stays empty until the first resume.
     */
    private var mDocId = ""
    private var mFeedbackServiceClass: FeedbackServiceClass? = null
    private var testPersonalityServiceClass: TestPersonalityServiceClass? = null

    /**
     * Keyed by cluster key plus colour, for example "L1C05Blue"; each Result keeps the running
     * sum, count and average as strings. graphView adds into this field and returns it, and
     * getAllTests replaces it with an empty map before each rebuild.
     */
    var mapResult: HashMap<String, Result> = hashMapOf()
    /**
     * Maps a cluster key to the description shown on its graph row. Both colours share it, so its
     * size is the number of distinct clusters, and that number sets the graph height.
     */
    var mapKeys: HashMap<String, String> = hashMapOf()
    /**
     * Maps a cluster key to the text shown when that row is tapped; entries are overwritten key by
     * key and are not cleared between loads.
     */
    var mapDialogText: HashMap<String, String> = hashMapOf()
    val result = Result()

    /**
     * Rebuilt from scratch on each setGraphHeightWidth call and handed to the graph view as its
     * row list.
     */
    private var dots: ArrayList<Graph.DotPositions>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_home_screen)

        // The image loader and its options must exist before setDataInViews runs, because it uses
        // imageLoader with !!.
        mHomeServiceClass = HomeServiceClass(this)
        imageLoader = Utils.getImageLoader(this)
        imgDisplayOptions = Utils.getDisplayImageOptions()
        testPersonalityServiceClass = TestPersonalityServiceClass(this)

        getSharePref()
        initViews()
        clickListener()
    }

    //    Mark the user as logged in
    private fun getSharePref() {

        // Runs on every creation, so reaching this screen is enough to set the login flag to true.
        PrefData.setBooleanPrefs(this, PrefData.KEY_IS_LOGIN,true)


    }

    //find id
    private fun initViews() {

        drawer = findViewById(R.id.drawer_layout)
        ratingLineView = findViewById(R.id.ratingLineView)
        graphLineView = findViewById(R.id.graphLineView)
        mGameNotPlayed = findViewById(R.id.tv_game_not_played)
        nestedScrollView = findViewById(R.id.nestedScrollView)
        mMenu = findViewById(R.id.mMenu)
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        profile_image = findViewById(R.id.profile_image)
        mUserProfileHome = findViewById(R.id.mUserProfileHome)
        mRatingLineView = findViewById(R.id.lllRatingLineView)

        mInviteLay = findViewById(R.id.mInviteLay)
        mInviteLay?.setOnClickListener(this)

        mTakesTestLay = findViewById(R.id.mTakesTestLay)
        mTakesTestLay?.setOnClickListener(this)

        mRestPersonalityLay = findViewById(R.id.mRestPersonalityLay)
        mRestPersonalityLay?.setOnClickListener(this)

        mMyFriendsLay = findViewById(R.id.mMyFriendsLay)
        mMyFriendsLay?.setOnClickListener(this)

        mAddFriendLay = findViewById(R.id.mAddFriendLay)
        mAddFriendLay?.setOnClickListener(this)

        mConnReqLay = findViewById(R.id.mConnReqLay)
        mConnReqLay?.setOnClickListener(this)

        mSettingLay = findViewById(R.id.mSettingLay)
        mSettingLay?.setOnClickListener(this)

        mSendLayout = findViewById(R.id.mSendLayout)
        mSendLayout?.setOnClickListener(this)
        mReceiveLayout = findViewById(R.id.mRecieveLayout)
        mReceiveLayout?.setOnClickListener(this)

        mProgressLay = findViewById<LinearLayout>(R.id.mProgressLay)
        mProgressLay2 = findViewById<LinearLayout>(R.id.mProgressLay2)
        mProgressLay1 = findViewById<LinearLayout>(R.id.mProgressLay1)

        mUserNameText = findViewById(R.id.mUserNameText)
        mUserNameHomeText = findViewById(R.id.mUserNameHomeText)
        testMadeOnFriend = findViewById(R.id.testMadeOnFriend)
        testPersonalityReceivedFromOther = findViewById(R.id.testPersonalityreceivedfromOther)

        mToolbarText = findViewById(R.id.mToolbarText)
        mSend = findViewById(R.id.mSend)
        mReceive = findViewById(R.id.mRecieve)

        personalityTextReceiveByFriendCountTxt = findViewById(R.id.personalityTextRecieveByFriendCountTxt)
        personalityTextMadeOnFriendCountTxt = findViewById(R.id.personalityTextMadeOnFriendCountTxt)

        personalityTextReceiveByFriendCountTxt?.text = resources.getText(R.string.test_personality_done_on_your_friends)
        personalityTextMadeOnFriendCountTxt?.text = resources.getText(R.string.test_Personality_received_done_by_your_friends)
        mToolbarText?.text = resources.getString(R.string.feedback)
        mViewpager = findViewById(R.id.mViewpager)

        // Swiping is turned off; setSendView and setReceive switch pages by setting currentItem.
        mViewpager?.setPagingEnabled(false)
        // The progress layout is shown before any data arrives and is hidden only in the
        // getAllTests callback.
        mProgressLay2?.visibility = View.VISIBLE
        // Besides building the pager, this also registers the feedback listener and starts the
        // feedback request.
        setupViewpager()
    }

    //onclick listener
    override fun onClick(view: View?) {
        // A null view matches no branch, so nothing happens.
        when (view?.id) {
            R.id.mBackImg -> {
                // When SClick.check rejects the click, the branch returns before doing anything.
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                // The back image closes only the END drawer; the START side is left as it is.
                if (drawer?.isDrawerOpen(GravityCompat.END)!!) {
                    drawer?.closeDrawer(GravityCompat.END)//CLOSE Nav Drawer!
                }
            }

            R.id.mInviteLay -> {
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                // Drawers are asked to close first, and the action is posted 220 ms later on a
                // Handler bound to the main thread, so the close starts before the next screen or
                // share sheet appears.
                closeDrawer()
                Handler().postDelayed({
                    Utils.shareAppUrl(this@HomeActivity_original) // share app url
                }, 220)
            }

            R.id.mRestPersonalityLay -> {
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                closeDrawer()
                Handler().postDelayed({
                    // The old graph and the not-played message are hidden and the spinner is shown
                    // until getAllTests hides it again.
                    mRatingLineView?.visibility = View.GONE
                    mGameNotPlayed?.visibility = View.GONE
                    mProgressLay2?.visibility = View.VISIBLE
                    // The steps are chained: reset the personality, then fetch the user detail
                    // again, then setDataInViews reloads the counts and the graph using the reset
                    // flag from the fresh detail.
                    testPersonalityServiceClass?.resetPersonality(mDocId, object : OnResetPersonality {
                        override fun onResetPersonality() {
                            mHomeServiceClass?.getUserDetail("home", object : GetHomeUserDetailListener {
                                override fun userDetail(userDetailModel: UserDetailModel) {
                                    setDataInViews(userDetailModel) // set data in views
                                }
                            })
                        }
                    })
                }, 220)
            }

            R.id.mTakesTestLay -> {
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                closeDrawer()
                Handler().postDelayed({
                    CommonUtils.performIntent(this@HomeActivity_original, PersonalityActivity::class.java) // PersonalityActivity
                }, 220)
            }

            R.id.mMyFriendsLay -> {
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                closeDrawer()
                Handler().postDelayed({
                    CommonUtils.performIntent(this@HomeActivity_original, MyFriendsActivity::class.java) // MyFriendsActivity
                }, 220)
            }

            R.id.mAddFriendLay -> {
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                closeDrawer()
                Handler().postDelayed({
                    CommonUtils.performIntent(this@HomeActivity_original, AddFriendActivity::class.java) // AddFriendActivity
                }, 220)
            }

            R.id.mConnReqLay -> {
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                closeDrawer()
                Handler().postDelayed({
                    CommonUtils.performIntent(this@HomeActivity_original, ConnectionReqActivity::class.java) // ConnectionReqActivity
                }, 220)
            }

            R.id.mSettingLay -> {
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                closeDrawer()
                Handler().postDelayed({
                    CommonUtils.performIntent(this@HomeActivity_original, SettingActivity::class.java) // SettingActivity
                }, 220)
            }

            // Tab taps are not passed through SClick and do not touch the drawer.
            R.id.mSendLayout -> setSendView()

            R.id.mRecieveLayout -> setReceive()

        }
    }

    //close navigation drawer
    private fun closeDrawer() {
        // Both sides are checked because either drawer may be open; the !! throws if drawer is
        // null.
        if (drawer?.isDrawerOpen(GravityCompat.START)!!) {
            drawer?.closeDrawer(GravityCompat.START)//CLOSE Nav Drawer!
        }
        if (drawer?.isDrawerOpen(GravityCompat.END)!!) {
            drawer?.closeDrawer(GravityCompat.END)//CLOSE Nav Drawer!
        }
    }

    //setup viewpager
    private fun setupViewpager() {
        // This activity is registered as the listener before the request goes out, so the response
        // reaches getListOfFeedbacksListener.
        mFeedbackServiceClass = FeedbackServiceClass(this)
        mFeedbackServiceClass?.getFeedbackListListener(this)
        callFeedbackService()
        // The adapter is assigned only after the request is sent; if the list arrived earlier, the
        // ?. calls in the listener would skip both pages.
        mSendReceiveAdapter = SendReceivePagerAdapter(supportFragmentManager)
        // SEND FEEDBACK
        mSendReceiveAdapter?.addFragment(0, SenderFeedFragment())
        // RECEIVE FEEDBACK
        mSendReceiveAdapter?.addFragment(1, ReceiveFeedFragment())
        // With only two pages, this keeps both fragments retained, so notifyFragment can reach the
        // page that is not on screen.
        mViewpager?.offscreenPageLimit = 2
        mViewpager?.adapter = mSendReceiveAdapter
    }

    //get list of feedback
    override fun getListOfFeedbacksListener(mArraylist: ArrayList<SendReceiveFeedbackModel>?) {
        val mFeedbackModelArrayList = ArrayList<SendReceiveFeedbackModel>()
        val mFeedbackModelArrayList2 = ArrayList<SendReceiveFeedbackModel>()
        // The list must not be null; an empty list sends two empty lists to the pages.
        for (i in 0 until mArraylist!!.size) {
            val sendReceiveFeedbackModel = mArraylist[i]
            // An item whose feedbackType equals INVITE_FEEDBACK's goes to page 0, the send tab.
            // Every other type goes to page 1, the receive tab, including types this check does
            // not know.
            if (sendReceiveFeedbackModel.feedbackType == FeedbackTypeEnum.INVITE_FEEDBACK.feedbackType)
                mFeedbackModelArrayList.add(sendReceiveFeedbackModel)
            else
                mFeedbackModelArrayList2.add(sendReceiveFeedbackModel)
        }
        mSendReceiveAdapter?.notifyFragment(mFeedbackModelArrayList, 0)
        mSendReceiveAdapter?.notifyFragment(mFeedbackModelArrayList2, 1)
    }

    //tabselection
    private fun setSendView() {
        mSendLayout?.setBackgroundResource(R.drawable.drawable_tab_selected_left)
        mReceiveLayout?.setBackgroundResource(R.drawable.drawable_tab_unselected_right)
        mSend?.setTextColor(ContextCompat.getColor(this, R.color.color_FFFFFF))
        mReceive?.setTextColor(ContextCompat.getColor(this, R.color.color_7a010000))
        // Index 0 is the SenderFeedFragment added in setupViewpager.
        mViewpager?.currentItem = 0
    }

    /**
     * Mirrors setSendView: the right tab is highlighted, the left one dimmed, and page 1, the
     * ReceiveFeedFragment, is selected.
     */
    private fun setReceive() {
        mReceiveLayout?.setBackgroundResource(R.drawable.drawable_tab_selected_right)
        mSendLayout?.setBackgroundResource(R.drawable.drawable_tab_unselected_left)
        mReceive?.setTextColor(ContextCompat.getColor(this, R.color.color_FFFFFF))
        mSend?.setTextColor(ContextCompat.getColor(this, R.color.color_7a010000))
        mViewpager?.currentItem = 1
    }

    /**
     * Results come back through the listener registered in setupViewpager, not through a return
     * value.
     */
    fun callFeedbackService() {
        mFeedbackServiceClass?.getUserDetail("feedback")
    }

    override fun onResume() {
        super.onResume()
        // Read again on every resume, with an empty default when nothing is stored.
        mDocId = PrefData.getStringPrefs(
            this, PrefData.KEY_USER_DOC_ID
            , ""
        )
        // The detail is fetched each time the screen comes back, so the counts, graph, name and
        // pictures reflect changes made on other screens.
        mHomeServiceClass?.getUserDetail("home", object : GetHomeUserDetailListener {
            override fun userDetail(userDetailModel: UserDetailModel) {
                setDataInViews(userDetailModel) // set data in views
            }
        })
    }

    /**
     * Builds both colours into the shared maps, shows either the rating line or the not-played
     * message, sizes the graph to one row per cluster, and creates one dot per row holding that
     * cluster's orange and blue averages. It then passes the mean of those averages per colour to
     * the rating line.
     */
    private fun setGraphHeightWidth(arrayListOrange: ArrayList<PlayTestModel>, arrayListBlue: ArrayList<PlayTestModel>) {

        // result HashTable
        val mapResult1: HashMap<String, Result> = hashMapOf()

        // Blue is folded in first; because graphView returns the same shared map, mapResult1 ends
        // up holding both colours either way.
        if (arrayListBlue.isNotEmpty()) {
            mapResult1.putAll(graphView(arrayListBlue, "Blue"))
            mRatingLineView?.visibility = View.VISIBLE
            mGameNotPlayed?.visibility = View.GONE
        }

        // result HashTable
        if (arrayListOrange.isNotEmpty()) {
            mapResult1.putAll(graphView(arrayListOrange, "Orange"))
            mRatingLineView?.visibility = View.VISIBLE
            mGameNotPlayed?.visibility = View.GONE
        }

        // The not-played message is shown only when both lists are empty.
        if (arrayListOrange.isEmpty() && arrayListBlue.isEmpty()) {
            mGameNotPlayed?.visibility = View.VISIBLE
            mRatingLineView?.visibility = View.GONE
        }

        // TreeMap orders clusters as strings, so with padding L1C02 sorts before L1C10; unpadded,
        // L1C2 would sort after L1C10.
        val mapDescription = TreeMap<String, String>()
        mapDescription.putAll(mapKeys)
        val params2 = graphLineView?.layoutParams
        // The height is rows times row height: 7 clusters with a row height of 100 gives 700.
        params2?.height = mapKeys.size * Graph.mTextViewCanvasHeight

        graphLineView?.layoutParams = params2
        dots = ArrayList()
        // These sums and counts cover clusters, not single tests, so each cluster adds its average
        // once.
        var totalOrangeColorPal = 0.0f
        var totalBlueColorPal = 0.0f
        var orangeCount: Float = 0.0f
        var blueCount: Float = 0.0f
        var i = 0
        for ((key, value) in mapDescription) {
            val dot = Graph.DotPositions()

            dot.key = key
            dot.value = value
            // Each dot sits at the vertical centre of its row: with a row height of 100, row 2
            // gives 200 + 50 = 250.
            dot.y = (Graph.mTextViewCanvasHeight * i) + (Graph.mTextViewCanvasHeight / 2)
            // A colour keeps -2.0 when this cluster has no result in that colour.
            var positionOrange = -2.0f
            var positionBlue = -2.0f
            for ((key1, value1) in mapResult1) {
                if (key + "Orange" == key1) {
                    // The value is read from the mapResult field, which holds the same entries as
                    // mapResult1 because graphView returns that field itself.
                    positionOrange = mapResult[key + "Orange"]?.averageResult!!.toFloat()
                    totalOrangeColorPal += positionOrange
                    orangeCount += 1
                } else if (key + "Blue" == key1) {
                    positionBlue = mapResult[key + "Blue"]?.averageResult!!.toFloat()
                    totalBlueColorPal += positionBlue
                    blueCount += 1
                }
            }
            dot.x1 = positionOrange
            dot.x2 = positionBlue
            dots?.add(dot)
            i++
        }

        // With no clusters in a colour this computes 0/0, which is NaN; the checks below replace
        // it with 2.0.
        var orangeAvg = totalOrangeColorPal / orangeCount
        var blueAvg = totalBlueColorPal / blueCount

        graphLineView?.setDots(dots)
        // 2.0 marks a colour without any played test
        if (blueCount <= 0f) {
            blueAvg = 2.0f
        }
        if (orangeCount <= 0f) {
            orangeAvg = 2.0f
        }
        // This is the mean of the per-cluster averages, with L1C19 and L1C20 counted after their
        // sign flip. For example, orange averages of 1.0 and -3.0 give -1.0.
        ratingLineView?.setDot(orangeAvg, blueAvg)
        graphLineView?.setOnTextClickListener(object : Graph.OnTextSelectListener {
            override fun onClick(description: String?) {
                // The string the graph passes back is looked up in mapDialogText, whose keys are
                // the padded cluster keys; a missing key passes null to the dialog.
                TextDialog(this@HomeActivity_original).showTextDialog(mapDialogText[description])
            }
        })
    }


    /**
     * For one colour, adds every test into mapResult under cluster key plus type, keeping the
     * running sum, count and average. It records each cluster's description and dialog text, then
     * negates the stored average of L1C19 and L1C20. It returns the shared mapResult field rather
     * than a new map.
     */
    private fun graphView(mArrayPlayTestModel: ArrayList<PlayTestModel>, type: String): HashMap<String, Result> {

        for (i in 0 until mArrayPlayTestModel.size) {
            // pos is the cluster key, which also becomes the map key prefix.
            var pos = mArrayPlayTestModel[i].clusterValue.key
            // pad single digit clusters (L1C1 -> L1C01) so they sort correctly
            if (pos == "L1C1" || pos == "L1C2" || pos == "L1C3" || pos == "L1C4" || pos == "L1C5" || pos == "L1C6" || pos == "L1C7" || pos == "L1C8" || pos == "L1C9") {
                pos = addChar(pos)
            }
            // On the first result for a cluster and colour, the sum and the average both equal
            // that result, and the count is 1.
            if (!mapResult.containsKey(pos + type)) {
                val mResult = Result()
                mResult.value = mArrayPlayTestModel[i].result.toString()
                mResult.count = "1"
                mResult.averageResult = mArrayPlayTestModel[i].result.toString()
                mResult.type = type
                mapResult[pos + type] = mResult
                mapKeys[pos] = mArrayPlayTestModel[i].clusterValue.value
                mapDialogText[pos] = mArrayPlayTestModel[i].clusterValue.dialogText
            } else {
                // Each new result rebuilds the entry: with a stored sum of 3 and count 1, a new
                // result of 5 gives count 2, sum 8.0 and average 4.0.
                val mData = mapResult[pos + type]
                val count = mData?.count!!.toInt() + 1
                val result = mData.value.toFloat() + mArrayPlayTestModel[i].result.toFloat()
                val mResult = Result()
                mResult.value = result.toString()
                mResult.count = count.toString()
                mResult.averageResult = (result / count.toFloat()).toString()
                mResult.type = type
                mapResult[pos + type] = mResult
                mapKeys[pos] = mArrayPlayTestModel[i].clusterValue.value
                mapDialogText[pos] = mArrayPlayTestModel[i].clusterValue.dialogText
            }
        }

        // clusters L1C20 and L1C19 are shown inverted
        if (mapResult.containsKey("L1C20$type")) {
            val mData = mapResult["L1C20$type"]
            // Only averageResult is negated, so an average of 4.0 becomes -4.0 while value and
            // count stay as summed. This runs after the loop because the loop recomputes the
            // average from the sum.
            val position20 = mData?.averageResult!!.toFloat() * -1
            val mResult = Result()
            mResult.value = mData.value
            mResult.count = mData.count
            mResult.averageResult = position20.toString()
            mResult.type = mData.type
            mapResult["L1C20$type"] = mResult
        }

        // Same inversion for L1C19, also applied once per load because getAllTests clears the map
        // before each rebuild.
        if (mapResult.containsKey("L1C19$type")) {
            val mData = mapResult["L1C19$type"]
            val position19 = mData?.averageResult!!.toFloat() * -1
            val mResult = Result()
            mResult.value = mData.value
            mResult.count = mData.count
            mResult.averageResult = position19.toString()
            mResult.type = mData.type
            mapResult["L1C19$type"] = mResult
        }

        // After both colour calls this one map holds every orange and blue entry.
        return mapResult
    }


    /**
     * Inserts "0" at index 3, so "L1C7" becomes "L1C07". The string needs at least three
     * characters, or StringBuilder.insert throws.
     */
    fun addChar(str: String): String {
        val builder = StringBuilder(str)
        builder.insert(3, "0")
        return builder.toString()
    }


    // set data in views
    fun setDataInViews(userDetailModel: UserDetailModel) {

        // resetPersonality must be non-null. The first listener fills the two counters and the
        // second delivers the orange and blue test lists for the graph.
        mHomeServiceClass?.checkCurrentTest(mDocId, userDetailModel.resetPersonality!!, "home", object : TestExistOrNot {
                override fun onExist(playedOnOtherCount: Int, receiveFromOtherCount: Int) {

                    // The played-on-others count and the received-from-others count are shown as
                    // plain numbers.
                    testMadeOnFriend?.text = "$playedOnOtherCount"
                    testPersonalityReceivedFromOther?.text = "$receiveFromOtherCount"
                }

                // When no current test exists, both counters show 0.
                override fun notExist() {

                    testMadeOnFriend?.text = "0"
                    testPersonalityReceivedFromOther?.text = "0"
                }
            }, object : GetAllTestsListeners {
                override fun getAllTests(arrayListOrange: ArrayList<PlayTestModel>, arrayListBlue: ArrayList<PlayTestModel>) {
                    mProgressLay2?.visibility = View.GONE
                    // graphView accumulates into these fields, so they are emptied first;
                    // otherwise a reload would add to the previous sums and counts.
                    mapResult = hashMapOf()
                    mapKeys = hashMapOf()
                    setGraphHeightWidth(arrayListOrange, arrayListBlue) // set graph height and width
                }

            })

        // The same picture loads into two views, each with its own spinner. The dummy image is
        // shown while loading and stays if loading fails or is cancelled.
        imageLoader!!.displayImage(userDetailModel.profilePic, profile_image, imgDisplayOptions, object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String?, view: View) {
                mProgressLay1?.visibility = View.VISIBLE
                profile_image?.setImageResource(R.drawable.dummy_user)//set dummy user image
            }

            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                mProgressLay1?.visibility = View.GONE
                profile_image?.setImageResource(R.drawable.dummy_user)//set dummy user image
            }

            override fun onLoadingComplete(imageUri: String?, view: View, loadedImage: Bitmap?) {
                mProgressLay1?.visibility = View.GONE
                profile_image?.setImageBitmap(loadedImage)
            }


            override fun onLoadingCancelled(imageUri: String, view: View) {
                mProgressLay1?.visibility = View.GONE
                profile_image?.setImageResource(R.drawable.dummy_user)//set dummy user image
            }
        })

        imageLoader!!.displayImage(userDetailModel.profilePic, mUserProfileHome, imgDisplayOptions, object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String?, view: View) {
                mProgressLay?.visibility = View.VISIBLE
                mUserProfileHome?.setImageResource(R.drawable.dummy_user)//set dummy user image
            }

            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                mProgressLay?.visibility = View.GONE
                mUserProfileHome?.setImageResource(R.drawable.dummy_user)//set dummy user image
            }

            override fun onLoadingComplete(imageUri: String?, view: View, loadedImage: Bitmap?) {
                mProgressLay?.visibility = View.GONE
                mUserProfileHome?.setImageBitmap(loadedImage)
            }


            override fun onLoadingCancelled(imageUri: String, view: View) {
                mProgressLay?.visibility = View.GONE
                mUserProfileHome?.setImageResource(R.drawable.dummy_user)//set dummy user image
            }
        })
        mUserNameHomeText?.text = userDetailModel.name
        mUserNameText?.text = userDetailModel.name

        // The listener is set again on each call and replaces the previous one; unlike the drawer
        // entries, it opens the screen without the SClick gate.
        profile_image?.setOnClickListener {
            CommonUtils.performIntent(this@HomeActivity_original, UserDetailActivity::class.java) // UserDetailActivity
        }
    }

    //on back pressed close an open nav drawer, else super.onBackPressed().
    override fun onBackPressed() {

        // A back press that SClick rejects is swallowed without closing anything.
        if (!SClick.check("sclick:button-click")) {
            return
        }
        // START is checked first, so with both drawers open one press closes only START; the
        // activity's default back handling runs only when neither drawer is open.
        if (drawer?.isDrawerOpen(GravityCompat.START)!!) {
            drawer?.closeDrawer(GravityCompat.START)//CLOSE Nav Drawer!
        } else if (drawer?.isDrawerOpen(GravityCompat.END)!!) {
            drawer?.closeDrawer(GravityCompat.END)//CLOSE Nav Drawer!
        } else {
            super.onBackPressed()
        }
    }

    private fun clickListener() {


    }
}
