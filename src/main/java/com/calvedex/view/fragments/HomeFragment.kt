/*
 * Shows the signed-in user's home screen: profile picture, name, two test counts, and a graph with
 * one row per cluster comparing an orange and a blue series of test results. onResume starts the
 * flow through callHomeService, which fetches the user detail and passes it to setDataInViews.
 * That method asks for the counts and the test lists; the test-list callback calls
 * setGraphHeightWidth, which uses graphView to average results per cluster and colour. graphView
 * fills mapResult, mapKeys and mapDialogText, which are shared fields, so mapResult and mapKeys
 * are replaced with new maps before each graph build.
 */
package com.calvedex.view.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.calvedex.R
import com.calvedex.controller.firestoreServiceClasses.testPersonalityService.TestPersonalityServiceClass
import com.calvedex.controller.firestoreServiceClasses.userDetailService.HomeServiceClass
import com.calvedex.controller.interfaces.GetHomeUserDetailListener
import com.calvedex.controller.interfaces.TestExistOrNot
import com.calvedex.controller.interfaces.testPersonalityListeners.GetAllTestsListeners
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.controller.utils.Utils
import com.calvedex.controller.utils.widgets.Graph
import com.calvedex.controller.utils.widgets.ratingLine
import com.calvedex.model.Home.Result
import com.calvedex.model.fireStoreModel.userDetailModel.UserDetailModel
import com.calvedex.model.playTestResult.PlayTestModel
import com.calvedex.view.dialog.homeDialog.TextDialog
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import de.hdodenhof.circleimageview.CircleImageView

import java.util.TreeMap

/**
 * Display Home screen fragment with test Personality counts and a graph
 * with two lines over each other, one orange and one blue
 */
class HomeFragment : Fragment() {
    private var testMadeOnFriend: TextView? = null
    /**
     * Read from preferences on each callHomeService call, with an empty-string default, and passed
     * to checkCurrentTest.
     */
    private var mDocId: String = ""
    private var mRatingLineView: LinearLayout? = null
    private var mProgressLay: LinearLayout? = null
    private var mProgressLay2: LinearLayout? = null
    /**
     * Inflated only once and kept, so if the fragment view is created again the same root view and
     * its child views are reused.
     */
    private var mRootView: View? = null
    private var mHomeServiceClass: HomeServiceClass? = null
    private var mUserProfileHome: CircleImageView? = null
    private var imgDisplayOptions: DisplayImageOptions? = null
    private var imageLoader: ImageLoader? = null
    private var mUserNameHomeText: TextView? = null
    private var mTestPersonalityReceivedFromOther: TextView? = null


    private var ratingLineView: ratingLine? = null
    private var graphLineView: Graph? = null
    private var mGameNotPlayed: TextView? = null


    private var nestedScrollView: NestedScrollView? = null



    private var testPersonalityServiceClass: TestPersonalityServiceClass? = null
    /**
     * Rebuilt on each setGraphHeightWidth call, with one entry per cluster row in sorted key
     * order, and handed to the graph view.
     */
    private var dots: ArrayList<Graph.DotPositions>? = null

    private var personalityTextReceiveByFriendCountTxt: TextView? = null
    private var personalityTextMadeOnFriendCountTxt: TextView? = null

    var iconLaugh: ImageView? = null
    var iconSad: ImageView? = null

    /**
     * Keyed by cluster key plus colour, for example "L1C03Blue". Each value holds the running
     * total, count and average for that cluster and colour.
     */
    var mapResult= HashMap<String, Result>()
    /**
     * Maps each cluster key to its label text. Its size sets the graph height and its keys, once
     * sorted, set the row order.
     */
    var mapKeys= HashMap<String, String>()
    /**
     * Maps each cluster key to the text shown when that row's label is tapped. Unlike the other
     * two maps, it is not replaced before a rebuild.
     */
    var mapDialogText= HashMap<String, String>()
    val result = Result()




    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if (this.mRootView == null) {
            this.mRootView = inflater.inflate(R.layout.fragment_home_screen, container, false)
        }

        // Create objects of different classes required
        this.mHomeServiceClass = HomeServiceClass(activity!!)
        // The loader and options are used later in setDataInViews to show the profile picture.
        this.imageLoader = Utils.getImageLoader(activity!!)
        this.imgDisplayOptions = Utils.getDisplayImageOptions()
        testPersonalityServiceClass = TestPersonalityServiceClass(activity!!)


