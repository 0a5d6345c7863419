package com.belsara.racar.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.InputModel

/**
 * One labelled input per InputModel; what the user types is written back into InputModel.text.
 */
class InputAdapter(var context: Context, data: MutableList<InputModel>) :
        BaseQuickAdapter<InputModel, BaseViewHolder>(R.layout.item_input, data) {
    override fun convert(helper: BaseViewHolder, bean: InputModel) {
        helper.setText(R.id.textTag, bean.tag)
        val editText = helper.getView<EditText>(R.id.editText)
        // A recycled row still carries the watcher of its previous model: drop it before refilling.
        (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        editText.hint = bean.hint
        editText.setText(bean.text)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                bean.text = s.toString()
            }
        }
        editText.addTextChangedListener(watcher)
        editText.tag = watcher
    }
}
