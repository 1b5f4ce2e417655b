/*
 * Runs a drag-and-drop personality test: a loaded list of adjective-pair cards is split into up to
 * five visible slots and a waiting queue, and each slot is drawn as a row in a vertical container.
 * Touching a row starts a drag, and where it is dropped decides the outcome. Dropping on the left
 * or right edge marks both adjectives, then refills the slot from the queue or hides it. Dropping
 * on the top strip flips the card to its other adjective. Each handled drop pushes an undo record,
 * which the undo button pops before all rows are redrawn.
 */
package com.calvedex.view.activities.home.personality

import android.content.ClipData
import android.content.Context
import android.os.Bundle
import android.util.Log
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

import com.calvedex.R
import com.calvedex.controller.enumeratedClasses.PlayStatusTypeEnum
import com.calvedex.controller.firestoreServiceClasses.testPersonalityService.TestPersonalityServiceClass
import com.calvedex.controller.interfaces.testPersonalityListeners.GetTestPersonalityValuesListeners
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.controller.utils.Utils
import com.calvedex.model.coppieModels.AggettiviCoppieModel
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.model.playTestResult.PlayTestListModel
import com.calvedex.model.playTestResult.PlayTestModel
import com.calvedex.model.test_personality_temp.New_Temp_PlayTestModel
import com.calvedex.view.dialog.exitDialog.ExitDialog

import java.util.ArrayList

/**
 * Listens for the loaded test, for clicks on exit and undo, and for touches on row text. The drag
 * listener is an inner class so it can share the slot lists, the undo stack and removedPosition.
 */
