/*
 * Shows a paged list of mock-exam scores for one subject, fetched by POST from the server.
 * initView builds the adapter over the shared listScore and wires pull-to-refresh and load-more,
 * which both adjust the page counter and call initData. initData sends the token, subject and
 * page. On success it either leaves for the VIP or INVITE answers, or parses the page and appends
 * it, replacing the list when page is 1. Tapping a row opens GradeActivity with that score.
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
import com.belsara.racar.adapter.EmuTestGradeAdapter2
import com.belsara.racar.model.ListsModel
import com.belsara.racar.model.ScoreModel2
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.belsara.view.RiceToolbar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.io.Serializable

/**
 *  Describe  模拟成绩
 */
class EmuTestListActivity : RiceBaseActivity() {
    lateinit var emuTestGradeAdapter: EmuTestGradeAdapter2
    /**
     * The adapter holds this same list object, so it is only cleared and appended in place, never
     * reassigned.
     */
    var listScore = mutableListOf<ScoreModel2>()
    var subject_type = ""
    /**
     * One-based page number: load-more raises it, refresh resets it, and empty or failed pages
     * lower it again.
     */
    var page = 1

    override fun getLayoutId(): Int = R.layout.activity_tollbar_smr_recycler

    override fun getIntentData() {
        // Falls back to "1" both when the key is absent and when the activity has no extras at
        // all.
        subject_type = intent.extras?.getString("subject_type", "1") ?: "1"
    }

    override fun initView() {
        findViewById<RiceToolbar>(R.id.toolbar).setTitle("模拟成绩")
        findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(mContext)
            emuTestGradeAdapter = EmuTestGradeAdapter2(mContext, listScore)
            emuTestGradeAdapter.bindToRecyclerView(findViewById(R.id.recycler))
            emuTestGradeAdapter.setEmptyView(R.layout.include_loading)
            // i indexes listScore directly, because the adapter displays exactly that list.
            emuTestGradeAdapter.setOnItemClickListener { _, _, i ->
                val bundle = Bundle()
                bundle.putSerializable("model", listScore[i] as Serializable)
                bundle.putString("simulation_id", listScore[i].id.toString())
                ActivityUtils.openActivity(mContext, GradeActivity::class.java, bundle)
            }
            adapter = emuTestGradeAdapter
        }

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            // Example: with page 1 shown, load-more requests page 2; if that comes back empty,
            // page returns to 1, so the next load-more asks for 2 again.
            page++
            initData()
        }
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            page = 1
            initData()
        }

        // Initial load of page 1 once the views are wired.
        initData()

    }

    private fun initData() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.EXAM_CONFIG_LIST)
            params {
                "access_token" - MyApplication.instance.userInfoFromLocal!!.access_token
                "subject_type" - subject_type
                "page" - page.toString()
            }
            onStart {
                // The empty view moves through loading, no-data and load-fail layouts to match the
                // latest request.
                emuTestGradeAdapter.setEmptyView(R.layout.include_loading)
            }
            onFinish {
                // Both are finished because this one handler serves refresh and load-more alike.
                findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
            }
            onSuccess {
                emuTestGradeAdapter.setEmptyView(R.layout.include_no_data)
                val result = RiceHttpK.getResult(it)
                // An empty result leaves the list untouched and only the no-data view set.
                if (TextUtils.isNotEmpty(result)) {
                    when (result) {
                        "VIP" -> {
                            ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                            // The activity closes after redirecting, so returning does not land on
                            // this screen.
                            finish()
                        }
                        "INVITE" -> {
                            val bundle = Bundle()
                            bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                            ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                            finish()
                        }
                        else -> {
                            val model = StringNullAdapter.gson.fromJson<ListsModel<ScoreModel2>>(result)
                            // Page 1 replaces the list, which covers both refresh and the initial
                            // load.
                            if (page == 1) listScore.clear()
                            // an empty page past the first one rolls the page counter back
                            if ((model.lists.size < 1 || model.lists[0].id < 1) && page > 1) page--
                            listScore.addAll(model.lists)
                            // The whole list may have changed, so every row is redrawn.
                            emuTestGradeAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            onFail {
                emuTestGradeAdapter.setEmptyView(R.layout.include_load_fail)
                // A failed load-more asks for the same page next time.
                if (page > 1) page--
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }

    /**
     * Nothing is held here that needs releasing.
     */
    override fun clear() {
    }
}
