/*
 * Loads a list of ExtendModel items from the server into a pull-to-refresh recycler and opens
 * MyCustomerActivity for the tapped item. initView builds the adapter over the shared list, wires
 * refresh pulls to initData, then calls initData once. initData posts the stored access token,
 * replaces the list's contents in place and notifies the adapter, or toasts the failure message.
 */
package com.belsara.racar.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.belsara.base.RiceBaseActivity
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.adapter.ExtendAdapter
import com.belsara.racar.model.ExtendModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.fangtao.ftlibrary.gson.StringNullAdapter
import kotlinx.android.synthetic.main.activity_tollbar_smr_recycler.*

class ExtendActivity : RiceBaseActivity() {
    lateinit var extendAdapter: ExtendAdapter
    // The adapter holds this same list object, so replies must change its contents rather than
    // reassign the field.
    var list: MutableList<ExtendModel> = mutableListOf()
    override fun getLayoutId(): Int {
        return R.layout.activity_tollbar_smr_recycler
    }

    override fun getIntentData() {

    }

    override fun initView() {
        toolbar.setTitle("我的客户")
        recycler.layoutManager = LinearLayoutManager(mContext)
        // Built before the first initData call because onSuccess calls notifyDataSetChanged on
        // this lateinit field.
        extendAdapter = ExtendAdapter(mContext, list)
        extendAdapter.setOnItemClickListener { adapter, view, position ->
            var bundle = Bundle()
            // The position indexes list directly, which matches what the adapter shows because
            // both share one list.
            bundle.putString("type",list.get(position).type.toString())
            bundle.putString("title",list.get(position).name)
            ActivityUtils.openActivity(mContext, MyCustomerActivity::class.java, bundle)
        }
        recycler.adapter = extendAdapter
        // Each reply replaces the whole list, so there is no paging to load.
        refresh.setEnableLoadMore(false)
        refresh.setOnRefreshListener {
            initData()
        }
        initData()
    }

    private fun initData() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.EXTEND_DETAIL)
            params {
                "access_token" - MyApplication.getInstance().userInfoFromLocal!!.access_token
            }
            // Ends the pull-to-refresh state, whatever the reply.
            onFinish {
                refresh?.finishRefresh()
            }
            onSuccess {
                var json: String = RiceHttpK.getResult(it)
                // An empty result skips the update, so the previously shown items stay; so do the
                // "VIP"/"INVITE" markers, which are not JSON.
                if (TextUtils.isNotEmpty(json) && json != "VIP" && json != "INVITE") {
                    var items: MutableList<ExtendModel> = StringNullAdapter.gson.fromJson<MutableList<ExtendModel>>(json)
                    // Clearing first keeps duplicates out when a refresh returns the same items
                    // again.
                    list.clear()
                    list.addAll(items)
                    extendAdapter.notifyDataSetChanged()
                }
            }
            onFail {
                // A message mentioning "java", such as "java.net.SocketTimeoutException", is
                // replaced by a fixed network-error text; other messages are shown unchanged.
                ToastUtil.showShort(
                    if ((it.message ?: "").contains(
                            "java"
                        )
                    ) "网络异常" else it.message
                )
            }
        }
    }

    override fun clear() {

    }
}
