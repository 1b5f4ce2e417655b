package com.calvedex.personality

import android.app.Activity
import android.os.SystemClock
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calvedex.R
import com.calvedex.Screens
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.controller.utils.widgets.Graph
import com.calvedex.model.coppieModels.ClusterCoppieModel
import com.calvedex.model.playTestResult.CompleteTestModel
import com.calvedex.model.playTestResult.PlayTestModel
import org.robolectric.shadows.DragEventBuilder
import org.robolectric.shadows.ShadowWindowManagerGlobal
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Shared steps of the personality tests: drags on the test screen, plays and the home graph. */
object Play {
    /** The admin test's id and the adjectives of its pairs, "Alpha" first, with their clusters. */
    const val TEST = "Tp7QmX2vR9cLk4NwB8zA"
    val PAIRS = mapOf("L1C1" to listOf("Socievole", "Riservato"), "L1C2" to listOf("Calmo", "Ansioso"),
        "L1C10" to listOf("Curioso", "Abitudinario"), "L1C19" to listOf("Impulsivo", "Riflessivo"))

    fun cluster(word: String) = PAIRS.entries.first { word in it.value }.key
    fun isAlpha(word: String) = PAIRS.values.any { it[0] == word }
    fun partner(word: String) = PAIRS.values.first { word in it }.first { it != word }

    /** The adjectives the test screen's rows show, in row order. */
    fun words(test: Activity): List<String> {
        val box = test.findViewById<LinearLayout>(R.id.llContainer)
        return (0 until box.childCount).map { box.getChildAt(it) }.filter { it.visibility == View.VISIBLE }
            .map { it.findViewById<TextView>(R.id.TextView).text.toString() }
    }

    /**
     * Drags the row showing [word] onto a side of the test screen, as Android does: a touch on the row
     * starts the drag, then the window's ViewRootImpl dispatches STARTED, LOCATION, DROP and ENDED at
     * the right edge (green, 'G'), the left edge (red, 'R') or the top strip (orange, 'O').
     */
    fun drag(test: Activity, word: String, side: Char) {
        val box = test.findViewById<LinearLayout>(R.id.llContainer)
        val row = (0 until box.childCount).map { box.getChildAt(it).findViewById<TextView>(R.id.TextView) }
            .first { it.isShown && it.text == word }
        val now = SystemClock.uptimeMillis()
        ShadowWindowManagerGlobal.clearLastDragClipData()
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        val clip = ShadowWindowManagerGlobal.getLastDragClipData()!!
        val edge = test.resources.getDimension(R.dimen._65sdp) / 2
        val at = IntArray(2).also { box.getLocationInWindow(it) }
        val x = at[0] + when (side) { 'G' -> box.width - edge; 'R' -> edge; else -> box.width / 2f }
        val y = at[1] + if (side == 'O') edge else box.height / 2f
        val root = ReflectionHelpers.callInstanceMethod<Any>(test.window.decorView, "getViewRootImpl")
        for (action in listOf(DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED)) {
            val event = DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).setLocalState(row)
                .setClipDescription(clip.description).setClipData(if (action == DragEvent.ACTION_DROP) clip else null)
                .setResult(action == DragEvent.ACTION_DRAG_ENDED).build()
            ReflectionHelpers.callInstanceMethod<Any>(root, "dispatchDragEvent", ClassParameter.from(DragEvent::class.java, event))
            Screens.idle()
        }
    }

    /** The basicInfo document id of the logged-in user. */
    fun myDoc() = PrefData.getStringPrefs(Screens.app, PrefData.KEY_USER_DOC_ID, "")

    /** The playedTest documents of the user whose basicInfo document is [docId]. */
    fun played(docId: String): List<Map<String, Any?>> =
        Screens.result(Screens.basicInfo().document(docId).collection("playedTest").get()).documents.map { it.data!! }

    /** The saved result of each cluster of a played test. */
    @Suppress("UNCHECKED_CAST")
    fun results(play: Map<String, Any?>) = (play["arrayList"] as List<Map<String, Any?>>)
        .associate { (it["clusterValue"] as Map<String, Any?>)["key"] to (it["result"] as Number).toFloat() }

    /** Stores a play of the admin test on [docId] with these cluster results, as the test screen saves it. */
    fun seed(docId: String, status: String, results: Map<String, Float>, duration: Long = 5) {
        val pairs = ArrayList(results.map { (key, value) -> PlayTestModel().apply {
            clusterValue = ClusterCoppieModel().apply { this.key = key; this.value = "Label $key"; dialogText = "About $key" }
            result = value
        } })
        Screens.basicInfo().document(docId).collection("playedTest")
            .add(CompleteTestModel(pairs, "0", "x", "y", TEST, "Test", status, 2, duration))
        Screens.idle()
    }

    /** The home graph's rows as (cluster key, orange value, blue value), in drawing order; -2 is no dot. */
    fun graph(home: Activity) = home.findViewById<Graph>(R.id.graphLineView).dots.map { Triple(it.key, it.x1, it.x2) }
}
