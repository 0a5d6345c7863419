/*
 * Shows a grid of picked images, uploads each one, and lets the user add or delete images. Each
 * FileUploadModel keeps a local path and a server src. An item with an empty path at the end of
 * the list is the add placeholder. Tapping it opens ImageSelector: the picked image takes its
 * place, its upload starts, and a new placeholder is added while the list is under maxNum. Tapping
 * an image opens a shared confirm dialog that removes it. After every change the listener gets the
 * number of real images.
 */
package com.belsara.racar.adapter

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dubhe.imageselector.ImageSelector
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.orhanobut.logger.Logger
import com.belsara.dialog.OkCancelDialog
import com.belsara.imageloader.GlideLoadUtils
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.activity.LoginActivity
import com.belsara.racar.model.FileUploadModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil

/**
 * context is cast to AppCompatActivity here and in the click handler, so any other Context throws
 * ClassCastException.
 */
class MulImageAdapter(var context: Context, data: MutableList<FileUploadModel>, var maxNum: Int = 5) : BaseQuickAdapter<FileUploadModel, BaseViewHolder>(R.layout.item_mul_img, data) {
    interface OnNumChangeListener {
        fun onNumChange(num: Int)
    }

    var onNumChangeListener: OnNumChangeListener? = null

    /**
     * One dialog serves every row, and each tap resets its OK listener, so it always acts on the
     * item tapped last.
     */
    var deleteDialog: OkCancelDialog

    init {
        deleteDialog = OkCancelDialog(context as AppCompatActivity)
        deleteDialog.setInfo("要删除此图片吗？")
        ImageSelector.getInstance(context as AppCompatActivity).setEnableClip(false)
    }

    /**
     * Sends the image at model.path as multipart "file". With no saved user it shows a toast and
     * starts LoginActivity in a fresh, cleared task.
     */
    fun upload(model: FileUploadModel) {
        Http.post {
            url = Constant.BASE_URL + Constant.UPLOAD_IMAGE
            params {
                if (MyApplication.getInstance().getUserInfoFromLocal() != null) {
                    "access_token" - MyApplication.getInstance().getUserInfoFromLocal()!!.access_token
                } else {
                    ToastUtil.showShort("登录态失效，请重新登录")
                    val intent = Intent(MyApplication.getInstance(), LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    MyApplication.getInstance().startActivity(intent)
                }
            }
            files { "file" - model.path }
            // Only src is copied from the parsed reply into the same model object held in mData,
            // so the refresh hides that row's upload overlay.
            onSuccess {
                val result = RiceHttpK.getResult(it)
                Logger.d(result)
                if (TextUtils.isNotEmpty(result)) {
                    var uploadResult = StringNullAdapter.gson.fromJson<FileUploadModel>(result)
                    model.src=uploadResult.src
                    notifyDataSetChanged()
                }
            }
            onFail { error ->
                ToastUtil.showShort(if (error.message.orEmpty().contains("java"))"网络异常" else error.message)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, bean: FileUploadModel) {
        var ivAdd = helper.getView<ImageView>(R.id.ivAdd)

        if (TextUtils.isEmpty(bean.path)) {
            ivAdd.setImageResource(R.drawable.bg_camera)
        } else {
            GlideLoadUtils.getInstance().glideLoad(context, bean.path, ivAdd)
        }
        // The overlay shows while an image has a path but no src, meaning its upload has not
        // succeeded.
        helper.setVisible(R.id.frameUpload, TextUtils.isEmpty(bean.src)&&TextUtils.isNotEmpty(bean.path))
        helper.getView<FrameLayout>(R.id.rootFrame).setOnClickListener {
            if (TextUtils.isNotEmpty(bean.path)) {
                deleteDialog.setOnOkClickListener {
                    mData.remove(bean)
                    // A full list had no add placeholder: one comes back, so another image can be
                    // picked.
                    if (mData.isEmpty() || TextUtils.isNotEmpty(mData.last().path)) mData.add(FileUploadModel())
                    var num = mData.size
                    // The trailing empty item is the add placeholder, not an image
                    if (mData.isNotEmpty() && TextUtils.isEmpty(mData.last().path)) {
                        num--
                    }
                    onNumChangeListener?.onNumChange(num)
                    notifyDataSetChanged()
                }
                if (!deleteDialog.isShowing) {
                    deleteDialog.show()
                }
            } else {
                // ImageSelector is fetched as a shared instance, and each tap replaces its finish
                // listener.
                var imageSelector = ImageSelector.getInstance(context as AppCompatActivity)
                imageSelector.setOnProcessFinishListener { path ->
                    var list = mutableListOf<FileUploadModel>()
                    // Rebuilds the list and swaps the tapped placeholder for the new image,
                    // keeping the order of the other items.
                    mData.map {
                        if (it == bean) {
                            var model = FileUploadModel("", path)
                            upload(model)
                            list.add(model)
                        } else {
                            list.add(it)
                        }
                    }
                    // With maxNum 5: three images plus a placeholder become four images, so a
                    // placeholder is added and num is 4. Four images become five, so no
                    // placeholder is added and num is 5.
                    if (list.size < maxNum) {
                        list.add(FileUploadModel())
                    }
                    mData.clear()
                    mData.addAll(list)
                    list.clear()
                    var num = mData.size
                    // mData can't be empty here, since the rebuilt list holds at least the new
                    // image.
                    if (TextUtils.isEmpty(mData.last().path)) {
                        num--
                    }
                    onNumChangeListener?.onNumChange(num)
                    notifyDataSetChanged()
                }
                ImageSelector.getInstance(context as AppCompatActivity).showImageSelectMenu()
            }
        }

    }

}
