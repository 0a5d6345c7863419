/*
 * Shows a paged, searchable list of customers loaded from the server, filtered by a type and
 * titled from intent extras, with a pay button on each row that opens the VIP screen for that
 * customer. The page counter and the list are shared by every load path. Refresh, resume and
 * search reset the page to 1, and load-more advances it. initData then posts the request and
 * merges the parsed rows into the list handed to the adapter. Two special results send the user to
 * another screen and close this one.
 */
package com.belsara.racar.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.orhanobut.logger.Logger
import com.belsara.base.RiceBaseActivity
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.adapter.CustomerAdapter
import com.belsara.racar.model.CustomerListModel
import com.belsara.racar.model.CustomerModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.belsara.view.RiceToolbar
import kotlinx.android.synthetic.main.activity_my_customer.*

class MyCustomerActivity : RiceBaseActivity() {
    override fun clear() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_customer
    }

    // Passed to the adapter and changed only in place by initData, with notifyDataSetChanged
    // called after each merge.
    var list: MutableList<CustomerModel> = mutableListOf()
    lateinit var customerAdapter: CustomerAdapter
    // 1-based page sent with each request; the rollbacks in initData only decrement while it is
    // above 1.
    var page = 1
    // Both stay empty when the extra is missing; type is always sent, even if empty.
    var type = ""
    var title = ""

    override fun initView() {
        findViewById<RiceToolbar>(R.id.toolbar).setTitle(title)
        recycler.layoutManager = LinearLayoutManager(mContext)
        customerAdapter = CustomerAdapter(mContext, list)
        // The position i indexes list directly, so rows must match list order; the customer id is
        // passed as a string under "userId".
        customerAdapter.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                R.id.textBtnPay -> {
                    val bundle = Bundle()
                    bundle.putString("userId", list[i].id.toString())
                    ActivityUtils.openActivity(mContext, OpenVipActivity::class.java, bundle)
                }
            }
        }

        customerAdapter.bindToRecyclerView(recycler)
        // Shows the loading layout until the first response replaces it.
        customerAdapter.setEmptyView(R.layout.include_loading)
        recycler.adapter = customerAdapter

        refresh.setOnRefreshListener {
            page = 1
            initData()
        }
        refresh.setOnLoadMoreListener {
            // The page is advanced before the request and rolled back below if the page comes back
            // empty or fails.
            page++
            initData()

        }

        textBtnSearch.setOnClickListener {
            val s = editSearch.text.toString()
            // A search starts again at its first page.
            page = 1
            initData(s)

        }
        initData()

    }

    override fun onResume() {
        super.onResume()
        // Loads the first page again, so rows already shown are not appended twice.
        page = 1
        initData()

    }

    // Refresh, load-more and resume keep to the word in the search field.
    fun initData(word: String = editSearch.text.toString()) {
        Http.post {
            url = Constant.BASE_URL + Constant.EXTEND_LIST
            params {
                "access_token" - MyApplication.getInstance().userInfoFromLocal!!.access_token
                "page" - page.toString()
                // An empty search field omits "word", so the request is unfiltered.
                if (TextUtils.isNotEmpty(word)) {
                    "word" - word
                }
                "type" - type
            }

            onStart {
                customerAdapter.setEmptyView(R.layout.include_loading)

            }

            // Runs after success or failure and ends whichever indicator started the load.
            onFinish {
                refresh?.finishLoadMore()
                refresh?.finishRefresh()
            }

            onSuccess {
                // Set before parsing, so an empty list after this response shows the no-data
                // layout.
                customerAdapter.setEmptyView(R.layout.include_no_data)
                val result = RiceHttpK.getResult(it)
                Logger.d(result)
                // An empty result changes nothing shown, apart from rolling back a load-more page.
                if (TextUtils.isNotEmpty(result)) {

                    // These two result strings are handled before JSON parsing; the other screen
                    // is opened and this one finished.
                    if (result == "VIP") {
                        ActivityUtils.openActivity(
                            mContext, OpenVipActivity::class.java
                        )
                        finish()
                        return@onSuccess
                    }

                    if (result == "INVITE") {
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(
                            mContext, BindPhoneActivity::class.java, bundle,
                            Constant.REQUEST_UPDATE_PHONE
                        )
                        finish()
                        return@onSuccess
                    }


                    val gson = StringNullAdapter.gson
                    val customerModel: CustomerListModel = gson.fromJson<CustomerListModel>(result)
                    // Page 1 (also the first page of a search) replaces the list; other pages are
                    // appended.
                    if (page == 1) {
                        list.clear()
                    }

                    // An empty or placeholder page means there is nothing more; step back
                    if (customerModel.lists.size < 1 || customerModel.lists[0].id < 1) {
                        if (page > 1) {
                            page--
                        }
                    }

                    list.addAll(customerModel.lists)
                    customerAdapter.notifyDataSetChanged()
                } else if (page > 1) page--
            }

            onFail { mError ->
                customerAdapter.setEmptyView(R.layout.include_load_fail)
                if (page > 1) page--
                ToastUtil.showShort(
                    if ((mError.message ?: "").contains("java")) "网络异常" else mError.message
                )
            }


        }
    }

    override fun getIntentData() {
        // Reads the filter type and toolbar title from the extras into the fields used by initView
        // and initData.
        type = intent.extras?.getString("type", "") ?: ""
        title = intent.extras?.getString("title", "") ?: ""

    }


}
