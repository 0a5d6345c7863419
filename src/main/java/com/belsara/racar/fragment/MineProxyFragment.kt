package com.belsara.racar.fragment

import android.content.Intent
import android.content.res.TypedArray
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.salomonbrys.kotson.fromJson
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.ohmerhe.kolley.request.Http
import com.belsara.base.BaseImmersionFragment
import com.belsara.dialog.OkCancelDialog
import com.belsara.imageloader.GlideLoadUtils
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.activity.BindPhoneActivity
import com.belsara.racar.activity.CashOutActivity
import com.belsara.racar.activity.ExtendActivity
import com.belsara.racar.activity.LoginActivity
import com.belsara.racar.activity.MessageActivity
import com.belsara.racar.activity.OpenVipActivity
import com.belsara.racar.activity.PerformanceActivity
import com.belsara.racar.activity.PosterActivity
import com.belsara.racar.activity.ProxyOrderListActivity
import com.belsara.racar.activity.QRCodeActivity
import com.belsara.racar.activity.SelectTikuActivity
import com.belsara.racar.activity.SettingActivity
import com.belsara.racar.adapter.ProxyOptionAdapter
import com.belsara.racar.model.MessageNumModel
import com.belsara.racar.model.ProxyOptionModel
import com.belsara.racar.model.YJDataModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.belsara.view.CircleImageView
import com.belsara.view.CircleView

class MineProxyFragment : BaseImmersionFragment() {
    lateinit var logoutDialog: OkCancelDialog
    lateinit var callDialog: OkCancelDialog

    init {
        isContentInvade = true
        isWhiteStatusBarIcon = true
        isWhiteNavigationBarIcon = false
        statusBarColorId = R.color.transparent
        viewTopId = R.id.viewTop
    }

    override fun getContentViewLayoutID(): Int = R.layout.fragment_mine_proxy

    lateinit var proxyOptionAdapter: ProxyOptionAdapter
    override fun initView() {
        logoutDialog = OkCancelDialog(mContext)
        logoutDialog.setInfo("确定要退出登录吗？")
        logoutDialog.setOnOkClickListener(object : OkCancelDialog.OnOkClickListener {
            override fun onOkClick() {
                MyApplication.instance.clear()
                var intent = Intent(mContext, LoginActivity::class.java)
                // 清空之前所有的activity
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)

            }

        })

        callDialog = OkCancelDialog(mContext)
        callDialog.setInfo("立即拨打客服电话？")

        initData()

        // 获取未读消息数量
        getMsgNum()


        initOption()
        requireView().findViewById<FrameLayout>(R.id.frameMessage).setOnClickListener {
            ActivityUtils.openActivity(mContext, MessageActivity::class.java)
        }

