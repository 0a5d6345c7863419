/*
 * Shows one page-by-page list of the user's orders, filtered by the type string passed to
 * newInstance. initView builds an adapter over the shared list and wires pull-to-refresh and
 * load-more to reset or advance page before calling initData. initData posts the request and, on
 * success, either replaces or extends list. A page that comes back empty or fails moves page back.
 * Tapping share on a row opens a ShareDialog that shares that row's fields, and share results
 * arriving with request code 20112 are passed on to ShareCallBack.
 */
package com.belsara.racar.fragment

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.belsara.base.BaseImmersionFragment
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.activity.BindPhoneActivity
import com.belsara.racar.activity.OpenVipActivity
import com.belsara.racar.adapter.MyOrderAdapter
import com.belsara.racar.dialog.ShareDialog
import com.belsara.racar.model.MyOrderListModel
import com.belsara.racar.model.MyOrderModel
import com.belsara.racar.tools.ShareCallBack
import com.belsara.racar.tools.ShareUtils
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class OrderListFragment : BaseImmersionFragment() {
    var type: String = ""

    companion object {
        /**
         * The type goes into the arguments under the key "type", which initView reads back. A
         * fragment created any other way keeps type empty.
         */
        fun newInstance(type: String): OrderListFragment {
            val args = Bundle()
            args.putString("type", type)
            val fragment = OrderListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    init {
        // 内容是否延伸到状态栏、导航栏
        isContentInvade = true
        // 状态栏图标是否为白色
        whiteStatusBarIcon = false
        // 底部导航栏图标是否为白色
        whiteNavigationBarIcon = false
        // 状态栏颜色
        statusBarColorId = R.color.transparent
        // 沉浸式布局顶部占位view的id
        viewTopId = R.id.viewTop
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.include_smr_recycler_match
    }

    /**
     * Page numbers start at 1. Refresh, load-more and the failure and empty-page paths all change
     * page, and initData reads it when it builds the request parameters.
     */
    var page = 1
    /**
     * The adapter receives this same list instance, so it is only changed in place and then
     * followed by notifyDataSetChanged, never reassigned.
     */
    var list = mutableListOf<MyOrderModel>()
    lateinit var orderAdapter: MyOrderAdapter
    lateinit var shareDialog: ShareDialog
    override fun initView() {
        shareDialog = ShareDialog(mActivity)
        type = arguments?.getString("type", "") ?: ""
        orderAdapter = MyOrderAdapter(mContext, list, type)
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(mContext)
        orderAdapter.bindToRecyclerView(requireView().findViewById(R.id.recycler))
        // position indexes straight into list. The dialog's OK listener is replaced on every tap,
        // so the dialog always shares the row tapped last.
        orderAdapter.onShareClickListener = (object : MyOrderAdapter.OnShareClickListener {
            override fun onShareClick(position: Int) {
                shareDialog.onOkClickListener = (object : ShareDialog.OnOkClickListener {
                    override fun onOkClick(shareMode: Int) {
                        ShareUtils.doShare(
                            mActivity as AppCompatActivity,
                            list[position].title,
                            list[position].intro,
                            list[position].url,
                            list[position].image,
                            shareMode
                        )
                    }

                })
                // A second tap while the dialog is open only swaps the listener and does not open
                // the dialog again.
                if (!shareDialog.isShowing) {
                    shareDialog.show()
                }
            }
        })
        orderAdapter.setEmptyView(R.layout.include_loading)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = orderAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                .setOnLoadMoreListener {
                    // page is raised before the request. If that page turns out empty or fails,
                    // initData moves it back.
                    page++
                    initData()
                }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                .setOnRefreshListener {
                    page = 1
                    initData()
                }
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Missing extras default to -1 before they are handed to ShareCallBack.
        if (requestCode == 20112 && data != null) {
            onShareCallback(
                data.getIntExtra("extra_show_channel", -1),
                data.getIntExtra("extra_share_status", -1)
            )
        }
    }

    private fun onShareCallback(channel: Int, status: Int) {
        ShareCallBack().onShareCallback(channel, status)
    }

    private fun initData() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.MY_ORDER_LIST)
            // The `!!` needs locally stored user info and throws when there is none.
            params {
                "access_token" - MyApplication.instance.userInfoFromLocal!!.access_token
                "page" - page.toString()
                "type" - type
            }
            onStart {
                orderAdapter.setEmptyView(R.layout.include_loading)
            }
            onSuccess {
                // The placeholder switches to the no-data layout here, so an empty list no longer
                // shows the loading view once a reply has arrived.
                orderAdapter.setEmptyView(R.layout.include_no_data)
                val json = RiceHttpK.getResult(it)
                if (TextUtils.isNotEmpty(json)) {
                    // The plain results "VIP" and "INVITE" are checked before JSON parsing. Each
                    // one opens another screen and leaves list unchanged.
                    if (json == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        return@onSuccess
                    }
                    if (json == "INVITE") {
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(
                            mContext,
                            BindPhoneActivity::class.java,
                            bundle,
                            Constant.REQUEST_UPDATE_PHONE
                        )
                        return@onSuccess
                    }
                    val model = StringNullAdapter.gson.fromJson<MyOrderListModel>(json)
                    // Page 1 replaces the list, and later pages are appended to it.
                    if (page == 1) list.clear()
                    // An empty page, or one whose first item has a negative id, counts as having
                    // reached the end. For example, an empty reply for page 3 sets page back to 2,
                    // so the next load-more requests page 3 again. The items are still added
                    // below.
                    if (model.lists.size < 1 || model.lists[0].id < 0) {
                        if (page > 1) page--
                    }
                    list.addAll(model.lists)
                    orderAdapter.notifyDataSetChanged()
                }
            }
            onFinish {
                // Both indicators are stopped because the same request serves refresh and
                // load-more.
                // The view is gone when the screen was left before the reply.
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
            }
            onFail {
                // The load-fail layout replaces the placeholder, but rows already in list stay on
                // screen.
                orderAdapter.setEmptyView(R.layout.include_load_fail)
                // A failed load-more asks for the same page next time.
                if (page > 1) page--
                ToastUtil.showShort(
                    when ((it.message ?: "").contains("java")) {
                        true -> "网络异常"
                        else -> {
                            it.message
                        }
                    }
                )
            }
        }
    }
}
