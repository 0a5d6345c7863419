/*
 * Shows a list of questions one at a time, with tappable options, an optional image and a voice or
 * text explanation, and records each result in exerciseModel. It works in one of two ways.
 * Mock-exam flow (startEmuTest, used for MODE_REAL) runs a 45-minute TimeCount and ends in a
 * scored submission. Practice flow (startChapterTest, every other mode) shows answers and
 * explanations, tracks favourites and can auto-advance. getIntentData fills questionList and
 * optionally a saved ExerciseModel, initView builds the dialogs and the option adapter, and
 * initMode aligns exerciseModel.questionList with questionList before showing the first question.
 * Both flows redraw the same views and rebind every click listener on each call, and the
 * answer-card activity returns a question id through onActivityResult to jump back in.
 */
package com.belsara.racar.activity

import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.ohmerhe.kolley.request.Http
import com.orhanobut.logger.Logger
import com.belsara.base.RiceBaseActivity
import com.belsara.dialog.OkCancelDialog
import com.belsara.dialog.OkDialog
import com.belsara.dialog.TLoadingDialog
import com.belsara.imageloader.GlideLoadUtils
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.adapter.DatiOptionAdapter2
import com.belsara.racar.dialog.SubmitTestDialog
import com.belsara.racar.dialog.TextAnylyzeDialog
import com.belsara.racar.model.ExerciseModel
import com.belsara.racar.model.ListsModel
import com.belsara.racar.model.NewQuestion
import com.belsara.racar.sqlite.DbManager
import com.belsara.tool.ActivityUtils
import com.belsara.tool.Arith
import com.belsara.tool.ScreenUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.tencent.mmkv.MMKV
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.Serializable
import kotlin.jvm.internal.Ref

