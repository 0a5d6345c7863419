/*
 * Shows a grid of practice chapters or of audio clips, chosen by an integer mode read from the
 * launching intent's "subject" extra. initView reads mode to set the toolbar title, column count
 * and padding, builds both adapters, then calls initData. initData posts to one of two endpoints
 * and fills the list that matches the mode. Tapping a chapter posts a second request asking
 * whether it was already started, then opens ZuotiActivity2 either directly or after a
 * continue-or-restart dialog. Tapping an audio item plays its path through one shared MediaPlayer,
 * which onPause stops and clear releases.
 */
package com.belsara.racar.activity

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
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
import com.belsara.racar.adapter.ChapterAdapter
import com.belsara.racar.adapter.VoiceAdapter
import com.belsara.racar.model.ChapterModel
import com.belsara.racar.model.ChapterListModel
import com.belsara.racar.model.IsStartModel
import com.belsara.racar.model.VoiceListModel
import com.belsara.racar.model.VoiceModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.belsara.tool.UnitUtils
import com.belsara.view.RiceToolbar
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class ChapterExerciseKeyiActivity : RiceBaseActivity() {

    /**
     * Mode values compared against the "subject" extra. They are vars, not constants, so every
     * comparison uses whatever value each holds at that moment.
     */
    companion object {
        @JvmField
        var MODE_KEYI = 1
        var MODE_KEER_VOICE = 2
        var MODE_KESAN_VOICE = 3
        var MODE_KESI = 4
        var MODE_MANFEN = 5
        var MODE_ZHUXIAO = 6
    }

    /**
     * initView reads this, so getIntentData must have set it first; until then chapter mode
     * MODE_KEYI applies.
     */
    var mode: Int = MODE_KEYI
    /**
     * Shared by reference with chapterAdapter and filled once by initData; isStart and gotoZuoti
     * index it by the tapped position.
     */
    var listChapters: MutableList<ChapterModel> = mutableListOf()
    /**
     * Shared by reference with voiceAdapter; each item's voice_path is what the click handler
     * plays.
     */
    var listVoice: MutableList<VoiceModel> = mutableListOf()

    lateinit var chapterAdapter: ChapterAdapter
    lateinit var voiceAdapter: VoiceAdapter
    /**
     * Created eagerly and reused for every clip; clear releases it and sets it to null.
     */
    var player: MediaPlayer? = MediaPlayer()
    lateinit var loadingDialog: TLoadingDialog

    /**
     * One dialog is reused for every chapter tap; isStart replaces its listeners each time so they
     * act on the latest position.
     */
    lateinit var continueDialog: OkCancelDialog

    override fun getLayoutId(): Int {
        return R.layout.activity_smr_recycler_match
    }

    override fun initView() {
        loadingDialog = TLoadingDialog(mContext)

        continueDialog = OkCancelDialog(mContext).apply {
            setTitle("温馨提示")
            setInfo("本节中有上次未完成的题目，是否继续？")
            setOkText("继续答题")
            setCancleText("重新开始答题")
        }

        // Uses the music stream, the same stream whose volume the click handler checks before
        // playing.
        player?.setAudioStreamType(AudioManager.STREAM_MUSIC)

        if(mode == MODE_KEYI){
            findViewById<RiceToolbar>(R.id.toolbar).setTitle("科目一 章节练习")
        }else if(mode == MODE_KESI){
            findViewById<RiceToolbar>(R.id.toolbar).setTitle("科目四 章节练习")
        }else if(mode == MODE_KEER_VOICE){
            findViewById<RiceToolbar>(R.id.toolbar).setTitle("科目二 语音播报")
        }else if(mode == MODE_KESAN_VOICE){
            findViewById<RiceToolbar>(R.id.toolbar).setTitle("科目三 语音播报")
        }else if(mode == MODE_MANFEN){
            findViewById<RiceToolbar>(R.id.toolbar).setTitle("满分学习 章节练习")
        }else if(mode == MODE_ZHUXIAO){
            findViewById<RiceToolbar>(R.id.toolbar).setTitle("注销恢复 章节练习")
        }

        // Only the three-column chapter grid gets the 12dp left inset.
        if(mode == MODE_KEYI||mode == MODE_KESI||mode == MODE_MANFEN||mode == MODE_ZHUXIAO){
            findViewById<RecyclerView>(R.id.recycler).setPadding(UnitUtils.dp2px(mContext,12f),0,0,0)
        }

        if(mode == MODE_KEYI||mode == MODE_KESI||mode == MODE_MANFEN||mode == MODE_ZHUXIAO){
            // Chapter modes use 3 columns; the two voice modes use 4. Any other mode value leaves
            // no layout manager set.
            findViewById<RecyclerView>(R.id.recycler).layoutManager = GridLayoutManager(mContext,3)
        }else if(mode == MODE_KEER_VOICE || mode == MODE_KESAN_VOICE){
            findViewById<RecyclerView>(R.id.recycler).layoutManager = GridLayoutManager(mContext,4)
        }

        // Both adapters are always built, but initData attaches only the one that matches the
        // mode.
        chapterAdapter = ChapterAdapter(mContext, listChapters)
        chapterAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Chapter taps do nothing in the voice modes.
                if(mode == MODE_KEYI||mode == MODE_KESI||mode == MODE_MANFEN||mode == MODE_ZHUXIAO){
                    isStart(position)
                }
            }
        })

        voiceAdapter = VoiceAdapter(mContext, listVoice)
        voiceAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // A zero music volume only triggers a warning toast; playback still goes ahead.
                val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                //得到当前音量
                var current: Int = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
                if(current<=0){
                    ToastUtil.showShort("当前处于静音模式")
                }
                try {
                    // Stop and reset return the player to its idle state, where setDataSource is
                    // accepted. prepareAsync then loads the clip without blocking, and the
                    // prepared listener starts it. Any exception is only printed.
                    if (player!!.isPlaying) {
                        player?.stop()
                    }
                    player?.reset()
                    player?.setDataSource(listVoice[position].voice_path)
                    player?.prepareAsync()
                    player?.setOnPreparedListener {
                        player?.start()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // Pull-to-refresh and load-more are both off, so the list is loaded just once, by
        // initData.
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)

        initData()
    }

    /**
     * Stops sound when the screen leaves the foreground; the player is released only in clear.
     */
    override fun onPause() {
        super.onPause()
        if(player!!.isPlaying){
            player?.stop()
        }
    }

    /*
    章节练习是否开始答题
     */
    fun isStart(position: Int) {
        // Asks the server whether the chapter at position in listChapters has unfinished progress,
        // then routes to gotoZuoti.
        Http.post {
            //请求链接
            url = Constant.BASE_URL + Constant.IS_START
            //请求参数
            params {
                // With no locally stored user, no token is added; the user sees a toast and
                // LoginActivity starts as a fresh task.
                if (MyApplication.instance.userInfoFromLocal != null) {
                    "access_token" - MyApplication.instance.userInfoFromLocal?.access_token!!
                    "identification_id" - listChapters.get(position).id.toString()
                    // subject_type is the mode number for MODE_KEYI, MODE_MANFEN and MODE_ZHUXIAO
                    // (1, 5, 6), while MODE_KESI is sent as "2". For example, mode 4 sends "2".
                    if(mode == MODE_KEYI || mode == MODE_MANFEN || mode == MODE_ZHUXIAO){
                        "subject_type" - mode.toString()
                    }else if(mode == MODE_KESI){
                        "subject_type" - "2"
                    }

                } else {
                    //跳转去登录
                    ToastUtil.showShort("登录态失效，请重新登录")
                    val intent = Intent(MyApplication.instance, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    MyApplication.instance.startActivity(intent)
                }
            }

            //开始请求
            onStart {
                loadingDialog.show()
            }

            onFinish {
                //此处判空
                if (loadingDialog != null) {
                    loadingDialog.dismiss()
                }
            }

            //请求成功
            onSuccess {
                //将二进制数组it转换为String
                val s = RiceHttpK.getResult(it)
                Logger.d(s)

                //解析数据
                if (TextUtils.isNotEmpty(s)) {
                    // The server can answer with the plain strings "VIP" or "INVITE" instead of
                    // JSON. These open the VIP screen or the invite-binding screen and close this
                    // one.
                    if(s == "VIP"){
                        ActivityUtils.openActivity(mContext,OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }else if(s == "INVITE"){
                        var bundle = Bundle().apply {
                            putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        }
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle,Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }else{
                        // is_start 1 shows the dialog: OK continues with 1 and Cancel restarts
                        // with 2. is_start 2 goes straight to a restart. Any other value does
                        // nothing.
                        var finishModel = StringNullAdapter.gson.fromJson<IsStartModel>(s)
                        when (finishModel.is_start) {
                            1 -> {
                                continueDialog.setOnOkClickListener(object : OkCancelDialog.OnOkClickListener{
                                    override fun onOkClick() {
                                        gotoZuoti(position,1)
                                    }
                                })
                                continueDialog.setOnCancelClickListener(object : OkCancelDialog.OnCancelClickListener{
                                    override fun onCancelClick() {
                                        gotoZuoti(position,2)
                                    }
                                })
                                continueDialog.show()
                            }
                            2 -> {
                                gotoZuoti(position,2)
                            }
                        }
                    }
                }
            }
                // Failure messages that contain "java" are replaced with a generic network-error
                // text. A message that is null passes the check as empty and is shown as is.
                onFail {
                    val msg = it.message
                    ToastUtil.showShort(if (msg.orEmpty().contains("java")) "网络异常" else msg)
                }
        }
    }

    /**
     * is_start is forwarded unchanged: 1 means continue where the user left off, 2 means start
     * over, as chosen in isStart.
     */
    fun gotoZuoti(position: Int,is_start : Int) {
        var bundle = Bundle().apply {
            putInt("mode", ZuotiActivity2.MODE_CHAPTER)
            putString("title",listChapters[position].name)
            putString("identification_id",listChapters[position].id.toString())
            // Starts as the mode number, so the branch below only changes something for MODE_KESI,
            // which becomes "2". This matches what isStart sends.
            var subjectType = mode.toString()
            if(mode == MODE_KEYI || mode == MODE_MANFEN || mode == MODE_ZHUXIAO){
                subjectType = mode.toString()
            }else if(mode == MODE_KESI){
                subjectType = "2"
            }
            putString("subject_type",subjectType)
            putInt("is_start",is_start)
        }
        ActivityUtils.openActivity(mContext, ZuotiActivity2::class.java, bundle)
    }

    /**
     * 获取章节列表
     */
    fun initData() {
        // Loads the chapter list or the voice list depending on the mode; each mode group has its
        // own URL.
        Http.post {
            //请求链接
            if(mode == MODE_KEYI||mode == MODE_KESI||mode == MODE_MANFEN||mode == MODE_ZHUXIAO){
                url = Constant.BASE_URL + Constant.CHAPTER_LIST
            }else if(mode == MODE_KEER_VOICE || mode == MODE_KESAN_VOICE){
                url = Constant.BASE_URL + Constant.SUBJECT_VOICE
            }
            //请求参数
            params {
                if (MyApplication.instance.userInfoFromLocal != null) {
                    "access_token" - MyApplication.instance.userInfoFromLocal?.access_token!!
                    // Voice modes send type 1 or 2. MODE_KEYI and MODE_KESI send their raw mode
                    // number (1 or 4), unlike isStart. MODE_MANFEN and MODE_ZHUXIAO send only the
                    // token.
                    if(mode == MODE_KEER_VOICE){
                        "type" - "1"
                    }else if(mode == MODE_KESAN_VOICE){
                        "type" - "2"
                    }else if(mode == MODE_KEYI||mode == MODE_KESI){
                        "subject_type" - mode.toString()
                    }
                } else {
                    //跳转去登录
                    ToastUtil.showShort("登录态失效，请重新登录")
                    val intent = Intent(MyApplication.instance, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    MyApplication.instance.startActivity(intent)
                }
            }

            //请求成功
            onSuccess {
                //将二进制数组it转换为String
                val s = RiceHttpK.getResult(it)
                Logger.d(s)

                //解析数据
                if (TextUtils.isNotEmpty(s)) {
                    if(s == "VIP"){
                        ActivityUtils.openActivity(mContext,OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }else if(s == "INVITE"){
                        var bundle = Bundle().apply {
                            putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        }
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle,Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }else {
                        // The adapter is attached only after data arrives. addAll appends, so a
                        // second call would add duplicates; only initView calls this.
                        if(mode == MODE_KEYI||mode == MODE_KESI||mode == MODE_MANFEN||mode == MODE_ZHUXIAO){
                            val model = StringNullAdapter.gson.fromJson<ChapterListModel>(s)
                            findViewById<RecyclerView>(R.id.recycler).adapter = chapterAdapter
                            listChapters.addAll(model.lists)
                            chapterAdapter.notifyDataSetChanged()
                        }else if(mode == MODE_KEER_VOICE || mode == MODE_KESAN_VOICE){
                            val model = StringNullAdapter.gson.fromJson<VoiceListModel>(s)
                            findViewById<RecyclerView>(R.id.recycler).adapter = voiceAdapter
                            listVoice.addAll(model.lists)
                            voiceAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
                onFail {
                    val msg = it.message
                    ToastUtil.showShort(if (msg.orEmpty().contains("java")) "网络异常" else msg)
                }
        }
    }

    override fun getIntentData() {
        // A missing extra or a null intent falls back to MODE_KEYI.
        mode = intent?.extras?.getInt("subject", MODE_KEYI) ?: MODE_KEYI
    }

    /**
     * Releases the player's native resources and sets it to null, so later player?. calls become
     * no-ops.
     */
    override fun clear() {
        player?.release()
        player = null
        listVoice.clear()
    }

}
