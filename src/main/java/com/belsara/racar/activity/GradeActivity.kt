/*
 * Shows an exam result screen. getIntentData reads a simulation id and an optional serialized
 * ScoreModel2 from the intent extras. initView then creates the loading dialog and either requests
 * the score from the server through submit or fills the views from the passed model. Both paths
 * show the user's name and avatar, the score, a pass or fail level, a description and an mm:ss
 * time. On the server path, a "VIP" or "INVITE" result opens another screen and closes this one.
 */
package com.belsara.racar.activity

import android.os.Bundle
import com.github.salomonbrys.kotson.fromJson
import com.gyf.barlibrary.ImmersionBar
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders
import com.ohmerhe.kolley.request.Http
import com.belsara.base.RiceBaseActivity
import com.belsara.dialog.TLoadingDialog
import com.belsara.imageloader.GlideLoadUtils
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.model.EmuResultModel
import com.belsara.racar.model.ScoreModel2
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.fangtao.ftlibrary.gson.StringNullAdapter
import kotlinx.android.synthetic.main.activity_grade.*

class GradeActivity : RiceBaseActivity() {

    // An empty id means initView sends no server request.
    var simulation_id: String = "" //考试id
    // Set from the "model" extra, and when present its values are shown directly without a
    // request.
    var model: ScoreModel2? = null

    // Created in initView before submit runs, because submit's onStart and onFinish use it.
    lateinit var loadingDialog : TLoadingDialog

    override fun initStatusBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.viewTop)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .flymeOSStatusBarFontColor(R.color.white)
                .init()
    }

    /**
     * 取当前考试考试成绩
     */
    fun submit(){
        Http.post {
            url = RiceHttpK.getUrl(Constant.SIMULATION_SECOND)
            params {
                "access_token" - MyApplication.getInstance().getUserInfoFromLocal()!!.access_token
                "simulation_id" - simulation_id
            }
            onStart {
                if(!loadingDialog.isShowing)
                    loadingDialog.show()

                // Resets the loader's progress before the result is known.
                findViewById<CircularFillableLoaders>(R.id.circularFillableLoaders).setProgress(0)
            }

            onFinish {
                loadingDialog.dismiss()
            }
            onSuccess {
                var json = RiceHttpK.getResult(it)
                // When the extracted result is empty, nothing on screen changes.
                if(TextUtils.isNotEmpty(json)){
                    // The literal results "VIP" and "INVITE" are handled as redirects instead of
                    // being parsed as JSON, and each closes this screen.
                    if(json == "VIP"){
                        ActivityUtils.openActivity(mContext,OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }
                    if(json == "INVITE"){
                        var bundle = Bundle()
                        bundle.putInt("mode",BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext,BindPhoneActivity::class.java,bundle,Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }
                    var model = StringNullAdapter.gson.fromJson<EmuResultModel>(json)

                    textName.setText(MyApplication.getInstance().getUserInfoFromLocal()!!.display_name)
                    GlideLoadUtils.getInstance().glideLoad(mContext,MyApplication.getInstance().getUserInfoFromLocal()!!.avatar,imgHeader,true)
                    textScore.setText("${model.score}分")
                    text.setText("${model.score}")
                    // Progress is the inverse of the score, so a score of 85 gives a progress of
                    // 15.
                    circularFillableLoaders.setProgress(100 - model.score)
                    // 90 is the pass mark, so 90 shows 合格 and 89 shows 不合格.
                    if(model.score>=90){
                        textLevel.setText("合格")
                    }else{
                        textLevel.setText("不合格")
                    }

                    textLevelText.setText(model.name)
                    textcontent.setText(model.intro)

                    // time is split into minutes and seconds, each padded to two digits, so 125
                    // gives "02:05", while 6000 keeps all its digits as "100:00".
                    var time = "${model.time/60}"
                    if(time.length<2) time = "0$time"
                    var secend = "${model.time%60}"
                    if(secend.length < 2) secend = "0$secend"
                    textTime.setText("$time:$secend")
                }
            }
            onFail {
                // Error messages containing "java" are replaced by a generic network-error text,
                // and others are shown as they are.
                ToastUtil.showShort(if((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_grade

    override fun initView() {
        loadingDialog = TLoadingDialog(mContext,false)

        // A non-empty id triggers the request, and if a model was also passed, both paths write
        // the same views.
        if(TextUtils.isNotEmpty(simulation_id)) submit()
        if(model != null){
            textName.setText(MyApplication.getInstance().getUserInfoFromLocal()!!.display_name)
            GlideLoadUtils.getInstance().glideLoad(mContext,MyApplication.getInstance().getUserInfoFromLocal()!!.avatar,imgHeader,true)
            textScore.setText("${model?.score}分")
            text.setText("${model?.score}")
            // Uses the same rendering as submit's success branch, driven by the passed model
            // instead of the server result.
            circularFillableLoaders.setProgress(100 - model!!.score)
            if(model!!.score>=90){
                textLevel.setText("合格")
            }else{
                textLevel.setText("不合格")
            }

            textLevelText.setText(model?.name)
            textcontent.setText(model?.intro)

            var time = "${model!!.time/60}"
            if(time.length<2) time = "0$time"
            var secend = "${model!!.time%60}"
            if(secend.length < 2) secend = "0$secend"
            textTime.setText("$time:$secend")
        }
    }

    override fun getIntentData() {
        // Missing extras fall back to an empty id, which skips the request.
        simulation_id = intent.extras?.getString("simulation_id","") ?: ""

        var data = intent.extras?.getSerializable("model")
        // The cast expects the "model" extra to be a ScoreModel2.
        if(data != null) model = data as ScoreModel2
    }

    // There is nothing to release on clear.
    override fun clear() {
    }
}