class ZuotiActivity2 : RiceBaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_zuoti
    lateinit var datiOptionAdapter: DatiOptionAdapter2
    lateinit var submitTestDialog: SubmitTestDialog
    lateinit var forceSubmitDialog: OkDialog
    lateinit var textAnylyzeDialog: TextAnylyzeDialog
    lateinit var chargeVipDialog: OkCancelDialog
    /**
     * Created by whichever show method runs first and never recreated, so one 45-minute countdown
     * spans the whole session; clear() cancels it.
     */
    private var timeCount: TimeCount? = null
    /**
     * Index into both questionList and exerciseModel.questionList; startChapterTest updates it,
     * startEmuTest does not, and collection() reads it.
     */
    var position: Int = 0      //当前题号
    /**
     * Same list instance the option adapter was built with, so the show methods refill it in place
     * and call notifyDataSetChanged instead of swapping adapters.
     */
    var listOptions: MutableList<NewQuestion.Answer> = mutableListOf()
    var questionList: MutableList<NewQuestion> = arrayListOf()             //题目列表
    var identification_id: String = ""
    var subject_type: Int = 1
    var is_examination: String = ""             //是否考试
    var skill_learn_id: String = ""
    var city_id: String = ""
    var question_type: String = ""
    var is_consolidate: String = ""            //巩固练习
    var subject_type_name: String = ""
    var queue_plain_id_name: String = ""   //当前真题名字
    var queue_plain_id: Int = 0      //当前真题ID
    var is_start: Int = 2
    /**
     * Holds the recorded answer for each question; its questionList is index-aligned with
     * questionList by initMode, which the show methods rely on when they index it by position.
     */
    var exerciseModel: ExerciseModel = ExerciseModel()
    lateinit var loadingDialog: TLoadingDialog
    /**
     * Elapsed exam time in whole seconds, derived from the countdown in TimeCount.onTick.
     */
    var overTime: Long = 0 //秒
    var type: Int = 0
    /**
     * Favourite load_ids, each followed by a comma, e.g. "13,3,"; loaded from MMKV in initMode and
     * edited only in memory by collection().
     */
    var collectionIds = ""
    /**
     * Filled only by initQuestionList.
     */
    var questions: MutableList<String> = arrayListOf()
    var mode = MODE_STUDY
    var title = ""
    var mmkv: MMKV? = null
    /**
     * Ids of questions whose text mentions 图 but carry no image, and of questions with an image
     * but no usable size; both are collected only for logging.
     */
    var noImageList: MutableList<String> = arrayListOf()
    var noImageSizeList: MutableList<String> = arrayListOf()
    var noTextImageSizeList: MutableList<String> = arrayListOf()

    companion object {
        // The MODE_READ_* values are compared with playerMode (and with the type extra), the
        // others with mode, so the shared numbers 0 and 1 never meet in one comparison.
        val MODE_READ_TITLE = 0    //读题
        val MODE_READ_ANALYZE = 1    //读解析
        val MODE_COLLECTION = 1  //收藏
        val MODE_REAL = 2         //真题
        val MODE_CHAPTER = 3
        val MODE_SHUNXU = 4
        val MODE_RANDOM = 5
        val MODE_FREE = 6
        val MODE_LOCATE = 7
        val MODE_SKILL = 8
        val MODE_CUOTI = 9
        val MODE_STUDY = 0

        // Kept in the companion object, so every instance of this screen shares one player and
        // playerMode; clear() releases and nulls it and initView creates a new one when it is
        // null.
        var player: MediaPlayer? = MediaPlayer()
        var playerMode = MODE_READ_TITLE
    }

    /**
     * Exam countdown that updates textTime on every tick and forces submission when it runs out.
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Formats as minutes and zero-padded seconds: 125,000 ms left gives min 2 and second
            // "5", padded to "05", shown as "2:05".
            var min = (millisUntilFinished / 1000 / 60).toInt()
            var second = (millisUntilFinished / 1000 % 60).toInt().toString()
            if (second.length < 2) {
                second = "0$second"
            }
            findViewById<TextView>(R.id.textTime).text = "$min:$second"

            // Elapsed seconds against the fixed 45-minute length: 2,400,000 ms left gives
            // (2,700,000 - 2,400,000) / 1000 = 300.
            overTime = (45 * 60 * 1000 - millisUntilFinished).div(1000)
        }

        /**
         * The forced-submit dialog has only an OK action, which submits countScore() through
         * emuTestSubmitAnswer.
         */
        override fun onFinish() {
            findViewById<TextView>(R.id.textTime).text = "时间到"
            forceSubmitDialog.show()
        }
    }

    /**
     * Tear-down: stops the timer, frees the shared player, unticks every option, then clears the
     * in-memory lists once the emitter completes.
     */
    override fun clear() {
        try {
            if (timeCount != null) {
                timeCount!!.cancel()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // Releasing and nulling the companion player affects any other instance still holding it;
        // initView recreates it on the next start.
        player?.release()
        player = null
        // With no scheduler given, this emitter runs synchronously on the calling thread.
        Observable.create<Boolean> { emitter ->
            questionList.forEach { q ->
                q.answer.forEach {
                    it.is_check = 0
                }
            }
            // Outside MODE_REAL the emitter is handed to ZuotiActivity2ClearSubscriber; the lists
            // below are cleared only if that emitter completes, and an error leaves them filled
            // because onError is empty.
            if (mode != MODE_REAL) ZuotiActivity2ClearSubscriber(this).subscribe(emitter) else emitter.onComplete()
        }
            .subscribe(object : Observer<Boolean> {
                override fun onComplete() {
                    listOptions.clear()
                    questionList.clear()
                    questions.clear()
                    exerciseModel.questionList.clear()
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Boolean) {
                }

                override fun onError(e: Throwable) {
                }
            })

    }

    /**
     * Copies the launch extras into fields; a missing extra falls back to the shown default.
     */
    override fun getIntentData() {
        mode = intent?.extras?.getInt("mode", MODE_STUDY) ?: MODE_STUDY
        title = intent?.extras?.getString("title", "") ?: ""
        identification_id = intent?.extras?.getString("identification_id", "") ?: ""
        subject_type = intent?.extras?.getInt("subject_type", 1) ?: 1
        is_examination = intent?.extras?.getString("is_examination", "") ?: ""
        city_id = intent?.extras?.getString("city_id", "") ?: ""
        skill_learn_id = intent?.extras?.getString("skill_learn_id", "") ?: ""
        question_type = intent?.extras?.getString("question_type", "") ?: ""
        is_consolidate = intent?.extras?.getString("is_consolidate", "") ?: ""
        subject_type_name = intent?.extras?.getString("subject_type_name", "") ?: ""
        queue_plain_id_name = intent?.extras?.getString("queue_plain_id_name", "") ?: ""
        queue_plain_id = intent?.extras?.getInt("queue_plain_id", 0) ?: 0
        is_start = intent?.extras?.getInt("is_start", 2) ?: 2
        position = intent?.extras?.getInt("position", 0) ?: 0
        type = intent?.extras?.getInt("type", 0) ?: 0
        // When hasExercise is true the exerciseLocal extra replaces the fresh ExerciseModel, and
        // initMode then keeps it instead of building a new one.
        val hasExercise = intent?.extras?.getBoolean("hasExercise", false) ?: false
        if (hasExercise == true) {
            val exercise = intent?.extras?.getSerializable("exerciseLocal") as ExerciseModel
            exerciseModel = exercise
        }
        // Questions come either from the JSON held in MyApplication.questionsTemp, parsed as
        // ListsModel<NewQuestion>, or from the "quesitions" serializable extra; any exception in
        // this block is printed and leaves questionList as it was.
        val getQuestionsFromGlobal = intent?.extras?.getBoolean("tempQuestions", false) ?: false
        try {
            val questionListTemp = arrayListOf<NewQuestion>()
            if (getQuestionsFromGlobal == true) {
                val questions =
                    StringNullAdapter.gson.fromJson<ListsModel<NewQuestion>>(MyApplication.getInstance().questionsTemp, ZuotiActivity2IntentDataType().type)
                questionListTemp.addAll(questions.lists)
            } else {
                val qIntent = intent?.extras?.getSerializable("quesitions") as MutableList<NewQuestion>
                questionListTemp.addAll(qIntent)
            }
            // An empty result keeps the existing list; otherwise the list is replaced and also
            // handed to DbManager.addQuestionItem.
            if (questionListTemp.size > 0) {
                questionList.clear()
                questionList.addAll(questionListTemp)
                // Runs the database write on a new thread, so this method returns without waiting
                // for it.
                Thread(Runnable {
                    DbManager.addQuestionItem(
                        questionList,
                        subject_type
                    )
                }).start()
                questionListTemp.clear()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the dialogs and the option list, then shows the first question through initMode; it
     * reads subject_type from getIntentData and must run before any show method, which uses the
     * adapter and dialogs.
     */
    override fun initView() {
        // Subject types not matched here keep the subject_type_name passed in the intent.
        when (subject_type) {
            ChapterExerciseKeyiActivity.MODE_KEYI -> {
                subject_type_name = "科目一"
            }
            ChapterExerciseKeyiActivity.MODE_KESI -> {
                subject_type_name = "科目四"
            }
            ChapterExerciseKeyiActivity.MODE_MANFEN -> {
                subject_type_name = "满分学习"
            }
            ChapterExerciseKeyiActivity.MODE_ZHUXIAO -> {
                subject_type_name = "注销恢复"
            }
        }
        // A previous instance's clear() may have nulled the shared player.
        if (player == null) {
            player = MediaPlayer()
        }
        // Shown by TimeCount.onFinish when the 45 minutes run out.
        forceSubmitDialog = OkDialog(this)
        forceSubmitDialog.setInfo("考试时间到，请交卷")
        forceSubmitDialog.setOkText("交卷")
        forceSubmitDialog.setOnOkClickListener(object : OkDialog.OnOkClickListener {
            override fun onOkClick() {
                emuTestSubmitAnswer(countScore())
            }
        })
        loadingDialog = TLoadingDialog(mContext, false)
        submitTestDialog = SubmitTestDialog(mContext)
        textAnylyzeDialog = TextAnylyzeDialog(this)
        textAnylyzeDialog.onCancelClickListener = ZuotiActivity2CancelClickListener()
        chargeVipDialog = OkCancelDialog(mContext)
        chargeVipDialog.setInfo("您还不是VIP哦~充值VIP享受更多权益？")
        chargeVipDialog.setOkText("立即充值")
        chargeVipDialog.setOnOkClickListener(object : OkCancelDialog.OnOkClickListener {
            override fun onOkClick() {
                ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
            }
        })
        player?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        findViewById<RecyclerView>(R.id.recycler).layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // The adapter holds listOptions, which the show methods refill for each question.
        datiOptionAdapter = DatiOptionAdapter2(mContext, listOptions)
        findViewById<RecyclerView>(R.id.recycler).adapter = datiOptionAdapter

        // Must come last because initMode calls a show method that uses the adapter and dialogs
        // created above.
        initMode()
    }

    //控制返回键
    override fun onBackPressed() {
        // In the timed modes, Back acts like the submit button, whose listener the show methods
        // set to open the submit dialog.
        if (mode == MODE_REAL || mode == MODE_STUDY) {
            findViewById<TextView>(R.id.textOk).callOnClick()
        } else {
            super.onBackPressed()
        }
    }

    //交卷弹窗
    fun submitDialog() {
        // The score is computed once and captured by the OK listener, so the submitted value is
        // the one displayed.
        val score = countScore()
        submitTestDialog.setScore(score.toString())
        // Pass mark is 90; with subject_type 4 each right answer counts 2, so 45 right answers
        // give exactly 90.
        submitTestDialog.setSuccess(score >= 90)
        submitTestDialog.setUnanswerNum(exerciseModel.unAnswerdNum.toString())
        submitTestDialog.setWrongNum(exerciseModel.wrongNum.toString())
        submitTestDialog.onOkClickListener = object : SubmitTestDialog.OnOkClickListener {
            override fun onOkClick() {
                emuTestSubmitAnswer(score)
            }
        }
        // Guards against showing twice when the button and Back are both pressed, and against
        // showing over a destroyed activity.
        if (!submitTestDialog.isShowing && !isDestroyed()) {
            submitTestDialog.show()
        }
    }

    //计算考试的分数
    fun countScore(): Int {
        // Subject types 2 and 4 score 2 per question, all others 1.
        var rate =
            if (subject_type == 2 || subject_type == 4) {
                2
            } else {
                1
            }
        var score = 0
        exerciseModel.questionList.forEach { q ->
            if (!TextUtils.isNotEmpty(q.answer) || !TextUtils.isNotEmpty(q.rightAnswer)) {
                return@forEach
            }
            if (q.answer == q.rightAnswer) {
                score += rate
            }
        }
        return score
    }

    /**
     * 开始模拟考试
     * @param position:开始的题index
     */
    fun startEmuTest(position: Int) {
        // The position parameter shadows the field, which this method leaves unchanged.
        val question = questionList[position]
        // Only the first call starts the countdown; later calls from navigation reuse it.
        if (timeCount == null) {
            timeCount = TimeCount(45 * 60 * 1000, 1000)
            timeCount!!.start()
        }
        findViewById<TextView>(R.id.textOk).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                submitDialog()
            }
        })
        findViewById<FrameLayout>(R.id.frameBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                submitDialog()
            }
        })
        findViewById<TextView>(R.id.textClass).text = "${question.type_name}题"
        // Text between 【 and 】 is wrapped in a black font tag, so "【A】" becomes <font
        // color=black>A</font> before Html.fromHtml renders it.
        findViewById<TextView>(R.id.textTitle).text =
            Html.fromHtml("${(position + 1)}." + question.name.replace("【", "<font color=black>").replace("】", "</font>"))
        //设置题目图片
        if (!TextUtils.isEmpty(question.image) && question.image_width >= 1 && question.image_height >= 1) {
            // An image is shown only when its URL and both dimensions (at least 1) are present;
            // names ending in GIF, in any case, go through the GIF loader.
            findViewById<ImageView>(R.id.img).visibility = View.VISIBLE
            if (question.image!!.toUpperCase().endsWith("GIF")) {
                GlideLoadUtils.getInstance().glideGifLoad(mContext, question.image, findViewById<ImageView>(R.id.img))
            } else
                GlideLoadUtils.getInstance().glideLoad(mContext, question.image, findViewById<ImageView>(R.id.img))
            // Tall images (height/width at least 0.7) take 70% of the screen width, capped at a
            // third of the screen height. On a 1080x2340 screen, a 200x400 image has rate 2.0,
            // width 756 and height 1512, which exceeds 780, so it ends at 780 high and 390 wide.
            // Wider images fill the width with wrapped height.
            val rate = (question.image_height.toDouble() / question.image_width.toDouble())
            val params = findViewById<ImageView>(R.id.img).layoutParams
            if (rate >= 0.7) {
                var screenWidth = (ScreenUtils.getRealScreenWidth(MyApplication.getInstance()) * 0.7).toInt()
                var imageWith = screenWidth
                var height = (imageWith * rate).toInt()
                if (height > (ScreenUtils.getRealScreenHeight(MyApplication.getInstance()) / 3)) {
                    height = (ScreenUtils.getRealScreenHeight(MyApplication.getInstance()) / 3)
                    imageWith = (height / rate).toInt()
                }
                params.width = imageWith
                params.height = height
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            findViewById<ImageView>(R.id.img).layoutParams = params
            // Opens the image full screen with a shared-element transition keyed by the image
            // string resource.
            findViewById<ImageView>(R.id.img).setOnClickListener {
                val url = arrayListOf<String>()
                url.add(question.image!!)
                val optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this@ZuotiActivity2, findViewById<ImageView>(R.id.img), getString(R.string.image)
                )
                val intent = Intent(this@ZuotiActivity2.mContext, ShowImageActivity::class.java)
                intent.putStringArrayListExtra("url", url)
                startActivity(intent, optionsCompat.toBundle())
            }
        } else {
            //无图题目
            if (TextUtils.isNotEmpty(question.image)) {
                // An image URL without usable dimensions, or text mentioning 图 without an image,
                // is only logged and recorded; the image view is hidden either way.
                Logger.e("有图无尺寸：${question.id}")
                noImageSizeList.add(question.id!!)
            } else {
                if (question.name.contains("图")) {
                    Logger.e("应有图实际无图：${question.id} 题目：${question.name}")
                    noImageList.add(question.id!!)
                }
            }
            findViewById<ImageView>(R.id.img).visibility = View.GONE
        }
        // Flags each option whose key is listed in correct_answer, so the adapter can mark right
        // options once answers are revealed.
        question.answer.forEach { a ->
            question.correct_answer.forEach { co ->
                if (co == a.key) {
                    //标示正确答案
                    a.is_correct = 1
                }
            }
        }
        // rightAnswer concatenates correct_answer in order, e.g. ["A","C"] gives "AC"; yourAnser
        // concatenates the ticked option keys.
        var rightAnswer = ""       //正确答案
        var yourAnser = ""           //我的答案
        question.correct_answer.forEach { a ->
            rightAnswer += a
        }
        question.answer.forEach { a ->
            //标示我的答案
            if (a != null && a.is_check > 0) {
                yourAnser += a.key
            }
        }
        // Options ticked and left without 提交 are no answer yet: only a recorded answer shows and
        // locks the question.
        if (TextUtils.isEmpty(exerciseModel.questionList[position].answer)) yourAnser = ""
        // With no answer the result panel stays hidden and only multi-choice questions (type 2)
        // get the submit button; an answered question shows the result and hides the button.
        if (TextUtils.isEmpty(yourAnser)) {
            findViewById<View>(R.id.constraintAnswer).visibility = View.INVISIBLE
            datiOptionAdapter.hindAnswer = true
            if (question.question_type == 2) {
                findViewById<TextView>(R.id.textBtnSubmit).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.textBtnSubmit).visibility = View.GONE
            }
        } else {
            findViewById<View>(R.id.constraintAnswer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textBtnSubmit).visibility = View.GONE
            datiOptionAdapter.hindAnswer = false
        }
        // Both arrows stop any playing audio and move one question; at either end a toast is shown
        // instead.
        findViewById<LinearLayout>(R.id.llRight).setOnClickListener {
            if (player!!.isPlaying) {
                if (player != null) {
                    player?.stop()
                }
            }
            if (position < questionList.size - 1) {
                startEmuTest(position + 1)
            } else {
                ToastUtil.showShort("已经是最后一题")
            }
        }
        findViewById<LinearLayout>(R.id.llLeft).setOnClickListener {
            if (player!!.isPlaying) {
                if (player != null) {
                    player?.stop()
                }
            }
            if (position > 0) {
                startEmuTest(position - 1)
            } else {
                ToastUtil.showShort("已经是第一题")
            }
        }
        // Type "1" opens the answer card from the navigation bar; the submit button passes "2"
        // after the last question.
        findViewById<LinearLayout>(R.id.llDatika).setOnClickListener {
            gotoDatika("1", DatikaActivity.MODE_EMU)
        }
        findViewById<LinearLayout>(R.id.llCollection).visibility = View.GONE
        findViewById<TextView>(R.id.textAnswer).text = rightAnswer

        findViewById<TextView>(R.id.textYourAnswer).text = yourAnser
        if (rightAnswer == yourAnser) {
            findViewById<TextView>(R.id.textYourAnswer).setTextColor(mContext.resources.getColor(R.color.textBlue71fd))
        } else {
            findViewById<TextView>(R.id.textYourAnswer).setTextColor(mContext.resources.getColor(R.color.textreddd))
        }
        if (TextUtils.isEmpty(yourAnser)) {
            findViewById<View>(R.id.constraintAnswer).visibility = View.INVISIBLE
            datiOptionAdapter.hindAnswer = true
        } else {
            findViewById<View>(R.id.constraintAnswer).visibility = View.VISIBLE
            datiOptionAdapter.hindAnswer = false
        }
        // Correct rate is right_num against answered_num, formatted by Arith.percentage.
        findViewById<TextView>(R.id.textCorrectRate).text = "${Arith.percentage(exerciseModel.right_num, exerciseModel.answered_num)}%"
        //设置标题
        findViewById<TextView>(R.id.toolbarTitle).text = "${subject_type_name} ${title}"

        findViewById<LinearLayout>(R.id.llTextJiexi).visibility = View.GONE
        findViewById<TextView>(R.id.textCenter).text = "读题"
        // In exam mode the text explanation and the read panel are hidden; only title reading and
        // the voice explanation button remain.
        findViewById<TextView>(R.id.textCenter).setOnClickListener(EmuReadClickListener(question))
        findViewById<LinearLayout>(R.id.llRead).visibility = View.GONE
        // Plays the question's skill_voice. Reset is needed before a reused MediaPlayer takes a
        // new source, and playback starts only in the prepared callback because prepareAsync
        // returns at once. playerMode tracks whether the explanation is playing.
        findViewById<LinearLayout>(R.id.llYYJD).setOnClickListener {
            //播放语音解析
            if (TextUtils.isNotEmpty(question.skill_voice)) {
                player!!.reset()
                player!!.setOnPreparedListener {
                    playerMode = MODE_READ_ANALYZE
                    player!!.start()
                }
                player!!.setOnCompletionListener {
                    playerMode = MODE_READ_TITLE
                }
                player!!.setDataSource(question.skill_voice)
                player!!.prepareAsync()
            }
        }
        // Types 1 and 3 are single choice and 2 is multiple; any other type keeps the adapter's
        // previous setting.
        if (question.question_type == 1 || question.question_type == 3) {
            datiOptionAdapter.isMul = false
        } else if (question.question_type == 2) {
            datiOptionAdapter.isMul = true
        }
        listOptions.clear()
        listOptions.addAll(question.answer)
        // rightAnswer is boxed in a Ref.ObjectRef so the listener objects share one holder for it.
        val rightAnswerRef = Ref.ObjectRef<String>()
        rightAnswerRef.element = rightAnswer
        // An answered question gets a no-op listener, so its options can't be changed; otherwise
        // taps go to EmuItemClickListener.
        if (yourAnser.length > 0) {
            //禁止答题
            datiOptionAdapter.setOnItemClickListener(EmuNoopItemClickListener)
        } else {
            datiOptionAdapter.setOnItemClickListener(EmuItemClickListener(this, rightAnswerRef, question, position))
        }
        findViewById<TextView>(R.id.textBtnSubmit).setOnClickListener {
            // The post-increment and the assignment together raise answered_num by exactly one,
            // e.g. 4 becomes 5.
            var rNum = exerciseModel.answered_num++
            exerciseModel.answered_num = ++rNum
            // A correct selection is stored as rightAnswer in both fields, so countScore counts
            // it; a wrong one stores the ticked keys, which then differ from rightAnswer.
            if (checkAnswerExercise(rightAnswer)) {
                exerciseModel.questionList[position].answer = rightAnswer
                exerciseModel.questionList[position].rightAnswer = rightAnswer
                var rNum = exerciseModel.right_num++
                exerciseModel.right_num = ++rNum
            } else {
                var yourAnser = ""
                //多选答案检测
                listOptions.forEach { a ->
                    if (a != null && a.is_check > 0) {
                        yourAnser += a.key
                    }
                }
                if (yourAnser.length > 1) {
                    yourAnser.substring(0, yourAnser.lastIndex - 1)
                }
                exerciseModel.questionList[position].answer = yourAnser
                exerciseModel.questionList[position].rightAnswer = rightAnswer
            }
            // Submitting moves on to the next question, or opens the answer card after the last
            // one.
            if (position < questionList.size - 1) {
                startEmuTest(position + 1)
            } else {
                gotoDatika("2", DatikaActivity.MODE_EMU)
            }
        }
        datiOptionAdapter.notifyDataSetChanged()
    }


    /**
     * 开始练习模试题
     * @param position:开始的题index
     * @param isSubmit:是否提交答案
     */
    fun startChapterTest(position: Int, isSubmit: Boolean = false) {
        // Unlike startEmuTest this updates the position field, which collection() and the
        // listeners rely on.
        this.position = position
        val question = questionList[position]
        // Records which question is on screen in the exercise record.
        exerciseModel.current_id = question.load_id
        // Only MODE_STUDY is timed; the other practice modes hide textTime in initMode.
        if (mode == MODE_STUDY) {
            if (timeCount == null) {
                timeCount = TimeCount(45 * 60 * 1000, 1000)
                timeCount!!.start()
            }
        }
        // Matched as a whole entry, so id 3 is not taken for the "13," collected before it.
        question.is_collection = ",$collectionIds".indexOf(",${question.load_id},") > -1
        findViewById<TextView>(R.id.textClass).text = "${question.type_name}题"
        // Same title, image and correct-option handling as in startEmuTest.
        findViewById<TextView>(R.id.textTitle).text =
            Html.fromHtml("${(position + 1)}." + question.name.replace("【", "<font color=black>").replace("】", "</font>"))
        //设置题目图片

        if (!TextUtils.isEmpty(question.image) && question.image_width >= 1 && question.image_height >= 1) {
            findViewById<ImageView>(R.id.img).visibility = View.VISIBLE
            if (question.image!!.toUpperCase().endsWith("GIF")) {
                GlideLoadUtils.getInstance().glideGifLoad(mContext, question.image, findViewById<ImageView>(R.id.img))
            } else
                GlideLoadUtils.getInstance().glideLoad(mContext, question.image, findViewById<ImageView>(R.id.img))
            val rate = (question.image_height.toDouble() / question.image_width.toDouble())
            val params = findViewById<ImageView>(R.id.img).layoutParams
            if (rate >= 0.7) {
                var screenWidth = (ScreenUtils.getRealScreenWidth(MyApplication.getInstance()) * 0.7).toInt()
                var imageWith = screenWidth
                var height = (imageWith * rate).toInt()
                if (height > (ScreenUtils.getRealScreenHeight(MyApplication.getInstance()) / 3)) {
                    height = (ScreenUtils.getRealScreenHeight(MyApplication.getInstance()) / 3)
                    imageWith = (height / rate).toInt()
                }
                params.width = imageWith
                params.height = height
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            findViewById<ImageView>(R.id.img).layoutParams = params
            findViewById<ImageView>(R.id.img).setOnClickListener {
                val url = arrayListOf<String>()
                url.add(question.image!!)
                val optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this@ZuotiActivity2, findViewById<ImageView>(R.id.img), getString(R.string.image)
                )
                val intent = Intent(this@ZuotiActivity2.mContext, ShowImageActivity::class.java)
                intent.putStringArrayListExtra("url", url)
                startActivity(intent, optionsCompat.toBundle())
            }
        } else {
            //无图题目
            if (TextUtils.isNotEmpty(question.image)) {
                Logger.e("有图无尺寸：${question.id}")
                noImageSizeList.add(question.id!!)
            } else {
                if (question.name.contains("图")) {
                    Logger.e("应有图实际无图：${question.id} 题目：${question.name}")
                    noImageList.add(question.id!!)
                }
            }
            findViewById<ImageView>(R.id.img).visibility = View.GONE
        }
        question.answer.forEach { a ->
            question.correct_answer.forEach { co ->
                if (co == a.key) {
                    //标示正确答案
                    a.is_correct = 1
                }
            }
        }
        //正确答案,我的答案初始化
        var rightAnswer = ""       //正确答案
        var yourAnser = ""           //我的答案
        question.correct_answer.forEach { a ->
            rightAnswer += a
        }
        //选项回显
        if (TextUtils.isNotEmpty(exerciseModel.questionList[position].answer)) {
            // A recorded answer is echoed back by ticking every option whose key occurs in it,
            // e.g. "AC" ticks A and C; without one, the current ticks form yourAnser.
            yourAnser = exerciseModel.questionList[position].answer
            question.answer.forEach { a ->
                if (yourAnser.indexOf(a.key) > -1) {
                    a.is_check = 1
                }
            }
        } else {
            question.answer.forEach { a ->
                //标示我的答案
                if (a != null && a.is_check > 0) {
                    yourAnser += a.key
                }
            }
        }
        // Unanswered: explanation panel hidden, and the submit button only for multi-choice.
        // Answered: answer shown and submit hidden.
        if (TextUtils.isEmpty(yourAnser)) {
            findViewById<View>(R.id.constraintAnswer).visibility = View.INVISIBLE
            datiOptionAdapter.hindAnswer = true
            if (question.question_type == 2) {
                findViewById<TextView>(R.id.textBtnSubmit).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.textBtnSubmit).visibility = View.GONE
            }
        } else {
            findViewById<View>(R.id.constraintAnswer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textBtnSubmit).visibility = View.GONE
            datiOptionAdapter.hindAnswer = false
        }
        findViewById<TextView>(R.id.textAnswer).text = rightAnswer
        findViewById<TextView>(R.id.textYourAnswer).text = yourAnser
        // Blue for a right answer, red for a wrong one; an empty answer leaves the colour
        // unchanged.
        if (rightAnswer == yourAnser) {
            findViewById<TextView>(R.id.textYourAnswer).setTextColor(mContext.resources.getColor(R.color.textBlue71fd))
            // When called with isSubmit, a right answer moves straight on and a wrong one opens
            // the voice explanation. Both callOnClick calls run the listeners attached before this
            // point, that is, those from the previous call, because this call sets its own further
            // down.
            if (isSubmit) {
                findViewById<LinearLayout>(R.id.llRight).callOnClick()
            }
        } else if (TextUtils.isNotEmpty(yourAnser)) {
            findViewById<TextView>(R.id.textYourAnswer).setTextColor(mContext.resources.getColor(R.color.textreddd))
            if (isSubmit) {
                findViewById<LinearLayout>(R.id.llYYJD).callOnClick()
                findViewById<TextView>(R.id.textBtnSubmit).visibility = View.GONE
            }
        }
        // Missing explanations get the 暂无解析 text and an empty voice URL, so later playback checks
        // skip them.
        findViewById<LinearLayout>(R.id.llYYJD).setOnClickListener {
            if (TextUtils.isEmpty(question.skill)) {
                question.skill = "暂无解析"
                question.skill_voice = ""
            }
            // With the type extra equal to 1 the explanation panel is shown and the screen moves
            // on at once; otherwise textCenterRead is wired to voice playback for this question.
            if (type == MODE_READ_ANALYZE) {
                findViewById<LinearLayout>(R.id.llRead).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llRight).callOnClick()
            } else {
                findViewById<LinearLayout>(R.id.llRead).visibility = View.VISIBLE
                //语音播放
                findViewById<TextView>(R.id.textCenterRead).setOnClickListener(ChapterTestVoiceClickListener(this, question, position))
            }
        }
        findViewById<TextView>(R.id.textCenter).setOnClickListener(ChapterTestReadClickListener(question))
        findViewById<LinearLayout>(R.id.llTextJiexi).setOnClickListener {
            if (TextUtils.isEmpty(question.skill)) {
                question.skill = "暂无解析"
                question.skill_voice = ""
            }
            //文本解析
            ChapterTestTextClickListener(this@ZuotiActivity2, question, position).onClick(it)
        }
        // Toggles the shared player: idle (MODE_READ_TITLE) starts the explanation audio, and
        // playing (MODE_READ_ANALYZE) stops it and returns to idle.
        findViewById<LinearLayout>(R.id.llRead).setOnClickListener {
            when (playerMode) {
                MODE_READ_TITLE -> {
                    if (TextUtils.isNotEmpty(question.skill_voice)) {
                        player!!.reset()
                        player!!.setOnPreparedListener {
                            playerMode = MODE_READ_ANALYZE
                            player!!.start()
                        }
                        player!!.setOnCompletionListener {
                            playerMode = MODE_READ_TITLE
                        }
                        player!!.setDataSource(question.skill_voice)
                        player!!.prepareAsync()
                    }
                }
                MODE_READ_ANALYZE -> {
                    if (player!!.isPlaying) {
                        player!!.stop()
                    }
                    playerMode = MODE_READ_TITLE
                }
            }
        }
        // In MODE_STUDY the submit and back buttons open the submit dialog; in other modes the
        // submit button does nothing and back just closes the screen.
        when (mode) {
            MODE_STUDY -> {
                findViewById<TextView>(R.id.textOk).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        submitDialog()
                    }
                })
                findViewById<FrameLayout>(R.id.frameBack).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        submitDialog()
                    }
                })
            }
            else -> {
                findViewById<TextView>(R.id.textOk).setOnClickListener(ChapterTestNoopClickListener)
                findViewById<FrameLayout>(R.id.frameBack).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        finish()
                    }
                })
            }
        }

        // On the last question MODE_FREE asks users who are not members (is_member 0 or less, or
        // no local user) to buy VIP; everyone else goes to the answer card.
        findViewById<LinearLayout>(R.id.llRight).setOnClickListener {
            if (player!!.isPlaying) {
                if (player != null) {
                    player!!.stop()
                }
            }
            if (position < questionList.size - 1) {
                startChapterTest(position + 1, isSubmit)
            } else {
                if (mode == MODE_FREE) {
                    val fUser = MyApplication.getInstance().userInfoFromLocal
                    if ((fUser?.is_member ?: 0) <= 0) {
                        if (!chargeVipDialog.isShowing) {
                            chargeVipDialog.show()
                        }
                        return@setOnClickListener
                    }
                }
                gotoDatika("1", DatikaActivity.MODE_EXE)
            }
        }
        findViewById<LinearLayout>(R.id.llLeft).setOnClickListener {
            if (player!!.isPlaying) {
                if (player != null) {
                    player!!.stop()
                }
            }
            if (position > 0) {
                startChapterTest(position - 1, isSubmit)
            } else {
                ToastUtil.showShort("已经是第一题")
            }
        }
        findViewById<LinearLayout>(R.id.llDatika).setOnClickListener {
            gotoDatika("1", DatikaActivity.MODE_EXE)
        }
        findViewById<LinearLayout>(R.id.llCollection).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llCollection).setOnClickListener {
            collection()
        }
        if (question.is_collection) {
            findViewById<TextView>(R.id.textBtnCollection).setText("已收藏")
            findViewById<ImageView>(R.id.imgCollection).setImageResource(R.drawable.icon_star_focus)
        } else {
            findViewById<TextView>(R.id.textBtnCollection).setText("收藏")
            findViewById<ImageView>(R.id.imgCollection).setImageResource(R.drawable.icon_star)
        }
        findViewById<TextView>(R.id.textCorrectRate).text = "${Arith.percentage(exerciseModel.right_num, exerciseModel.answered_num)}%"
        findViewById<TextView>(R.id.toolbarTitle).text = "${subject_type_name} ${title}"
        if (question.question_type == 1 || question.question_type == 3) {
            datiOptionAdapter.isMul = false
        } else if (question.question_type == 2) {
            datiOptionAdapter.isMul = true
        }
        // Wrong answers go to the cuoti table; in MODE_CUOTI a right answer raises its count.
        val rightAnswerRef = Ref.ObjectRef<String>()
        rightAnswerRef.element = rightAnswer
        if (yourAnser.length > 0) {
            //禁止答题
            datiOptionAdapter.setOnItemClickListener(ZuotiActivity2EmptyItemClickListener)
        } else {
            // Answered questions get a no-op listener; otherwise taps go to the answer listener,
            // which receives isSubmit and the boxed right answer.
            datiOptionAdapter.setOnItemClickListener(ZuotiActivity2AnswerItemClickListener(this, rightAnswerRef, position, question, isSubmit))
        }
        //多选提交
        findViewById<TextView>(R.id.textBtnSubmit).setOnClickListener(ChapterTestAnswerClickListener(this, rightAnswerRef, position, question, isSubmit))
        // Refilling the shared list last ensures the adapter redraws with the flags set above.
        listOptions.clear()
        listOptions.addAll(question.answer)
        datiOptionAdapter.notifyDataSetChanged()
    }

    //校验顺序练习
    fun checkAnswerExercise(rightAnswer: String): Boolean {
        // Concatenates ticked option keys in list order and compares the result with rightAnswer
        // exactly.
        var yourAnswer = ""        //我的答案
        listOptions.forEach { a ->
            //标示我的答案
            if (a != null && a.is_check > 0) {
                yourAnswer += a.key
            }
        }
        // Ticking A then B in options ordered A, B gives "AB", which matches correct_answer
        // ["A","B"]; no ticks gives "", which matches only an empty right answer.
        if (yourAnswer.length > 1) {
            yourAnswer.substring(0, yourAnswer.lastIndex - 1)
        }
        if (yourAnswer == rightAnswer) {
            return true
        }
        return false
    }

    /**
     * 收藏
     */
    fun collection() {
        // Acts on the question at the position field and changes only the in-memory flag and
        // collectionIds.
        var question = questionList[position]
        question.is_collection = !question.is_collection
        if (question.is_collection) {
            // Appends in the "id," form that the lookup in startChapterTest expects.
            collectionIds += "${question.load_id},"
            findViewById<TextView>(R.id.textBtnCollection).setText("已收藏")
            findViewById<ImageView>(R.id.imgCollection).setImageResource(R.drawable.icon_star_focus)
        } else {
            // Removes the whole "load_id," entry added above, leaving "13," when 3 is removed.
            collectionIds = ",$collectionIds".replace(",${question.load_id},", ",").substring(1)
            findViewById<TextView>(R.id.textBtnCollection).setText("收藏")
            findViewById<ImageView>(R.id.imgCollection).setImageResource(R.drawable.icon_star)
        }
    }


    /**
     * 按逗号拆分题目id
     */
    fun initQuestionList(ids: String) {
        // Splitting keeps empty pieces, so "12,15," yields "12", "15" and "".
        questions.clear()
        ids.split(",").forEach {
            questions.add(it)
        }
    }

    /**
     * 跳转到答题卡
     */
    fun gotoDatika(type: String, mode: Int) {
        // Opens the answer card for a result; type distinguishes navigation ("1") from finishing
        // ("2"), and mode tells the card which flow to return to.
        var bundle = Bundle()
        bundle.putString("type", type)
        bundle.putString("correctRate", "${Arith.percentage(exerciseModel.right_num, exerciseModel.answered_num)}%")
        bundle.putInt("mode", mode)
        // Sends the recorded answers so the card can show each question's state.
        bundle.putSerializable("list", exerciseModel.questionList as Serializable)
        ActivityUtils.openActivity(mContext, DatikaActivity::class.java, bundle, Constant.REQUEST_DATI_CARD)
    }


    /**
     * 答题卡返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to the answer-card request is handled.
        if (requestCode == Constant.REQUEST_DATI_CARD) {
            if (resultCode == Activity.RESULT_OK) {
                var qid = data?.getIntExtra("qid", 0)
                val mode = data?.getIntExtra("mode", DatikaActivity.MODE_EXE) ?: DatikaActivity.MODE_EXE
                var index = 0
                // Finds the question whose load_id equals the returned qid; if several match, the
                // last one wins, and with no match or no data it falls back to index 0.
                questionList.forEach { q ->
                    if (qid != null) {
                        if (q.load_id == qid) {
                            index = questionList.indexOf(q)
                        }
                    }
                }
                // The returned mode decides which flow resumes; any other value leaves the screen
                // as it is.
                if (mode == DatikaActivity.MODE_EXE) {
                    startChapterTest(index)
                } else if (mode == DatikaActivity.MODE_EMU) {
                    startEmuTest(index)
                }
            }
        }
    }

    /**
     * 提交模拟考试答案
     */
    fun emuTestSubmitAnswer(score: Int) {
        // Posts Constant.SUBMIT_EXAM; on success the score opens in GradeActivity and this screen
        // closes.
        Http.post(ZuotiActivity2EmuTestRequest(this, score))
    }

    /**
     * Stops the shared player when the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (player != null) {
            if (player!!.isPlaying) {
                if (player != null) {
                    player!!.stop()
                }
            }
        }
    }

    fun initMode() {
        // An id of -1 marks a model not loaded from the intent, so a new record is built from the
        // questions. A model passed in keeps its own questionList and ids.
        if (exerciseModel.id == -1) {
            exerciseModel.question_total = questionList.size
            // Builds the comma list and drops the trailing comma: ids 1, 2, 3 give "1,2,3,",
            // trimmed to "1,2,3"; an empty list leaves "".
            var ids = ""
            questionList.forEach { q ->
                ids += "${q.load_id},"
                // One entry per question in the same order keeps exerciseModel.questionList
                // index-aligned with questionList.
                exerciseModel.questionList.add(ExerciseModel.Question(q.load_id))
            }
            if (ids.length > 1) {
                ids = ids.substring(0, ids.lastIndex)
            }
            exerciseModel.questions = ids
            exerciseModel.queue_plain_id = queue_plain_id
            exerciseModel.subject_type = subject_type
            exerciseModel.subject_type_name = subject_type_name
            exerciseModel.queue_plain_id_name = queue_plain_id_name
            // Exam runs (MODE_REAL) are not saved to the database and do not load favourites.
            if (mode != MODE_REAL) {
                Thread(Runnable {
                    DbManager.addExerciseItem(exerciseModel, queue_plain_id, subject_type)
                }).start()
            }
        }
        if (mode != MODE_REAL) {
            mmkv = MMKV.defaultMMKV()!!
            // Favourites are stored per subject and user, e.g. subject_type 1 and user id 88 use
            // key "1collection88"; this requires a local user, and a missing value gives "".
            collectionIds = mmkv!!.decodeString("${subject_type}collection${MyApplication.getInstance().userInfoFromLocal!!.id}") ?: ""
        }
        // MODE_REAL runs the exam flow and every other listed mode the practice flow; a mode value
        // not listed shows no question.
        when (mode) {
            MODE_STUDY -> {
                findViewById<TextView>(R.id.toolbarTitle).text = "练习"
                findViewById<TextView>(R.id.textTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textOk).visibility = View.VISIBLE
                startChapterTest(position)
            }
            MODE_COLLECTION -> {
                findViewById<TextView>(R.id.toolbarTitle).text = "我的收藏"
                findViewById<TextView>(R.id.textTime).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.textOk).visibility = View.INVISIBLE
                startChapterTest(position)
            }
            MODE_REAL -> {
                findViewById<TextView>(R.id.toolbarTitle).text = title
                findViewById<TextView>(R.id.textTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textOk).visibility = View.VISIBLE
                startEmuTest(position)
            }
            // These practice modes are untimed and have no submit button.
            MODE_CHAPTER, MODE_SHUNXU, MODE_RANDOM, MODE_FREE, MODE_LOCATE, MODE_SKILL, MODE_CUOTI -> {
                findViewById<TextView>(R.id.textTime).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.textOk).visibility = View.INVISIBLE
                startChapterTest(position)
            }
        }
    }

}
