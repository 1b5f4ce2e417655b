/*
 * Runs a drag-and-drop personality test. When the test list arrives through
 * getTestPersonalityValuesListener, up to five rows of adjective pairs are shown in a container,
 * and the remaining items wait in a queue. Dragging a row's text to the right, left or top edge of
 * the container changes the selection flags on that row's model. The drop may also replace the
 * model with the queue head or hide the row, and it pushes a record onto mTempNewArrayList. The
 * undo button pops the latest record, puts its model back into its slot and rebuilds the rows with
 * setUpViews.
 */
package com.calvedex.view.activities.home.personality

import android.content.ClipData
import android.content.ClipDescription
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

/**
 * Serves as its own click, touch and test-list listener; drops are handled by the inner
 * OnDragListener attached to the row container.
 */
class PersonalityActivity2 : AppCompatActivity(), GetTestPersonalityValuesListeners, View.OnClickListener, View.OnTouchListener {

    /**
     * Slot index of the row most recently touched. onTouch sets it and every drop branch reads it,
     * so a drop always acts on the last touched row.
     */
    private var removedPosition = 0
    /**
     * Created in onCreate; the test list it fetches comes back through
     * getTestPersonalityValuesListener.
     */
    private var testPersonalityServiceClass: TestPersonalityServiceClass? = null
    /**
     * Filled only when the activity is started with a "model" extra.
     */
    private var mFriendListModel: FriendListModel? = null
    private var centerOfView = 0f

    private var mContainer: LinearLayout? = null
    private var mExitLay: LinearLayout? = null
    private var mUndoTest: ImageView? = null
    private var mGreenSide: View? = null
    private var mRedSide: View? = null
    private var mOrangeSide: View? = null
    /**
     * X coordinate, in container pixels, beyond which a drag counts as the right (green) zone.
     * setUpViews sets it to the container width minus 150, e.g. 930 for a width of 1080.
     */
    private var mRightZoneStart: Int = 0

    private var valueFirst = 0f
    private var valueSecond = 0f

    /**
     * Full item list taken from the first PlayTestListModel delivered by the service.
     */
    private var mArrayListTestPersonality: ArrayList<PlayTestModel>? = null
    /**
     * Models for the visible slots, at most five. A model's index here equals its slot index and
     * the tag on its row views.
     */
    private var MainTestPersonality: ArrayList<PlayTestModel>? = null
    /**
     * Queue of models still waiting for a slot; a played row is refilled from index 0.
     */
    private var MainTemp2TestPersonality: ArrayList<PlayTestModel>? = null

