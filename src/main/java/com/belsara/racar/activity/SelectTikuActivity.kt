/*
 * Lets the user pick a city and a driving-licence class, then posts the chosen class to the
 * server. initView fills a four-column grid from the locally stored system info and pre-checks the
 * class that matches the stored user's driver_type_id. It then calls initData, which sends the
 * question-count request. The mode field, read from the "mode" extra in getIntentData, decides
 * whether the toolbar shows and what a successful save does next. Both requests treat a "VIP" or
 * "INVITE" reply the same way: they open another screen and close this one.
 */
package com.belsara.racar.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.github.salomonbrys.kotson.fromJson
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.ohmerhe.kolley.request.Http
import com.belsara.base.RiceBaseActivity
import com.belsara.racar.Constant
import com.belsara.racar.MainActivity
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.adapter.CarClassAdapter
import com.belsara.racar.model.QuestionNumModel
import com.belsara.racar.model.SystemModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil

import kotlinx.android.synthetic.main.activity_select_tiku.*

class SelectTikuActivity : RiceBaseActivity() {

    // These are the only values mode is compared against. Any other mode keeps the toolbar's
    // layout visibility, and a successful save then does nothing.
    companion object {
        val MODE_NORML = 0
        var MODE_NO_TOOLBAR = 1
            private set
    }

    var mode: Int = MODE_NORML
    lateinit var carClassAdapter: CarClassAdapter
    // The adapter holds this same list, so additions and isChecked changes show only after
    // notifyDataSetChanged.
    var listCarClass: MutableList<SystemModel.DriverType> = ArrayList()


    override fun getLayoutId(): Int {
        return R.layout.activity_select_tiku
    }

    override fun initView() {
        if (mode == MODE_NORML) {
            toolbar.visibility = View.VISIBLE
        } else if (mode == MODE_NO_TOOLBAR) {
            toolbar.visibility = View.GONE
        }

        // The !! throws if no user info is stored locally.
        textCity.text = MyApplication.instance.getUserInfoFromLocal()!!.china_name
        linearCity.setOnClickListener {
            ActivityUtils.openActivity(mContext, SelectCityActivity::class.java, Constant.REQUEST_SELECT_CITY)
        }

        btnSubmit.setOnClickListener {
            setTiku()
        }

        //车型列表
        recycler.layoutManager = GridLayoutManager(mContext, 4)
        carClassAdapter = CarClassAdapter(mContext, listCarClass)
        // Each tap checks only the tapped item. For example, tapping position 2 of four classes
        // leaves the flags as false, false, true, false.
        carClassAdapter.setOnItemClickListener { adapter, view, position ->
            for (data in listCarClass) {
                data.isChecked = listCarClass.indexOf(data) == position
            }
            carClassAdapter.notifyDataSetChanged()
            textClass.text = "驾驶证(当前类型：${carClassAdapter.getChecked().name})"
        }
        recycler.adapter = carClassAdapter
        // Items are added after the adapter is attached, which is why the notify call follows. The
        // !! throws if the system info or its list is null.
        listCarClass.addAll(MyApplication.instance.getSystemInfoFromLocal()?.driverTypeList!!)
        carClassAdapter.notifyDataSetChanged()
        var typeName = "未选择"
        // If no class matches the stored id, nothing is checked and the label keeps "未选择". The
        // loop does not stop at the first match, so the last matching item supplies the name.
        for (data in listCarClass) {
            if (data.id == MyApplication.instance.getUserInfoFromLocal()!!.driver_type_id) {
                data.isChecked = true
                typeName = data.name
            }
        }
        textClass.text = "驾驶证(当前类型：${typeName})"

        initData()
    }

    fun initData() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.QUESTION_COUNT)
            onSuccess {
                val data = RiceHttpK.getResult(it)
                if (TextUtils.isNotEmpty(data)) {
                    // The result is compared as plain text, and an empty result does nothing. Each
                    // special reply finishes this activity and returns, so the rest of the handler
                    // is skipped.
                    if (data == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    } else if (data == "INVITE") {
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }
                    // The parsed question count is not used yet
                    StringNullAdapter.gson.fromJson<QuestionNumModel>(data)
                }
            }
            onFail {
                // A failure message containing "java" becomes a generic network-error toast. A
                // null message is treated as empty for this check.
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }

    fun setTiku() {
        // The city is checked in the stored user info. The label set in onActivityResult is not
        // consulted here.
        if (TextUtils.isEmpty(MyApplication.instance.getUserInfoFromLocal()?.china_id)
                || TextUtils.isEmpty(MyApplication.instance.getUserInfoFromLocal()?.china_name)) {
            ToastUtil.showShort("请选择城市")
            return
        }
        if (TextUtils.isEmpty(carClassAdapter.getChecked().id.toString())) {
            ToastUtil.showShort("请选择驾驶证类型")
            return
        }

        Http.post {
            url = RiceHttpK.getUrl(Constant.SET_DRIVER_TYPE)
            params {
                "access_token" - MyApplication.instance.getUserInfoFromLocal()!!.access_token
                "driver_type_id" - carClassAdapter.getChecked().id.toString()
            }
            onSuccess {
                val data = RiceHttpK.getResult(it)
                if (TextUtils.isNotEmpty(data)) {
                    if (data == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    } else if (data == "INVITE") {
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }

                    // In normal mode the cached user record is updated and saved as JSON. For
                    // example, name "C1" with intro "small car" is stored as "C1 - small car".
                    if (mode == MODE_NORML) {
                        val user = MyApplication.instance.getUserInfoFromLocal()!!
                        user.driver_type_id = carClassAdapter.getChecked().id
                        user.driver_type_name = carClassAdapter.getChecked().name + " - " + carClassAdapter.getChecked().intro
                        MyApplication.instance.saveUserInfo(StringNullAdapter.gson.toJson(user))
                        ToastUtil.showShort("设置题库成功")
                        finish()
                    } else if (mode == MODE_NO_TOOLBAR) {
                        ActivityUtils.openActivity(mContext, MainActivity::class.java)
                        finish()
                    }
                }
            }
            onFail {
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }

    override fun getIntentData() {
        if (intent?.extras != null) {
            // A missing key falls back to MODE_NORML. With no extras at all, mode keeps its
            // initial value.
            mode = intent?.extras!!.getInt("mode", MODE_NORML)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the label changes, and only when a non-empty "name" comes back. resultCode is not
        // checked, so a null data intent leaves the label as it was.
        if (requestCode == Constant.REQUEST_SELECT_CITY) {
            var name = data?.getStringExtra("name") ?: ""
            if (TextUtils.isNotEmpty(name)) {
                textCity.text = name
            }
        }
    }

    override fun clear() {
    }
}
