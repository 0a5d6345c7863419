/*
 * Fetches the question sets for one practice type and subject from the server, shows them in a
 * two-column grid, and opens the answering screen for the set the user taps. getIntentData fills
 * the subject, type, mode and title from intent extras. initView then builds the dialogs and the
 * adapter and requests the sets. On a tap, the set's locally stored question version is compared
 * with the app-wide request version. An older copy leads to getQuestion, which downloads the
 * questions, records the new version and launches ZuotiActivity2; otherwise isStart looks for an
 * unfinished local exercise and offers to resume it or start over.
 */
package com.belsara.racar.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.orhanobut.logger.Logger
import com.belsara.base.RiceBaseActivity
import com.belsara.dialog.OkCancelDialog
import com.belsara.dialog.TLoadingDialog
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.adapter.NewQueuePlainAdapter
import com.belsara.racar.model.ExerciseModel
import com.belsara.racar.model.ListsModel
import com.belsara.racar.model.NewQuestion
import com.belsara.racar.model.NewQueuePlainModel
import com.belsara.racar.sqlite.DbManager
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_bxjq.*
import java.io.Serializable

class NewQueuePlainActivity : RiceBaseActivity() {

    /**
     * Toolbar text; getIntentData builds it from the "title" extra plus an optional subject
     * prefix, and initView shows whatever value it holds at that moment.
     */
    var title:String = ""
    /**
     * Numeric subject code kept as text; isStart and getQuestion parse it with toInt, so they
     * expect it to hold digits.
     */
    var subject_type = ""
    lateinit var newQueuePlainAdapter: NewQueuePlainAdapter
    /**
     * Backing list shared with newQueuePlainAdapter; getNewQueuePlain refills this same instance,
     * and the click handlers index it by adapter position.
     */
    var list = mutableListOf<NewQueuePlainModel>()
    /**
     * One of the companion's TYPE_ codes; it is sent as the "type" request parameter and also
     * picks the info text and the label stored with a question version.
     */
    var type = TYPE_SKILL
    lateinit var continueDialog: OkCancelDialog
    lateinit var loadingDialog: TLoadingDialog
    /**
     * Passed unchanged to ZuotiActivity2 by both paths that send a full question bundle.
     */
    var mode = ZuotiActivity2.MODE_CHAPTER
    /**
     * Filled by isStart on its worker thread and read by the continue dialog's OK handler, which
     * uses only the first entry, for its saved position and its question ids.
     */
    var exerciseLocal = mutableListOf<ExerciseModel>()
    /**
     * Questions of the unfinished exercise, sent as the "quesitions" extra when the user resumes.
     */
    var questionLocal = mutableListOf<NewQuestion>()

