/*
 * Shows a paged list of orders, fetched by posting to the order-list endpoint with type "3" and
 * shown through MyOrderAdapter in a RecyclerView with pull-to-refresh and load-more. The shared
 * `page` counter drives every request: refresh resets it to 1, and load-more raises it before
 * fetching. Empty or blank responses and failures step it back, so the next load-more asks for the
 * same page. The special results "VIP" and "INVITE" open another screen and close this one.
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
import com.belsara.racar.adapter.MyOrderAdapter
import com.belsara.racar.model.MyOrderListModel
import com.belsara.racar.model.MyOrderModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.belsara.view.RiceToolbar
import com.fangtao.ftlibrary.gson.StringNullAdapter
import kotlinx.android.synthetic.main.activity_tollbar_smr_recycler.*

class ProxyOrderListActivity : RiceBaseActivity() {
    override fun clear() {
    }

    override fun getIntentData() {
    }

    // The adapter holds this same list instance, so clearing or appending here and then calling
    // notifyDataSetChanged updates the display.
    var list:MutableList<MyOrderModel> = mutableListOf()
    lateinit var orderAdapter:MyOrderAdapter
    override fun getLayoutId() = R.layout.activity_tollbar_smr_recycler

    // One-based page index sent with each request.
    var page = 1
    override fun initView() {
        findViewById<RiceToolbar>(R.id.toolbar).setTitle("订单代付")
        orderAdapter = MyOrderAdapter(mContext,list,"3")
        recycler.layoutManager = LinearLayoutManager(mContext)
        orderAdapter.bindToRecyclerView(recycler)
        // The loading layout stays until a response swaps in the no-data or load-fail layout.
        orderAdapter.setEmptyView(R.layout.include_loading)
        recycler.adapter = orderAdapter
        refresh.setOnLoadMoreListener {
            page++
            initData()
        }
        refresh.setOnRefreshListener {
            page = 1
            initData()
        }
        initData()
    }

    private fun initData() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.MY_ORDER_LIST)
            // The `!!` throws if no user info is stored locally.
            params {
                "access_token" - MyApplication.instance.getUserInfoFromLocal()!!.access_token
                "page" - "${page}"
                "type" - "3"
            }
            onStart{
                orderAdapter.setEmptyView(R.layout.include_loading)
            }
            // Both calls run whichever gesture started the request, so neither indicator keeps
            // spinning.
            onFinish {
                refresh?.finishRefresh()
                refresh?.finishLoadMore()
            }
            onSuccess { byts ->
                orderAdapter.setEmptyView(R.layout.include_no_data)
                val result =  RiceHttpK.getResult(byts)
                if (TextUtils.isNotEmpty(result)){
                    when {
                        // On both redirects this activity finishes; "INVITE" passes
                        // MODE_BIND_INVITE and a request code to BindPhoneActivity.
                        result == "VIP" -> {
                            ActivityUtils.openActivity(mContext,OpenVipActivity::class.java)
                            finish()
                        }
                        result == "INVITE" -> {
                            val bundle = Bundle()
                            bundle.putInt("mode",BindPhoneActivity.MODE_BIND_INVITE)
                            ActivityUtils.openActivity(mContext,BindPhoneActivity::class.java,bundle,Constant.REQUEST_UPDATE_PHONE)
                            finish()
                        }
                        else -> {
                            val data: MyOrderListModel = StringNullAdapter.gson.fromJson(result)
                            // Page 1 replaces the list, while later pages append to it.
                            if (page == 1){
                                list.clear()
                            }
                            // Example: if page 3 returns an empty list or a first id below 0, page
                            // drops back to 2, so the next load-more requests 3 again; the
                            // returned items are still appended.
                            if (data.lists.count() < 1 || data.lists[0].id < 0){
                                if (page > 1) page--
                            }
                            list.addAll(data.lists)
                            orderAdapter.notifyDataSetChanged()
                        }
                    }

                } else if (page > 1) page--


            }
            // Error messages containing "java" are replaced by a generic network-error text in the
            // toast.
            onFail { error ->
                orderAdapter.setEmptyView(R.layout.include_load_fail)
                // A failed load-more asks for the same page next time.
                if (page > 1) page--
                ToastUtil.showShort(if (error.message.orEmpty().contains("java")) "网络异常" else error.message)
            }
        }
    }

}
