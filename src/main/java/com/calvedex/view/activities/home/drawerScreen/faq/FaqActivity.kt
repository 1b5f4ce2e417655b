/*
 * Shows a static, expandable-style FAQ list built from twenty hard-coded Italian question titles
 * and their answer texts taken from string resources. initView fills the adapter through
 * getHashData. That call produces both the ordered title list and a title-to-answer map. The
 * toolbar back image closes the screen. The website link opens OpenWebsiteActivity through
 * CommonUtils.performIntent.
 */
package com.calvedex.view.activities.home.drawerScreen.faq

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calvedex.R
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.view.activities.home.drawerScreen.setting.OpenWebsiteActivity
import com.calvedex.view.adapters.faqAdapter.FaqAdapter

import java.util.ArrayList
import java.util.HashMap

class FaqActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * These two view fields are public, unlike the others, and are assigned only in initView.
     */
    var mBackImg: ImageView? = null
    var mToolbarText: TextView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: FaqAdapter? = null
    private var mOpenWebsiteLink: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
        try {
            initView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initView() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this@FaqActivity)

        mOpenWebsiteLink = findViewById(R.id.openWebsiteLink)
        mOpenWebsiteLink?.setOnClickListener(this@FaqActivity)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.text = resources.getString(R.string.faq)

        mRecyclerView = findViewById(R.id.mRecyclerView)
        // FaqAdapter is created with no arguments. Its data is supplied afterwards through
        // setDataHash.
        mAdapter = FaqAdapter()
        // Kotlin evaluates arguments left to right, so getHashData() runs first and fills
        // arrayTitle before arrayTitle itself is passed. Both arguments therefore describe the
        // same twenty entries.
        mAdapter?.setDataHash(getHashData(), arrayTitle)
        // Adapter and layout manager are attached only if the layout actually contains
        // mRecyclerView.
        if (mRecyclerView != null) {
            mRecyclerView?.layoutManager = LinearLayoutManager(this)
            mRecyclerView?.adapter = mAdapter
        }
    }

    /**
     * This property is initialized during construction, before onCreate. The list therefore
     * already exists when initView runs, even though it is declared below it.
     */
    val arrayTitle: ArrayList<String> = ArrayList()

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                // Back closes the activity directly with finish() instead of going through
                // CommonUtils.backPress.
                finish()
            }
            R.id.openWebsiteLink -> {
                CommonUtils.performIntent(this@FaqActivity, OpenWebsiteActivity::class.java)
            }
        }
    }

    /**
     * Builds two parallel structures: arrayTitle fixes the display order, and the returned HashMap
     * supplies each answer, since HashMap keeps no insertion order. Every call appends another
     * twenty titles, so this must run only once per activity; initView is its only caller.
     */
    private fun getHashData(): HashMap<String, String> {
        arrayTitle.add("Cos’è Improve")
        arrayTitle.add("È gratuito")
        arrayTitle.add("Cosa succede se rimuovo un amico dai miei amici")
        arrayTitle.add("Si po' scoprire l’identità di chi ha  inviato un feedback o fatto un test personalità")
        arrayTitle.add("Come posso contattare l’azienda?")
        arrayTitle.add("Come funziona il grafico personalità")
        arrayTitle.add("Come leggere il grafico personalità")
        arrayTitle.add("Test personalità fatti e ricevuti")
        arrayTitle.add("Come resettare il grafico personalità")
        arrayTitle.add("Come fare un test su di un tuo contatto")
        arrayTitle.add("Come fare un test su te stesso")
        arrayTitle.add("Feedback")
        arrayTitle.add("Come abilitare e disabilitare la funzione per ricevere feedback")
        arrayTitle.add("Come rilasciare un feedback su di un tuo contatto")
        arrayTitle.add("Come inviare una richiesta di amicizia")
        arrayTitle.add("Dove visualizzare le richieste d’amicizia inviate")
        arrayTitle.add("Come annullare la richiesta di amicizia inviate")
        arrayTitle.add("Come accettare o negare una richiesta di amicizia ricevuta")
        arrayTitle.add("Dove visualizzo tutti i miei amici")
        arrayTitle.add("Come rimuovere un amico")

        // Keys must match the titles above character for character, including the curly
        // apostrophes and the double space in the fourth title. A mismatch leaves map.get
        // returning null for that title.
        val map: HashMap<String, String> = HashMap()

        // Answers are resolved from resources now. For example, the title "Feedback" maps to the
        // text of R.string.Feedback. The answers can follow the device locale while the titles
        // stay fixed literals.
        map.put("Cos’è Improve", resources.getString(R.string.cos_improve))
        map.put("È gratuito", resources.getString(R.string.e_gratuito))
        map.put("Cosa succede se rimuovo un amico dai miei amici", resources.getString(R.string.cosa_succede_se_rimuovo_un_amico_dai_miei_amici))
        map.put("Si po' scoprire l’identità di chi ha  inviato un feedback o fatto un test personalità", resources.getString(R.string.Si_po))
        map.put("Come posso contattare l’azienda?", resources.getString(R.string.come_posso_contattare_azienda))
        map.put("Come funziona il grafico personalità", resources.getString(R.string.come_funziona_il_grafico_personalità))
        map.put("Come leggere il grafico personalità", resources.getString(R.string.come_leggere_il_grafico_personalità))
        map.put("Test personalità fatti e ricevuti", resources.getString(R.string.test_personalità_fatti_e_ricevuti))
        map.put("Come resettare il grafico personalità", resources.getString(R.string.come_resettare_il_grafico_personalità))
        map.put("Come fare un test su di un tuo contatto", resources.getString(R.string.come_fare_un_test_su_di_un_tuo_contatto))
        map.put("Come fare un test su te stesso", resources.getString(R.string.come_fare_un_test_su_te_stesso))
        map.put("Feedback", resources.getString(R.string.Feedback))
        map.put("Come abilitare e disabilitare la funzione per ricevere feedback", resources.getString(R.string.come_abilitare_e_disabilitare_la_funzione_per_ricevere_feedback))
        map.put("Come rilasciare un feedback su di un tuo contatto", resources.getString(R.string.come_rilasciare_un_feedback_su_di_un_tuo_contatto))
        map.put("Come inviare una richiesta di amicizia", resources.getString(R.string.come_inviare_una_richiesta_di_amicizia))
        map.put("Dove visualizzare le richieste d’amicizia inviate", resources.getString(R.string.dove_visualizzare_le_richieste_amicizia_inviate))
        map.put("Come annullare la richiesta di amicizia inviate", resources.getString(R.string.come_annullare_la_richiesta_di_amicizia_inviate))
        map.put("Come accettare o negare una richiesta di amicizia ricevuta", resources.getString(R.string.come_accettare_o_negare_una_richiesta_di_amicizia_ricevuta))
        map.put("Dove visualizzo tutti i miei amici", resources.getString(R.string.dove_visualizzo_tutti_i_miei_amici))
        map.put("Come rimuovere un amico", resources.getString(R.string.come_rimuovere_un_amico))

        return map
    }
}