    private var hashMap: HashMap<String, String>? = null
    /**
     * True from the list callback until the first undo. While it is set, setUpViews stamps each
     * model with its slot index and shows the key of its second adjective.
     */
    var firstTime=false
    /**
     * Undo stack. Each drop pushes one record holding the dropped model and its slot in
     * previousPositions, and for top drops a one-item copy of the adjective concerned; undo pops
     * from the end.
     */
    private var mTempNewArrayList = ArrayList<New_Temp_PlayTestModel>()
    /**
     * These ids and the play status are set in getIntentData; mTestName and mTestDocumentId come
     * from the delivered test list.
     */
    private var mPlayedOnUserId: String = ""
    private var mPlayedByUserId: String = ""
    private var mTestName: String = ""
    private var mTestDocumentId: String = ""
    private var mDocId: String = ""
    private var mPlayStatus: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personality2)
        // An exception thrown while reading extras, finding views or starting the request is only
        // printed; the activity is not finished.
        try {
            getIntentData()
            initViews()

            // This dialog stays up until getTestPersonalityValuesListener hides it.
            Utils.showProgressDialog(this@PersonalityActivity2)
            testPersonalityServiceClass = TestPersonalityServiceClass(this@PersonalityActivity2)
            // The list request is started and this activity is registered as its listener; results
            // arrive in getTestPersonalityValuesListener, which builds the rows.
            testPersonalityServiceClass?.getListFromCurrentTest()
            testPersonalityServiceClass?.getCurrentTestListener(this@PersonalityActivity2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mExitLay = findViewById(R.id.mExitLay)
        mExitLay?.setOnClickListener(this)
        mUndoTest = findViewById(R.id.mUndoTest)
        mUndoTest?.setOnClickListener(this)

        mGreenSide = findViewById(R.id.mGreenSide)
        mRedSide = findViewById(R.id.mRedSide)
        mOrangeSide = findViewById(R.id.mOrangeSide)
        mContainer = findViewById(R.id.llContainer)
        // Drops are handled on the container as a whole, so each drop's x and y are relative to it
        // and decide the zone.
        mContainer?.setOnDragListener(OnDragListener())

    }

    /**
     * With extras, the test is played on a friend: the friend's userId and documentId are used and
     * the stored user id is the player. Without extras, the stored user plays on themselves with
     * their stored document id. Any extras at all take the first path, so they must carry a
     * "model" with both ids, or the !! throws.
     */
    fun getIntentData() {
        val bundle = intent.extras
        if (bundle != null) {
            mFriendListModel = bundle.getParcelable("model")

            mPlayedOnUserId = mFriendListModel?.userId!!
            mPlayedByUserId = PrefData.getStringPrefs(this@PersonalityActivity2, PrefData.KEY_USER_ID, "")
            mDocId = mFriendListModel?.documentId!!
            mPlayStatus = PlayStatusTypeEnum.PLAYED_BY_ME_ON_OTHER.type
        } else {
            mPlayedOnUserId = PrefData.getStringPrefs(this@PersonalityActivity2, PrefData.KEY_USER_ID, "")
            mPlayedByUserId = PrefData.getStringPrefs(this@PersonalityActivity2, PrefData.KEY_USER_ID, "")
            mDocId = PrefData.getStringPrefs(this@PersonalityActivity2, PrefData.KEY_USER_DOC_ID, "")
            mPlayStatus = PlayStatusTypeEnum.PLAYED_BY_ME.type
        }

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mExitLay -> {
                // Exit only shows a confirmation dialog tagged "pt_exit"; this activity is not
                // finished here.
                val exitDialog = ExitDialog(this@PersonalityActivity2)
                exitDialog.showExitDialog(resources.getString(R.string.pt_dialog_str), "pt_exit")
            }

            R.id.mUndoTest -> {
                // Clearing firstTime makes setUpViews keep each model's removedPosition and pick
                // the shown adjective from the selection flags.
                firstTime=false
                if (mTempNewArrayList.size > 0) {
                    // The record's model is the same object that sat in the slot when it was
                    // dropped, so the flags set by the drop are still on it.
                    tempPlayedModel = mTempNewArrayList[mTempNewArrayList.size - 1].playTestModel

                    undoPosition = (mTempNewArrayList[mTempNewArrayList.size - 1].previousPositions)

                    // Ends as tempPlayedModel.removedPosition when any slot model is hidden,
                    // otherwise 0. For example, after a right drop of slot 2 with an empty queue,
                    // slot 2 is GONE and this yields 2.
                    var findRemovedValues = 0
                    for (j in MainTestPersonality!!.indices) {
                        if (MainTestPersonality!![j].visibility == View.GONE) {
                            findRemovedValues = tempPlayedModel.removedPosition
                            break
                        } else {
                            findRemovedValues = 0
                        }
                    }

                    // This model was dropped while nothing was queued. Its row is shown again with
                    // its flags cleared; it still sits in its slot, so it is not queued again.
                    if (tempPlayedModel.visibility == View.GONE) {
                        MainTestPersonality!![findRemovedValues].visibility = View.VISIBLE
                        for (j in tempPlayedModel.aggettiviList.indices) {
                            MainTestPersonality!![findRemovedValues].aggettiviList[j]?.isSelected = false
                        }
                        mTempNewArrayList.removeAt(mTempNewArrayList.size - 1)
                        Log.d("sdfsfsfsfs", "valus  "  )

                    } else {
                        // Otherwise a queued item replaced the model in its slot (after a top drop
                        // the model itself may still sit there), and the model goes back into
                        // previousPositions. If the queue front already holds the same key it is
                        // overwritten; if not, the item that had replaced the model, if any, goes
                        // back to the front of the queue, which may be empty by now.
                        if (MainTemp2TestPersonality!!.size>0 && tempPlayedModel.key==MainTemp2TestPersonality!![0].key) {
                            Log.d("sdfsfsfsfs", "keys  " + MainTemp2TestPersonality!![0].key )
                            MainTemp2TestPersonality!!.set(0,tempPlayedModel)
                            Log.d("sdfsfsfsfs", 0.toString() )
                            MainTestPersonality!!.set(mTempNewArrayList[mTempNewArrayList.size - 1].previousPositions, mTempNewArrayList[mTempNewArrayList.size - 1].playTestModel)
                        }else{
                            // Worked case: slot 1 holds A and is dropped right while the queue is
                            // [B, C]; the drop puts B in slot 1 and leaves [C]. Undo sees C at the
                            // front, so slot 1 gets A back, set returns B, and the queue becomes
                            // [B, C] again. The identity check keeps a model that never left its
                            // slot from being queued a second time.
                            val replacedModel = MainTestPersonality!!.set(mTempNewArrayList[mTempNewArrayList.size - 1].previousPositions, mTempNewArrayList[mTempNewArrayList.size - 1].playTestModel)
                            if (replacedModel !== tempPlayedModel) MainTemp2TestPersonality!!.add(0, replacedModel)
                        }

                        // In this path, the selection flags set by the drop stay on the restored
                        // model, so setUpViews picks its text from them.
                        mTempNewArrayList.removeAt(mTempNewArrayList.size - 1)
                    }

                    // A full rebuild is needed because drops change row views directly, and the
                    // lists are the only record of the state.
                    setUpViews()
                }

                else {
                    // Nothing has been dropped since the list loaded, or every drop was already
                    // undone.
                    Toast.makeText(this, "Empty", Toast.LENGTH_SHORT).show()
                }
            }

        }
    }

    /**
     * Model of the record being undone; it is reassigned on every undo before it is read.
     */
    var tempPlayedModel: PlayTestModel = PlayTestModel()
    var undoPosition:Int =0
    var firstTimeUndo:Boolean =true

    /**
     * Only the first PlayTestListModel is read, so the delivered list must hold at least one.
     * Items 0 to 4 fill the slots and the rest queue in order: with 8 items, the slots hold items
     * 0 to 4 and the queue holds items 5, 6 and 7. The lists are recreated on each call, but
     * mTempNewArrayList is kept.
     */
    override fun getTestPersonalityValuesListener(personalityTestModel: ArrayList<PlayTestListModel>) {
        mArrayListTestPersonality = ArrayList()
        MainTestPersonality = ArrayList()
        MainTemp2TestPersonality = ArrayList()
        mArrayListTestPersonality = personalityTestModel[0].arraylist
        // Set before setUpViews so that the first build stamps slot indices onto the models.
        firstTime=true
        mArrayListTestPersonality?.let {
            it.indices
                .filter { it < 5 }
                .forEach { MainTestPersonality?.add(mArrayListTestPersonality!![it]) }
        }

        mArrayListTestPersonality?.let {
            it.indices
                .filter { it > 4 }
                .forEach { MainTemp2TestPersonality?.add(mArrayListTestPersonality!![it])
                }
        }

        if (MainTestPersonality != null) {
            for (i in MainTestPersonality!!.indices) {
                println(MainTestPersonality!![i].isSelected.toString())
            }
        }

        mTestDocumentId = personalityTestModel[0].documentId
        mTestName = personalityTestModel[0].testName
        // Hides the dialog shown in onCreate.
        Utils.hideProgressDialog()

        setUpViews()
    }

    /**
     * Rebuilds the rows from MainTestPersonality. The work is posted so it runs after the
     * container has been laid out and has a real height and width. All old rows are removed first,
     * so this can be called any number of times.
     */
    private fun setUpViews() {
        hashMap= HashMap<String, String>()
        mContainer?.post {
            mContainer?.removeAllViews()
            var totalHeight = mContainer?.height!!
            var totalWidth = mContainer?.width!!

            centerOfView = (totalWidth / 2).toFloat()
            // The left and top zones use a fixed 150 px instead; see onDrag.
            mRightZoneStart =(totalWidth -150)

            // Five rows share the height, each 20 px shorter than an equal share; a height of 1000
            // px gives rows of 180 px.
            var height = (totalHeight / 5) - 20
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            // Side margins of 5 dp, converted by dip2px.
            params.setMargins(dip2px(this@PersonalityActivity2), 0, dip2px(this@PersonalityActivity2), 0)


            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // At most five rows, or fewer if the slot list is shorter.
            for (i in 0 until if (MainTestPersonality!!.size > 4) 5 else MainTestPersonality!!.size) {
                val view = inflater.inflate(R.layout.layout_test_personality_view, null)
                val txt = view.findViewById<TextView>(R.id.TextView)
                // The TextView and the row layout both carry the slot index. onTouch reads it from
                // the TextView, and onDrag looks the row layout up by it.
                txt.tag = i

                val viewLinear=view.findViewById<LinearLayout>(R.id.mainView)
                viewLinear.setTag(i)

                // A hidden slot still gets a row, only GONE, so index i keeps matching the tag.
                if(MainTestPersonality!![i].visibility==View.VISIBLE){

                    viewLinear.visibility=View.VISIBLE
                }else{
                    viewLinear.visibility=View.GONE

                }
                if(firstTime){
                    // On the first build, each model's removedPosition becomes its slot index,
                    // which later picks the row side and the undo lookup.
                    MainTestPersonality!![i].removedPosition=i
                    txt.setText(MainTestPersonality!![i].aggettiviList[1]?.key)
                }else{
                    // Shows the adjective of the pair that has not been chosen yet
                    if(!MainTestPersonality!![i].aggettiviList[0]?.isSelected!! && !MainTestPersonality!![i].aggettiviList[1]?.isSelected!!){
                        // An empty value falls back to the key, here and in the branches below.
                        if(MainTestPersonality!![i].aggettiviList[1]?.value == ""){
                            txt.setText(MainTestPersonality!![i].aggettiviList[1]?.key)
                        }
                        else{
                            txt.setText(MainTestPersonality!![i].aggettiviList[1]?.value)
                        }
                    }else if(!MainTestPersonality!![i].aggettiviList[0]?.isSelected!!){
                        if(MainTestPersonality!![i].aggettiviList[0]?.value == ""){
                            txt.setText(MainTestPersonality!![i].aggettiviList[0]?.key)
                        }
                        else{
                            txt.setText(MainTestPersonality!![i].aggettiviList[0]?.value)
                        }
                    }else{
                        if(MainTestPersonality!![i].aggettiviList[1]?.value == ""){
                            txt.setText(MainTestPersonality!![i].aggettiviList[1]?.key)
                        }
                        else{
                            txt.setText(MainTestPersonality!![i].aggettiviList[1]?.value)
                        }
                    }

                }

                // Even slot indices sit at the start with a blue border, odd ones at the end with
                // a gray border. Slot 3 gives 3 % 2 = 1, so end and gray. A queued model takes the
                // slot's index when it moves in, so the side follows the slot.
                if(MainTestPersonality!![i].removedPosition % 2 == 0){
                    viewLinear.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    txt.setBackgroundResource(R.drawable.drawable_rect_fadded_boder_blue)
                }else{
                    viewLinear.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    txt.setBackgroundResource(R.drawable.drawable_rect_fadded_bodder_gray)

                }

                // Touch goes to the TextView, whose tag onTouch reads.
                txt.setOnTouchListener(this@PersonalityActivity2)
                mContainer?.addView(view, params)
            }
        }

    }

    /**
     * Converts a fixed 5 dp to pixels with rounding. A density of 2.75 gives 5 * 2.75 + 0.5 =
     * 14.25, so 14 px.
     */
    private fun dip2px(context: Context): Int {
        val scale = context.resources.displayMetrics.density
        return (5 * scale + 0.5f).toInt()
    }

    // Starts dragging the touched row; its tag holds the row index
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        // The tag is the slot index set in setUpViews; the drop handler reads this field rather
        // than the clip data.
        removedPosition = view.tag.toString().toInt()

        val item = ClipData.Item(view.tag.toString())

        // The clip carries the index as plain text with the same string as its label; onDrag does
        // not read it.
        val dragData = ClipData(
                view.tag.toString(),
                arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN),
                item)
        val myShadow = View.DragShadowBuilder(view)


        // The touched view is passed as local state and the flags are 0, so the drag is not global
        // across apps.
        view.startDrag(dragData, myShadow,
                view,
                0)

        // Returning true consumes the touch.
        return true
    }

    /**
     * Drag event listener class.
     */
    inner class OnDragListener : View.OnDragListener {
        /**
         * Returns true for every event; returning true for ACTION_DRAG_STARTED is what keeps this
         * listener receiving the later location and drop events of that drag. Zones are checked in
         * a fixed order, right, then left, then top, so a drop in a top corner counts as a side
         * drop.
         */
        override fun onDrag(view: View, event: DragEvent): Boolean {
            when (event.action) {
                DragEvent.ACTION_DRAG_STARTED -> {
                    // Do nothing
                }
                // Each drop pushes one undo record, with two exceptions that change nothing but
                // may show a toast. The first is a top drop of an already played row while two or
                // more models are queued; the second is such a drop while four or fewer slots
                // exist.
                DragEvent.ACTION_DROP -> {
                    // Dropped on the right (green) side
                    if (event.x > mRightZoneStart) {
                        // With an empty queue, the row is removed and its model hidden; otherwise,
                        // the slot is refilled from the queue.
                        if (MainTemp2TestPersonality!!.size <= 0) {
                            (view as LinearLayout).removeView(view.findViewWithTag<LinearLayout>(removedPosition))
                            // Both flags are set, so if this model is shown again after a rebuild,
                            // setUpViews gives it the second adjective.
                            val tempPlayTestModel = MainTestPersonality!![removedPosition]
                            tempPlayTestModel.aggettiviList[0]?.isSelected = true
                            tempPlayTestModel.aggettiviList[1]?.isSelected = true

                            val mNewTempPlayTestModel = New_Temp_PlayTestModel()
                            mNewTempPlayTestModel.key = MainTestPersonality!![removedPosition].key
                            mNewTempPlayTestModel.playTestModel = tempPlayTestModel
                            mNewTempPlayTestModel.previousPositions = removedPosition

                            mTempNewArrayList.add(mNewTempPlayTestModel)
                            // The loop only sets index removedPosition to GONE, which keeps
                            // setUpViews from showing the row again until undo.
                            for (i in 0 until MainTestPersonality!!.size) {
                                if (i ==removedPosition) {
                                    MainTestPersonality!![i].visibility = View.GONE
                                    break
                                }
                            }
                        } else {
                            // Queue branch: the played model leaves the slot list but stays
                            // reachable through its undo record.
                            val tempPlayTestModel = MainTestPersonality!![removedPosition]

                            tempPlayTestModel.aggettiviList[0]?.isSelected = true
                            tempPlayTestModel.aggettiviList[1]?.isSelected = true

                            val mNewTempPlayTestModel = New_Temp_PlayTestModel()
                            mNewTempPlayTestModel.key = MainTestPersonality!![removedPosition].key
                            mNewTempPlayTestModel.playTestModel = tempPlayTestModel

                            mNewTempPlayTestModel.previousPositions = removedPosition
                            mTempNewArrayList.add(mNewTempPlayTestModel)

                            val playTest = MainTemp2TestPersonality!![0]
                            // The queue head takes the slot index, so its row side and a later
                            // undo lookup match the slot.
                            playTest.removedPosition = removedPosition
                            MainTestPersonality?.set(removedPosition, playTest)


                            // The row view is kept and only its first child's text changes, so
                            // that row must exist and its first child must be a TextView, or the
                            // cast throws.
                            val txt = (view as LinearLayout).findViewWithTag<LinearLayout>(removedPosition)?.getChildAt(0) as TextView

                            val playTestModel = MainTestPersonality!![removedPosition]
                            val aggetivi = playTestModel.aggettiviList[1]

                            txt.setText(aggetivi?.key)
                            // The head is removed only after it is placed, so index 0 was valid
                            // above.
                            MainTemp2TestPersonality!!.removeAt(0)

                        }
                    } else if (event.x < 150) {
                        // Dropped on the left (red) side
                        if (MainTemp2TestPersonality!!.size <= 0) {
                            (view as LinearLayout).removeView(view.findViewWithTag<LinearLayout>(removedPosition))
                            // Same state changes as the right drop; the zone itself is not stored
                            // in the record.
                            val tempPlayTestModel = MainTestPersonality!![removedPosition]
                            tempPlayTestModel.key = MainTestPersonality!![removedPosition].key

                            tempPlayTestModel.aggettiviList[0]?.isSelected = true
                            tempPlayTestModel.aggettiviList[1]?.isSelected = true

                            // This record's key is not set here; the top-zone check matches on
                            // playTestModel.key, so it still finds the model.
                            val mNewTempPlayTestModel = New_Temp_PlayTestModel()
                            mNewTempPlayTestModel.playTestModel = tempPlayTestModel
                            mNewTempPlayTestModel.previousPositions = removedPosition
                            mTempNewArrayList.add(mNewTempPlayTestModel)
                            for (i in 0 until MainTestPersonality!!.size) {
                                if (i ==removedPosition) {
                                    MainTestPersonality!![i].visibility = View.GONE
                                    break
                                }
                            }
                        } else {
                            val tempPlayTestModel = MainTestPersonality!![removedPosition]

                            tempPlayTestModel.aggettiviList[0]?.isSelected = true
                            tempPlayTestModel.aggettiviList[1]?.isSelected = true

                            val mNewTempPlayTestModel = New_Temp_PlayTestModel()
                            mNewTempPlayTestModel.key = MainTestPersonality!![removedPosition].key
                            mNewTempPlayTestModel.playTestModel = tempPlayTestModel
                            mNewTempPlayTestModel.previousPositions = removedPosition
                            mTempNewArrayList.add(mNewTempPlayTestModel)

                            val playTest = MainTemp2TestPersonality!![0]
                            playTest.removedPosition = removedPosition
                            MainTestPersonality?.set(removedPosition, playTest)

                            val txt = (view as LinearLayout).findViewWithTag<LinearLayout>(removedPosition)?.getChildAt(0) as TextView

                            txt.setText(MainTestPersonality!![removedPosition].aggettiviList[1]?.key)
                            MainTemp2TestPersonality!!.removeAt(0)
                        }
                    } else if (event.y < 150) {
                        // Dropped on the top (orange) side
                        val key = MainTestPersonality!![removedPosition].key
                        // A model counts as played when any undo record holds a model with the
                        // same key, whatever zone it was dropped in.
                        var isAlreadyPlayed = false
                        for (i in 0 until mTempNewArrayList.size) {
                            if (mTempNewArrayList[i].playTestModel.key == key) {
                                isAlreadyPlayed = true
                                break
                            }
                        }

                        // A played row is handled only when more than four slots exist, and the
                        // queue size then picks the branch.
                        if (isAlreadyPlayed) {
                            if (MainTemp2TestPersonality!!.size == 1 && MainTestPersonality!!.size > 4) {
                                Toast.makeText(this@PersonalityActivity2, "hello1", Toast.LENGTH_SHORT).show()

                                // Last queued model: the second adjective is flagged, the record
                                // copies the first adjective's fields, and the queue head replaces
                                // the row as in a side drop.
                                val tempPlayTestModel = MainTestPersonality!![removedPosition]
                                tempPlayTestModel.aggettiviList[1]?.isSelected = true
                                val mNewTempPlayTestModel = New_Temp_PlayTestModel()
                                mNewTempPlayTestModel.key = MainTestPersonality!![removedPosition].key
                                mNewTempPlayTestModel.playTestModel = tempPlayTestModel
                                mNewTempPlayTestModel.previousPositions = removedPosition

                                // The copy is a new AggettiviCoppieModel, so later changes to the
                                // pair's own objects do not reach the record.
                                val currentAdd = AggettiviCoppieModel()
                                currentAdd.equationPosition = MainTestPersonality!![removedPosition].aggettiviList[0]!!.equationPosition
                                currentAdd.value = MainTestPersonality!![removedPosition].aggettiviList[0]!!.value
                                currentAdd.position = MainTestPersonality!![removedPosition].aggettiviList[0]!!.position
                                currentAdd.key = MainTestPersonality!![removedPosition].aggettiviList[0]!!.key
                                currentAdd.length = MainTestPersonality!![removedPosition].aggettiviList[0]!!.length
                                val aggettiviCoppieModelArrayList = ArrayList<AggettiviCoppieModel>()
                                aggettiviCoppieModelArrayList.add(currentAdd)
                                mNewTempPlayTestModel.aggettiviArraylist = aggettiviCoppieModelArrayList

                                mTempNewArrayList.add(mNewTempPlayTestModel)
                                val playTest = MainTemp2TestPersonality!![0]
                                playTest.removedPosition = removedPosition
                                MainTestPersonality?.set(removedPosition, playTest)

                                val txt = (view as LinearLayout).findViewWithTag<LinearLayout>(removedPosition)?.getChildAt(0) as TextView

                                txt.setText(MainTestPersonality!![removedPosition].aggettiviList[1]?.key)

                                MainTemp2TestPersonality!!.removeAt(0)
                            } else if (MainTemp2TestPersonality!!.size > 1 && MainTestPersonality!!.size > 4) {
                                Toast.makeText(this@PersonalityActivity2, "hello2", Toast.LENGTH_SHORT).show()
                            } else if (MainTemp2TestPersonality!!.size == 0 && MainTestPersonality!!.size > 4) {
                                // Empty queue: the row is removed and the model hidden, with its
                                // first adjective flagged as well; the record's own key is again
                                // not set.
                                Toast.makeText(this@PersonalityActivity2, "hello3", Toast.LENGTH_SHORT).show()
                                (view as LinearLayout).removeView(view.findViewWithTag<LinearLayout>(removedPosition))
                                val tempPlayTestModel = MainTestPersonality!![removedPosition]
                                tempPlayTestModel.key = MainTestPersonality!![removedPosition].key

                                val mNewTempPlayTestModel = New_Temp_PlayTestModel()
                                mNewTempPlayTestModel.playTestModel = tempPlayTestModel
                                val aggettiviCoppieModelArrayList = ArrayList<AggettiviCoppieModel>()
                                val currentAdd = AggettiviCoppieModel()
                                currentAdd.equationPosition = MainTestPersonality!![removedPosition].aggettiviList[0]!!.equationPosition
                                currentAdd.value = MainTestPersonality!![removedPosition].aggettiviList[0]!!.value
                                currentAdd.position = MainTestPersonality!![removedPosition].aggettiviList[0]!!.position
                                currentAdd.key = MainTestPersonality!![removedPosition].aggettiviList[0]!!.key
                                currentAdd.length = MainTestPersonality!![removedPosition].aggettiviList[0]!!.length
                                aggettiviCoppieModelArrayList.add(currentAdd)
                                mNewTempPlayTestModel.aggettiviArraylist = aggettiviCoppieModelArrayList

                                mNewTempPlayTestModel.previousPositions = removedPosition
                                mTempNewArrayList.add(mNewTempPlayTestModel)

                                for (i in 0 until MainTestPersonality!!.size) {
                                    if (i ==removedPosition) {
                                        MainTestPersonality!![i].visibility = View.GONE
                                        MainTestPersonality!![i].aggettiviList[0]?.isSelected=true
                                        break
                                    }
                                }
                            }
                        } else {
                            // First top drop of a row: only the second adjective is flagged and
                            // copied into the record. The model stays in its slot, and the row
                            // switches to show the first adjective.
                            val tempPlayTestModel = MainTestPersonality!![removedPosition]
                            tempPlayTestModel.aggettiviList[1]?.isSelected = true
                            val mNewTempPlayTestModel = New_Temp_PlayTestModel()
                            mNewTempPlayTestModel.key = MainTestPersonality!![removedPosition].key
                            mNewTempPlayTestModel.playTestModel = tempPlayTestModel
                            mNewTempPlayTestModel.previousPositions = removedPosition

                            val aggettiviCoppieModelArrayList = ArrayList<AggettiviCoppieModel>()
                            val currentAdd = AggettiviCoppieModel()
                            currentAdd.equationPosition = MainTestPersonality!![removedPosition].aggettiviList[1]!!.equationPosition
                            currentAdd.value = MainTestPersonality!![removedPosition].aggettiviList[1]!!.value
                            currentAdd.position = MainTestPersonality!![removedPosition].aggettiviList[1]!!.position
                            currentAdd.key = MainTestPersonality!![removedPosition].aggettiviList[1]!!.key
                            currentAdd.length = MainTestPersonality!![removedPosition].aggettiviList[1]!!.length
                            aggettiviCoppieModelArrayList.add(currentAdd)
                            mNewTempPlayTestModel.aggettiviArraylist = aggettiviCoppieModelArrayList
                            mTempNewArrayList.add(mNewTempPlayTestModel)

                            // Every child of the row is cast to TextView, so the row must hold
                            // only text views.
                            val rowLayout = (view as LinearLayout).findViewWithTag<LinearLayout>(removedPosition)!!
                            for (i in 0 until rowLayout.childCount) {
                                val txt = rowLayout.getChildAt(i) as TextView
                                if (MainTestPersonality!![removedPosition].aggettiviList[0]?.value == "") {
                                    txt.setText(MainTestPersonality!![removedPosition].aggettiviList[0]?.key)
                                } else {
                                    txt.setText(MainTestPersonality!![removedPosition].aggettiviList[0]?.value)
                                }
                            }
                        }
                    }
                    for (i in mTempNewArrayList.indices) {
                        Log.d("asdaasdasdsdda", "key" + mTempNewArrayList.get(i).key)
                    }
                    // After any drop, the zone backgrounds return to their normal drawables,
                    // clearing the highlight set during ACTION_DRAG_LOCATION.
                    mGreenSide?.setBackgroundResource(R.drawable.drawable_rect_curve_green_6faf2c)
                    mRedSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_fc4420)
                    mOrangeSide?.setBackgroundResource(R.drawable.drawable_rect_curve_orange_f29224)

                }
                // Highlights the zone under the pointer with the dark drawable and resets the
                // other two. It uses the same thresholds and order as the drop, so the highlight
                // matches where a drop would land. For a width of 1080, x = 1000 lights the green
                // side even when y is below 150.
                DragEvent.ACTION_DRAG_LOCATION ->{
                    if(event.x > mRightZoneStart){
                        mGreenSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_000000)
                        mRedSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_fc4420)
                        mOrangeSide?.setBackgroundResource(R.drawable.drawable_rect_curve_orange_f29224)
                    }else if(event.x <150){
                        mRedSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_000000)
                        mGreenSide?.setBackgroundResource(R.drawable.drawable_rect_curve_green_6faf2c)
                        mOrangeSide?.setBackgroundResource(R.drawable.drawable_rect_curve_orange_f29224)

                    }else if(event.y <150){
                        mRedSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_fc4420)
                        mGreenSide?.setBackgroundResource(R.drawable.drawable_rect_curve_green_6faf2c)
                        mOrangeSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_000000)

                    }else{
                        mRedSide?.setBackgroundResource(R.drawable.drawable_rect_curve_red_fc4420)
                        mGreenSide?.setBackgroundResource(R.drawable.drawable_rect_curve_green_6faf2c)
                        mOrangeSide?.setBackgroundResource(R.drawable.drawable_rect_curve_orange_f29224)
                    }
                }
            }
            return true
        }

    }
}
