/*
 * Shows a paged list of skill items for one subject type, loaded from a server endpoint.
 * getIntentData must set subject_type before initView runs. initView sets the toolbar title,
 * attaches the adapter to the shared news list, hooks up refresh and load-more, then loads page 1.
 * On success, initData either opens another screen and finishes, or parses the list: page 1
 * replaces news and later pages append to it. The page field is shared by the listeners and the
 * callbacks, which step it back when a later page comes back empty or fails.
 */
package com.belsara.racar.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.belsara.base.RiceBaseActivity
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.adapter.StudyNewsAdapter
import com.belsara.racar.model.SkillDirectListModel
import com.belsara.racar.model.SkillDirectModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.belsara.view.RiceToolbar
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MoreSkillsActivity : RiceBaseActivity() {
    lateinit var newsAdapter: StudyNewsAdapter
    /**
     * The adapter holds this same list, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    var news: MutableList<SkillDirectModel> = mutableListOf()
    var subject_type = ""

    override fun initView() {
        // Only "1" and "4" change the title; any other value, including an empty one, keeps the
        // layout's default title.
        when (subject_type) {
            "1" -> {
                findViewById<RiceToolbar>(R.id.toolbar).setTitle("科一 技巧点拨")
            }
            "4" -> {
                findViewById<RiceToolbar>(R.id.toolbar).setTitle("科四 技巧点拨")
            }
        }
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(getMContext())
        newsAdapter = StudyNewsAdapter(getMContext(), news)
        findViewById<RecyclerView>(R.id.recycler).adapter = newsAdapter
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            // Resetting to page 1 makes the success handler clear news before adding the new
            // items.
            page = 1
            initData()
        }
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            page += 1
            initData()
        }
        initData()
    }

    /**
     * Page numbers start at 1. The page is incremented before the request, so it names the page
     * being asked for.
     */
    var page = 1
    // 列表
    fun initData() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.MORE_SKILL)
            params {
                "access_token" - MyApplication.getInstance().getUserInfoFromLocal()!!.access_token
                "subject_type" - subject_type
                "page" - "$page"
            }
            onFinish {
                // One method serves both refresh and load-more, so both indicators are stopped
                // whatever the outcome.
                findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
            }
            onSuccess { byts ->
                var content = RiceHttpK.getResult(byts)
                if (TextUtils.isNotEmpty(content)) {
                    // A bare marker string instead of JSON opens another screen and finishes this
                    // one, so nothing is parsed.
                    if ("VIP" == content){
                        ActivityUtils.openActivity(getMContext(), OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }
                    if ("INVITE" == content){
                        var bd = Bundle()
                        bd.putInt("mode",BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(
                            getMContext(),
                            BindPhoneActivity::class.java,
                            bd,
                            Constant.REQUEST_UPDATE_PHONE
                        )
                        finish()
                        return@onSuccess
                    }
                    var models = StringNullAdapter.gson.fromJson<SkillDirectListModel>(content)
                    if (page == 1) {
                        news.clear()
                    }
                    // An empty list, or a first id below 1, means no more data. From page 2 up,
                    // page steps back, e.g. an empty page 3 leaves page at 2, so the next
                    // load-more asks for 3 again. The returned items are still appended.
                    if (models.lists.size < 1 || models.lists[0].id < 1) {
                        if (page > 1) {
                            page -= 1
                        }
                    }
                    news.addAll(models.lists)
                    newsAdapter.notifyDataSetChanged()
                }
            }
            onFail { error ->
                // A failed load-more asks for the same page next time.
                if (page > 1) page -= 1
                // A message containing "java" is replaced with the generic network text.
                ToastUtil.showShort(
                    if (error.message?.contains("java") == true) "网络异常"
                    else error.message
                )

            }
        }
    }

    override fun clear() {

    }

    override fun getLayoutId(): Int {
        // This layout must provide the toolbar, recycler and refresh ids that initView looks up.
        return R.layout.activity_tollbar_smr_recycler
    }

    override fun getIntentData() {
        // A missing extra gives "", which leaves the default title.
        subject_type = intent.extras?.getString("subject_type", "") ?: ""
    }

}
