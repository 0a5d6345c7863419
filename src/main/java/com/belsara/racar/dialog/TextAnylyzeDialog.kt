/*
 * Shows a centered explanation dialog for a question. It loads an image through GlideLoadUtils,
 * renders the skill text as HTML, and switches between a text layout and a voice layout by mode.
 * The constructor sets up the window and runs initView once with empty fields. setData stores new
 * values and runs initView again, which rebinds every listener, rebuilds the image adapter and
 * reapplies the layout. In voice mode the voice button and the show event both call
 * onOkClickListener, and the close and continue controls call onCancelClickListener before
 * dismissing.
 */
package com.belsara.racar.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belsara.imageloader.GlideLoadUtils
import com.belsara.racar.R
import com.belsara.racar.adapter.ImageAdapter
import com.belsara.racar.model.Question

import java.util.Timer
import java.util.TimerTask

class TextAnylyzeDialog(var activity: Activity) : Dialog(activity, R.style.centerDialog) {
    /**
     * Inflated at construction, so every findViewById here searches this layout once init has set
     * it as the content view.
     */
    var view: View = View.inflate(context, R.layout.dialog_text_anylyze, null)
    var onCancelClickListener: OnCancelClickListener? = null
    var onOkClickListener: OnOkClickListener? = null
    var imgurl = ""
    /**
     * Compared against MODE_TEXT and MODE_VOICE in initView. Any other value matches neither
     * branch, so visibilities stay as the layout or the previous call left them.
     */
    var mode = 0
    var content = ""
    var skill = ""
    /**
     * Passed to a new ImageAdapter on each initView call. The same list instance is reused, so
     * changes to it appear after the adapter is notified.
     */
    var imgs = mutableListOf<Question.ImageListModel>()
    var imgWidth = 0
    var imgHeight = 0
    lateinit var imageAdapter: ImageAdapter
    /**
     * Picks which substitution the timer task applies next, and flips after each run.
     */
    var isRed = true

    companion object{
        const val MODE_TEXT = 0
        var MODE_VOICE = 1
            private set
    }

    // Declared before init, which assigns them (Kotlin allows no assignment before the declaration).
    lateinit var timer: Timer
    lateinit var timerTask: TimerTask


    init {
        setContentView(view)
        val window = window ?: throw NullPointerException()
        window.setBackgroundDrawable(ColorDrawable())
        window.setGravity(Gravity.CENTER)
        val attributes = window.attributes
        // Width comes from a dimension resource, and the height follows the content.
        attributes!!.width = context.resources.getDimensionPixelOffset(R.dimen.dp_340)
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
        window.setBackgroundDrawable(ColorDrawable())
        initView()
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        timer = Timer()
        // Each run rewrites both text views from skill, replacing "red" with "#ffffff" or the
        // reverse depending on isRed, so the colors alternate between runs. Exceptions are caught
        // and printed.
        timerTask = object : TimerTask() {
            override fun run() {
                try {
                    if (isRed)
                    {
                        findViewById<TextView>(R.id.textContent).text = Html.fromHtml(skill.replace("red","#ffffff"))
                        findViewById<TextView>(R.id.textCenter).text = Html.fromHtml(skill.replace("red","#ffffff"))
                    }else{
                        findViewById<TextView>(R.id.textContent).text = Html.fromHtml(skill.replace("#ffffff","red"))
                        findViewById<TextView>(R.id.textCenter).text = Html.fromHtml(skill.replace("#ffffff","red"))
                    }
                    isRed = !isRed

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Stores the values and rebuilds the view. The show listener reads mode when the dialog
     * appears, so call this before show.
     */
    fun setData(mode: Int = MODE_TEXT,skill:String,imgUrl:String,imgWidth:Int,imgHeight:Int) {
        this.mode = mode
        this.skill = skill
        imgurl = imgUrl
        this.imgWidth = imgWidth
        this.imgHeight = imgHeight
        initView()
    }

    private fun initView() {
        val imgClose=findViewById<ImageView>(R.id.imgClose)
        imgClose!!.setOnClickListener {
            if (null != onCancelClickListener) {
                onCancelClickListener!!.onCancelClick()
            }
            dismiss()
        }

        val textBtnContinue=findViewById<TextView>(R.id.textBtnContinue)
        textBtnContinue!!.setOnClickListener {
            if (null != onCancelClickListener) {
                onCancelClickListener!!.onCancelClick()
            }
            dismiss()
        }

        // A case-insensitive suffix check sends GIF files to Glide's animated loader.
        if (imgurl.toUpperCase().endsWith("GIF"))
        {
            GlideLoadUtils.getInstance().glideGifLoad(context,imgurl, findViewById(R.id.img))
        }else{
            GlideLoadUtils.getInstance().glideLoad(context,imgurl, findViewById(R.id.img))
        }

        val recycler=findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager=LinearLayoutManager(context)
        imageAdapter= ImageAdapter(context,imgs)
        recycler.adapter=imageAdapter

        val img=findViewById<ImageView>(R.id.img)
        val layoutParam=img.layoutParams
        // Scales the height by the view width over the image width, which keeps the aspect ratio.
        // For example, a 200x100 image with a view width of 400 gives a height of 100*400/200 =
        // 200. MATCH_PARENT and WRAP_CONTENT widths are negative, so the test fails and the height
        // stays unchanged.
        if (imgWidth<layoutParam.width ){
            layoutParam.height = imgHeight * layoutParam.width / imgWidth
        }
        img.layoutParams=layoutParam

        // The stored skill keeps "black", and only the displayed copy turns it red.
        findViewById<TextView>(R.id.textContent).text = Html.fromHtml(skill.replace("black","red"))
        findViewById<TextView>(R.id.textCenter).text = Html.fromHtml(content.replace("black","red"))

        findViewById<LinearLayout>(R.id.llBtnVoice).setOnClickListener {
            if (null != onOkClickListener) {
                onOkClickListener!!.onOkClick()
            }
        }

        when(mode){
            MODE_TEXT->{
                findViewById<TextView>(R.id.textTitle).text="文字解析"
                findViewById<LinearLayout>(R.id.llBtnVoice).visibility= View.GONE
                findViewById<RecyclerView>(R.id.recycler).visibility= View.VISIBLE
                findViewById<TextView>(R.id.textCenterTag).visibility= View.GONE
                findViewById<TextView>(R.id.textCenter).visibility= View.VISIBLE
            }
            MODE_VOICE->{
                findViewById<TextView>(R.id.textTitle).text="语音解读"
                findViewById<LinearLayout>(R.id.llBtnVoice).visibility= View.VISIBLE
                findViewById<RecyclerView>(R.id.recycler).visibility= View.GONE
                findViewById<TextView>(R.id.textCenterTag).visibility= View.GONE
                findViewById<TextView>(R.id.textCenter).visibility= View.GONE
            }
        }

        //弹窗加载完成
        setOnShowListener {
            // Runs on every show. In voice mode it fires the same callback as tapping the voice
            // button.
            if (mode== MODE_VOICE) {
                if (null != onOkClickListener) {
                    onOkClickListener!!.onOkClick()
                }
            }
        }
    }


    //监听接口
    interface OnOkClickListener {
        fun onOkClick()
    }

    interface OnCancelClickListener {
        fun onCancelClick()
    }
}
