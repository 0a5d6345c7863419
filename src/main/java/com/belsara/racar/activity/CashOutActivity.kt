/*
 * Shows the user's cash-out balance, today's and this month's earnings, and a paged cash-out
 * history list, with a button that opens the cash-out request screen. initView sets up the list,
 * the button and the pull-to-refresh and load-more listeners, then sends three separate POST
 * requests whose responses may arrive in any order. Each response handler first checks for the
 * "VIP" or "INVITE" result, which opens another screen and closes this one; any other non-empty
 * result is parsed as JSON and shown on the UI thread. The page field is shared by refresh,
 * load-more and getList.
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
import com.belsara.racar.adapter.CashOutHistoryAdapter
import com.belsara.racar.model.CashOutHistoryListModel
import com.belsara.racar.model.CashOutHistoryModel
import com.belsara.racar.model.Performance
import com.belsara.racar.model.UserModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import kotlinx.android.synthetic.main.activity_cash_out.*

class CashOutActivity : RiceBaseActivity() {

    override fun clear() {
    }

    override fun getIntentData() {
    }

    override fun initView() {
        recycler.layoutManager = LinearLayoutManager(mContext)
        // The adapter is given the same list instance that getList clears, fills and then
        // announces with notifyDataSetChanged, so that list must never be replaced by a new one.
        cashOutHistoryAdapter = CashOutHistoryAdapter(mContext, listCashOutHistory)
        cashOutHistoryAdapter.bindToRecyclerView(recycler)
        // The loading layout stays in place until getList's first response swaps it for the
        // no-data or load-fail layout.
        cashOutHistoryAdapter.setEmptyView(R.layout.include_loading)
        recycler.adapter = cashOutHistoryAdapter

        btnCashOut.setOnClickListener {
            ActivityUtils.openActivity(mContext, CashOutRequestActivity::class.java)
        }

        refresh.setOnRefreshListener {
            // Going back to page 1 makes getList clear the old rows before adding the new ones.
            page = 1
            getList()
        }
        refresh.setOnLoadMoreListener {
            // The page number goes up before the request is sent. When that page comes back empty
            // or fails, getList moves it back down.
            page++
            getList()
        }
        // The three requests don't depend on each other, and each one updates only its own views.
        getData()
        getPerformance()
        getList()
    }

    // Fills the today and month earnings labels, unless the result is one of the redirect values.
    fun getPerformance() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.MY_PERFORMANCE)
            // The !! throws if no user info has been stored locally.
            params {
                "access_token" - MyApplication.instance.userInfoFromLocal!!.access_token
            }
            onSuccess {
                val result = RiceHttpK.getResult(it)
                if (TextUtils.isNotEmpty(result)) {
                    // The redirect values are compared as plain strings before any JSON parsing,
                    // so they are never handed to Gson.
                    if (result == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }
                    if (result == "INVITE") {
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }

                    runOnUiThread {
                        val performance: Performance = StringNullAdapter.gson.fromJson(result)
                        // Each label is a plus sign, the currency string and the raw value, e.g. a
                        // todayPrice of 12.5 shows as "+", then the currency text, then "12.5".
                        textCashinToday.text = "+" + mContext.getString(R.string.CNY) + performance.todayPrice
                        textCashinTheMonth.text = "+" + mContext.getString(R.string.CNY) + performance.monthPrice
                    }
                }
            }
            onFail {
                // Messages that contain "java", such as exception class names, are swapped for a
                // fixed network-error text. A null message is checked as "" but is shown as it is.
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }

    fun getData() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.GET_USER)
            params {
                "access_token" - MyApplication.instance.userInfoFromLocal!!.access_token
                "android_or_ios" - "1"
                "push_token" - MyApplication.instance.deviceToken
            }
            onSuccess {
                val result = RiceHttpK.getResult(it)
                if (TextUtils.isNotEmpty(result)) {
                    if (result == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }
                    if (result == "INVITE") {
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }

                    runOnUiThread {
                        val model: UserModel = StringNullAdapter.gson.fromJson(result)
                        // Stores the raw JSON as the local user info, so later reads of
                        // userInfoFromLocal, including the token used by these requests, come from
                        // this response.
                        MyApplication.instance.saveUserInfo(result)
                        textPrice.text = mContext.getString(R.string.CNY) + model.price
                    }
                }
            }
            onFail {
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }

    // The history page to request, counted from 1.
    var page = 1
    fun getList() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.PRESENT_RECORD)
            params {
                "access_token" - MyApplication.instance.userInfoFromLocal!!.access_token
                "page" - page.toString()
            }
            onStart {
                // Each new request puts the loading layout back, even when rows are already shown.
                cashOutHistoryAdapter.setEmptyView(R.layout.include_loading)
            }
            // Ends whichever of the refresh and load-more states started this request.
            onFinish {
                refresh?.finishRefresh()
                refresh?.finishLoadMore()
            }
            onSuccess {
                // After a reply, an empty list shows the no-data layout instead of the loading
                // one.
                cashOutHistoryAdapter.setEmptyView(R.layout.include_no_data)
                val result = RiceHttpK.getResult(it)
                if (TextUtils.isNotEmpty(result)) {
                    if (result == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }
                    if (result == "INVITE") {
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }

                    runOnUiThread {
                        val model: CashOutHistoryListModel = StringNullAdapter.gson.fromJson(result)
                        if (page == 1)
                            listCashOutHistory.clear()
                        // An empty later page rolls the page counter back
                        if (model.lists.size < 1 || model.lists[0].id < 1) {
                            if (page > 1)
                                page--
                        }
                        listCashOutHistory.addAll(model.lists)
                        cashOutHistoryAdapter.notifyDataSetChanged()
                    }
                } else if (page > 1) page--
            }
            onFail {
                // With no rows, the list shows the load-fail layout instead.
                cashOutHistoryAdapter.setEmptyView(R.layout.include_load_fail)
                // A failed load-more asks for the same page next time.
                if (page > 1) page--
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cash_out
    }

    // Owned by this activity and shared with cashOutHistoryAdapter.
    var listCashOutHistory: MutableList<CashOutHistoryModel> = mutableListOf()
    lateinit var cashOutHistoryAdapter: CashOutHistoryAdapter
}
