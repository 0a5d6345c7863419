/*
 * Loads the user's wrong-question records for one subject into a list, and lets the user switch
 * the grouping mode, clear records or start practice. initView builds the loading dialog, two
 * option dialogs and the RecyclerView, then calls getData with no type to load the summary.
 * Choosing a mode calls getData again with that type, which refills the same listCuotis that the
 * adapter draws. setRemove sends the chosen removal option. subject_type is sent with list
 * requests and passed on to ZuotiActivity2.
 */
package com.belsara.racar.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.orhanobut.logger.Logger
import com.ohmerhe.kolley.request.Http
import com.belsara.base.RiceBaseActivity
import com.belsara.dialog.TLoadingDialog
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.adapter.CuoTiAdapter
import com.belsara.racar.dialog.TextOptionDialog
import com.belsara.racar.model.WrongTestModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import kotlinx.android.synthetic.main.activity_cuoti.*

class CuoTiActivity : RiceBaseActivity() {

    lateinit var cuoTiAdapter: CuoTiAdapter
    // The adapter holds this exact list instance, so getData changes it in place; assigning a new
    // list would leave the adapter showing the old rows.
    var listCuotis = mutableListOf<WrongTestModel.Lists>()
    lateinit var textOptionDialog: TextOptionDialog
    lateinit var loadingDialog: TLoadingDialog

    lateinit var modeOptionDialog: TextOptionDialog
    // Stays empty until getIntentData sets it. It is sent as the subject_type param and put into
    // every practice bundle.
    var subject_type = ""

    init {
        isContentInvade = true //设置内容是否延伸到状态栏 true:延伸  false:不延伸
        isWhiteStatusBarIcon = true //设置顶部状态栏icon是否为白色 true:白色 false:黑色
        isWhiteNavigationBarIcon = false//设置底部导航栏icon是否为白色 true:白色 false:黑色
        viewTopId = R.id.viewTop
    }

    override fun initView() {
        loadingDialog = TLoadingDialog(mContext, true)
        // Cancelling the loading dialog closes the whole screen rather than leaving an empty list
        // behind.
        loadingDialog.setOnCancelListener {
            finish()
        }
        textOptionDialog = TextOptionDialog(this, mContext.resources.getString(R.string.title_remove))
        textOptionDialog.onOkClickListener = object : TextOptionDialog.OnOkClickListener {
            override fun onOkClick(data: String) {
                // The option string the user picked is sent as-is as error_question_type.
                setRemove(data)
            }
        }
        modeOptionDialog = TextOptionDialog(this, mContext.resources.getString(R.string.title_function))
        modeOptionDialog.onOkClickListener = object : TextOptionDialog.OnOkClickListener {
            override fun onOkClick(data: String) {
                // The picked option becomes getData's type. "1" and "2" set the label text, and
                // "2" also makes item clicks pass question_type instead of an id.
                getData(data)
            }
        }

        recycler.layoutManager = LinearLayoutManager(mContext)
        recycler.setHasFixedSize(true)
        recycler.isNestedScrollingEnabled = false
        cuoTiAdapter = CuoTiAdapter(mContext, listCuotis)
        recycler.adapter = cuoTiAdapter

        // An empty type selects the MY_ERROR_QUESTION summary request, the only one that fills the
        // score and the buttons.
        getData()

    }

