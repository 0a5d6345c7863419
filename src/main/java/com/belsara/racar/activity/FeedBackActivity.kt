/*
 * Lets the user type feedback text, add up to five images, and post them with a contact field to
 * the complaint endpoint. initView wires a 500-character counter, an image grid with a count
 * label, and the submit button. submit joins the image sources into one comma-separated string,
 * sends them with the stored access token, and chooses the next screen from the server's result.
 * Activity results and teardown are passed on to the ImageSelector instance bound to this
 * activity.
 */
package com.belsara.racar.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.GridLayoutManager

import com.dubhe.imageselector.ImageSelector
import com.ohmerhe.kolley.request.Http
import com.orhanobut.logger.Logger
import com.belsara.base.RiceBaseActivity
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.adapter.MulImageAdapter
import com.belsara.racar.model.FileUploadModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedBackActivity : RiceBaseActivity() {
    // Built in initView, so nothing may touch it before initView has run.
    lateinit var mulImageAdapter: MulImageAdapter
    // The adapter receives this same list, so it is the list submit reads image sources from.
    var imgs: MutableList<FileUploadModel> = ArrayList()
    // Limits the adapter to five images and is the denominator of the count label, for example
    // "3/5".
    val maxImg = 5
    override fun getIntentData() {

    }

    override fun clear() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initView() {
        editContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Shows the length against 500, for example 12 characters gives "12/500". Past 500
                // the label turns red, but the text is not cut.
                textNum.text = "" + s.toString().length + "/500"
                if (s.toString().length > 500) {
                    textNum.setTextColor(mContext.resources.getColor(R.color.red_text))
                } else {
                    textNum.setTextColor(mContext.resources.getColor(R.color.gray9))
                }
            }

        })
        // Puts one blank model in the list before the adapter is built. submit drops models with
        // an empty src, so this entry is never sent.
        imgs.add(FileUploadModel())
        recycler.layoutManager = GridLayoutManager(mContext, 4)
        mulImageAdapter = MulImageAdapter(mContext, imgs, maxImg)
        mulImageAdapter.onNumChangeListener = object : MulImageAdapter.OnNumChangeListener {
            override fun onNumChange(num: Int) {
                // The adapter reports the current image count, which is shown next to the
                // five-image limit.
                imgNum.text = "$num/$maxImg"
            }

        }
        recycler.adapter = mulImageAdapter
        btnSubmit.setOnClickListener { submit() }
    }

    fun submit() {
        // An empty feedback field stops the request and shows a toast instead.
        if (TextUtils.isEmpty(editContent.text.toString())) {
            ToastUtil.showShort("请输入您要反馈的问题")
            return
        }
        var image = ""
        // Only models with a non-empty src are joined, each followed by a comma.
        for (model in imgs.filter { TextUtils.isNotEmpty(it.src) }) {
            image += model.src + ","
        }
        // Cuts the last character once the string is longer than two, so "a.jpg,b.jpg," becomes
        // "a.jpg,b.jpg".
        if (image.length > 2) {
            image = image.substring(0, image.lastIndex)
        }

        Http.post {
            url = Constant.BASE_URL + Constant.COMPLAINT_PROPOSAL
            params {
                // With no stored user, no parameters are added; a toast is shown and the login
                // screen opens as a new, cleared task.
                if (MyApplication.instance.getUserInfoFromLocal() != null){
                    "access_token" - MyApplication.instance.getUserInfoFromLocal()!!.access_token
                    "content" - editContent.text.toString()
                    "contact_way" - editPhone.text.toString()
                    "image" - image
                }else{
                    ToastUtil.showShort("登录态失效，请重新登录")
                    val intent = Intent(MyApplication.instance, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    MyApplication.instance.startActivity(intent)
                }
            }

            onSuccess {
                // The parsed result chooses the next step: "VIP" opens the VIP screen, "INVITE"
                // opens phone binding in invite mode, and any other non-empty result counts as
                // success. Each of these closes this screen.
                val json = RiceHttpK.getResult(it)
                Logger.d(json)
                    if (TextUtils.isNotEmpty(json)) {
                        if (json == "VIP") {
                            ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                            finish()
                        } else if (json=="INVITE"){
                            val bundle = Bundle()
                            bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                            ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                            finish()
                        } else {
                            ToastUtil.showShort("提交成功，感谢您的反馈")
                            finish()
                        }
                    }
            }
            onFail {
                // A failure message that contains "java" is replaced by a generic network-error
                // toast; any other message is shown as it is.
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result to the image selector so that images picked there reach this screen.
        ImageSelector.getInstance(this).onHeaderResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the selector instance tied to this activity when it is destroyed.
        ImageSelector.getInstance(this).clear()
    }

}
