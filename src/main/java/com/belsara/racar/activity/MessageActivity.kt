/*
 * Shows a paged list of notices in a pull-to-refresh recycler and opens a tapped notice's content
 * in a web view. initView ties the adapter to the shared listMessage, registers the refresh and
 * load-more listeners, then calls initData for the first page. The field page is shared state: the
 * listeners change it before each request and the response handlers may step it back. Both
 * requests treat the raw results "VIP" and "INVITE" as redirects that open another screen and
 * finish this one.
 */
package com.belsara.racar.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.ohmerhe.kolley.request.Http
import com.belsara.activity.WebViewActivity
import com.belsara.base.RiceBaseActivity
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.adapter.MessageAdapter
import com.belsara.racar.model.MessageDetailModel
import com.belsara.racar.model.MessageListModel
import com.belsara.racar.model.MessageModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.belsara.view.RiceToolbar
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MessageActivity : RiceBaseActivity() {

    lateinit var messageAdapter: MessageAdapter
    /**
     * The adapter is built on this same list instance, so changing its contents and calling
     * notifyDataSetChanged updates the screen; assigning a new list would leave the adapter
     * showing the old one.
     */
    var listMessage: MutableList<MessageModel> = mutableListOf<MessageModel>()

    /**
     * A 1-based page number, sent with every list request.
     */
    var page = 1
    override fun getLayoutId(): Int {
        return R.layout.activity_tollbar_smr_recycler
    }

    override fun getIntentData() {

    }

    override fun initView() {
        findViewById<RiceToolbar>(R.id.toolbar).setTitle("消息通知")
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(mContext)
        messageAdapter = MessageAdapter(mContext, listMessage)
        messageAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recycler))
        messageAdapter.setEmptyView(R.layout.include_no_data)

        // The item is marked read locally as soon as it is tapped. This happens whether or not the
        // detail request succeeds.
        messageAdapter.setOnItemClickListener { adapter, view, position ->
            getDetail(listMessage[position].id.toString())
            listMessage[position].is_read = 1
            messageAdapter.notifyDataSetChanged()
        }


        findViewById<RecyclerView>(R.id.recycler).adapter = messageAdapter

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            // Resetting to page 1 makes initData clear the list before adding the new results.
            page = 1
            initData()
        }

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            // The page is advanced before the request; an empty or failed response moves it back.
            page += 1
            initData()
        }

        initData()
    }

    fun initData() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.NOTICE_LIST)
            params {
                "access_token" - MyApplication.instance.getUserInfoFromLocal()!!.access_token
                "page" - page.toString()
            }
            // Both indicators are stopped whichever one started the request, and ?. skips this if
            // the view is not found.
            onFinish {
                findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
            }
            onSuccess { byts ->
                val s = RiceHttpK.getResult(byts)

                // An empty result leaves the list unchanged and steps a load-more's page back.
                if (TextUtils.isNotEmpty(s)) {
                    // These markers are checked on the raw result before any JSON parsing. The
                    // activity finishes without touching the list or the page.
                    if (s == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }
                    if (s == "INVITE") {
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }

                    val fromJson =
                        StringNullAdapter.gson.fromJson(s, MessageListModel::class.java)
                    // Clearing happens only after a non-empty response has been parsed, so a
                    // failed refresh keeps the old items on screen.
                    if (page == 1) {
                        listMessage.clear()
                    }

                    // An empty page means no more data, so stay on the last loaded page
                    if ((fromJson.lists.size < 1
                                || fromJson.lists.get(0).id < 1) && page > 1
                    ) {
                        // For example, if page 3 returns no items, or its first item has an id
                        // below 1, page goes back to 2. The next load-more then asks for page 3
                        // again, while these items are still appended.
                        page-=1
                    }

                    // Page 1 replaces the list and later pages append to it. Nothing here removes
                    // duplicates.
                    listMessage.addAll(fromJson.lists)
                    messageAdapter.notifyDataSetChanged()
                } else if (page > 1) {
                    page -= 1
                }
            }
            // Messages containing "java", such as exception text, are replaced by a generic
            // network error toast. A failed load-more asks for the same page next time.
            onFail { err ->
                if (page > 1) page -= 1
                ToastUtil.showShort(if (err.message.orEmpty().contains("java")) "网络异常" else err.message)
            }
        }
    }

    /**
     * Looks up one notice by id and passes its content under the "url" key and its name as the
     * title to WebViewActivity. It leaves the list and page unchanged.
     */
    fun getDetail(id: String) {
        Http.post {
            url = RiceHttpK.getUrl(Constant.NOTICE_DETAIL)
            params {
                "access_token" - MyApplication.instance.getUserInfoFromLocal()!!.access_token
                "id" - id
            }

            onSuccess { byts ->
                val s = RiceHttpK.getResult(byts)

                if (TextUtils.isNotEmpty(s)) {
                    if (s == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }
                    if (s == "INVITE") {
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }

                    val fromJson =
                        StringNullAdapter.gson.fromJson(s, MessageDetailModel::class.java)
                    val bundle = Bundle()
                    bundle.putBoolean("textX", true)
                    bundle.putString("url", fromJson.notice.content)
                    bundle.putString("title", fromJson.notice.name)
                    ActivityUtils.openActivity(mContext, WebViewActivity::class.java, bundle)
                }
            }
            // A failure only shows a toast; the is_read flag already set on the tapped item stays.
            onFail { err ->
                ToastUtil.showShort(if (err.message.orEmpty().contains("java")) "网络异常" else err.message)
            }
        }

    }

    /**
     * Has no cleanup work.
     */
    override fun clear() {

    }
}
