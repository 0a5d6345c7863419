/*
 * Shows a six-column grid of the questions passed in the intent's "list" extra, with the
 * correct-rate text above it. Tapping a question hands its id and the mode back to the caller.
 * initView relies on the type, correctRate, mode and list that getIntentData stores.
 */
package com.belsara.racar.activity

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belsara.base.RiceBaseActivity
import com.belsara.racar.R
import com.belsara.racar.adapter.DatikaAdapter
import com.belsara.racar.model.ExerciseModel.Question

class DatikaActivity : RiceBaseActivity() {
  public override fun clear() {}
  
  public override fun getLayoutId(): Int = R.layout.activity_datika
  
  lateinit var datikaAdapter: DatikaAdapter
  
  var listDatika: MutableList<Question> = mutableListOf()
  
  var type = ""
  
  public override fun getIntentData() {
    // Only types "1" and "2" make a tap return a result; with any other type a tap does nothing.
    type = (getIntent()?.extras?.getString("type", "") ?: "")
    correctRate = (getIntent()?.extras?.getString("correctRate", "") ?: "")
    mode = (getIntent()?.extras?.getInt("mode", MODE_EXE) ?: MODE_EXE)
    val extra_list = getIntent()?.extras?.getSerializable("list")
    // A missing "list" extra throws, so every caller must pass one. The cast to a mutable list of
    // Question is unchecked.
    if (extra_list==null) throw TypeCastException("null cannot be cast to non-null type kotlin.collections.MutableList<com.belsara.racar.model.ExerciseModel.Question>") else listDatika = extra_list as MutableList<Question>
  }
  
  public override fun initView() {
    findViewById<TextView>(R.id.textCorrectRate).text = correctRate
    findViewById<RecyclerView>(R.id.recycler).layoutManager = GridLayoutManager(mContext, 6)
    datikaAdapter = DatikaAdapter(mContext, listDatika)
    datikaAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recycler))
    datikaAdapter.setEmptyView(R.layout.loading_dialog_gray2)
    datikaAdapter.setOnItemClickListener { adapter, view, position ->
      
      when (type) {
        "1" -> {
          // intent here is the intent that launched this activity, so every extra the caller sent
          // also comes back, alongside qid and mode.
          intent.putExtra("qid", listDatika[position].id)
          intent.putExtra("mode", mode)
          setResult(Activity.RESULT_OK, intent)
          finish()
        }
        "2" -> {
          intent.putExtra("qid", listDatika[position].id)
          intent.putExtra("mode", mode)
          setResult(Activity.RESULT_OK, intent)
          finish()
        }
      }
      
    }
    findViewById<RecyclerView>(R.id.recycler).adapter = datikaAdapter
  }
  
  companion object {
    val MODE_EXE = 0
    
    var MODE_EMU = 1
      private set
  }
  
  var mode = MODE_EXE
  
  /**
   * getIntentData always overwrites this, with an empty string when the extra is absent.
   */
  var correctRate = "100%"
}
