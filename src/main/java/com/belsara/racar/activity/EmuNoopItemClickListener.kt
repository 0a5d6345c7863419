/*
 * A shared option-list item listener that ignores every tap, so is_check values and the adapter
 * stay unchanged.
 */
package com.belsara.racar.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

object EmuNoopItemClickListener: BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, itemPosition: Int) {
    }
}
