/*
 * Runs a drag-and-drop personality test: a list of adjective-pair items is loaded through
 * TestPersonalityServiceClass, shuffled, and drawn as rows in llContainer, and each row is
 * answered by dragging it to the right edge, the left edge or the top strip of that container.
 * Each drop marks adjectives of the item as selected, pushes a TempPlayedModel onto
 * mTempNewArrayList so the undo button can clear those flags again, and usually stores a signed
 * score in the item's result. Once every adjective of every item is selected, calculateValues
 * averages the results and sends them, with the seconds counted by mTimer, through addPlayedTest,
 * and the screen closes when the service calls back. The steps share state through fields: a drop
 * relies on onTouch having set removedPosition first, and setUpViews needs the list to be loaded.
 */
package com.calvedex.view.activities.home.personality

import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.os.Bundle
import android.view.DragEvent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.calvedex.R
import com.calvedex.controller.enumeratedClasses.PlayStatusTypeEnum
import com.calvedex.controller.firestoreServiceClasses.testPersonalityService.TestPersonalityServiceClass
import com.calvedex.controller.interfaces.testPersonalityListeners.GetTestPersonalityValuesListeners
import com.calvedex.controller.interfaces.testPersonalityListeners.OnPlayedTestListener
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.controller.utils.Utils
import com.calvedex.model.coppieModels.AggettiviCoppieModel
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.model.playTestResult.CompleteTestModel
import com.calvedex.model.playTestResult.PlayTestListModel
import com.calvedex.model.playTestResult.PlayTestModel
import com.calvedex.model.test_personality_temp.TempPlayedModel
import com.calvedex.view.dialog.exitDialog.ExitDialog
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import kotlin.math.absoluteValue

/**
 * Acts as its own click, touch and load listener: onCreate hands it to the service, initViews
 * attaches it to the exit and undo buttons, and setUpViews attaches it to the text of every row.
 */
