/*
 * Sets up a network request that loads a question list for the fragment's subject and opens the
 * practice screen with it. The type given at construction picks one of two modes, and invoke fills
 * in the wrapper's URL, parameters and callbacks in one pass. The loading dialog is shown on start
 * and dismissed on finish, both on the fragment's activity UI thread. A successful reply is either
 * a marker that sends the user to another screen, or JSON that is parsed, has its version
 * recorded, and is handed to the next screen in a bundle.
 */
package com.belsara.racar.fragment

import android.content.Intent
import android.os.Bundle
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.RequestWrapper
import com.orhanobut.logger.Logger
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.activity.BindPhoneActivity
import com.belsara.racar.activity.ChapterExerciseKeyiActivity
import com.belsara.racar.activity.LoginActivity
import com.belsara.racar.activity.OpenVipActivity
import com.belsara.racar.activity.ZuotiActivity2
import com.belsara.racar.model.ListsModel
import com.belsara.racar.model.NewQuestion
import com.belsara.racar.sqlite.DbManager
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import java.io.Serializable

class FreeQuestionRequest(private val fragment: KeyiFragment, private val type: Int) : (RequestWrapper) -> Unit {

    override fun invoke(wrapper: RequestWrapper) {
        wrapper.url = Constant.BASE_URL + Constant.LOAD_FREE_LIST
        wrapper.params {
            // Without a locally stored user, no parameters are added. Instead a short notice is
            // shown and the login screen is started from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK, while CLEAR_TASK drops the existing back stack.
            if (MyApplication.instance.userInfoFromLocal!=null) {
                "access_token" - MyApplication.instance.userInfoFromLocal!!.access_token
                "subject_type" - fragment.subject.toString()
                "type" - type.toString()//1：免费      2:顺序练习
            }else{
                ToastUtil.showShort("登录态失效，请重新登录")
                val intent = Intent(MyApplication.instance, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                MyApplication.instance.startActivity(intent)
            }
        }
        wrapper.onStart {
            fragment.mActivity?.runOnUiThread { fragment.loadingDialog.show() }
        }
        wrapper.onFinish {
            fragment.mActivity?.runOnUiThread { fragment.loadingDialog.dismiss() }
        }
        wrapper.onSuccess { byts ->
            val result = RiceHttpK.getResult(byts)
            Logger.d(result)
            if (TextUtils.isNotEmpty(result)) {
                // The exact replies VIP and INVITE are markers rather than JSON; each opens its
                // own screen and returns before any parsing.
                if (result == "VIP") {
                    ActivityUtils.openActivity(fragment.mContext, OpenVipActivity::class.java)
                    return@onSuccess
                } else if (result == "INVITE") {
                    val bundle: Bundle = Bundle()
                    bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                    ActivityUtils.openActivity(
                        fragment.mContext,
                        BindPhoneActivity::class.java,
                        bundle,
                        Constant.REQUEST_UPDATE_PHONE
                    )
                    return@onSuccess
                }
                // Records the server's request_version on a background thread, under the same key
                // pair (LOAD_FREE_LIST, 2) that HasUpdateSubscribe reads, so later checks treat
                // the list as current.
                Thread {
                    DbManager.addQuestionVersion(
                        Constant.LOAD_FREE_LIST, 2,
                        MyApplication.instance.systemInfoFromLocal!!.request_version,"顺序练习"
                    )
                }.start()
                val model: ListsModel<NewQuestion> = StringNullAdapter.gson.fromJson(result)
                val bundle = Bundle()
                bundle.putInt(
                    "mode",
                    when(type){
                        1->ZuotiActivity2.MODE_FREE
                        2->ZuotiActivity2.MODE_SHUNXU
                        else-> ZuotiActivity2.MODE_FREE
                    }
                )
                bundle.putInt("subject_type", fragment.subject)
                var subjectName = ""
                // The name is the Chinese label for subject one or subject four; any other subject
                // gives an empty name.
                subjectName = if (fragment.subject == ChapterExerciseKeyiActivity.MODE_KEYI) {
                    "科目一"
                } else if (fragment.subject == ChapterExerciseKeyiActivity.MODE_KESI) {
                    "科目四"
                } else {
                    ""
                }
                var title = ""
                // Type 1 puts the parsed list itself in the bundle, while type 2 passes only a
                // flag and leaves the raw JSON in the application's questionsTemp for the next
                // screen.
                when(type){
                    1->{
                        bundle.putSerializable("quesitions", model.lists as Serializable)
                        title = "免费体验"
                    }
                    2->{
                        bundle.putBoolean("tempQuestions", true)
                        MyApplication.instance.questionsTemp = result
                        title = "顺序练习"
                    }
                }
                bundle.putString("title", title)
                bundle.putString("subject_type_name", subjectName)
                ActivityUtils.openActivity(fragment.mContext, ZuotiActivity2::class.java, bundle)
            }

        }
        // A failure whose message contains "java" shows a generic network-error text instead; a
        // null message counts as empty for that check.
        wrapper.onFail { error ->
            ToastUtil.showShort(if ((error.message ?: "").contains("java"))  "网络异常" else error.message)
        }
    }
}
