/*
 * Mock-exam entry screen: it sets the title and rules tip from the subject code, shows the locally
 * stored user's avatar, licence type and name, and lets the user pick practice or real mode.
 * Tapping enter posts to the exam-list endpoint with the token, subject and mode. The reply either
 * opens the VIP or invite-binding screen, or is parsed into questions and handed to the answering
 * screen before this one closes. initView reads subject, so it relies on getIntentData having set
 * it first; otherwise the default 1 applies.
 */
package com.belsara.racar.activity

import android.content.Intent
import android.os.Bundle
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.orhanobut.logger.Logger
import com.belsara.base.RiceBaseActivity
import com.belsara.dialog.TLoadingDialog
import com.belsara.imageloader.GlideLoadUtils
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.model.ListsModel
import com.belsara.racar.model.NewQuestion
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import kotlinx.android.synthetic.main.activity_start_emu.*
import java.io.Serializable

class StartEmuActivity : RiceBaseActivity() {
    var mode: Int = ChapterExerciseKeyiActivity.MODE_KEYI
    /**
     * Subject codes handled here are 1, 4, 5 and 6; any other value leaves the toolbar title and
     * tip at their layout defaults.
     */
    var subject: Int = 1

    lateinit var loadingDialog: TLoadingDialog

    override fun getLayoutId(): Int = R.layout.activity_start_emu

    override fun initView() {
        loadingDialog = TLoadingDialog(mContext, true)

        when (subject) {
            1 -> {
                toolbar.setTitle("科一 全真模拟")
                textInfo.text = "温馨提示:模拟考试下不能修改答案，每做错一道题扣1分，合格标准90分"
            }
            4 -> {
                toolbar.setTitle("科四 全真模拟")
                textInfo.text = "温馨提示:模拟考试下不能修改答案，每做错一道题扣2分，合格标准90分"
            }
            5 -> {
                toolbar.setTitle("满分学习 全真模拟")
                textInfo.text = "温馨提示:模拟考试下不能修改答案，每做错一道题扣1分，合格标准90分"
            }
            6 -> {
                toolbar.setTitle("注销恢复 全真模拟")
                textInfo.text = "温馨提示:模拟考试下不能修改答案，每做错一道题扣1分，合格标准90分"
            }
        }

        GlideLoadUtils.getInstance().glideLoad(mContext,
                MyApplication.instance.getUserInfoFromLocal()?.avatar ?: "",
                imgHeader, true)
        textClass.text = "考试类型: ${MyApplication.instance.getUserInfoFromLocal()?.driver_type_name}"
        textName.text = MyApplication.instance.getUserInfoFromLocal()?.display_name ?:""

        // These two listeners make the checkboxes act as a radio pair: a click always leaves the
        // tapped box checked and the other cleared, so both can be unchecked only before the first
        // tap.
        checkBoxStudy.setOnClickListener {
            checkBoxStudy.isChecked = true
            checkBoxEmu.isChecked = false
        }
        checkBoxEmu.setOnClickListener {
            checkBoxStudy.isChecked = false
            checkBoxEmu.isChecked = true
        }

        textEnter.setOnClickListener {
            // Blocks the request until one mode is chosen, since type would otherwise silently
            // fall back to 1.
            if (!checkBoxStudy.isChecked && !checkBoxEmu.isChecked) {
                ToastUtil.showShort("请选择考试方式")
                return@setOnClickListener
            }
            startEmuTest()
        }
    }

    /**
     * 模拟考试
     */
    private fun startEmuTest(){
        // 1 means practice and 2 means real exam; the params block assigns it and onSuccess later
        // reads the same captured variable to choose the answering mode.
        var type = 1/*模拟练习*/
        Http.post {
            url = Constant.BASE_URL +Constant.EXAM_LIST
            params{
                if (checkBoxStudy.isChecked) {
                    type = 1
                }
                else if (checkBoxEmu.isChecked) {
                    type = 2
                }
                // Without a stored user no parameters are added and the login screen is opened on
                // a cleared task; this branch does not cancel the post itself.
                if(MyApplication.instance.getUserInfoFromLocal()!=null) {
                    "access_token" - MyApplication.instance.getUserInfoFromLocal()!!.access_token
                    "subject_type" - subject.toString()
                    "type" - type.toString()
                }else{
                    ToastUtil.showShort("登录态失效，请重新登录")
                    val intent =  Intent(MyApplication.instance, LoginActivity::class.java)
                    intent.flags =  Intent.FLAG_ACTIVITY_NEW_TASK or  Intent.FLAG_ACTIVITY_CLEAR_TASK
                    MyApplication.instance.startActivity(intent)
                }
            }
            onStart {
                loadingDialog.show()
            }
            onFinish {
                loadingDialog.dismiss()
            }
            onSuccess {
                val result = RiceHttpK.getResult(it)
                Logger.d(result)
                // "VIP" and "INVITE" are special replies that redirect instead of starting an
                // exam; an empty result does nothing beyond dismissing the dialog.
                if(TextUtils.isNotEmpty(result)&&result == "VIP"){
                    ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                    return@onSuccess
                }else if(TextUtils.isNotEmpty(result)&&result == "INVITE") {
                    val data = Bundle()
                    data.putInt("mode",BindPhoneActivity.MODE_BIND_INVITE)
                    ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java,data,
                            Constant.REQUEST_UPDATE_PHONE)
                    return@onSuccess
                } else if(TextUtils.isNotEmpty(result)){
                    // Any other non-empty reply is treated as JSON for a question list; the
                    // questions travel under the key "quesitions", which the receiving screen must
                    // read with that exact spelling.
                    val modelNew = StringNullAdapter.gson.fromJson<ListsModel<NewQuestion>>(result)
                    val bundle = Bundle()
                    var title = ""
                    // Defaults to real mode, so a type other than 1 or 2 still opens the exam,
                    // with an empty title.
                    var mode = ZuotiActivity2.MODE_REAL
                    if (type == 1) {
                        mode = ZuotiActivity2.MODE_STUDY
                        title = "模拟练习"
                    }
                    else if (type == 2) {
                        mode = ZuotiActivity2.MODE_REAL
                        title = "全真模拟"
                    }


                    bundle.putInt("mode", mode)
                    bundle.putInt("subject_type", subject)
                    // Display name for the subject; an unhandled code yields an empty string.
                    val tsubject = when(subject){
                        1->"科目一"
                        4->"科目四"
                        5->"满分学习"
                        6->"注销恢复"
                        else->""
                    }
                    bundle.putString("title", title)
                    bundle.putInt("type", type)
                    bundle.putString("subject_type_name", tsubject)
                    bundle.putSerializable("quesitions", modelNew.lists as Serializable)


                    ActivityUtils.openActivity(mContext, ZuotiActivity2::class.java, bundle)
                    // Closing this screen means pressing back from the exam does not return to the
                    // mode choice.
                    finish()
                }
            }
                onFail {
                    val error = it.message
                    // Messages containing "java", such as exception class names, become a generic
                    // network-error toast; other messages, including null, are shown as they are.
                    ToastUtil.showShort(if(error?.contains("java") == true){"网络异常"}else{error})
                }
        }
    }

    override fun getIntentData() {
        // Missing extras fall back to the same defaults as the field initialisers.
        mode = intent.extras?.getInt("mode", ChapterExerciseKeyiActivity.MODE_KEYI) ?: ChapterExerciseKeyiActivity.MODE_KEYI
        subject = intent.extras?.getInt("subject", 1) ?: 1

    }

    /**
     * Nothing is held that needs releasing.
     */
    override fun clear() {
    }


}