class PersonalityActivity2_with_undo_button_functionality : AppCompatActivity(), GetTestPersonalityValuesListeners,
    View.OnClickListener, View.OnTouchListener {
    /**
     * Created in onCreate and used both to load the test and to submit the finished one.
     */
    private var testPersonalityServiceClass: TestPersonalityServiceClass? = null
    /**
     * Items of the current test in shuffled order, null until the load callback. Row tags,
     * removedPosition and TempPlayedModel.arrayPosition are all indices into this list, and each
     * item's aggettiviList is read at [0] and [1], so it needs at least two entries.
     */
    private var mArrayListTestPersonality: ArrayList<PlayTestModel>? = null
    /**
     * Friend passed under "model" when the test is played on someone else; it stays null
     * otherwise.
     */
    private var mFriendListModel: FriendListModel? = null
    /**
     * Holds one row per item and receives every drag event, so drop coordinates are relative to
     * it.
     */
    private var mContainer: LinearLayout? = null
    /**
     * Zone indicators whose backgrounds change while a row is dragged over the matching zone; see
     * ACTION_DRAG_LOCATION.
     */
    private var mGreenSide: View? = null
    private var mRedSide: View? = null
    private var mOrangeSide: View? = null
    private var mExitLay: LinearLayout? = null
    /**
     * Width of the left and right drop zones and height of the top strip, in pixels, taken from
     * _65sdp in setUpViews.
     */
    private var mEdgeZoneSize: Int = 0
    /**
     * x value past which a drop counts as the right edge: container width minus mEdgeZoneSize,
     * e.g. 1080 − 195 = 885.
     */
    private var mRightZoneStart: Int = 0
    private var centerOfView: Float = 0.toFloat()
    private var mUndoTest: ImageView? = null
    /**
     * Undo stack with one entry per drop, each holding the item index and copies of the adjectives
     * that drop selected. onClick pops the last entry, and the drop handlers search it by item key
     * to tell a first answer from a second one.
     */
    private var mTempNewArrayList: ArrayList<TempPlayedModel> = ArrayList()
    /**
     * This field and the ids below are filled by getIntentData and passed unchanged into
     * CompleteTestModel or addPlayedTest.
     */
    private var mPlayedOnUserId: String = ""
    private var mPlayedByUserId: String = ""
    /**
     * Name, document id and time are copied from the first loaded PlayTestListModel.
     */
    private var mTestName: String = ""
    private var mTestDocumentId: String = ""
    private var mDocId: String = ""
    private var mUserDocId: String = ""
    private var mPlayStatus: String = ""
    private var mTestTime : Long = 0
    /**
     * Holds the entry most recently popped by undo.
     */
    var tempPlayedModel: TempPlayedModel= TempPlayedModel()
    /**
     * Its tasks run on the Timer's own background thread, not on the UI thread.
     */
    var mTimer: Timer = Timer()
    @Volatile
    private var playedTestDuration: Long = 0
    /**
     * Order matters: intent data and views are set up first, then the progress dialog is shown,
     * and then the service is created, asked for the current test list and given this activity as
     * its load listener, whose callback hides the dialog. An exception in any step is printed and
     * the remaining steps are skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personality2)

        try {
            getIntentData()
            initViews()
            Utils.showProgressDialog(this@PersonalityActivity2_with_undo_button_functionality)
            testPersonalityServiceClass = TestPersonalityServiceClass(this@PersonalityActivity2_with_undo_button_functionality)
            testPersonalityServiceClass?.getListFromCurrentTest()
            testPersonalityServiceClass?.getCurrentTestListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Looks up the views of activity_personality2 and wires the listeners. The drag listener sits
     * on the container rather than on the rows, so one handler sees every drop.
     */
    private fun initViews() {
        mExitLay = findViewById(R.id.mExitLay)
        mExitLay?.setOnClickListener(this)
        mUndoTest = findViewById(R.id.mUndoTest)
        mUndoTest?.setOnClickListener(this)

        mGreenSide = findViewById(R.id.mGreenSide)
        mRedSide = findViewById(R.id.mRedSide)
        mOrangeSide = findViewById(R.id.mOrangeSide)
        mContainer = findViewById(R.id.llContainer)
        mContainer?.setOnDragListener(OnDragListener())


    }

    override fun onPause() {
        super.onPause()
        // Cancelling stops the seconds counter when the screen leaves the foreground; onResume
        // starts it again.
        mTimer.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Once the list is there, a return to the screen counts on with a new timer, as a
        // cancelled one takes no more tasks.
        if (mArrayListTestPersonality != null) {
            mTimer = Timer()
            // The first tick comes after one second here, while the load callback starts its count
            // with no delay.
            mTimer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    playedTestDuration = playedTestDuration + 1
                }
            }, 1000, 1000)
        }
    }

    /**
     * Decides whose test this is. With extras, the signed-in user (KEY_USER_ID) plays on the
     * friend from the "model" parcelable, and the result goes to that friend's documentId with
     * PLAYED_BY_ME_ON_OTHER. Without extras, the user plays on themself under their own
     * KEY_USER_DOC_ID with PLAYED_BY_ME.
     */
    fun getIntentData() {
        var extras = intent.extras
        // The user's own document id is read in both cases and becomes the second argument of
        // addPlayedTest.
        mUserDocId = PrefData.getStringPrefs(this@PersonalityActivity2_with_undo_button_functionality,
            PrefData.KEY_USER_DOC_ID,
            "")

        if (extras != null) {
            mFriendListModel = extras.getParcelable("model")
            // getParcelable returns null when "model" is absent, so !! throws here; onCreate's
            // catch then skips initViews and the loading.
            mPlayedOnUserId = mFriendListModel?.userId!!
            mPlayedByUserId = PrefData.getStringPrefs(this@PersonalityActivity2_with_undo_button_functionality,
                PrefData.KEY_USER_ID,
                "")
            mDocId = mFriendListModel?.documentId!!
            mPlayStatus = PlayStatusTypeEnum.PLAYED_BY_ME_ON_OTHER.type
        } else {
            mPlayedOnUserId = PrefData.getStringPrefs(this@PersonalityActivity2_with_undo_button_functionality,
                PrefData.KEY_USER_ID,
                "")
            mPlayedByUserId = PrefData.getStringPrefs(this@PersonalityActivity2_with_undo_button_functionality,
                PrefData.KEY_USER_ID,
                "")
            mDocId = PrefData.getStringPrefs(this@PersonalityActivity2_with_undo_button_functionality,
                PrefData.KEY_USER_DOC_ID,
                "")
            mPlayStatus = PlayStatusTypeEnum.PLAYED_BY_ME.type

        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mExitLay -> {
                // Exit goes through ExitDialog, shown with the pt_dialog_str text and the
                // "pt_exit" tag, instead of closing at once.
                var exitDialog = ExitDialog(this)
                var message = resources.getString(R.string.pt_dialog_str)
                exitDialog.showExitDialog(message, "pt_exit")
            }
            R.id.mUndoTest -> {
                // Cleared so that setUpViews chooses the text from the selection flags and keeps
                // each item's removedPosition, which keeps the row sides and colours unchanged.
                firstTime=false
              // With an empty stack, undo does nothing.
              if(mTempNewArrayList.size>0){
                // Only the most recent drop is undone: arrayPosition names the item, and
                // aggettiviArraylist lists the one or two adjectives that drop selected.
                tempPlayedModel = mTempNewArrayList[mTempNewArrayList.size - 1]
                undoPosition=tempPlayedModel.arrayPosition
                // Flags are matched by adjective key, not by index, so a one-entry record clears
                // only that adjective. For example, undoing a first top-strip drop clears
                // aggettiviList[1], and the rebuilt row shows aggettiviList[1]'s text again.
                for(i in 0 until tempPlayedModel.aggettiviArraylist.size){
                    var key=tempPlayedModel.aggettiviArraylist[i]?.key
                    for(j in 0 until mArrayListTestPersonality!![undoPosition].aggettiviList.size){
                        if(key==mArrayListTestPersonality!![undoPosition].aggettiviList[j]?.key) {
                            mArrayListTestPersonality!![undoPosition].aggettiviList[j]?.isSelected = false
                        }
                    }
                }
                // Popped after the flags are cleared, so a later key search in a drop handler no
                // longer finds this entry.
                mTempNewArrayList.removeAt(mTempNewArrayList.size-1)
                // Rebuilds every row, so a row hidden or removed by the undone drop shows again
                // unless both of its adjectives are still selected.
                setUpViews()
            }
            }
        }
    }

    /**
     * True only for the first build after loading. It makes setUpViews take removedPosition from
     * the row index and always show aggettiviList[1].
     */
    var firstTime: Boolean = false
    /**
     * Index of the item touched by the last undo.
     */
    var undoPosition: Int = 0
    /**
     * Uses only the first PlayTestListModel. An empty callback leaves an empty, non-null list, so
     * setUpViews builds no rows and the timer still starts.
     */
    override fun getTestPersonalityValuesListener(personalityTestModel: ArrayList<PlayTestListModel>) {

        mArrayListTestPersonality = ArrayList()
        if (personalityTestModel.size > 0) {
            mArrayListTestPersonality = personalityTestModel[0].arraylist
            if (mArrayListTestPersonality != null) {
                // Shuffled in place before the first build, so the row order, and with it each
                // item's removedPosition, side and colour, differs from run to run.
                Collections.shuffle(mArrayListTestPersonality!!)

            }
           firstTime = true
            mTestDocumentId = personalityTestModel[0].documentId
            mTestName = personalityTestModel[0].testName
            // Converted to Long and sent inside CompleteTestModel.
            mTestTime =personalityTestModel[0].testTime.toLong()


        }
        // Hides the dialog shown in onCreate, whether or not any test came back.
        Utils.hideProgressDialog()
        setUpViews()


        // Counts whole seconds on the Timer's own thread from the moment the list arrives, if the
        // screen is in front; otherwise onResume starts the count. playedTestDuration is sent
        // with the completed test.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) mTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                playedTestDuration = playedTestDuration + 1
            }
        }, 0, 1000)


    }

    private var hashMap: HashMap<String, String>? = null
    /**
     * Scratch scores set by each drop branch; the branch turns them into globalResult.
     */
    private var valueFirst: Float = 0f
    private var valueSecond: Float = 0f
    /**
     * Rebuilds all rows from scratch after loading and after each undo. A fully answered row is
     * still added, only with mainView GONE, so the index tags keep matching list positions.
     */
    private fun setUpViews() {
        hashMap = HashMap()
        // Posting defers the build to the UI thread's queue, so it runs after the current call
        // returns, and the container's measured width and height are read there.
        mContainer?.post(object : Runnable {
            override fun run() {
                mContainer?.removeAllViews()

                // actionBarh is kept free and the rest of the height is split into fifths, so five
                // rows fill it. For example, a 1500 px container with 90 px kept free gives rows
                // of 282 px.
                val actionBarh = resources.getDimension(R.dimen._30sdp)
                mEdgeZoneSize = resources.getDimension(R.dimen._65sdp).toInt()

                var heightOfView = mContainer!!.height - actionBarh.toInt()

                val totalWidth = mContainer!!.width
                centerOfView = (totalWidth / 2).toFloat()
                mRightZoneStart = totalWidth - mEdgeZoneSize


                var height = heightOfView / 5
                var p: ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height)
                // Side margins of 5 dp each, converted by dip2px.
                p.setMargins(dip2px(this@PersonalityActivity2_with_undo_button_functionality), 0, dip2px(this@PersonalityActivity2_with_undo_button_functionality), 0)

                var inflater = getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // Needs the list to be loaded: the load callback and undo, which only rebuilds
                // with a non-empty stack, are the only callers.
                for (i in 0 until mArrayListTestPersonality!!.size) {
                    var rView = inflater.inflate(R.layout.layout_test_personality_view, null)

                    var textView: TextView = rView.findViewById(R.id.TextView)
                    // The text and its row both carry the list index as tag. onTouch reads the
                    // text's tag, and the drop handlers look views up by the same index.
                    textView.tag = (i)
                    var mainView = rView.findViewById<LinearLayout>(R.id.mainView)
                    mainView.tag = (i)

                    // Hidden only when both adjectives are selected, that is, when the item is
                    // fully answered.
                    if (mArrayListTestPersonality!![i].aggettiviList[0]!!.isSelected) {
                        if (mArrayListTestPersonality!![i].aggettiviList[1]!!.isSelected)
                            mainView.visibility=View.GONE
                        else
                        mainView.visibility=View.VISIBLE
                    }
                    else {
                        mainView.visibility=View.VISIBLE
                    }
                      // On the first build, every row shows aggettiviList[1], using key when value
                      // is empty, and stores its index as removedPosition for the side and colour
                      // choice.
                      if (firstTime==true) {
                        mArrayListTestPersonality!![i].removedPosition = i
                        if(mArrayListTestPersonality!![i].aggettiviList[1]?.value=="")
                        textView.text = mArrayListTestPersonality!![i].aggettiviList[1]?.key
                        else
                        textView.text = mArrayListTestPersonality!![i].aggettiviList[1]?.value
                    }
                    else{
                        // On later builds, a row with neither adjective selected shows
                        // aggettiviList[1], a row with only [1] selected (after a first top-strip
                        // drop) shows aggettiviList[0], and a row with [0] selected shows
                        // aggettiviList[1].
                        if(mArrayListTestPersonality!![i].aggettiviList[0]!!.isSelected==false) {
                            if(mArrayListTestPersonality!![i].aggettiviList[1]!!.isSelected==false) {
                                if(mArrayListTestPersonality!![i].aggettiviList[1]?.value=="")
                                    textView.text = mArrayListTestPersonality!![i].aggettiviList[1]?.key
                                else
                                    textView.text = mArrayListTestPersonality!![i].aggettiviList[1]?.value
                            }
                            else {
                                 if(mArrayListTestPersonality!![i].aggettiviList[0]!!.isSelected==false) {
                                     if(mArrayListTestPersonality!![i].aggettiviList[0]?.value=="")
                                         textView.text = mArrayListTestPersonality!![i].aggettiviList[0]?.key
                                     else
                                         textView.text = mArrayListTestPersonality!![i].aggettiviList[0]?.value
                                }
                                else{
                                    if(mArrayListTestPersonality!![i].aggettiviList[1]?.value=="")
                                        textView.text = mArrayListTestPersonality!![i].aggettiviList[1]?.key
                                    else
                                        textView.text = mArrayListTestPersonality!![i].aggettiviList[1]?.value
                                    }

                                }
                            }

                          else {
                            if(mArrayListTestPersonality!![i].aggettiviList[1]?.value=="")
                                textView.text = mArrayListTestPersonality!![i].aggettiviList[1]?.key
                            else
                                textView.text = mArrayListTestPersonality!![i].aggettiviList[1]?.value

                        }
                    }
                    // Side and background follow removedPosition's parity, not the current index:
                    // even values sit at START with the _blue drawable, odd ones at END with the
                    // _gray drawable. For example, removedPosition 3 gives an END-aligned row.
                    if (mArrayListTestPersonality!![i].removedPosition % 2 == 0) {
                        mainView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        textView.setBackgroundResource(R.drawable.drawable_rect_fadded_boder_blue)
                    } else {
                        mainView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        textView.setBackgroundResource(R.drawable.drawable_rect_fadded_bodder_gray)

                    }
                    // Touching the text, not the row, is what starts a drag.
                    textView.setOnTouchListener(this@PersonalityActivity2_with_undo_button_functionality)
                    mContainer?.addView(rView, p)

                }
            }
        })

    }

    /**
     * Converts a fixed 5 dp to pixels, adding 0.5 to round: density 2.0 gives 5 × 2 + 0.5 = 10.5,
     * truncated to 10, and density 1.5 gives 8.
     */
    private fun dip2px(context: Context): Int {
        var scale = context.resources.displayMetrics.density
        return (5 * scale + 0.5f).toInt()
    }

    /**
     * Starts a drag on any touch event that reaches it, not only on a press, and consumes the
     * event. The tag is parsed into removedPosition, which the drop handler then uses as the item
     * index; the ClipData carries the same index as plain text, and the view itself is passed as
     * local state.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        removedPosition = Integer.parseInt(view.tag.toString())
        var item = ClipData.Item(view.tag.toString())
        var dragData = ClipData(view.tag.toString(), arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN), item)
        var shadowBuilder = View.DragShadowBuilder(view)
        view.startDrag(dragData, shadowBuilder, view, 0)
        return true
    }

    /**
     * Index of the item being dragged. onTouch sets it, the drop handler reads it, and
     * calculateValues stores the score at this index.
     */
    private var removedPosition: Int = 0

    /**
     * Handles every drag event over llContainer, testing zones against event x and y relative to
     * the container. Returning true for every action, including ACTION_DRAG_STARTED, keeps the
     * container receiving the later events of the drag, including the drop.
     */
    inner class OnDragListener : View.OnDragListener {
        override fun onDrag(view: View, event: DragEvent): Boolean {
            when (event.action) {
                DragEvent.ACTION_DRAG_STARTED -> {

                }
                DragEvent.ACTION_DRAG_ENTERED -> {

                }
                DragEvent.ACTION_DRAG_LOCATION -> {
                    // Zones are tested right, then left, then top, so in a top corner the side
                    // zone wins. The zone under the pointer gets the drawable ending in 000000:
                    // mGreenSide for the right zone, mRedSide for the left zone and mOrangeSide
                    // for the top strip.
                    if (event.x > mRightZoneStart) {
                        mGreenSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_000000)
                        mRedSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_fc4420)
                        mOrangeSide?.setBackgroundResource(R.drawable.drawable_rect_curve_orange_f29224)
                    } else if (event.x < mEdgeZoneSize) {
                        mRedSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_000000)
                        mGreenSide?.setBackgroundResource(R.drawable.drawable_rect_curve_green_6faf2c)
                        mOrangeSide?.setBackgroundResource(R.drawable.drawable_rect_curve_orange_f29224)
                    } else if (event.y < mEdgeZoneSize) {
                        mRedSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_fc4420)
                        mGreenSide?.setBackgroundResource(R.drawable.drawable_rect_curve_green_6faf2c)
                        mOrangeSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_000000)
                    } else {
                        // Outside all zones, each indicator shows its usual drawable.
                        mRedSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_fc4420)
                        mGreenSide?.setBackgroundResource(R.drawable.drawable_rect_curve_green_6faf2c)
                        mOrangeSide?.setBackgroundResource(R.drawable.drawable_rect_curve_orange_f29224)
                    }

                }
                DragEvent.ACTION_DRAG_ENDED -> {

                }
                DragEvent.ACTION_DROP -> {
                    // Drop zones: right edge, left edge, then the top strip
                    if (event.x > mRightZoneStart) {
                        (view as LinearLayout).removeView(view.findViewWithTag(removedPosition))
                        // Looks for this item's key in the undo stack. In the shown flow, an entry
                        // means an earlier first drop on the top strip selected only
                        // aggettiviList[1], so this drop answers the remaining adjective.
                        var key = mArrayListTestPersonality!![removedPosition].key
                        var keyFound = false
                        for (i in 0 until mTempNewArrayList.size) {
                            if (mTempNewArrayList[i].key == key) {
                                keyFound = true
                                break
                            }
                        }
                        // Second answer: only aggettiviList[0] is recorded and selected, and it is
                        // scored from 0.5 and 1.0.
                        if (keyFound == true) {
                            var tempModel = TempPlayedModel()
                            tempModel.key = mArrayListTestPersonality!![removedPosition].key
                            tempModel.arrayPosition = removedPosition

                            // The adjective is copied field by field into a new model, so the undo
                            // record holds its own object; onClick later matches it only by key.
                            var aggetiviModel = AggettiviCoppieModel()

                            aggetiviModel.equationPosition = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.equationPosition
                            aggetiviModel.value = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.value
                            aggetiviModel.position = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.position
                            aggetiviModel.key = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.key
                            aggetiviModel.length = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.length
                            var aggettiviArraylist = ArrayList<AggettiviCoppieModel>()
                            aggettiviArraylist.add(aggetiviModel)
                            tempModel.aggettiviArraylist = aggettiviArraylist
                            mTempNewArrayList.add(tempModel)

                            // After this flag is set both adjectives are selected, so the row
                            // stays hidden on later rebuilds; it was already removed from the
                            // container above.
                            mArrayListTestPersonality!![removedPosition].aggettiviList[0]?.isSelected = true
                            valueFirst = 0.5f
                            valueSecond = 1.0f
                            // "Alpha" swaps the operands: non-Alpha gives 0.5 − 1.0 = −0.5, and
                            // Alpha gives 1.0 − 0.5 = 0.5.
                            var first: Float = 0f
                            if (mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.equationPosition == "Alpha") {
                                first = valueSecond
                            } else {
                                first = valueFirst
                            }
                            var second: Float = 0f
                            if (mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.equationPosition == "Alpha") {
                                second = valueFirst
                            } else {
                                second = valueSecond
                            }
                            // Handed to calculateValues through the field rather than as an
                            // argument.
                            globalResult = first - second
                        } else {

                            // First answer: both adjectives are recorded and selected in one step,
                            // so undo restores the whole item.
                            var tempModel = TempPlayedModel()
                            tempModel.key = mArrayListTestPersonality!![removedPosition].key
                            tempModel.arrayPosition = removedPosition
                            var aggetiviModel = AggettiviCoppieModel()
                            aggetiviModel.equationPosition = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.equationPosition
                            aggetiviModel.value = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.value
                            aggetiviModel.position = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.position
                            aggetiviModel.key = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.key
                            aggetiviModel.length = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.length

                            var aggetiviModel1 = AggettiviCoppieModel()
                            aggetiviModel1.equationPosition = mArrayListTestPersonality!![removedPosition].aggettiviList[1]!!.equationPosition
                            aggetiviModel1.value = mArrayListTestPersonality!![removedPosition].aggettiviList[1]!!.value
                            aggetiviModel1.position = mArrayListTestPersonality!![removedPosition].aggettiviList[1]!!.position
                            aggetiviModel1.key = mArrayListTestPersonality!![removedPosition].aggettiviList[1]!!.key
                            aggetiviModel1.length = mArrayListTestPersonality!![removedPosition].aggettiviList[1]!!.length
                            var aggettiviArraylist = ArrayList<AggettiviCoppieModel>()
                            aggettiviArraylist.add(aggetiviModel)
                            aggettiviArraylist.add(aggetiviModel1)
                            tempModel.aggettiviArraylist = aggettiviArraylist
                            mTempNewArrayList.add(tempModel)



                            mArrayListTestPersonality!![removedPosition].aggettiviList[0]?.isSelected = true
                            mArrayListTestPersonality!![removedPosition].aggettiviList[1]?.isSelected = true
                            valueFirst = 1.0f
                            valueSecond = 0f
                            // Non-Alpha gives 1.0 − 0 = 1.0, and Alpha gives 0 − 1.0 = −1.0.
                            var first: Float = 0f
                            if (mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.equationPosition == "Alpha") {
                                first = valueSecond
                            } else {
                                first = valueFirst
                            }
                            var second: Float = 0f
                            if (mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.equationPosition == "Alpha") {
                                second = valueFirst
                            } else {
                                second = valueSecond
                            }
                            globalResult = first - second

                        }
                        // Runs after either branch, so every right-edge drop stores its score and
                        // checks whether the test is complete.
                        calculateValues()
                    } else if (event.x < mEdgeZoneSize) {
                        (view as LinearLayout).removeView(view.findViewWithTag(removedPosition))
                        var key = mArrayListTestPersonality!![removedPosition].key
                        var keyFound = false
                        for (i in 0 until mTempNewArrayList.size) {
                            if (mTempNewArrayList[i].key == key) {
                                keyFound = true
                                break
                            }
                        }
                        // Second answer on the left: 0.5 and 0 give 0.5 for non-Alpha and −0.5 for
                        // Alpha, the mirror of the right edge.
                        if (keyFound == true) {
                            valueFirst = 0.5f
                            valueSecond = 0f

                            var tempModel = TempPlayedModel()
                            tempModel.key = mArrayListTestPersonality!![removedPosition].key
                            tempModel.arrayPosition = removedPosition
                            var aggetiviModel = AggettiviCoppieModel()
                            aggetiviModel.equationPosition = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.equationPosition
                            aggetiviModel.value = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.value
                            aggetiviModel.position = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.position
                            aggetiviModel.key = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.key
                            aggetiviModel.length = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.length
                            var aggettiviArraylist = ArrayList<AggettiviCoppieModel>()
                            aggettiviArraylist.add(aggetiviModel)
                            tempModel.aggettiviArraylist = aggettiviArraylist
                            mTempNewArrayList.add(tempModel)

                            mArrayListTestPersonality!![removedPosition].aggettiviList[0]?.isSelected = true
                            valueFirst = 0.5f
                            valueSecond = 0f
                            var first: Float = 0f
                            if (mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.equationPosition == "Alpha") {
                                first = valueSecond
                            } else {
                                first = valueFirst
                            }
                            var second: Float = 0f
                            if (mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.equationPosition == "Alpha") {
                                second = valueFirst
                            } else {
                                second = valueSecond
                            }
                            globalResult = first - second
                        } else {
                            // First answer on the left: both adjectives are recorded and selected,
                            // and 0 and 1.0 give −1.0 for non-Alpha and 1.0 for Alpha, the
                            // opposite of the right edge.
                            var tempModel = TempPlayedModel()
                            tempModel.key = mArrayListTestPersonality!![removedPosition].key
                            tempModel.arrayPosition = removedPosition
                            var aggetiviModel = AggettiviCoppieModel()
                            aggetiviModel.equationPosition = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.equationPosition
                            aggetiviModel.value = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.value
                            aggetiviModel.position = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.position
                            aggetiviModel.key = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.key
                            aggetiviModel.length = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.length

                            var aggetiviModel1 = AggettiviCoppieModel()
                            aggetiviModel1.equationPosition = mArrayListTestPersonality!![removedPosition].aggettiviList[1]!!.equationPosition
                            aggetiviModel1.value = mArrayListTestPersonality!![removedPosition].aggettiviList[1]!!.value
                            aggetiviModel1.position = mArrayListTestPersonality!![removedPosition].aggettiviList[1]!!.position
                            aggetiviModel1.key = mArrayListTestPersonality!![removedPosition].aggettiviList[1]!!.key
                            aggetiviModel1.length = mArrayListTestPersonality!![removedPosition].aggettiviList[1]!!.length
                            var aggettiviArraylist = ArrayList<AggettiviCoppieModel>()
                            aggettiviArraylist.add(aggetiviModel)
                            aggettiviArraylist.add(aggetiviModel1)
                            tempModel.aggettiviArraylist = aggettiviArraylist
                            mTempNewArrayList.add(tempModel)



                            mArrayListTestPersonality!![removedPosition].aggettiviList[0]?.isSelected = true
                            mArrayListTestPersonality!![removedPosition].aggettiviList[1]?.isSelected = true
                            valueFirst = 0f
                            valueSecond = 1.0f
                            var first: Float = 0f
                            if (mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.equationPosition == "Alpha") {
                                first = valueSecond
                            } else {
                                first = valueFirst
                            }
                            var second: Float = 0f
                            if (mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.equationPosition == "Alpha") {
                                second = valueFirst
                            } else {
                                second = valueSecond
                            }
                            globalResult = first - second

                        }
                        // As on the right edge, the score is stored and completion is checked
                        // after either branch.
                        calculateValues()
                    } else if (event.y < mEdgeZoneSize) {
                        // The top strip is the only zone where the row stays on screen on a first
                        // drop: that drop selects just aggettiviList[1], relabels the row and
                        // skips calculateValues, so no score is stored.
                        var key = mArrayListTestPersonality!![removedPosition].key
                        var keyFound = false
                        for (i in 0 until mTempNewArrayList.size) {
                            if (mTempNewArrayList[i].key == key) {
                                keyFound = true
                                break
                            }
                        }
                        // Second drop on the top strip: it selects aggettiviList[0], removes the
                        // row and scores 0.5 − 0.5 = 0 whatever equationPosition says. That adds
                        // nothing to the sum, but calculateValues can still find the test
                        // complete.
                        if (keyFound == true) {
                            (view as LinearLayout).removeView(view.findViewWithTag(removedPosition))
                            var tempModel = TempPlayedModel()
                            tempModel.key = mArrayListTestPersonality!![removedPosition].key
                            tempModel.arrayPosition = removedPosition
                            var aggetiviModel = AggettiviCoppieModel()
                            aggetiviModel.equationPosition = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.equationPosition
                            aggetiviModel.value = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.value
                            aggetiviModel.position = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.position
                            aggetiviModel.key = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.key
                            aggetiviModel.length = mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.length
                            var aggettiviArraylist = ArrayList<AggettiviCoppieModel>()
                            aggettiviArraylist.add(aggetiviModel)
                            tempModel.aggettiviArraylist = aggettiviArraylist
                            mTempNewArrayList.add(tempModel)



                            mArrayListTestPersonality!![removedPosition].aggettiviList[0]?.isSelected = true
                            valueFirst = 0.5f
                            valueSecond = 0.5f
                            var first: Float = 0f
                            if (mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.equationPosition == "Alpha") {
                                first = valueSecond
                            } else {
                                first = valueFirst
                            }
                            var second: Float = 0f
                            if (mArrayListTestPersonality!![removedPosition].aggettiviList[0]!!.equationPosition == "Alpha") {
                                second = valueFirst
                            } else {
                                second = valueSecond
                            }
                            globalResult = first - second
                            // Called only in this branch of the top strip.
                            calculateValues()

                        } else {
                            // Only aggettiviList[1] is recorded, so undo clears just that flag.
                            var tempModel = TempPlayedModel()
                            tempModel.key = mArrayListTestPersonality!![removedPosition].key
                            tempModel.arrayPosition = removedPosition
                            var aggettiviArraylist = ArrayList<AggettiviCoppieModel>()
                            var aggetiviModel1 = AggettiviCoppieModel()
                            aggetiviModel1.equationPosition = mArrayListTestPersonality!![removedPosition].aggettiviList[1]!!.equationPosition
                            aggetiviModel1.value = mArrayListTestPersonality!![removedPosition].aggettiviList[1]!!.value
                            aggetiviModel1.position = mArrayListTestPersonality!![removedPosition].aggettiviList[1]!!.position
                            aggetiviModel1.key = mArrayListTestPersonality!![removedPosition].aggettiviList[1]!!.key
                            aggetiviModel1.length = mArrayListTestPersonality!![removedPosition].aggettiviList[1]!!.length
                            aggettiviArraylist.add(aggetiviModel1)
                            tempModel.aggettiviArraylist = aggettiviArraylist
                            mTempNewArrayList.add(tempModel)


                            mArrayListTestPersonality!![removedPosition].aggettiviList[1]?.isSelected = true
                            // The casts need the view with this tag to be a LinearLayout whose
                            // children are all TextViews. Each child switches to
                            // aggettiviList[0]'s text, or its key when value is empty, which
                            // matches what setUpViews shows for this state after a rebuild.
                            var childView: LinearLayout = view.findViewWithTag(removedPosition)
                            var count: Int = childView.childCount
                            for (i in 0 until count) {
                                var v: TextView = childView.getChildAt(i) as TextView
                                if (mArrayListTestPersonality!![removedPosition].aggettiviList[0]?.value == "") {
                                    v.text = mArrayListTestPersonality!![removedPosition].aggettiviList[0]?.key
                                } else {
                                    v.text = mArrayListTestPersonality!![removedPosition].aggettiviList[0]?.value
                                }
                            }
                        }
                    }
                    // After any drop, in a zone or outside all of them, the indicators go back to
                    // their usual drawables.
                    mGreenSide?.setBackgroundResource(R.drawable.drawable_rect_curve_green_6faf2c)
                    mRedSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_fc4420)
                    mOrangeSide?.setBackgroundResource(R.drawable.drawable_rect_curve_orange_f29224)


                }
                DragEvent.ACTION_DRAG_EXITED -> {

                }
            }
            // Returning true for every action keeps this listener receiving the whole drag.
            return true
        }
    }


    /**
     * Score of the latest drop, passed from the drop handler to calculateValues through this
     * field.
     */
    private var globalResult: Float = 0f
    /**
     * Stores globalResult in the dropped item's result, then walks the items in order, adding up
     * results and checking every adjective's isSelected flag. The walk stops at the first
     * unselected adjective, so finalResult is the mean of all results only when the whole list is
     * answered, which is the only case in which it is sent.
     */
    private fun calculateValues() {
        mArrayListTestPersonality!![removedPosition].result = globalResult

        var result: Float = 0f
        var testCompleted: Boolean = false
        var finalResult = 0.0f

        for (i in 0 until mArrayListTestPersonality!!.size) {
            result = result + mArrayListTestPersonality!![i].result
            for (j in 0 until mArrayListTestPersonality!![i].aggettiviList.size) {
                // Both branches give result divided by the list size with the sign kept. For
                // example, results 1.0, −1.0, 0.5 and 0 over four items sum to 0.5 and give 0.125,
                // and a sum of −2 over four items gives −0.5.
                if (result < 0) {
                    finalResult = -1f * (result * -1f / mArrayListTestPersonality!!.size)
                } else {
                    finalResult = (result / mArrayListTestPersonality!!.size).absoluteValue
                }
                if (mArrayListTestPersonality!![i].aggettiviList[j]!!.isSelected == true) {
                    testCompleted = true

                } else {
                    testCompleted = false
                    break
                }
            }
            if (testCompleted == false) {
                break
            }

        }
        // An empty list never sets testCompleted, so nothing is sent.
        if (testCompleted == true) {
            // The average goes out as a string, together with the seconds counted so far.
            var completeTestModel = CompleteTestModel(mArrayListTestPersonality,
                finalResult.toString(),
                mPlayedByUserId,
                mPlayedOnUserId,
                mTestDocumentId,
                mTestName,
                mPlayStatus,mTestTime,
                playedTestDuration)
            Utils.showProgressDialog(this)
            // The callback is registered before addPlayedTest is called, so it is already set when
            // the service reports success; it then shows a toast and closes the activity.
            testPersonalityServiceClass?.playedTestListener(object : OnPlayedTestListener {
                override fun onTestPlayed() {
                    Toast.makeText(this@PersonalityActivity2_with_undo_button_functionality,
                        "Test played successfully",
                        Toast.LENGTH_SHORT).show()
                    finish()
                }
            })
            testPersonalityServiceClass?.addPlayedTest(mDocId,
                mUserDocId,
                completeTestModel)

        }

    }
}
