package com.belsara.racar.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.belsara.base.BaseImmersionFragment
import com.belsara.dialog.OkCancelDialog
import com.belsara.imageloader.GlideLoadUtils
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.activity.BindPhoneActivity
import com.belsara.racar.activity.FeedBackActivity
import com.belsara.racar.activity.LoginActivity
import com.belsara.racar.activity.MessageActivity
import com.belsara.racar.activity.MyOrderActivity
import com.belsara.racar.activity.OpenVipActivity
import com.belsara.racar.activity.SelectTikuActivity
import com.belsara.racar.activity.SettingActivity
import com.belsara.racar.adapter.TextSettingAdapter
import com.belsara.racar.model.CalculationModel
import com.belsara.racar.model.MessageNumModel
import com.belsara.racar.model.TextSettingModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.Arith
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.belsara.view.CircleImageView
import com.belsara.view.CircleView

class MineUserFragment : BaseImmersionFragment() {

    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_mine_user
    }

    init {
        setContentInvade(true)
        setWhiteStatusBarIcon(true)
        setWhiteNavigationBarIcon(false)
        setViewTopId(R.id.viewTop)
    }

    var mode = MODE_KEYI
    companion object {
        val MODE_KEYI = "1" //科目一
        val MODE_KESI = "4" //科目四
    }
    lateinit var textSettingAdapter: TextSettingAdapter
    lateinit var logoutDialog: OkCancelDialog//退出登录
    lateinit var callDialog: OkCancelDialog//拨打电话

    override fun initView() {

        logoutDialog = OkCancelDialog(mContext)
        logoutDialog.setInfo("确定要退出登录吗？")
        logoutDialog.setOnOkClickListener(object : OkCancelDialog.OnOkClickListener {
            override fun onOkClick() {

                MyApplication.getInstance().clear()
                val intent = Intent(mContext, LoginActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        })

        callDialog = OkCancelDialog(mContext)
        callDialog.setInfo("立即拨打客服电话？")
        initOption()
        initData()

        requireView().findViewById<TextView>(R.id.textBtnBeVip).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {

                ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
            }
        })

        requireView().findViewById<FrameLayout>(R.id.frameMessage).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {

                ActivityUtils.openActivity(mContext, MessageActivity::class.java)
            }
        })

        requireView().findViewById<ImageView>(R.id.imgBtnSetting).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {

                ActivityUtils.openActivity(
                    mContext,
                    SettingActivity::class.java,
                    Constant.REQUEST_SETTING
                )
            }
        })


    }

    override fun onResume() {
        super.onResume()

        initData()
    }

    fun initData() {

        GlideLoadUtils.getInstance().glideLoad(
            mContext,
            TextUtils.getImgUrl(Constant.BASE_URL, MyApplication.getInstance().getUserInfoFromLocal()?.avatar),
            requireView().findViewById<CircleImageView>(R.id.imgHeader),
            true
        )

        if (MyApplication.getInstance().getUserInfoFromLocal()?.is_member == 1
        ) {

            requireView().findViewById<ImageView>(R.id.imgIconVip)
                .setImageResource(R.drawable.icon_vip_yellow)
        } else {

            requireView().findViewById<ImageView>(R.id.imgIconVip)
                .setImageResource(R.drawable.icon_vip_gray)
        }

        requireView().findViewById<TextView>(R.id.textName).text =
            MyApplication.getInstance().getUserInfoFromLocal()?.display_name
        requireView().findViewById<TextView>(R.id.textPhone).text =
            TextUtils.hindPhoneNumber(MyApplication.getInstance().getUserInfoFromLocal()?.user_phone)

        if ((MyApplication.getInstance().getUserInfoFromLocal()?.is_member?:0) > 0) {

            requireView().findViewById<TextView>(R.id.textVipStatus).text =
                "会员还有${MyApplication.getInstance().getUserInfoFromLocal()?.member_day}天到期"
            requireView().findViewById<TextView>(R.id.textBtnBeVip).text = "立即续费"
        } else {

            requireView().findViewById<TextView>(R.id.textVipStatus).text = "您还不是VIP~"
            requireView().findViewById<TextView>(R.id.textBtnBeVip).text = "开通VIP"
        }

        initMode()


        getMsgNum()


        requireView().findViewById<TextView>(R.id.textBtnSwitch)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    //切换科目

                    when (mode) {
                        MODE_KEYI -> {

                            mode = MODE_KESI
                        }
                        MODE_KESI -> {

                            mode = MODE_KEYI
                        }
                    }

                    initMode()
                }
            })
    }

    fun initMode() {


        when (mode) {
            MODE_KEYI -> {
                requireView().findViewById<TextView>(R.id.textClass).text = "科目一"

            }
            MODE_KESI -> {
                requireView().findViewById<TextView>(R.id.textClass).text = "科目四"

            }
        }
        getData()
    }


    /**
     * 初始化Options选项
     */
    fun initOption() {
        val blockData = mutableListOf<TextSettingModel>()
        blockData.add(
            TextSettingModel(
                TextSettingModel.MODE_TEXT,
                "我的订单",
                "全部",
                true,
                TextSettingModel.NORMAL
            )
        )
        blockData.add(
            TextSettingModel(
                TextSettingModel.MODE_TEXT,
                "题库设置",
                "",
                true,
                TextSettingModel.NORMAL
            )
        )
        blockData.add(
            TextSettingModel(
                TextSettingModel.MODE_TEXT,
                "帮助与反馈",
                "",
                true,
                TextSettingModel.NORMAL
            )
        )
        blockData.add(
            TextSettingModel(
                TextSettingModel.MODE_TEXT,
                "联系客服",
                "",
                true,
                TextSettingModel.NORMAL
            )
        )
        blockData.add(
            TextSettingModel(
                TextSettingModel.MODE_TEXT,
                "退出登录",
                "",
                true,
                TextSettingModel.END
            )
        )

        textSettingAdapter = TextSettingAdapter(mContext, blockData, true)
        textSettingAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {


                when (position) {
                    0 -> {
                        ActivityUtils.openActivity(
                            mContext,
                            MyOrderActivity::class.java)
                    }

                    1 -> {
                        ActivityUtils.openActivity(mContext, SelectTikuActivity::class.java)
                    }

                    2 -> {

                        ActivityUtils.openActivity(mContext, FeedBackActivity::class.java)
                    }

                    3 -> {
                        showPhoneDialog(MyApplication.getInstance().getUserInfoFromLocal()!!.service_phone)
                    }

                    4 -> {

                        if (!logoutDialog.isShowing) {
                            logoutDialog.show()
                        }
                    }
                }

            }
        }

        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager =
            LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = textSettingAdapter
    }

    private fun showPhoneDialog(phone: String) {

        callDialog.setInfo("立即拨打客服电话 $phone 吗？")
        callDialog.setOnOkClickListener(object : OkCancelDialog.OnOkClickListener {
            override fun onOkClick() {

                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))  //打开拨号界面
                startActivity(intent)
            }

        })
        callDialog.show()

    }

    /**
     * 获取数据
     */
    fun getData() {

        Http.post {

            url = RiceHttpK.getUrl(Constant.CALCULATION)

            params {

                "access_token" - MyApplication.getInstance().getUserInfoFromLocal()!!.access_token
                "subject_type" - mode
            }

            onSuccess {

                val result = RiceHttpK.getResult(it)

                if (TextUtils.isNotEmpty(result)) {

                    if (result == "VIP") {

                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        return@onSuccess
                    }

                    if (result == "INVITE") {
                        //绑定邀请码

                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(
                            mContext,
                            BindPhoneActivity::class.java,
                            bundle, Constant.REQUEST_UPDATE_PHONE
                        )

                        return@onSuccess
                    }

                    // The view is gone when the page was left before the reply.
                    if (view == null) return@onSuccess
                    val model: CalculationModel = StringNullAdapter.gson.fromJson<CalculationModel>(result)

                    requireView().findViewById<TextView>(R.id.textAnswerNum).text =
                        model.count.toString()

                    requireView().findViewById<TextView>(R.id.textCorrectRate).text =
                        "${Arith.percentage(model.correctCount.toLong(), model.count.toLong())}%"

                    requireView().findViewById<TextView>(R.id.textAverageScore).text =
                        model.avg_score.toString()

                    requireView().findViewById<TextView>(R.id.textCumulativeNum).text =
                        model.answer_count.toString()
                }

            }

            onFail {

                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }


    /**
     * 获取消息数量
     */
    fun getMsgNum() {

        Http.post {

            url = RiceHttpK.getUrl(Constant.NO_READ_COUNT)

            params {

                "access_token" - MyApplication.getInstance().getUserInfoFromLocal()!!.access_token
            }

            onSuccess {

                val result = RiceHttpK.getResult(it)

                if (TextUtils.isNotEmpty(result)) {

                    if (result == "VIP") {

                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        return@onSuccess
                    }

                    if (result == "INVITE") {
                        //绑定邀请码

                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(
                            mContext,
                            BindPhoneActivity::class.java,
                            bundle, Constant.REQUEST_UPDATE_PHONE
                        )

                        return@onSuccess
                    }

                    if (view == null) return@onSuccess
                    val model: MessageNumModel = StringNullAdapter.gson.fromJson<MessageNumModel>(result)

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

                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }

}