        requireView().findViewById<ImageView>(R.id.imgBtnSetting).setOnClickListener {
            ActivityUtils.openActivity(
                mContext, SettingActivity::class.java, Constant.REQUEST_SETTING
            )
        }

    }

    override fun onResume() {
        super.onResume()
        initData()
        // 获取未读消息数量
        getMsgNum()

    }


    fun initData() {
        GlideLoadUtils.getInstance().glideLoad(
            mContext,
            MyApplication.instance.getUserInfoFromLocal()!!.avatar,
            requireView().findViewById<CircleImageView>(R.id.imgHeader)
        )
        requireView().findViewById<TextView>(R.id.textName).text =
            MyApplication.instance.getUserInfoFromLocal()!!.display_name
        requireView().findViewById<TextView>(R.id.textProxy).text =
            MyApplication.instance.getUserInfoFromLocal()!!.member_name
        requireView().findViewById<TextView>(R.id.textPhone).text =
            TextUtils.hindPhoneNumber(MyApplication.instance.getUserInfoFromLocal()!!.user_phone)
        requireView().findViewById<TextView>(R.id.textInvite).text =
            "系统码:" + MyApplication.instance.getUserInfoFromLocal()!!.invite_code

        getData()
    }

    fun initOption() {
        val stropt = mContext.resources.getStringArray(R.array.proxy_setting_str)
        val iconopt = mContext.resources.getIntArray(R.array.proxy_setting_icon)
        val typedArray: TypedArray =
            resources.obtainTypedArray(R.array.proxy_setting_icon) //去控件对应资源id
        if (stropt.size != iconopt.size) {
            Log.e(
                this.toString(),
                "标题数组setting_str(${stropt.size})图标数组setting_str(${iconopt.size})长度不一致，请检查arrays.xml"
            )
        }
        val list = ArrayList<ProxyOptionModel>()

        for (position in stropt.indices) {
            val model = ProxyOptionModel()
            model.text = stropt[position]
            model.id = typedArray.getResourceId(position, R.drawable.img_jryj)
            list.add(model)
        }
        if ((MyApplication.instance.getUserInfoFromLocal()?.is_member ?: 0) < 3) {
            list.removeAt(list.lastIndex)
        }
        typedArray.recycle() //回收资源
        proxyOptionAdapter = ProxyOptionAdapter(
            mContext, list
        )
        proxyOptionAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                // 查看业绩
                0 -> {
                    val bundle = Bundle()
                    bundle.putInt("type", PerformanceActivity.TYPE_TODAY)
                    ActivityUtils.openActivity(mContext, PerformanceActivity::class.java, bundle)
                }
                1 -> {
                    val bundle = Bundle()
                    bundle.putInt("type", PerformanceActivity.TYPE_MONTH)
                    ActivityUtils.openActivity(mContext, PerformanceActivity::class.java, bundle)
                }
                2 -> {
                    val bundle = Bundle()
                    bundle.putInt("type", PerformanceActivity.TYPE_LAST_MONTH)
                    ActivityUtils.openActivity(mContext, PerformanceActivity::class.java, bundle)
                }
                3 -> {
                    val bundle = Bundle()
                    bundle.putInt("type", PerformanceActivity.TYPE_AGO)
                    ActivityUtils.openActivity(mContext, PerformanceActivity::class.java, bundle)
                }
                // 提现
                4 -> {
                    ActivityUtils.openActivity(mContext, CashOutActivity::class.java)
                }
                // 我的订单
                5 -> {
                    ActivityUtils.openActivity(mContext, ProxyOrderListActivity::class.java)
                }
                // 代理海报
                6 -> {
                    ActivityUtils.openActivity(mContext, PosterActivity::class.java)
                }
                // 扩展
                7 -> {
                    ActivityUtils.openActivity(mContext, ExtendActivity::class.java)
                }
                // 退出登录
                8 -> {
                    if (!logoutDialog.isShowing) {
                        logoutDialog.show()
                    }
                }
                // 拨打客服电话
                9 -> {
                    showPhoneDialog(MyApplication.instance.getUserInfoFromLocal()!!.service_phone)
                }
                // 题库设置
                10 -> {
                    ActivityUtils.openActivity(mContext, SelectTikuActivity::class.java)
                }
                // 二维码
                11 -> ActivityUtils.openActivity(mContext, QRCodeActivity::class.java)
            }
        }


        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager =
            GridLayoutManager(mContext, 3)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = proxyOptionAdapter


        requireView().findViewById<ImageView>(R.id.imgQRCode).setOnClickListener{

        }

    }


    private fun showPhoneDialog(phone: String) {
        callDialog.setInfo("立即拨打客服电话 ${phone} 吗？")
        callDialog.setOnOkClickListener {
            var intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone}"))
            startActivity(intent)

        }
        callDialog.show()
    }

    // 获取未读消息数量
    fun getMsgNum() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.NO_READ_COUNT)
            params {
                "access_token" - MyApplication.instance.getUserInfoFromLocal()!!.access_token
            }
            onSuccess {
                val result = RiceHttpK.getResult(it)
                // The view is gone when the page was left before the reply.
                if (TextUtils.isNotEmpty(result) && result != "VIP" && result != "INVITE" && view != null) {
                    val model = StringNullAdapter.gson.fromJson<MessageNumModel>(result)
                    if (model.no_read_count.toInt() > 0) {
                        requireView().findViewById<CircleView>(R.id.point).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<CircleView>(R.id.point).visibility =
                            View.INVISIBLE
                    }

                }

            }
            onFail {
                ToastUtil.showShort(
                    if ((it.message ?: "").contains("java")) {
                        "网络异常"
                    } else {
                        it.message
                    }
                )
            }
        }
    }

    /**
     * 获取数据
     */

    fun getData() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.AGENT_PERSONAL)
            params {
                "access_token" - MyApplication.instance.getUserInfoFromLocal()!!.access_token
            }
            onSuccess {
                val result = RiceHttpK.getResult(it)
                if (TextUtils.isNotEmpty(result)) {
                    if (result == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        return@onSuccess
                    } else if (result == "INVITE") {
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(
                            mContext, BindPhoneActivity::class.java,
                            bundle,
                            Constant.REQUEST_UPDATE_PHONE
                        )
                        return@onSuccess
                    }
                    // The view is gone when the page was left before the reply.
                    if (view == null) return@onSuccess
                    val model = StringNullAdapter.gson.fromJson<YJDataModel>(result)
                    requireView().findViewById<TextView>(R.id.textJRYJ).text =
                        mContext.resources.getString(R.string.CNY) + model.todayPrice
                    requireView().findViewById<TextView>(R.id.textDYYJ).text =
                        mContext.resources.getString(R.string.CNY) + model.monthPrice
                    requireView().findViewById<TextView>(R.id.textSYYJ).text =
                        mContext.resources.getString(R.string.CNY) + model.prevMonthPrice
                    requireView().findViewById<TextView>(R.id.textLSZYJ).text =
                        mContext.resources.getString(R.string.CNY) + model.historyPrice
                    requireView().findViewById<TextView>(R.id.textYTX).text =
                        mContext.resources.getString(R.string.CNY) + model.alreadyPresentPrice
                    requireView().findViewById<TextView>(R.id.textDTX).text =
                        mContext.resources.getString(R.string.CNY) + model.noPresentPrice
                    requireView().findViewById<TextView>(R.id.textZKH).text = model.total_count
                    requireView().findViewById<TextView>(R.id.textCJKH).text = model.finish_count
                }

            }
            onFail {
                ToastUtil.showShort(
                    if ((it.message ?: "").contains("java")) {
                        "网络异常"
                    } else {
                        it.message
                    }
                )
            }
        }
    }
}