    fun setRemove(option: String) {
        Http.post {
            url = Constant.BASE_URL + Constant.SET_ERROR_CONFIG
            params {
                // With no stored user, no params are added and the login screen opens. It needs
                // FLAG_ACTIVITY_NEW_TASK because it is started from the application context, and
                // CLEAR_TASK drops this screen's task.
                if (MyApplication.instance.getUserInfoFromLocal() != null) {
                    "access_token" - MyApplication.instance.getUserInfoFromLocal()!!.access_token
                    "error_question_type" - option
                } else {
                    ToastUtil.showShort("登录态失效，请重新登录")
                    val intent = Intent(MyApplication.instance, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    MyApplication.instance.startActivity(intent)
                }
            }
            // "VIP" sends the user to OpenVipActivity and "INVITE" to BindPhoneActivity in invite
            // mode. Both close this screen. Any other result is only logged, and the list is not
            // reloaded.
            onSuccess { result ->
                val s = RiceHttpK.getResult(result)
                Logger.d(s)
                when (s) {
                    "VIP" -> {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        this@CuoTiActivity.finish()
                    }
                    "INVITE" -> {
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                    }
                }
            }
            onFail { err ->
                (err.message ?: "").let {
                    // Messages that contain "java" (exception text) are replaced with a generic
                    // network-error toast. Other messages are shown unchanged.
                    ToastUtil.showShort(if (it.contains("java")) "网络异常" else err.message)
                }
            }

        }
    }

    fun getData(type: String = "") {
        Http.post {
            // Any non-empty type switches to the ERROR_QUESTION endpoint. Only then is the type
            // param added.
            if (TextUtils.isEmpty(type)) {
                url = Constant.BASE_URL + Constant.MY_ERROR_QUESTION
            } else {
                url = Constant.BASE_URL + Constant.ERROR_QUESTION
            }
            params {
                if (MyApplication.instance.getUserInfoFromLocal() != null) {
                    "access_token" - MyApplication.instance.getUserInfoFromLocal()!!.access_token
                    "subject_type" - subject_type;
                    if (TextUtils.isNotEmpty(type)) {
                        "type" - type
                    }
                } else {
                    ToastUtil.showShort("登录态失效，请重新登录")
                    val intent = Intent(MyApplication.instance, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    MyApplication.instance.startActivity(intent)
                }
            }
            onStart {
                // The guard stops a second show() when a mode is picked while a load is still
                // running.
                if (!loadingDialog.isShowing) {
                    loadingDialog.show()
                }
            }
            onFinish {
                // Runs after both success and failure, so the dialog never stays up.
                loadingDialog.dismiss()
            }
            onSuccess { result ->
                val s = RiceHttpK.getResult(result)
                // An empty result skips every UI update, and the list keeps its previous rows.
                if (TextUtils.isNotEmpty(s)) {
                    when (s) {
                        "VIP" -> {
                            ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                            this@CuoTiActivity.finish()
                            return@onSuccess
                        }
                        "INVITE" -> {
                            val bundle = Bundle()
                            bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                            ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                            finish()
                            return@onSuccess
                        }
                    }

                    val userInfo = MyApplication.instance.getUserInfoFromLocal()
                    // Even on a normal result, an empty union_user_id opens the bind-phone screen
                    // and the list is not filled. Unlike the INVITE case, this screen stays open.
                    if (TextUtils.isEmpty(userInfo?.union_user_id)) {
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        return@onSuccess
                    }
                    // Parsed with the gson instance from StringNullAdapter.
                    var model = StringNullAdapter.gson.fromJson<WrongTestModel>(s)
                    // With an empty type, the label keeps its layout text.
                    when (type) {
                        "1" -> {
                            textFunction.text = "按章节练习"
                        }
                        "2" -> {
                            textFunction.text = "按专项练习"
                        }
                    }
                    // Set again on every successful load. The new listener replaces the old one.
                    textFunction.setOnClickListener {
                        if (!modeOptionDialog.isShowing) {
                            modeOptionDialog.show()
                        }
                    }
                    // Score, today's count and the two buttons are only set from the summary
                    // request. After a mode switch they keep the values from the first load.
                    if (TextUtils.isEmpty(type)) {
                        textScore.text = model.error_count.toString()
                        textCuotiNum.text = "今日错题" + model.today_error_count + "题"

                        textRemove.setOnClickListener {
                            if (!textOptionDialog.isShowing) {
                                textOptionDialog.show()
                            }
                        }
                        textBtnGGCT.setOnClickListener {
                            val bundle = Bundle()
                            bundle.putString("subject_type", subject_type)
                            // Only this entry sends is_consolidate "1", and it sends no
                            // identification_id or question_type.
                            bundle.putString("is_consolidate", "1")
                            bundle.putInt("mode", ZuotiActivity2.MODE_CUOTI)
                            bundle.putString("title", "错题巩固")
                            ActivityUtils.openActivity(mContext, ZuotiActivity2::class.java, bundle)
                        }
                    }

                    // The lambda reads listCuotis when the item is clicked and captures the type
                    // of the latest load. For example, after type "2", clicking row 0 sends that
                    // row's question_type. For any other type it sends the row's id as
                    // identification_id.
                    cuoTiAdapter.setOnItemClickListener { adapter, view, position ->
                        val bundle = Bundle()
                        bundle.putString("subject_type", subject_type)
                        bundle.putInt("mode", ZuotiActivity2.MODE_CUOTI)
                        bundle.putString("title", listCuotis.get(position).name)
                        if (type == "2") {
                            bundle.putString("question_type", listCuotis.get(position).question_type)
                        } else {
                            bundle.putString("identification_id", listCuotis.get(position).id.toString())
                        }
                        ActivityUtils.openActivity(mContext, ZuotiActivity2::class.java, bundle)
                    }

                    // Clear, addAll and then notifyDataSetChanged keep the adapter's shared list
                    // and the display in step.
                    listCuotis.clear()
                    listCuotis.addAll(model.lists)
                    cuoTiAdapter.notifyDataSetChanged()
                }
            }
            onFail { err ->
                (err.message ?: "").let {
                    ToastUtil.showShort(if (it.contains("java")) "网络异常" else err.message)
                }
            }
        }

    }


    override fun getIntentData() {
        // Falls back to "1" when the extra is missing, and also when there are no extras at all.
        subject_type = intent.extras?.getString("subject_type", "1") ?: "1"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cuoti
    }

    override fun clear() {
        // Only textOptionDialog is cleared here. modeOptionDialog and loadingDialog are not
        // touched.
        textOptionDialog.clear()

    }

}
