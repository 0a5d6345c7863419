/*
 * Shows a grid of voice items and a list of text items, playing a voice's audio and loading its
 * texts when it is tapped. initView binds the two adapters to the shared listVoices and listTexts
 * lists, then calls initData to fetch the voice list. A tap marks one voice as checked, plays its
 * audio through the single shared player, and calls initText with that voice's id. Both requests
 * treat a "VIP" or "INVITE" result as a redirect and close this screen. onPause stops playback,
 * and clear releases the player.
 */
package com.belsara.racar.activity

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.belsara.base.RiceBaseActivity
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.adapter.LightOperateAdapter
import com.belsara.racar.adapter.LightVoiceAdapter
import com.belsara.racar.model.LightTextListModel
import com.belsara.racar.model.LightTextModel
import com.belsara.racar.model.LightVoiceListModel
import com.belsara.racar.model.LightVoiceModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import kotlinx.android.synthetic.main.activity_light.*

class LightActivity: RiceBaseActivity() {

    // The adapter holds this same list, so items added here appear after notifyDataSetChanged.
    // initData appends to it and never clears it.
    var listVoices = mutableListOf<LightVoiceModel>()
    // initText replaces the contents of this list each time a voice is tapped.
    var listTexts = mutableListOf<LightTextModel>()
    // One player is reused for every tap. clear releases it and sets it to null.
    var player: MediaPlayer? = MediaPlayer()
    lateinit var lightTextAdapter: LightOperateAdapter
    lateinit var lightVoiceAdapter: LightVoiceAdapter
    // The adapters must exist before initData runs, because its callbacks notify them.
    override fun initView() {
        player?.setAudioStreamType(AudioManager.STREAM_MUSIC)

        recyclerVoice.layoutManager = GridLayoutManager(mContext, 6)
        recyclerText.layoutManager = LinearLayoutManager(mContext)
        lightTextAdapter = LightOperateAdapter(mContext, listTexts)
        lightVoiceAdapter = LightVoiceAdapter(mContext, listVoices)
        lightVoiceAdapter.setOnItemClickListener(object: BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                // Sets checked to true only for the tapped position and false for all others, so a
                // single voice stays selected.
                for(model in listVoices){
                    model.checked = listVoices.indexOf(model) == position
                }
                lightVoiceAdapter.notifyDataSetChanged()

                val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // A music volume of zero only shows a toast. Playback is still attempted.
                if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0){
                    ToastUtil.showShort("当前处于静音模式")
                }
                try {
                    // A clip that is still playing is stopped before reset, so the new source
                    // replaces it.
                    if(player!!.isPlaying){
                        player?.stop()
                    }
                    player?.reset()
                    player?.setDataSource(listVoices[position].voice)
                    // Preparation runs asynchronously, and the prepared listener starts playback
                    // once loading finishes.
                    player?.prepareAsync()
                    player?.setOnPreparedListener(object: MediaPlayer.OnPreparedListener{
                        override fun onPrepared(mediaPlayer: MediaPlayer?) {
                            player?.start()
                        }
                    })
                } catch (e: Exception) {
                    // Playback errors are only logged, and the texts for the voice are still
                    // requested below.
                    e.printStackTrace()
                }

                // Loads the texts for the tapped voice's id whether or not its audio plays.
                initText(listVoices[position].id.toString())
            }

        })
        recyclerVoice.adapter = lightVoiceAdapter
        recyclerText.adapter = lightTextAdapter
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_light
    }

    override fun getIntentData() {

    }

    override fun onPause() {
        super.onPause()
        // Stops playback when the screen is paused but keeps the player, which is released only in
        // clear.
        if(player!!.isPlaying){
            player?.stop()
        }
    }

    // Appends the fetched voices without clearing the list, and initView calls it once.
    fun initData(){
        Http.post {
            url = RiceHttpK.getUrl(Constant.LIGHT_TYPE_LIST)
            params {
                // The !! operator throws if no user info is stored locally.
                val userInfo = MyApplication.getInstance().getUserInfoFromLocal()!!
                "access_token" - userInfo.access_token
            }
            onSuccess { response->
                val result = RiceHttpK.getResult(response)
                if(TextUtils.isNotEmpty(result)){
                    // Marker strings in place of JSON open another screen and finish this one, and
                    // the return skips parsing.
                    if(result == "VIP"){
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }else if(result == "INVITE"){
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }


                    // The parsed lists are appended, so the grid shows every voice the server
                    // returned.
                    val model = StringNullAdapter.gson.fromJson<LightVoiceListModel>(result)
                    listVoices.addAll(model.lists)
                    lightVoiceAdapter.notifyDataSetChanged()
                }
            }

            // Error messages containing "java" are replaced by a fixed toast. Any other message is
            // shown as is, including null.
            onFail {error->
                ToastUtil.showShort(if ((error.message?:"").contains("java")) "网络异常" else error.message)
            }
        }
    }

    // The id is sent as subject_three_light_type_id. Each response replaces the whole text list.
    fun initText(id: String){
        Http.post {
            url = RiceHttpK.getUrl(Constant.SUBJECT_LIGHT)
            params {
                val userInfo = MyApplication.getInstance().getUserInfoFromLocal()!!
                "access_token" - userInfo.access_token
                "subject_three_light_type_id" - id
            }
            onSuccess { response->
                val result = RiceHttpK.getResult(response)
                if(TextUtils.isNotEmpty(result)){
                    if(result == "VIP"){
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }else if(result == "INVITE"){
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }

                    val model = StringNullAdapter.gson.fromJson<LightTextListModel>(result)
                    // Clearing the list first means only the latest voice's texts are shown.
                    listTexts.clear()
                    listTexts.addAll(model.lists)
                    lightTextAdapter.notifyDataSetChanged()
                }
            }

            onFail {error->
                ToastUtil.showShort(if ((error.message?:"").contains("java")) "网络异常" else error.message)
            }
        }
    }

    override fun clear() {
        // Releases the player's resources and drops the reference so it is not reused.
        player?.release()
        player = null
        listVoices.clear()
    }
}