        // Runs on each onCreateView and stores the logged-in flag as true in shared preferences.
        setUserLoggedIn()

        // initialize the views
        initViews()

        return mRootView
    }

    private fun setUserLoggedIn() {

        //Make user Loggedin
        PrefData.setBooleanPrefs(activity!!, PrefData.KEY_IS_LOGIN, true)

    }

    //connect views
    private fun initViews() {
        iconLaugh = mRootView?.findViewById(R.id.iconLaugh)
        iconSad = mRootView?.findViewById(R.id.iconSad)
        ratingLineView = mRootView?.findViewById(R.id.ratingLineView)
        graphLineView = mRootView?.findViewById(R.id.graphLineView)
        mGameNotPlayed = mRootView?.findViewById(R.id.tv_game_not_played)
        nestedScrollView = mRootView?.findViewById(R.id.nestedScrollView)
        mUserProfileHome = mRootView?.findViewById(R.id.mUserProfileHome)
        mRatingLineView = mRootView?.findViewById(R.id.lllRatingLineView)
        mProgressLay = mRootView?.findViewById(R.id.mProgressLay)
        mProgressLay2 = mRootView?.findViewById(R.id.mProgressLay2)
        mUserNameHomeText = mRootView?.findViewById(R.id.mUserNameHomeText)
        testMadeOnFriend = mRootView?.findViewById(R.id.testMadeOnFriend)
        mTestPersonalityReceivedFromOther = mRootView?.findViewById(R.id.testPersonalityreceivedfromOther)

        personalityTextReceiveByFriendCountTxt = mRootView?.findViewById(R.id.personalityTextRecieveByFriendCountTxt)
        personalityTextMadeOnFriendCountTxt = mRootView?.findViewById(R.id.personalityTextMadeOnFriendCountTxt)

        personalityTextReceiveByFriendCountTxt?.text = resources.getText(R.string.test_personality_done_on_your_friends)

        personalityTextMadeOnFriendCountTxt?.text = resources.getText(R.string.test_Personality_received_done_by_your_friends)

        // call on on click listener
        onClickListener()

    }


    /**
     * When user click home smiley button
     */

    private fun onClickListener() {
        // Both smiley icons open the same text dialog with the same string.
        iconLaugh?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                TextDialog(activity!!).showTextDialog(activity!!.resources.getString(R.string.home_smiley_str))
            }
        })

        iconSad?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                TextDialog(activity!!).showTextDialog(activity!!.resources.getString(R.string.home_smiley_str))

            }
        })

    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so counts and the graph are fetched again each time the screen
        // returns to the front.
        callHomeService()
    }

    //call home service to get user details and test history
    fun callHomeService(){
        // Hides the graph and the not-played message and shows the loading layout until the test
        // lists arrive.
        mRatingLineView?.visibility=View.GONE
        mGameNotPlayed?.visibility=View.GONE
        mProgressLay2?.visibility=View.VISIBLE
        //get the user docid
        this.mDocId = PrefData.getStringPrefs(activity!!, PrefData.KEY_USER_DOC_ID, "")
        //get the user details
        mHomeServiceClass?.getUserDetail("home", object : GetHomeUserDetailListener{
            // The fetched detail supplies resetPersonality, profilePic and name for
            // setDataInViews.
            override fun userDetail(userDetailModel: UserDetailModel) {
                setDataInViews(userDetailModel) //set user detail in views
            }
        })

    }


    /**
     * Builds the graph from the two lists. If both are empty, it shows the not-played message
     * instead. Each cluster row gets an orange and a blue x value, and the mean of those values
     * sets the rating line.
     */
    private fun setGraphHeightWidth(arrayListOrange: ArrayList<PlayTestModel>, arrayListBlue: ArrayList<PlayTestModel>) {
        val resultMap = HashMap<String, Result>()

        // Blue is merged first and orange second. Both colours write into the same mapResult, so
        // the copy made here holds the entries for both.
        if (!arrayListBlue.isEmpty()) {
            resultMap.putAll(graphView(arrayListBlue, "Blue"))
            mRatingLineView?.visibility=View.VISIBLE
            mGameNotPlayed?.visibility=View.GONE
        }

        if (!arrayListOrange.isEmpty()) {
            resultMap.putAll(graphView(arrayListOrange, "Orange"))
            mRatingLineView?.visibility=View.VISIBLE
            mGameNotPlayed?.visibility=View.GONE
        }

        if(arrayListOrange.isEmpty() && arrayListBlue.isEmpty() ){
            mGameNotPlayed?.visibility=View.VISIBLE
            mRatingLineView?.visibility=View.GONE

        }

        // A TreeMap sorts the rows by key. Zero-padding in graphView keeps "L1C03" ahead of
        // "L1C10".
        val map = TreeMap<String, String>()
        map.putAll(mapKeys)
        val layoutParams = graphLineView?.getLayoutParams()
        // Gives each cluster one fixed-height row, so three clusters make the view three rows
        // tall.
        layoutParams?.height=Graph.mTextViewCanvasHeight*(mapKeys.size)
        graphLineView?.setLayoutParams(layoutParams)

        dots= ArrayList()
        var i=0
        var orangeSum=0f
        var blueSum=0f
        var orangeCount =0f
        var blueCount =0f

        for(entry2 in map.entries) {
            val key=entry2.key
            val value=entry2.value
            val dot=Graph.DotPositions()
            dot.key=key
            dot.value=value
            // Centres the dot in row i: with row height H, row 0 sits at H/2 and row 1 at H plus
            // H/2.
            dot.y = (Graph.mTextViewCanvasHeight * i) + (Graph.mTextViewCanvasHeight / 2)
            // Stays -2 when this cluster has no entry for that colour.
            var orangeValue=-2f
            var blueValue=-2f
            for (entry in resultMap.entries) {
                val keyMap = entry.key
                // Matches on the full key with the colour suffix, then reads that entry's average
                // from mapResult. Each match adds to that colour's sum and count.
                if(key+"Orange"==keyMap){
                    val result1 = mapResult.get(key + "Orange")
                    orangeValue=result1!!.averageResult!!.toFloat()
                    orangeSum=orangeSum+orangeValue
                    orangeCount=orangeCount+1
                } else if(key+"Blue"==keyMap){
                    val result1 = mapResult.get(key + "Blue")
                    blueValue=result1!!.averageResult!!.toFloat()
                    blueSum=blueSum+blueValue
                    blueCount=blueCount+1
                }
            }

            dot.x1=orangeValue
            dot.x2=blueValue
            dots?.add(dot)
            i++


        }

        // The mean of the per-cluster averages that were present. With orange averages 3 and 1 it
        // is 2; with none it falls back to 2.
        val orangeAverage = if(orangeCount>0) orangeSum/orangeCount else 2f
        val blueAverage = if(blueCount>0) blueSum/blueCount else 2f
        graphLineView?.setDots(dots)
        ratingLineView?.setDot(orangeAverage, blueAverage)

        /** On Text click listener to show detailed user's test result
         */
        graphLineView?.setOnTextClickListener(object : Graph.OnTextSelectListener{
            override fun onClick(text: String?) {
                TextDialog(activity!!).showTextDialog(mapDialogText[text])
            }
        })

    }

    /**
     * Groups the results in the list by cluster key for one colour and keeps a running total,
     * count and average for each, storing them in mapResult under the key plus the type. It
     * returns mapResult itself rather than a copy.
     */
    private fun graphView(mArrayPlayTestModel: ArrayList<PlayTestModel>, type: String): HashMap<String, Result> {
        for(i in 0 until mArrayPlayTestModel.size){
            var cluster = mArrayPlayTestModel[i].clusterValue.key
            // single-digit cluster keys get a leading zero so they sort in order
            if(cluster=="L1C1" || cluster=="L1C2" || cluster=="L1C3" || cluster=="L1C4" || cluster=="L1C5" || cluster=="L1C6" || cluster=="L1C7" || cluster=="L1C8" || cluster=="L1C9"){
                cluster=addChar(cluster)
            }

            // The first result for a cluster and colour starts an entry with count 1 and an
            // average equal to that result. It also records the label and dialog text.
            if(!mapResult.containsKey(cluster+type)){

                val result = Result()
                result.value=mArrayPlayTestModel[i].result.toString()
                result.count="1"
                result.averageResult=mArrayPlayTestModel[i].result.toString()
                result.type=type

                mapResult.put(cluster+type,result)
                mapKeys.put(cluster,mArrayPlayTestModel[i].clusterValue.value)
                mapDialogText.put(cluster,mArrayPlayTestModel[i].clusterValue.dialogText)
            }else{
                // Later results rebuild the entry. For example, a stored total of 4 with count 1
                // plus a new result of 2 gives total 6, count 2 and average 3.
                val result = mapResult.get(cluster + type)
                val count = result?.count!!.toInt()+1
                val values = result.value!!.toFloat()+mArrayPlayTestModel[i].result
                val result1 = Result()
                result1.value=values.toString()
                result1.count=count.toString()
                result1.averageResult=(values/count).toString()
                result1.type=type

                mapResult.put(cluster+type,result1)
                mapKeys.put(cluster,mArrayPlayTestModel[i].clusterValue.value)
                mapDialogText.put(cluster,mArrayPlayTestModel[i].clusterValue.dialogText)

            }

        }

        // After the loop, the sign of the stored average for L1C20 of this colour is flipped,
        // while its total and count are kept. Because this runs on each call for the same colour,
        // it applies once per graph build.
        if(mapResult.containsKey("L1C20"+type)){
            val result = mapResult.get("L1C20"+type)!!
            val values = result.averageResult!!.toFloat()*-1
            val result1 = Result()
            result1.value=result.value
            result1.count=result.count
            result1.averageResult=values.toString()
            result1.type=result.type

            mapResult.put("L1C20"+type,result1)
        }

        // L1C19 gets the same sign flip of its average as L1C20.
        if(mapResult.containsKey("L1C19"+type)){
            val result = mapResult.get("L1C19"+type)!!
            val values = result.averageResult!!.toFloat()*-1
            val result1 = Result()
            result1.value=result.value
            result1.count=result.count
            result1.averageResult=values.toString()
            result1.type=result.type

            mapResult.put("L1C19"+type,result1)
        }

        return mapResult

    }

    /**
     * Inserts "0" at index 3, turning "L1C3" into "L1C03". The string needs at least three
     * characters.
     */
    fun addChar(str:String):String{
        val builder = StringBuilder(str)
        builder.insert(3, "0")
        return builder.toString()

    }

    /**Set user details in views*/
    fun setDataInViews(userDetailModel: UserDetailModel) {

        //Show user total test playd on frnd , frds total test done on user
        mHomeServiceClass?.checkCurrentTest(mDocId,userDetailModel.resetPersonality!!,"home",object : TestExistOrNot{
            // Fills in the count of tests played on others and the count received from others.
            override fun onExist(playedOnOtherCount: Int, receiveFromOtherCount: Int) {
                testMadeOnFriend?.text=playedOnOtherCount.toString()
                mTestPersonalityReceivedFromOther?.text=receiveFromOtherCount.toString()
            }

            // Shows zero for both counts when no current test exists.
            override fun notExist() {
                testMadeOnFriend?.text="0"
                mTestPersonalityReceivedFromOther?.text="0"

            }

        },object : GetAllTestsListeners{
            // Hides the loading layout and clears mapResult and mapKeys, so the previous build's
            // values are not counted again. Then it builds the graph.
            override fun getAllTests(arrayListOrange: ArrayList<PlayTestModel>, arrayListBlue: ArrayList<PlayTestModel>) {
                mProgressLay2?.visibility=View.GONE
                mapResult= HashMap()
                mapKeys= HashMap()
                setGraphHeightWidth(arrayListOrange,arrayListBlue)

            }

        })

        //set user profile pic
        imageLoader?.displayImage(userDetailModel.profilePic, mUserProfileHome, imgDisplayOptions, object : ImageLoadingListener {
            // Shows the progress layout and the placeholder image while the picture loads.
            override fun onLoadingStarted(imageUri: String?, view: View?) {
                mProgressLay?.visibility = View.VISIBLE
                mUserProfileHome?.setImageResource(R.drawable.dummy_user)
            }

            // Failure and cancellation both hide the progress layout and keep the placeholder
            // image.
            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                mProgressLay?.visibility = View.GONE
                mUserProfileHome?.setImageResource(R.drawable.dummy_user)
            }

            // Only a successful load replaces the placeholder with the downloaded bitmap.
            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                mProgressLay?.visibility = View.GONE
                mUserProfileHome?.setImageBitmap(loadedImage)
            }

            override fun onLoadingCancelled(imageUri: String?, view: View?) {
                mProgressLay?.visibility = View.GONE
                mUserProfileHome?.setImageResource(R.drawable.dummy_user)
            }
        })
        // The name is set right away, without waiting for the image or test callbacks.
        mUserNameHomeText?.text=userDetailModel.name
    }

}