class PersonalityActivity2_Original : AppCompatActivity(), GetTestPersonalityValuesListeners,
        View.OnClickListener, View.OnTouchListener {

    /**
     * Vertical container that holds one inflated row per slot. Its drag listener receives the
     * drops, so drop coordinates are in its own pixel space.
     */
    private var mContainer: LinearLayout? = null
    /**
     * True from load until the first undo. While it is set, setUpViews renumbers each slot's
     * removedPosition to its row index and always shows the second adjective.
     */
    var firstTime = false

    private var testPersonalityServiceClass: TestPersonalityServiceClass? = null
    /**
     * Full card list of the first loaded test; it is only used to fill the two lists below.
     */
    private var mArrayListTestPersonality: ArrayList<PlayTestModel>? = null
    /**
     * Visible slots, at most five. Index m matches the tag of row m, and a hidden card stays in
     * its slot with visibility GONE, so indices never shift.
     */
    private var MainTestPersonality: ArrayList<PlayTestModel>? = null
    /**
     * Waiting cards. Index 0 is the next card moved into a freed slot, and undo may put a card
     * back at the front or overwrite a waiting entry.
     */
    private var MainTemp2TestPersonality: ArrayList<PlayTestModel>? = null

    private var mExitLay: LinearLayout? = null
    private var mUndoTest: ImageView? = null
    /**
     * Three zone indicators whose backgrounds are swapped while a drag hovers over the matching
     * zone and reset after any drop.
     */
    private var mGreenSide: View? = null
    private var mRedSide: View? = null
    private var mOrangeSide: View? = null
    /**
     * Undo stack. A handled drop appends a record holding the card model taken from the slot, its
     * slot index and, for top-strip drops, a copied adjective. Undo reads and removes only the
     * last record.
     */
    private var mTempNewArrayList: ArrayList<New_Temp_PlayTestModel> = ArrayList()
    /**
     * Key of the first card flipped by a top-strip drop. It is set only while empty and cleared
     * when undo finds the stack empty; undo uses it to pick that card's flags.
     */
    var firstTimeDragKey = ""

    private var mFriendListModel: FriendListModel? = null
    /**
     * Player and document identifiers, filled from the intent or the stored preferences in
     * getIntentData.
     */
    private var mPlayedOnUserId = ""
    private var mPlayedByUserId = ""
    private var mTestName = ""
    private var mTestDocumentId = ""
    private var mDocId = ""
    private var mPlayStatus = ""

    private var hashMap: HashMap<String, String>? = null

    /**
     * Left edge of the right drop zone, container width minus 150 px; for example 930 for a 1080
     * px wide container. It is zero until the posted block in setUpViews has run.
     */
    private var mRightZoneStart = 0
    /**
     * Slot index of the row being dragged. onTouch writes it and the drop handler reads it, also
     * as the tag used to find that row.
     */
    private var removedPosition = 0

    // FOR UNDO
    var tempPlayedModel = PlayTestModel()
    /**
     * Half the container width in px, recomputed on every setUpViews pass.
     */
    private var centerOfView = 0f
    /**
     * Slot that the popped undo record returns its card to.
     */
    var undoPosition = 0
    var firstTimeUndo  = true
    private var valueFirst: Float = 0f
    private var valueSecond: Float = 0f

    /**
     * The order matters: views must be bound before results can be drawn, and the progress dialog
     * shown here is hidden in getTestPersonalityValuesListener. Any exception is only printed and
     * the rest of the block is skipped, so a failure in getIntentData leaves the views unbound and
     * no test requested.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personality2)
        try {
                getIntentData()
                initViews()
                Utils.showProgressDialog(this)
                testPersonalityServiceClass = TestPersonalityServiceClass(this)
                // The activity itself is passed as the GetTestPersonalityValuesListeners, and its
                // callback splits the received list and draws the rows.
                testPersonalityServiceClass?.getListFromCurrentTest()
                testPersonalityServiceClass?.getCurrentTestListener(this)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Binds the exit and undo buttons to onClick, binds the three zone indicators, and gives the
     * container a new OnDragListener that handles every drop.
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

    /**
     * With extras, the current user plays on a friend: the parcelable under "model" supplies the
     * target user and document ids, and the !! throws if it or those fields are null. Without
     * extras, the current user plays on themselves, so both user ids come from the same stored
     * preference.
     */
    fun getIntentData() {
        val bundle = intent.extras
        if (bundle != null) {
            mFriendListModel = bundle.getParcelable("model")
            mPlayedOnUserId = mFriendListModel?.userId!!
            mPlayedByUserId = PrefData.getStringPrefs(this, PrefData.KEY_USER_ID, "")
            mDocId = mFriendListModel?.documentId!!
            mPlayStatus = PlayStatusTypeEnum.PLAYED_BY_ME_ON_OTHER.type
        } else {
            mPlayedOnUserId = PrefData.getStringPrefs(this, PrefData.KEY_USER_ID, "")
            mPlayedByUserId = PrefData.getStringPrefs(this, PrefData.KEY_USER_ID, "")
            mDocId = PrefData.getStringPrefs(this, PrefData.KEY_USER_DOC_ID, "")
            mPlayStatus = PlayStatusTypeEnum.PLAYED_BY_ME.type

        }
    }

    /**
     * The exit row opens the exit dialog. The undo button pops the last drop record, puts back its
     * card, its flags and any displaced card, then redraws all rows.
     */
    override fun onClick(mView: View?) {
        when (mView?.id) {

            R.id.mExitLay -> {
                val exitDialog = ExitDialog(this)
                val title: String = resources.getString(R.string.pt_dialog_str)
                exitDialog.showExitDialog(title, "pt_exit")

            }

            // Undo clears firstTime, so later redraws pick their text from the selection flags and
            // keep each card's removedPosition.
            R.id.mUndoTest -> {

                firstTime = false
                if (mTempNewArrayList.size > 0) {
                    // The top record is only read here; each branch below removes it once it has
                    // used it.
                    tempPlayedModel = mTempNewArrayList.get(mTempNewArrayList.size - 1).playTestModel
                    var tempPlayAggetiveModelArraylist = mTempNewArrayList.get(mTempNewArrayList.size - 1).aggettiviArraylist
                    undoPosition = mTempNewArrayList.get(mTempNewArrayList.size - 1).previousPositions
                    var restoredSlot = 0

                    // restoredSlot is the slot to restore when any row is hidden: the popped
                    // model's removedPosition, otherwise 0.
                    for (i in 0..MainTestPersonality!!.size - 1) {
                        // Example: if slot 3 is hidden and the popped card's removedPosition is 3,
                        // restoredSlot becomes 3; if no slot is hidden, it stays 0.
                        if (MainTestPersonality!!.get(i).visibility == View.GONE) {
                            restoredSlot = tempPlayedModel.removedPosition
                            break
                        }
                    }

                    // The popped card was hidden by a drop with no waiting cards. Its slot is
                    // shown again and as many flags are cleared as the record's adjective list
                    // holds; the model still sits in its slot, so it is not queued again.
                    if (tempPlayedModel.visibility == View.GONE) {

                        // The visibility checked above is that of the record's model. The
                        // empty-queue drop branches set the slot's model to GONE after putting it
                        // in the record.
                        Log.d("sdfsfsfsf", "nothing 4")
                        MainTestPersonality!!.get(restoredSlot).visibility = View.VISIBLE

                        // The slot's adjective list is indexed by the record's list size.
                        // Top-strip records hold one copied adjective, so for them only the first
                        // flag is cleared.
                        for (j in 0..tempPlayAggetiveModelArraylist.size - 1) {
                            MainTestPersonality!!.get(restoredSlot).aggettiviList.get(j)?.isSelected = false
                        }
                        mTempNewArrayList.removeAt(mTempNewArrayList.size - 1)
                    } else {
                        Log.d("sdfsfsfsf", "nothing2"+tempPlayedModel.key)
                        // Otherwise the card returns to its previous slot. If a card with the same
                        // key is waiting, that entry is replaced and both flags are cleared. If
                        // not, only the first flag is set, and the card that had filled the slot,
                        // if any (after a top drop the card itself may still sit there), goes to
                        // the front of the waiting list.
                        if (MainTemp2TestPersonality!!.size > 0) {
                            // Searches the waiting queue for a card with the popped card's key;
                            // only the first match is used.
                            var keyFound = false
                            var waitingIndex = 0
                            for (i in 0..MainTemp2TestPersonality!!.size - 1) {
                                if (tempPlayedModel.key == MainTemp2TestPersonality!!.get(i).key) {
                                    keyFound = true
                                    waitingIndex = i
                                    break
                                }
                            }

                            if (keyFound) {
                                // The matching waiting entry and the slot both receive the
                                // record's model. Both flags of the slot are then cleared, so
                                // setUpViews shows its second adjective.
                                MainTemp2TestPersonality!!.set(waitingIndex, mTempNewArrayList.get(mTempNewArrayList.size - 1).playTestModel)

                                undoPosition = mTempNewArrayList.get(mTempNewArrayList.size - 1).previousPositions
                                MainTestPersonality!!.set(undoPosition, mTempNewArrayList.get(mTempNewArrayList.size - 1).playTestModel)

                                MainTestPersonality!!.get(undoPosition).aggettiviList.get(0)?.isSelected = false
                                MainTestPersonality!!.get(undoPosition).aggettiviList.get(1)?.isSelected = false

                                Log.d("sadadadad", "found" + undoPosition)

                            } else {

                                undoPosition = mTempNewArrayList.get(mTempNewArrayList.size - 1).previousPositions
                                // set returns the card that was in the slot, so the card that
                                // refilled it can go back to the front of the queue, where the
                                // drop took it from.
                                val replacedCard = MainTestPersonality!!.set(undoPosition, mTempNewArrayList.get(mTempNewArrayList.size - 1).playTestModel)
                                // The comparison is by identity, not equality, so a card that a
                                // top drop left in its own slot is not queued behind itself.
                                if (replacedCard !== tempPlayedModel) MainTemp2TestPersonality!!.add(0, replacedCard)

                                // With only the first flag set, setUpViews shows the second
                                // adjective.
                                MainTestPersonality!!.get(undoPosition).aggettiviList.get(0)?.isSelected = true
                                MainTestPersonality!!.get(undoPosition).aggettiviList.get(1)?.isSelected = false

                                Log.d("sadadadad", "not found" + undoPosition)

                            }
                            // The record is removed only after the slot and queue are updated from
                            // it.
                            mTempNewArrayList.removeAt(mTempNewArrayList.size - 1)
                        } else {

                            // With no cards waiting, the flags depend on whether this was the
                            // first card flipped by a top drop: that card gets only the second
                            // flag, any other card only the first. The card that had filled the
                            // slot, if any, becomes the waiting card again.
                            val key = mTempNewArrayList.get(mTempNewArrayList.size - 1).playTestModel.key
                            // Example: if the first top drop flipped key K, undoing it sets only
                            // K's second flag, so setUpViews shows the first adjective as the flip
                            // did. Any other card gets only the first flag and shows its second
                            // adjective.
                            undoPosition = mTempNewArrayList.get(mTempNewArrayList.size - 1).previousPositions

                            if (key == firstTimeDragKey) { //if equal
                                Log.d("sadadadad", "equal")
                                val replacedCard = MainTestPersonality!!.set(undoPosition, mTempNewArrayList.get(mTempNewArrayList.size - 1).playTestModel)

                                MainTestPersonality!!.get(undoPosition).aggettiviList.get(0)!!.isSelected = false
                                MainTestPersonality!!.get(undoPosition).aggettiviList.get(1)!!.isSelected = true

                                if (replacedCard !== tempPlayedModel) MainTemp2TestPersonality!!.add(0, replacedCard)

                                mTempNewArrayList.removeAt(mTempNewArrayList.size - 1)
                            } else {    //not equal
                                Log.d("sadadadad", "not equal")
                                val replacedCard = MainTestPersonality!!.set(undoPosition, mTempNewArrayList.get(mTempNewArrayList.size - 1).playTestModel)

                                MainTestPersonality!!.get(undoPosition).aggettiviList.get(0)!!.isSelected = true
                                MainTestPersonality!!.get(undoPosition).aggettiviList.get(1)!!.isSelected = false

                                if (replacedCard !== tempPlayedModel) MainTemp2TestPersonality!!.add(0, replacedCard)

                                mTempNewArrayList.removeAt(mTempNewArrayList.size - 1)
                            }
                        }
                    }
                    // Redraws every row from the lists. The rebuild runs in a block posted to the
                    // container.
                    setUpViews()
                }else{
                    // With nothing to undo, the first-flip key is cleared so the next top drop
                    // records a new one.
                    firstTimeDragKey = ""
                    Toast.makeText(this@PersonalityActivity2_Original, "Empty", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Uses only the first test received, and an empty list throws on index 0. firstTime is set so
     * that the first draw numbers the slots by row.
     */
    override fun getTestPersonalityValuesListener(personalityTestModel: ArrayList<PlayTestListModel>) {

        mArrayListTestPersonality = ArrayList()
        MainTestPersonality = ArrayList()
        MainTemp2TestPersonality = ArrayList()
        mArrayListTestPersonality = personalityTestModel[0].arraylist
        firstTime = true

        // Indices 0 to 4 become the slots in order; for example, 12 cards give 5 slots and 7
        // waiting cards.
        mArrayListTestPersonality?.indices?.forEachIndexed { index, _ ->
            if (index < 5) {
                MainTestPersonality?.add(mArrayListTestPersonality!![index])
            }
        }

        // Cards from index 5 on keep their order in the queue, so the sixth card is the first to
        // refill a slot.
        mArrayListTestPersonality?.indices?.forEachIndexed { index, _ ->
            if (index > 4) {
                MainTemp2TestPersonality?.add(mArrayListTestPersonality!![index])
            }
        }
        mTestDocumentId = personalityTestModel[0].documentId
        mTestName = personalityTestModel[0].testName
        // Hides the progress dialog shown in onCreate before the first draw.
        Utils.hideProgressDialog()
        setUpViews()
    }

    /**
     * Rebuilds all rows inside a posted runnable so the container has been laid out and its height
     * and width are real. The same pass sets the right-zone edge and the center value.
     */
    private fun setUpViews() {

        hashMap = HashMap<String, String>()
        mContainer?.post(Runnable {
            if (mContainer != null) {
                mContainer?.removeAllViews()
            }
            // The container is read with !! here, so this block needs initViews to have bound it.
            val height = mContainer!!.height
            val width2 = mContainer!!.width

            centerOfView = (width2 / 2).toFloat()

            mRightZoneStart = (width2 - 150)

            // Each row gets a fifth of the height less 20 px; for example, 1500 px gives 300 - 20
            // = 280 px rows.
            var heightNew = (height / 5) - 20                       /* <<>-Divide By 5 on height-<<>> */
            val params: ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                heightNew)
            // Left and right margins of 5 dp each, converted by dip2px.
            params.setMargins(dip2px(this), 0, dip2px(this), 0)

            val inflater =
                getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            // Draws min(size, 5) rows; for example, 3 slots give 3 rows. The slot list never holds
            // more than the five cards put there at load.
            val forLoop = if (MainTestPersonality!!.size <= 4)
                MainTestPersonality!!.size                  /*If list size is at most 4 then run forLoop with Total List Size*/
            else
                5                                           /*otherwise run forloop with 5*/

            for (m in 0.. forLoop - 1) {

                // Both the text and its row get the slot index as their tag. onTouch reads this
                // tag and the drop handler searches for it.
                val view = inflater.inflate(R.layout.layout_test_personality_view, null)
                val text = view.findViewById<TextView>(R.id.TextView)
                text.tag = m
                val mainView = view.findViewById<LinearLayout>(R.id.mainView)
                mainView.tag = m

                // Hidden slots are still inflated, with their row set to GONE, so row m keeps
                // matching slot m.
                if (MainTestPersonality!!.get(m).visibility == View.VISIBLE) {
                    mainView.visibility = View.VISIBLE
                } else {
                    mainView.visibility = View.GONE
                }

                // On the first draw each card is numbered by its slot and shows its second
                // adjective: the value, or the key if the value is empty.
                if(firstTime){
                    MainTestPersonality!![m].removedPosition = m
                    if(MainTestPersonality!![m].aggettiviList[1]?.value == "") {
                        text.setText(MainTestPersonality!![m].aggettiviList[1]?.key)
                    }else{
                        text.setText(MainTestPersonality!![m].aggettiviList[1]?.value)
                    }

                }else{
                    // Later draws pick the text from the flags. With no flag set the second
                    // adjective shows; with only the second set, the first adjective; with the
                    // first set, the second adjective. The !! throws if an adjective or its flag
                    // is null.
                    if (MainTestPersonality!![m].aggettiviList[0]?.isSelected!! == false && MainTestPersonality!![m].aggettiviList[1]?.isSelected!! == false) {
                        if(MainTestPersonality!![m].aggettiviList[1]?.value == "") {
                            text.setText(MainTestPersonality!![m].aggettiviList[1]?.key)
                        }else{
                            text.setText(MainTestPersonality!![m].aggettiviList[1]?.value)
                        }
                    } else {

                        if (MainTestPersonality!![m].aggettiviList[0]?.isSelected!! == false) {
                            if(MainTestPersonality!![m].aggettiviList[0]?.value == "") {
                                text.setText(MainTestPersonality!![m].aggettiviList[0]?.key)
                            }else{
                                text.setText(MainTestPersonality!![m].aggettiviList[0]?.value)
                            }
                        } else {
                            if(MainTestPersonality!![m].aggettiviList[1]?.value == "") {
                                text.setText(MainTestPersonality!![m].aggettiviList[1]?.key)
                            }else{
                                text.setText(MainTestPersonality!![m].aggettiviList[1]?.value)
                            }
                        }
                    }
                }

                // Rows alternate by each card's removedPosition, not by the loop index. Even
                // numbers sit at the start with the blue frame, odd numbers at the end with the
                // gray frame, and a card moved in from the queue takes the number of the slot it
                // fills.
                if (MainTestPersonality!![m].removedPosition % 2 == 0) {
                    mainView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    text.setBackgroundResource(R.drawable.drawable_rect_fadded_boder_blue)

                } else {
                    mainView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    text.setBackgroundResource(R.drawable.drawable_rect_fadded_bodder_gray)
                }
                // Touch is listened for on the text, so a drag starts from the text view and
                // carries its tag.
                text.setOnTouchListener(this)
                mContainer?.addView(view, params)  /*<<>-final setup here-<<>>*/
            }
        })
    }

    /**
     * Converts a fixed 5 dp to pixels with rounding; for example, density 3.0 gives 5 * 3 + 0.5 =
     * 15.5, cut to 15.
     */
    private fun dip2px(context: Context): Int {
        var density: Float = context.getResources().getDisplayMetrics().density
        return (5 * density + 0.5f).toInt()
    }

    /**
     * Any touch event on a row's text, not only a press, starts a platform drag. The row's tag
     * becomes removedPosition and the ClipData label and text, and the view is passed as local
     * state. Returning true consumes the event.
     */
    override fun onTouch(mView: View, event: MotionEvent): Boolean {
        removedPosition = mView.tag.toString().toInt()
        val item = ClipData.Item(mView.tag.toString())
        val clipData: ClipData? =
            ClipData(mView.tag.toString(), arrayOf("text/plain"), item)
        val shadowBuilder = View.DragShadowBuilder(mView)
        mView.startDrag(clipData, shadowBuilder, mView, 0)
        return true
    }

    /**
     * Drag listener on the container. Hover events light the zone under the finger, and drops
     * apply the outcome to slot removedPosition. Zones in container pixels: x above
     * mRightZoneStart is the right zone, x below 150 the left zone, and otherwise y below 150 the
     * top strip. With width 1080, a drop at (500, 100) is a top-strip drop.
     */
    inner class OnDragListener : View.OnDragListener {

        override fun onDrag(mView: View, event: DragEvent): Boolean {

            when (event.action) {
                // No work is needed when a drag starts.
                DragEvent.ACTION_DRAG_STARTED -> {
                }

                // The right zone switches mGreenSide, the left zone mRedSide and the top strip
                // mOrangeSide to the shared drawable_rect_curve_red_000000 background. Everywhere
                // else all three keep their default drawables.
                DragEvent.ACTION_DRAG_LOCATION -> {
                    val colValueWidth = event.x
                    val rowYValueHeight = event.y

                    if (colValueWidth > mRightZoneStart) {

                        mGreenSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_000000)
                        mRedSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_fc4420)
                        mOrangeSide?.setBackgroundResource(R.drawable.drawable_rect_curve_orange_f29224)

                    } else if (colValueWidth < 150) {

                        mRedSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_000000)
                        mGreenSide?.setBackgroundResource(R.drawable.drawable_rect_curve_green_6faf2c)
                        mOrangeSide?.setBackgroundResource(R.drawable.drawable_rect_curve_orange_f29224)
                    } else if (rowYValueHeight < 150) {
                        mRedSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_fc4420)
                        mGreenSide?.setBackgroundResource(R.drawable.drawable_rect_curve_green_6faf2c)
                        mOrangeSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_000000)
                    } else {
                        mRedSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_fc4420)
                        mGreenSide?.setBackgroundResource(R.drawable.drawable_rect_curve_green_6faf2c)
                        mOrangeSide?.setBackgroundResource(R.drawable.drawable_rect_curve_orange_f29224)
                    }
                }

                DragEvent.ACTION_DROP -> {
                    val colValueWidth = event.x
                    val rowYValueHeight = event.y

                    // Right and left edge drops run the same steps: both flags are set and the
                    // card is pushed as a record. The slot is then hidden if the queue is empty,
                    // or refilled from the queue head otherwise.
                    if (colValueWidth > mRightZoneStart) {

                        // With no waiting cards, the slot's row is removed from the container and
                        // the slot's model is set to GONE, which undo later checks. No adjective
                        // list is set on this record.
                        if (MainTemp2TestPersonality!!.size <= 0) {     //Empty
                            (mView as LinearLayout).removeView(mView.findViewWithTag(removedPosition))
                            //Take it and add in Temp
                            val tempPlayedModel = MainTestPersonality!!.get(removedPosition)
                            // Both flags are set before the record is pushed; undo resets them
                            // according to the branch it takes.
                            tempPlayedModel.aggettiviList.get(0)?.isSelected = true
                            tempPlayedModel.aggettiviList.get(1)?.isSelected = true

                            val mTempPersonalityTest = New_Temp_PlayTestModel()
                            mTempPersonalityTest.key = MainTestPersonality!!.get(removedPosition).key
                            mTempPersonalityTest.playTestModel = tempPlayedModel
                            mTempPersonalityTest.previousPositions = removedPosition
                            mTempNewArrayList.add(mTempPersonalityTest)
                            // Only the slot at removedPosition is hidden. The list keeps its size,
                            // so later indices stay valid.
                            for (i in 0..MainTestPersonality!!.size - 1) {
                                if (i == removedPosition) {
                                    MainTestPersonality!!.get(i).visibility = View.GONE
                                }
                            }
                        } else {                                        //Not Empty
                            //Take it and add in Temp
                            val tempPlayedModel = MainTestPersonality!!.get(removedPosition)
                            tempPlayedModel.aggettiviList.get(0)?.isSelected = true
                            tempPlayedModel.aggettiviList.get(1)?.isSelected = true

                            val mTempPersonalityTest = New_Temp_PlayTestModel()
                            mTempPersonalityTest.key = MainTestPersonality!!.get(removedPosition).key
                            mTempPersonalityTest.playTestModel = tempPlayedModel
                            mTempPersonalityTest.previousPositions = removedPosition
                            mTempNewArrayList.add(mTempPersonalityTest)
                            // Take the first waiting item and put it in the freed position
                            val tempPlayModel = MainTemp2TestPersonality!!.get(0)
                            // The incoming card takes the slot's number, which decides its row
                            // side on the next redraw.
                            tempPlayModel.removedPosition = removedPosition
                            MainTestPersonality?.set(removedPosition, tempPlayModel)

                            //now set text as per sent position
                            ((mView as LinearLayout).findViewWithTag<LinearLayout>(removedPosition)?.getChildAt(0) as TextView)
                                    .setText(MainTestPersonality!![removedPosition].aggettiviList[1]?.key)

                            // The head leaves the queue only after it is placed, so the next drop
                            // takes the following card.
                            MainTemp2TestPersonality!!.removeAt(0)
                        }
                    } else if (colValueWidth < 150) {
                        // Left-edge drop, x below 150 px: the same steps as the right edge.
                        if (MainTemp2TestPersonality!!.size <= 0) {     //Empty
                            (mView as LinearLayout).removeView(mView.findViewWithTag(removedPosition))
                            //Take it and add in Temp
                            val tempPlayedModel = MainTestPersonality!!.get(removedPosition)
                            tempPlayedModel.aggettiviList.get(0)?.isSelected = true
                            tempPlayedModel.aggettiviList.get(1)?.isSelected = true

                            val mTempPersonalityTest = New_Temp_PlayTestModel()
                            mTempPersonalityTest.playTestModel = tempPlayedModel
                            mTempPersonalityTest.key = MainTestPersonality!!.get(removedPosition).key
                            mTempPersonalityTest.previousPositions = removedPosition

                            mTempNewArrayList.add(mTempPersonalityTest)
                            for (i in 0..MainTestPersonality!!.size - 1) {
                                if (i == removedPosition) {
                                    MainTestPersonality!!.get(i).visibility = View.GONE
                                }
                            }
                        } else {                                        //Not Empty
                            //Take it and add in Temp
                            val tempPlayedModel = MainTestPersonality!!.get(removedPosition)
                            tempPlayedModel.aggettiviList.get(0)?.isSelected = true
                            tempPlayedModel.aggettiviList.get(1)?.isSelected = true

                            val mTempPersonalityTest = New_Temp_PlayTestModel()
                            mTempPersonalityTest.key = MainTestPersonality!!.get(removedPosition).key
                            mTempPersonalityTest.playTestModel = tempPlayedModel
                            mTempPersonalityTest.previousPositions = removedPosition

                            mTempNewArrayList.add(mTempPersonalityTest)
                            // Take the first waiting item and put it in the freed position
                            val tempPlayModel = MainTemp2TestPersonality!!.get(0)
                            tempPlayModel.removedPosition = removedPosition
                            MainTestPersonality?.set(removedPosition, tempPlayModel)

                            //now set text as per sent position
                            ((mView as LinearLayout).findViewWithTag<LinearLayout>(removedPosition)?.getChildAt(0) as TextView)
                                    .setText(MainTestPersonality!![removedPosition].aggettiviList[1]?.key)

                            MainTemp2TestPersonality!!.removeAt(0)
                        }
                    } else if (rowYValueHeight < 150) {

                        // Top-strip drop. If the card's key is already in the undo stack, the
                        // outcome depends on how many cards wait. A card not yet in the stack is
                        // flipped to its first adjective.
                        val keyMatch = MainTestPersonality!!.get(removedPosition).key
                        var keyFound = false
                        for (i in 0 .. mTempNewArrayList.size-1){
                            if(mTempNewArrayList.get(i).playTestModel.key == keyMatch){
                                keyFound = true
                                break
                            }
                        }

                        if(keyFound){
                            // With exactly one waiting card and at least five slots, the second
                            // flag is set and a record with a copy of the first adjective is
                            // pushed. The single waiting card then takes the slot.
                            if(MainTemp2TestPersonality!!.size == 1 && MainTestPersonality!!.size > 4) {
                                Toast.makeText(this@PersonalityActivity2_Original,"hello1",Toast.LENGTH_SHORT).show()
                                val tempPlayedModel = MainTestPersonality!!.get(removedPosition)
                                tempPlayedModel.aggettiviList.get(1)?.isSelected = true

                                var tempPlayedModel2 = New_Temp_PlayTestModel()
                                tempPlayedModel2.key = MainTestPersonality!!.get(removedPosition).key
                                tempPlayedModel2.playTestModel = tempPlayedModel
                                tempPlayedModel2.previousPositions = removedPosition

                                // The first adjective is copied field by field into the record.
                                // Its list size of one limits how many flags undo clears.
                                var aggetiveModel = AggettiviCoppieModel()
                                aggetiveModel.equationPosition = MainTestPersonality!!.get(removedPosition).aggettiviList.get(0)!!.equationPosition
                                aggetiveModel.value = MainTestPersonality!!.get(removedPosition).aggettiviList.get(0)!!.value
                                aggetiveModel.position = MainTestPersonality!!.get(removedPosition).aggettiviList.get(0)!!.position
                                aggetiveModel.key = MainTestPersonality!!.get(removedPosition).aggettiviList.get(0)!!.key
                                aggetiveModel.length = MainTestPersonality!!.get(removedPosition).aggettiviList.get(0)!!.length

                                var tempAggetivesList = ArrayList<AggettiviCoppieModel>()
                                tempAggetivesList.add(aggetiveModel)

                                tempPlayedModel2.aggettiviArraylist = tempAggetivesList
                                mTempNewArrayList.add(tempPlayedModel2)

                                val tempPlayModel = MainTemp2TestPersonality!!.get(0)
                                tempPlayModel.removedPosition = removedPosition
                                MainTestPersonality?.set(removedPosition, tempPlayModel)

                                ((mView as LinearLayout).findViewWithTag<LinearLayout>(removedPosition)?.getChildAt(0) as TextView)
                                        .setText(MainTestPersonality!![removedPosition].aggettiviList[1]?.key)

                                MainTemp2TestPersonality!!.removeAt(0)
                            }else if(MainTemp2TestPersonality!!.size > 1 && MainTestPersonality!!.size > 4){
                                // With more than one waiting card only a toast is shown: no flag,
                                // record or slot changes, so undo has nothing new to pop.
                                Toast.makeText(this@PersonalityActivity2_Original,"hello2",Toast.LENGTH_SHORT).show()
                            }else if(MainTemp2TestPersonality!!.size == 0 && MainTestPersonality!!.size > 4){
                                // With no waiting cards, the row is removed and the slot hidden as
                                // in the edge drops, but the flags are left unchanged and the
                                // record carries a copy of the first adjective. With fewer than
                                // five slots none of these branches runs and the drop changes
                                // nothing.
                                Toast.makeText(this@PersonalityActivity2_Original,"hello3",Toast.LENGTH_SHORT).show()

                                (mView as LinearLayout).removeView(mView.findViewWithTag(removedPosition))
                                //Take it and add in Temp
                                val tempPlayedModelRemoved = MainTestPersonality!!.get(removedPosition)

                                val mTempPersonalityTest = New_Temp_PlayTestModel()
                                mTempPersonalityTest.playTestModel = tempPlayedModelRemoved
                                mTempPersonalityTest.key = MainTestPersonality!!.get(removedPosition).key
                                var aggetiveList = ArrayList<AggettiviCoppieModel>()

                                var newModel = AggettiviCoppieModel()
                                newModel.equationPosition = MainTestPersonality!!.get(removedPosition).aggettiviList.get(0)!!.equationPosition
                                newModel.value = MainTestPersonality!!.get(removedPosition).aggettiviList.get(0)!!.value
                                newModel.position = MainTestPersonality!!.get(removedPosition).aggettiviList.get(0)!!.position
                                newModel.key = MainTestPersonality!!.get(removedPosition).aggettiviList.get(0)!!.key
                                newModel.length = MainTestPersonality!!.get(removedPosition).aggettiviList.get(0)!!.length
                                aggetiveList.add(newModel)

                                mTempPersonalityTest.aggettiviArraylist = aggetiveList
                                mTempPersonalityTest.previousPositions = removedPosition
                                mTempNewArrayList.add(mTempPersonalityTest)

                                for (i in 0..MainTestPersonality!!.size - 1) {
                                    if (i == removedPosition) {
                                        MainTestPersonality!!.get(i).visibility = View.GONE
                                    }
                                }
                            }
                            }else{

                            val tempPlayedModel = MainTestPersonality!!.get(removedPosition)

                            // Only the first new card flipped since load, or since undo found the
                            // stack empty, is kept as firstTimeDragKey.
                            if(firstTimeDragKey == ""){
                                firstTimeDragKey = MainTestPersonality!!.get(removedPosition).key
                            }

                            // Setting only the second flag makes setUpViews show the first
                            // adjective on the next redraw, matching the text set below.
                            tempPlayedModel.aggettiviList[1]?.isSelected = true
                            val mTempPersonalityTest = New_Temp_PlayTestModel()
                            mTempPersonalityTest.key = MainTestPersonality!!.get(removedPosition).key

                            mTempPersonalityTest.playTestModel = tempPlayedModel
                            mTempPersonalityTest.previousPositions = removedPosition

                            var backAggetive = ArrayList<AggettiviCoppieModel>()

                            // The record keeps a field-by-field copy of the second adjective, the
                            // side that showed before the flip.
                            var model = AggettiviCoppieModel()
                            model.equationPosition = MainTestPersonality!!.get(removedPosition).aggettiviList.get(1)!!.equationPosition
                            model.value = MainTestPersonality!!.get(removedPosition).aggettiviList.get(1)!!.value
                            model.position = MainTestPersonality!!.get(removedPosition).aggettiviList.get(1)!!.position
                            model.key = MainTestPersonality!!.get(removedPosition).aggettiviList.get(1)!!.key
                            model.length = MainTestPersonality!!.get(removedPosition).aggettiviList.get(1)!!.length

                            backAggetive.add(model)

                            mTempPersonalityTest.aggettiviArraylist = backAggetive
                            mTempNewArrayList.add(mTempPersonalityTest)

                            // The slot's row is found by its tag, and each child is cast to
                            // TextView and shows the first adjective: the value, or the key if the
                            // value is empty. The !! throws if no row has the tag.
                            val mContainerVals: LinearLayout = (mView as LinearLayout).findViewWithTag<LinearLayout>(removedPosition)!!
                            for (k in 0..mContainerVals.childCount - 1) {
                                val v = mContainerVals.getChildAt(k)
                                if (MainTestPersonality!![removedPosition].aggettiviList[0]?.value == "") {
                                    (v as TextView).setText(MainTestPersonality!![removedPosition].aggettiviList[0]?.key)
                                } else {
                                    (v as TextView).setText(MainTestPersonality!![removedPosition].aggettiviList[0]?.value)
                                }
                            }
                        }
                    }

                    // Logs the waiting keys after every drop.
                    for (i in 0..MainTemp2TestPersonality!!.size - 1) {
                        Log.d("asdaasdasdsdda", "key" + MainTemp2TestPersonality!!.get(i).key)
                    }
                    // Resets the three indicators to their default drawables after any drop,
                    // whatever zone it hit. A drop in the middle area changes nothing else.
                    mGreenSide?.setBackgroundResource(R.drawable.drawable_rect_curve_green_6faf2c)
                    mRedSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_fc4420)
                    mOrangeSide?.setBackgroundResource(R.drawable.drawable_rect_curve_orange_f29224)
                }
            }
            // Returning true for every event, including drag start, keeps the container receiving
            // location and drop events.
            return true
        }
    }
}
