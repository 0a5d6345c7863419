/*
 * Shows a paged list of performance records, with a total amount, for a period chosen by the
 * integer "type" extra: today, this month, last month, or a month picked by the user. initView
 * sets up the titles, month picker, recycler and listeners, then makes the first request. Every
 * load goes through initData, which posts the current page, type and (for a picked month) the
 * month, and merges the reply into the list shared with the adapter. Pull-to-refresh resets page
 * to 1 and load-more increments it; failed loads and empty later pages step it back.
 */
package com.belsara.racar.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.belsara.base.RiceBaseActivity
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.adapter.PerformanceAdapter
import com.belsara.racar.model.PerformanceListModel
import com.belsara.racar.model.PerformanceModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import kotlinx.android.synthetic.main.activity_performance.*
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 业绩
 */
class PerformanceActivity : RiceBaseActivity() {

    /**
     * One-based page number; only a successful page-1 load clears the list.
     */
    var page:Int = 1
    /**
     * The adapter holds this same instance, so rows are added here and then notifyDataSetChanged
     * is called.
     */
    var list:MutableList<PerformanceModel> = mutableListOf()
    lateinit var performanceAdapter:PerformanceAdapter
    var type: Int = TYPE_TODAY
    /**
     * Month in the form "yyyy-MM". It is sent to the server only when type is TYPE_AGO.
     */
    var time:String = ""

    companion object {

        val TYPE_TODAY:Int = 1
        val TYPE_MONTH:Int = 2
        val TYPE_LAST_MONTH:Int = 3
        val TYPE_AGO:Int = 4

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_performance
    }

    override fun initView() {

        time = SimpleDateFormat("yyyy-MM").format(Date())

        // Turns "2024-03" into "2024年03月" by putting 年 in place of the dash and adding 月.
        textTime.text = "${time.replace("-","年")}月"

        // The picker shows only the year and month columns. Date.year counts from 1900 and
        // Date.month from zero, so picking March 2024 gives "2024-3", with no zero padding.
        timeSelector = TimePickerBuilder(this,OnTimeSelectListener(){
            date:Date, view:View ->
            time = "${date.year+1900}-${date.month+1}"
            toolbar.title = "${time.replace("-","年")}月业绩"
            textTime.text = "${time.replace("-","年")}月"
            // Another month starts again at its first page.
            page = 1
            initData()
        }).setType(booleanArrayOf(true,true,false,false,false,false)).isCyclic(false).build()

        // These branches read type, so getIntentData must have set it before this point. Only a
        // picked month shows the clickable month label.
        if (type == TYPE_TODAY){
            toolbar.title = "今日业绩"
            textTime.visibility = View.GONE
        }else if (type == TYPE_MONTH){
            toolbar.title = "当月业绩"
            textTime.visibility = View.GONE
        }else if (type == TYPE_LAST_MONTH){
            toolbar.title = "上月业绩"
            textTime.visibility = View.GONE
        }else if (type == TYPE_AGO){
            toolbar.title = "${time.replace("-","年")}月业绩"
            textTime.visibility = View.VISIBLE
        }

        recycler.layoutManager = LinearLayoutManager(mContext)
        performanceAdapter = PerformanceAdapter(mContext,list)
        performanceAdapter.bindToRecyclerView(recycler)
        // The loading view shows until the first reply replaces it with the no-data or load-fail
        // view.
        performanceAdapter.setEmptyView(R.layout.include_loading)
        recycler.adapter = performanceAdapter

        refresh.setOnLoadMoreListener(){
            page ++
            initData()
        }

        refresh.setOnRefreshListener(){
            page = 1
            initData()
        }

        textTime.setOnClickListener(){
            timeSelector.show()
        }

        initData()


    }

    lateinit var  timeSelector:TimePickerView

    private fun initData() = Http.post {
        url = RiceHttpK.getUrl(Constant.MY_PERFORMANCE_LIST)
        params {
            "access_token" - MyApplication.getInstance().userInfoFromLocal!!.access_token
            "page" - "$page"
            "type" - "$type"
            // The month parameter is added only for a picked month. The other types need only
            // type.
            if (type == TYPE_AGO){
                "month" - time
            }
        }
        onStart {
            performanceAdapter.setEmptyView(R.layout.include_loading)
        }
        onFinish {
            // The safe calls skip these when the synthetic view reference is null.
            refresh?.finishRefresh()
            refresh?.finishLoadMore()
        }
        onSuccess {
            // It is set before parsing, so an empty list after a successful load shows "no data"
            // and not the loading view.
            performanceAdapter.setEmptyView(R.layout.include_no_data)
            val result = RiceHttpK.getResult(it)
            if (TextUtils.isNotEmpty(result)) {

                // The server may send the marker "VIP" or "INVITE" in place of JSON. Either one
                // opens another screen and closes this one without parsing.
                if (result == "VIP") {
                    ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                    finish()
                    return@onSuccess
                }

                if (result == "INVITE") {

                    var bundle = Bundle()
                    bundle.putInt("mode",BindPhoneActivity.MODE_BIND_INVITE)

                    ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java,bundle,Constant.REQUEST_UPDATE_PHONE)
                    finish()
                    return@onSuccess
                }

                val model: PerformanceListModel = StringNullAdapter.gson.fromJson(result)

                textPrice.text = "${mContext.getString(R.string.CNY)}${model.total_price}"

                // The list is cleared only here, after a successful reply, so old rows stay
                // visible while a refresh is running.
                if (page == 1){
                    list.clear()
                }

                // An empty page, or one whose first item has a negative id, counts as the end. The
                // page number steps back so the next load-more asks for it again, though any items
                // are still added below.
                if (model.lists.size < 1 || model.lists.get(0).id < 0){
                    if (page > 1) {
                        page--

                    }
                }

                list.addAll(model.lists)
                performanceAdapter.notifyDataSetChanged()

            } else if (page > 1) page--
        }

        onFail {

            performanceAdapter.setEmptyView(R.layout.include_load_fail)
            // A failed load-more asks for the same page next time.
            if (page > 1) page--

            var msg = it.message
            // A message that contains "java" is shown as a generic network-error text.
            if ((msg?:"").contains("java")) {
                msg = "网络异常"
            }
            ToastUtil.showShort(msg)} }
    override fun clear() {

    }

    override fun getIntentData() {
        title = intent.extras?.getString("title","") ?: ""
        // If there are no extras, or no "type" key, the activity falls back to today's figures.
        type = intent.extras?.getInt("type", TYPE_TODAY)?:TYPE_TODAY
    }
}
