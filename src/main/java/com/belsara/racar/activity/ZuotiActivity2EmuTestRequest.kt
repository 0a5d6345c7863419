/*
 * Configures the request that submits a finished exam: it posts the access token, subject type,
 * correct percentage, elapsed time and type to the SUBMIT_EXAM endpoint. A loading dialog stays up
 * for the life of the request. On a non-empty response the returned ScoreModel2 is filled with
 * local values, including the current time as created_at and the activity's countScore, and is
 * then handed to GradeActivity; failures show a toast instead.
 */
package com.belsara.racar.activity

import android.os.Bundle
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.RequestWrapper
import com.orhanobut.logger.Logger
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.model.ScoreModel2
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.TimeUtils
import com.belsara.tool.ToastUtil

/**
 * The score constructor value is sent only as correct_percent, while the model's score field is
 * recomputed from the activity.
 */
class ZuotiActivity2EmuTestRequest(private val activity: ZuotiActivity2, private val score: Int) : Function1<RequestWrapper, Unit> {
    override fun invoke(request: RequestWrapper) {
        request.url = RiceHttpK.getUrl(Constant.SUBMIT_EXAM) // 设置请求地址

        //设置请求参数
        request.params {
            "access_token" - MyApplication.instance!!.userInfoFromLocal!!.access_token //用户的access_token
            "subject_type" - activity.subject_type.toString()
            "correct_percent" - score.toString()
            "time" - activity.overTime.toString()
            "type" - activity.type.toString()
        }


        // 添加响应的相关回调：如果是返回json数据，可以使用扩展库提供的这个方法获取
        request.onStart {
            // Shows the dialog only if it is not already visible, so the single dismiss in
            // onFinish closes it.
            if (!activity.loadingDialog.isShowing) {
                activity.loadingDialog.show()
            }
        }
        request.onFinish {
            activity.loadingDialog?.dismiss()
        }
        request.onSuccess { bytes ->
            val result = RiceHttpK.getResult(bytes)
            Logger.d(result)
            // An empty result leaves the screen and the submit dialog as they are, and shows no
            // message.
            if (TextUtils.isNotEmpty(result)) {
                val model = StringNullAdapter.gson.fromJson<ScoreModel2>(result)

                model.created_at = TimeUtils.timestamp2Time(TimeUtils.getNowTimestamp().toString())
                model.score = activity.countScore()
                model.subject_type = activity.subject_type
                model.time = activity.overTime
                model.type = activity.type
                model.user_id = MyApplication.instance!!.userInfoFromLocal!!.id

                activity.submitTestDialog.dismiss()
                val bundle = Bundle()
                bundle.putSerializable("model", model)
                bundle.putString("simulation_id", model.id.toString())
                // The model goes to GradeActivity as the Serializable "model" extra, with its id for
                // the stored detail. This screen then finishes, so Back does not return to the submitted exam.
                ActivityUtils.openActivity(activity.mContext, GradeActivity::class.java, bundle)
                activity.finish()
            }


        }
        // Failure messages that contain "java" are replaced by a generic network-error text, and
        // other messages are shown unchanged.
        request.onFail { volleyError ->
            val failMessage = if ((volleyError.message ?: "").contains("java"))
                "网络异常"
            else
                volleyError.message
            ToastUtil.showShort(failMessage)
        }
    }
}