    override fun initView() {
        toolbar.setTitle(title)
        continueDialog = OkCancelDialog(getMContext())
        loadingDialog = TLoadingDialog(getMContext(),true)
        continueDialog.setTitle("温馨提示")
        continueDialog.setInfo("本节中有上次未完成的题目，是否继续？")
        continueDialog.setOkText("继续答题")
        continueDialog.setCancleText("重新开始答题")
        newQueuePlainAdapter = NewQueuePlainAdapter(getMContext(),list)
        // The version check emits from a new thread, so onNext below runs on that thread; isStart
        // and getQuestion wrap their dialog calls in runOnUiThread. Example: a stored version of 3
        // with request_version 5 gives true and a fresh download, while a stored version of 5
        // gives false and a resume check.
        newQueuePlainAdapter.setOnItemClickListener { adapter, view, position ->
            // Reload from the server when the locally stored question version is outdated
            Observable.create<Boolean> {
                Thread{
                    val version = DbManager.selectQuestionVersion(Constant.LOAD_NEW_QUESTION_LIST,list[position].id)
                    it.onNext(version < MyApplication.instance.systemInfoFromLocal!!.request_version)
                }.start()
            }.subscribe( object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: Boolean) {
                    if(t){
                        getQuestion(position)
                    }else{
                        isStart(position)
                    }
                }
                // A failure only prints the stack trace; nothing is opened.
                override fun onError(e: Throwable) {
                    (e as java.lang.Throwable).printStackTrace()
                }

                override fun onComplete() {
                }
            })
        }

        recycler.apply {
            layoutManager = GridLayoutManager(getMContext(),2)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            // The adapter is bound to the recycler before setEmptyView inflates the loading layout
            // into it, and that layout shows while list is empty.
            newQueuePlainAdapter.bindToRecyclerView(recycler)
            newQueuePlainAdapter.setEmptyView(R.layout.include_loading)
            adapter = newQueuePlainAdapter
        }

        initMode()
        getNewQueuePlain()
    }

    /**
     * TYPE_SORT hides both text views. TYPE_SKILL and TYPE_CHOICE each get their own numbered
     * instructions. Any other type shows both views with the layout's existing text.
     */
    private fun initMode(){
        if(type == TYPE_SORT){
            textTag.visibility = View.GONE
            textInfo.visibility = View.GONE
        }else{
            textTag.visibility = View.VISIBLE
            textInfo.visibility = View.VISIBLE
        }
        when(type){
            TYPE_SKILL -> {
                textInfo.text = "1:学习全部题目之后，复习一遍错题，即可去模拟考试\n2:模拟考试有五次95分以上，即可参加考试"
            }
            TYPE_CHOICE -> {
                textInfo.text = "1:学习精选必考题的学员，必须有基础才可进行练习，\n2:答完精选必学考题后，把（我的错题）复习一遍即可模拟考试\n3:模拟考试有五次95分以上即可参加考试"
            }
        }
    }

    /**
     * Missing extras fall back to defaults: type to TYPE_SKILL, mode to MODE_CHAPTER, and the
     * strings to empty.
     */
    override fun getIntentData() {
        subject_type = intent?.extras?.getString("subject_type","")?:""
        type = intent?.extras?.getString("type", TYPE_SKILL)?:TYPE_SKILL
        mode = intent?.extras?.getInt("mode",ZuotiActivity2.MODE_CHAPTER)?:ZuotiActivity2.MODE_CHAPTER
        title = intent?.extras?.getString("title","")?:""
        // Only subject types 1, 4, 5 and 6 add a prefix. Any other value leaves title unchanged.
        when(subject_type){
            "1" -> title = "科一 $title"
            "4" -> title = "科四 $title"
            "5" -> title = "满分学习 $title"
            "6" -> title = "注销恢复 $title"
        }
    }

    /**
     * Reads the saved exercise rows for the tapped set on a worker thread. A first row that exists
     * and is not complete counts as unfinished work: both local lists are refilled and onComplete
     * opens the resume dialog. No rows, or a completed first row, emits false, which leads to
     * getQuestion. The loading dialog shows on subscribe and every outcome dismisses it.
     */
    fun isStart(position: Int) {
        Observable.create<Boolean> {
            Thread {
                // Cleared first so rows from an earlier tap cannot end up in this tap's resume
                // bundle.
                exerciseLocal.clear()
                questionLocal.clear()
                val resultList = DbManager.selectExerciseItem(list[position].id,subject_type.toInt())
                if(resultList.size > 0 && !resultList[0].isComplete){
                    exerciseLocal.addAll(resultList)
                    questionLocal.addAll(DbManager.selectQuestionItem(resultList[0].questions,subject_type.toInt()))
                    it.onComplete()
                }else{
                    it.onNext(false)
                }
            }.start()
        }.subscribe(object :Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {
                runOnUiThread {
                    loadingDialog.show()
                }
            }

            override fun onNext(t: Boolean) {
                runOnUiThread {
                    loadingDialog.dismiss()
                    getQuestion(position)
                }
            }

            override fun onError(e: Throwable) {
                runOnUiThread {
                    loadingDialog.dismiss()
                }
            }

            override fun onComplete() {
                runOnUiThread {
                    loadingDialog.dismiss()
                    // Listeners are set again on each call so they capture the current position;
                    // choosing to start over downloads the set again.
                    continueDialog.setOnCancelClickListener {
                        getQuestion(position)
                    }
                    // Resuming sends the saved currentPosition, hasExercise set to true, the saved
                    // exercise row and the locally stored questions, with no network request.
                    continueDialog.setOnOkClickListener {
                        val bundle = Bundle()
                        bundle.putInt("mode",mode)
                        bundle.putInt("subject_type",subject_type.toInt())
                        bundle.putInt("position",exerciseLocal[0].currentPosition)
                        bundle.putBoolean("hasExercise",true)
                        bundle.putSerializable("exerciseLocal",exerciseLocal[0] as Serializable)
                        bundle.putString("title",list[position].show_name)
                        bundle.putString("subject_type_name",list[position].subject_type_name)
                        bundle.putString("queue_plain_id_name",list[position].name)
                        bundle.putInt("queue_plain_id",list[position].id)
                        bundle.putSerializable("quesitions",questionLocal as Serializable)
                        ActivityUtils.openActivity(getMContext(), ZuotiActivity2::class.java,bundle)
                    }
                    continueDialog.show()
                }
            }
        })
    }

    /**
     * Posts the current type and subject with the stored access token. If no user is stored, it
     * shows a login-expired toast and starts LoginActivity.
     */
    private fun getNewQueuePlain() {
        Http.post {
            url = Constant.BASE_URL + Constant.LOAD_NEW_QUEUE_PLAIN
            params {
                if (MyApplication.instance.userInfoFromLocal != null) {
                    "access_token" - MyApplication.instance.userInfoFromLocal!!.access_token
                    "type" - type
                    "subject_type" - subject_type
                } else {
                    ToastUtil.showShort("登录态失效，请重新登录")
                    val intent = Intent(MyApplication.instance, LoginActivity::class.java)
                    // NEW_TASK is needed because the start comes from the application context, and
                    // CLEAR_TASK drops the existing activity stack.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    MyApplication.instance.startActivity(intent)
                }
            }
            onSuccess { byts ->
                val result = RiceHttpK.getResult(byts)
                Logger.d(result)
                // An empty result leaves list untouched, so the loading empty view stays visible.
                if (TextUtils.isNotEmpty(result)) {
                    // A bare "VIP" reply opens OpenVipActivity and closes this screen without
                    // parsing anything.
                    if (result == "VIP") {
                        ActivityUtils.openActivity(getMContext(), OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }
                    // A bare "INVITE" reply opens BindPhoneActivity in invite mode with request
                    // code REQUEST_UPDATE_PHONE, then closes this screen.
                    if (result == "INVITE") {
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(getMContext(), BindPhoneActivity::class.java,bundle,Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }
                    val model = StringNullAdapter.gson.fromJson<ListsModel<NewQueuePlainModel>>(result)
                    // The list is cleared and refilled, not reassigned, because the adapter holds
                    // this instance.
                    list.clear()
                    list.addAll(model.lists)
                    newQueuePlainAdapter.notifyDataSetChanged()
                }
            }
                // A message that contains "java" is replaced by a generic network error text; any
                // other message is shown as it is.
                onFail { error ->
                    ToastUtil.showShort(if ((error.message ?: "").contains("java")) "网络异常" else error.message)
                }
        }
    }

    /**
     * Downloads the questions for the tapped set, with the same login fallback and VIP/INVITE
     * handling as getNewQueuePlain. The loading dialog shows between onStart and onFinish. On
     * success it records the version and opens ZuotiActivity2 without the position and hasExercise
     * extras that the resume path sends.
     */
    fun getQuestion(position: Int) {
        Http.post {
            url = Constant.BASE_URL + Constant.LOAD_NEW_QUESTION_LIST
            params {
                if (MyApplication.instance.userInfoFromLocal != null) {
                    "access_token" - MyApplication.instance.userInfoFromLocal!!.access_token
                    "id" - list[position].id.toString()
                } else {
                    ToastUtil.showShort("登录态失效，请重新登录")
                    val intent = Intent(MyApplication.instance, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    MyApplication.instance.startActivity(intent)
                }
            }

            onStart {
                runOnUiThread {
                    loadingDialog.show()
                }
            }

            onFinish {
                runOnUiThread {
                    loadingDialog.dismiss()
                }
            }

            onSuccess { byts ->
                val result = RiceHttpK.getResult(byts)
                Logger.d(result)
                if (TextUtils.isNotEmpty(result)) {
                    if (result == "VIP") {
                        ActivityUtils.openActivity(getMContext(), OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }
                    if (result == "INVITE") {
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(getMContext(), BindPhoneActivity::class.java,bundle,Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }
                    // Label stored with the version row; a type outside the three codes stores an
                    // empty label.
                    var type_name = ""
                    when(type){
                        TYPE_SKILL -> type_name = "技巧练习"
                        TYPE_CHOICE -> type_name = "精选必考题"
                        TYPE_SORT -> type_name = "分类练习"
                    }

                    // The version is written on a separate thread and the launch below does not
                    // wait for it; the next tap on this set compares against the stored value.
                    Thread{
                        DbManager.addQuestionVersion(Constant.LOAD_NEW_QUESTION_LIST,
                            list[position].id,MyApplication.instance.systemInfoFromLocal!!.request_version,type_name)
                    }.start()

                    val model = StringNullAdapter.gson.fromJson<ListsModel<NewQuestion>>(result)
                    val bundle = Bundle()
                    bundle.putInt("mode",mode)
                    bundle.putInt("subject_type",subject_type.toInt())
                    bundle.putString("title",list[position].show_name)
                    bundle.putString("subject_type_name",list[position].subject_type_name)
                    bundle.putString("queue_plain_id_name",list[position].name)
                    bundle.putInt("queue_plain_id",list[position].id)
                    // Both launch paths use the key spelled "quesitions".
                    bundle.putSerializable("quesitions",model.lists as Serializable)
                    ActivityUtils.openActivity(getMContext(), ZuotiActivity2::class.java,bundle)
                }
            }
                onFail { error ->
                    ToastUtil.showShort(if ((error.message ?: "").contains("java")) "网络异常" else error.message)
                }
        }
    }

    /**
     * Builds a different bundle from the other launch paths. It uses MODE_SKILL, identifies the
     * set by skill_learn_id, passes the caller's is_start flag, sends subject_type as a String,
     * and uses name rather than show_name as the title.
     */
    private fun gotoZuoti(position: Int, start:Int) {
        val bundle = Bundle()
        bundle.putString("subject_type",subject_type)
        bundle.putString("title",list[position].name)
        bundle.putInt("mode",ZuotiActivity2.MODE_SKILL)
        bundle.putString("skill_learn_id",list[position].id.toString())
        bundle.putInt("is_start",start)
        ActivityUtils.openActivity(getMContext(), ZuotiActivity2::class.java,bundle)
    }

    /**
     * String codes compared with the "type" extra and sent as the request's "type" parameter.
     */
    companion object{
        val TYPE_SKILL = "1"
        val TYPE_CHOICE = "2"
        val TYPE_SORT = "3"
    }

    /**
     * Nothing to release for this screen.
     */
    override fun clear() {}

    override fun getLayoutId(): Int {
        return R.layout.activity_bxjq
    }
}
