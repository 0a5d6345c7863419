/*
 * Shows a learner's wrong answers from the local database, grouped either by chapter or by
 * question type, with a running total, and launches ZuotiActivity2 to practise them again. Every
 * database read runs on a plain Thread started inside an RxJava Observable.create. The Observer's
 * callbacks return to the UI thread with runOnUiThread to show or dismiss the shared loading
 * dialog and to update views. The field listCuotis is shared with CuoTiAdapter2 and questions is
 * refilled before each launch, so both are changed in place. onResume reloads the grouped rows
 * through getData, and setRemove posts the chosen wrong-question setting to the server and stores
 * it in the locally saved user.
 */
package com.belsara.racar.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ohmerhe.kolley.request.Http
import com.orhanobut.logger.Logger
import com.belsara.base.RiceBaseActivity
import com.belsara.dialog.TLoadingDialog
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.adapter.CuoTiAdapter2
import com.belsara.racar.dialog.TextOptionDialog
import com.belsara.racar.model.CuotiListModel
import com.belsara.racar.model.CuotiModel
import com.belsara.racar.model.NewQuestion
import com.belsara.racar.sqlite.DbManager
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.fangtao.ftlibrary.gson.StringNullAdapter

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.Serializable

class CuoTiActivity2:RiceBaseActivity() {

    lateinit var textOptionDialog: TextOptionDialog
    lateinit var cuoTiAdapter: CuoTiAdapter2
    lateinit var loadingDialog: TLoadingDialog
    lateinit var modeOptionDialog: TextOptionDialog
    /**
     * The same list instance is handed to CuoTiAdapter2 in initView, so it is cleared and refilled
     * in place rather than reassigned; each row carries a count that getCuotiNum sums.
     */
    var listCuotis:MutableList<CuotiListModel> = mutableListOf()
    /**
     * Parsed with Integer.valueOf wherever it is used, so it must hold digits; getIntentData falls
     * back to "1".
     */
    var subject_type:String = ""
    /**
     * Filled on a worker thread before each launch and put into the Bundle as a Serializable.
     */
    var questions:MutableList<NewQuestion> = mutableListOf()
    var type:String = "1"// 1：按章节练习；2：按专项练习
    init {
        // Runs in the constructor, so the base activity gets these window settings before onCreate
        // builds the layout.
        setContentInvade(true)
        setWhiteStatusBarIcon(true)
        setWhiteNavigationBarIcon(false)
        setViewTopId(R.id.viewTop)
    }

    /**
     * 获取布局ID
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_cuoti
    }

    /**
     * 获取Intent的Bundle数据
     */
    override fun getIntentData() {
        // A missing extras Bundle and a missing key both yield "1".
        subject_type = intent.extras?.getString("subject_type","1") ?: "1"
    }

