package com.calvedex.login

import android.widget.TextView
import com.calvedex.R
import com.calvedex.Screens
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.view.activities.MainActivity
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun setUp() = Screens.reset()

    @Test
    fun newUserIsStoredAndLandsOnHome() {
        val main = Screens.login("1001", "Mario", "Rossi")
        Screens.idle()
        assertEquals(MainActivity::class.java, main.javaClass)
        assertEquals("Mario Rossi", main.findViewById<TextView>(R.id.mUserNameText).text.toString())
        var docs: List<Map<String, Any>>? = null
        FirebaseFirestore.getInstance().collection("user").document("userDetail").collection("basicInfo")
            .get().addOnSuccessListener { r -> docs = r.documents.map { it.data!! } }
        Screens.idle()
        assertEquals(1, docs!!.size)
        assertEquals("1001", docs!![0]["userFbId"])
        assertEquals("active", docs!![0]["statusType"])
        assertEquals("1001", PrefData.getStringPrefs(main, PrefData.KEY_USER_ID, ""))
    }
}
