/*
 * Item click listener whose onItemClick ignores every tap, so one shared object can serve any
 * adapter.
 */
package com.belsara.racar.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

object ZuotiActivity2EmptyItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
    }
}