    /**
     * 初始化布局结构
     */
    override fun initView() {
        loadingDialog = TLoadingDialog(mContext,true)
        // Cancelling the loading dialog closes the whole screen, not just the pending load.
        loadingDialog.setOnCancelListener {
            finish()
        }
        textOptionDialog = TextOptionDialog(this,mContext.resources.getString(R.string.title_remove))
        textOptionDialog.onOkClickListener = object :TextOptionDialog.OnOkClickListener{
            override fun onOkClick(option: String) {
                setRemove(option)
            }
        }
        modeOptionDialog = TextOptionDialog(this,mContext.resources.getString(R.string.title_function))
        modeOptionDialog.onOkClickListener = object :TextOptionDialog.OnOkClickListener{
            override fun onOkClick(option: String) {
                // type drives getData's query, while the label set below is what the item click
                // reads to pick its own query, so both change together here.
                type = option
                getData()
                findViewById<TextView>(R.id.textFunction).text = when(option){
                    "1"->"按章节练习"
                    "2"->"按专项练习"
                    else->"按章节练习"
                }
            }
        }
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycler).isNestedScrollingEnabled = false
        // The adapter gets the field list itself, not a copy, which is why getData swaps rows in
        // place.
        cuoTiAdapter = CuoTiAdapter2(mContext,listCuotis)
        cuoTiAdapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The worker thread only calls onComplete, so the launch happens in onComplete;
                // onSubscribe shows the loading dialog first.
                Observable.create(object :ObservableOnSubscribe<Boolean>{
                    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                        Thread(Runnable {
                            var listCuotis = mutableListOf<CuotiModel>()
                            // Choosing by the label text keeps this query in step with the mode
                            // the list was loaded in: a chapter row is matched by queue_plain_id,
                            // a type row by question_type. If the label matches neither case, the
                            // list stays empty.
                            when(findViewById<TextView>(R.id.textFunction).text.toString()){
                                "按章节练习"->{
                                    listCuotis.clear()
                                    listCuotis.addAll(DbManager.selectCuotiByChapther(this@CuoTiActivity2.listCuotis[position].queue_plain_id))
                                }
                                "按专项练习"->{
                                    listCuotis.clear()
                                    listCuotis.addAll(DbManager.selectCuotiByType(this@CuoTiActivity2.listCuotis[position].question_type))
                                }
                            }
                            // Joins load ids into a comma list. For ids 12, 7 and 30 the loop
                            // builds "12,7,30," and the trim below leaves "12,7,30". With no wrong
                            // questions the string stays empty.
                            var idStr = ""
                            for (cuotiModel in listCuotis){
                                idStr += "${cuotiModel.load_id},"
                            }
                            if (idStr.endsWith(",")){
                                idStr = idStr.substring(0,idStr.lastIndex)
                            }
                            questions.clear()
                            questions.addAll(DbManager.selectQuestionItem(idStr,Integer.valueOf(subject_type)))
                            emitter.onComplete()
                        }).start()
                    }
                }).subscribe(object : Observer<Boolean>{
                    override fun onNext(t: Boolean) {
                        runOnUiThread {
                            loadingDialog.dismiss()
                        }
                    }

                    override fun onComplete() {
                        runOnUiThread {
                            loadingDialog.dismiss()
                            // An empty result shows a toast and stays on this screen instead of
                            // opening a practice page with no questions.
                            if (questions.size < 1){
                                ToastUtil.showShort("没有需要巩固的题目")
                                return@runOnUiThread
                            }
                            var bundle = Bundle()
                            bundle.putInt("subject_type",Integer.valueOf(subject_type))
                            bundle.putInt("mode",ZuotiActivity2.MODE_CUOTI)
                            // Here listCuotis is the activity field again, so position indexes the
                            // same row that was clicked.
                            bundle.putString("title",(listCuotis[position].queue_plain_id_name) + "错题巩固")
                            // Maps subject 1 to the first-subject name and both 2 and 4 to the
                            // fourth-subject name; any other value sends an empty name.
                            bundle.putString("subject_type_name",when(Integer.valueOf(subject_type)){
                                1->"科目一"
                                2,4->"科目四"
                                else->""
                            })
                            bundle.putString("queue_plain_id_name",listCuotis[position].queue_plain_id_name)
                            bundle.putInt("queue_plain_id",listCuotis[position].queue_plain_id)
                            // The key is spelled "quesitions", and the receiving screen must read
                            // the same spelling.
                            bundle.putSerializable("quesitions",questions as Serializable)
                            ActivityUtils.openActivity(mContext,ZuotiActivity2::class.java,bundle)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        runOnUiThread{
                            loadingDialog.show()
                        }
                    }

                    override fun onError(e: Throwable) {
                        runOnUiThread {
                            loadingDialog.dismiss()
                        }
                    }

                })
            }
        })
        findViewById<RecyclerView>(R.id.recycler).adapter = cuoTiAdapter
        findViewById<TextView>(R.id.textRemove).setOnClickListener {
            // The isShowing guard keeps a second tap from reopening a dialog that is already on
            // screen.
            if (!textOptionDialog.isShowing){
                textOptionDialog.show()
            }
        }
        findViewById<TextView>(R.id.textFunction).setOnClickListener {
            if (!modeOptionDialog.isShowing){
                modeOptionDialog.show()
            }
        }
        // Collects wrong questions for the whole current subject rather than one row. The bundle
        // therefore carries no chapter id and sets is_consolidate to "1".
        findViewById<TextView>(R.id.textBtnGGCT).setOnClickListener {
            Observable.create(object :ObservableOnSubscribe<Boolean>{
                override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                    Thread(Runnable {
                        var listCuotis = DbManager.selectCuotiItem("",Integer.valueOf(subject_type))
                        var idStr = ""
                        for (cuotiModel in listCuotis){
                            idStr += "${cuotiModel.load_id},"
                        }
                        if (idStr.endsWith(",")){
                            idStr = idStr.substring(0,idStr.lastIndex)
                        }
                        questions.clear()
                        questions.addAll(DbManager.selectQuestionItem(idStr,Integer.valueOf(subject_type)))
                        emitter.onComplete()
                    }).start()
                }
            }).subscribe(object : Observer<Boolean>{
                override fun onNext(t: Boolean) {
                    runOnUiThread {
                        loadingDialog.dismiss()
                    }
                }

                override fun onComplete() {
                    runOnUiThread {
                        loadingDialog.dismiss()
                        if (questions.size < 1){
                            ToastUtil.showShort("没有需要巩固的题目")
                            return@runOnUiThread
                        }
                        var bundle = Bundle()
                        bundle.putInt("subject_type",Integer.valueOf(subject_type))
                        bundle.putInt("mode",ZuotiActivity2.MODE_CUOTI)
                        bundle.putString("title","错题巩固")
                        bundle.putString("subject_type_name",when(Integer.valueOf(subject_type)){
                            1->"科目一"
                            2,4->"科目四"
                            else->""
                        })
                        bundle.putString("is_consolidate","1")
                        bundle.putSerializable("quesitions",questions as Serializable)
                        ActivityUtils.openActivity(mContext,ZuotiActivity2::class.java,bundle)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    runOnUiThread{
                        loadingDialog.show()
                    }
                }

                override fun onError(e: Throwable) {
                    runOnUiThread {
                        loadingDialog.dismiss()
                    }
                }

            })
        }
    }

    /**
     * 在Activity执行onResume时执行刷新页面
     */
    override fun onResume() {
        super.onResume()
        // Reloading on every resume brings the list and totals back in line with the database
        // after returning from another screen.
        getData()
    }

    /**
     * Sums count over the loaded rows. Rows with counts 3 and 5 show 8 in textScore and "共计错题8题"
     * in textCuotiNum; an empty list shows 0.
     */
    fun getCuotiNum(){
        var sum = 0
        listCuotis.forEach {
            sum += it.count
        }
        findViewById<TextView>(R.id.textScore).text = sum.toString()
        findViewById<TextView>(R.id.textCuotiNum).text= "共计错题${sum}题"
    }

    /**
     * Sends option as error_question_type with the stored access token. With no stored user it
     * shows a toast and starts LoginActivity in a new task that clears the back stack.
     */
    fun setRemove(option:String){
        Http.post{
            url = Constant.BASE_URL + Constant.SET_ERROR_CONFIG
            params {
                if (MyApplication.getInstance().getUserInfoFromLocal() != null){
                    val userModel = MyApplication.getInstance().getUserInfoFromLocal()!!
                    "access_token" - userModel.access_token
                    "error_question_type" - option
                }else{
                    ToastUtil.showShort("登录态失效，请重新登录")
                    val intent = Intent(MyApplication.getInstance(), LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    MyApplication.getInstance().startActivity(intent)
                }
            }
            onSuccess {
                val originStr = RiceHttpK.getResult(it)
                Logger.d(originStr)
                // The server's result string chooses the outcome. "VIP" opens OpenVipActivity, and
                // "INVITE" opens BindPhoneActivity in invite-binding mode with a request code;
                // each of these closes this screen. Any other non-empty result saves the option
                // locally.
                if (TextUtils.isNotEmpty(originStr)){
                    if (originStr.equals("VIP")){
                        ActivityUtils.openActivity(mContext,OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }else if (originStr.equals("INVITE")){
                        val bundleInvite = Bundle()
                        bundleInvite.putInt("mode",BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext,BindPhoneActivity::class.java,bundleInvite,Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }
                    val userModel = MyApplication.getInstance().getUserInfoFromLocal()!!
                    // option must be numeric for Integer.valueOf. The changed user is saved, so
                    // the cuoti lists read the new setting.
                    userModel.error_question_type = Integer.valueOf(option)
                    MyApplication.getInstance().saveUserInfo(StringNullAdapter.gson.toJson(userModel))
                }
            }
            onFail {
                // Messages containing "java" are replaced by a generic network-error text; any
                // other message is shown as it stands.
                ToastUtil.showShort(it.message.let { if ((it?:"").contains("java")){"网络异常"}else{it} })
            }
        }
    }

    /**
     * Reloads the grouped rows for the current type, where "1" groups by chapter and "2" by
     * question type, both for the current subject.
     */
    fun getData(){
        Observable.create(object :ObservableOnSubscribe<Boolean>{
            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                Thread(Runnable {
                    // The adapter holds listCuotis, so the rows are read here and swapped in on the
                    // UI thread, before onComplete's notifyDataSetChanged.
                    val rows = mutableListOf<CuotiListModel>()
                    // Any other type leaves rows empty, which clears the list.
                    when(type){
                        "1"->{
                            rows.addAll(DbManager.selectCuotiGorupByChapther(Integer.valueOf(subject_type)))
                        }
                        "2"->{
                            rows.addAll(DbManager.selectCuotiGorupByQuestionType(Integer.valueOf(subject_type)))
                        }
                    }
                    // This post and the one in onComplete both come from the same worker thread.
                    // The main queue therefore runs the swap before the notify.
                    runOnUiThread { listCuotis.clear(); listCuotis.addAll(rows) }
                    emitter.onComplete()
                }).start()
            }
        }).subscribe(object :Observer<Boolean>{
            override fun onNext(t: Boolean) {
                runOnUiThread {
                    loadingDialog.dismiss()

                }
            }

            override fun onComplete() {
                runOnUiThread {
                    loadingDialog.dismiss()
                    // The adapter's type is set before the notify, so rows bind for the mode that
                    // produced them.
                    cuoTiAdapter.type = type
                    cuoTiAdapter.notifyDataSetChanged()
                    getCuotiNum()
                }
            }

            override fun onSubscribe(d: Disposable) {
                runOnUiThread {
                    loadingDialog.show()
                }
            }

            override fun onError(e: Throwable) {
                runOnUiThread {
                    loadingDialog.dismiss()
                }
            }

        })

    }

    override fun clear() {
        // Forwards the base class's clear hook to textOptionDialog.
        textOptionDialog.clear()
    }
}
