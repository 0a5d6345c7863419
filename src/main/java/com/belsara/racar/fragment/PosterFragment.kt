/*
 * Shows one poster image, given by URL in the fragment arguments, sized to a 23:34 width-to-height
 * ratio, with buttons to share it or save it to external storage. newInstance stores the URL in
 * the arguments bundle, and initView reads it back and loads it with Glide once the root layout
 * has been measured. The save button passes the same URL to FileDownloader. The download listener
 * only logs most callbacks; on completion it shows a toast and broadcasts a media scan for the
 * file, and on error it prints the stack trace and shows a failure toast.
 */
package com.belsara.racar.fragment

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.appcompat.app.AppCompatActivity
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.orhanobut.logger.Logger
import com.belsara.base.BaseImmersionFragment
import com.belsara.imageloader.GlideLoadUtils
import com.belsara.racar.R
import com.belsara.racar.tools.ShareUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.xyzlf.share.library.util.ShareUtil
import kotlinx.android.synthetic.main.item_poster.*
import java.io.File

class PosterFragment: BaseImmersionFragment() {
    override fun getContentViewLayoutID(): Int  = R.layout.item_poster
    /**
     * Image URL read from the arguments in initView; Glide loads it for display and FileDownloader
     * uses it as the download source.
     */
    var imgUrl = ""
    override fun initView() {
        // Falls back to an empty string both when arguments is null and when the key is absent, so
        // imgUrl is never null.
        imgUrl = arguments?.getString("imgUrl","")?:""

        // Posted so the sizes are read after the first layout pass; before the view is measured,
        // its measured width is still zero.
        frameRoot.post {
            val width = frameRoot.measuredWidth
            val height = frameRoot.measuredHeight
            // Keep the poster at a 23:34 aspect ratio
            frameRoot.layoutParams.apply {
                // Example: a frame 230 px wide gets 230/23.0*34.0 = 340 px height; the math is
                // done in doubles and truncated only at the end.
                this.height = (width/23.0*34.0).toInt()
                // Reassigning the params makes the view lay itself out again with the new height.
                frameRoot.layoutParams = this
            }
            img.layoutParams.apply {
                // Uses the image's own measured width rather than the frame's, so the same ratio
                // is applied to the image independently.
                this.height = (img.measuredWidth/23.0*34.0).toInt()
                img.layoutParams = this
            }
            // The image is loaded only after both views are resized, so it is fetched into its
            // final bounds.
            GlideLoadUtils.getInstance().glideLoad(mContext, imgUrl, img)
        }
        textBtnShare.setOnClickListener {
            // Shares the poster URL together with the launcher icon written to storage by
            // ShareUtil.saveBitmapToSDCard; the icon is decoded and saved again on every click.
            ShareUtils.doShare(mActivity as AppCompatActivity,"欢迎来到赛车手交规", "欢迎来到赛车手交规", imgUrl, ShareUtil.saveBitmapToSDCard(mContext, BitmapFactory.decodeResource(mContext.resources, R.mipmap.ic_launcher)),1)
        }
        textBtnSave.setOnClickListener {
            download()
        }
    }

    /**
     * Downloads imgUrl into the racar/share folder of external storage, naming the file with
     * TextUtils.getFileName of the URL; the folder is created first if it is missing.
     */
    fun download() {
        val sdFile = Environment.getExternalStorageDirectory()
        val path = sdFile.absolutePath + "/racar/share/"
        if (!File(path).exists()) {
            File(path).mkdirs()
        }
        // Sets up the downloader with the context before getImpl is used to create the task.
        FileDownloader.setup(mContext)
        FileDownloader.getImpl().create(imgUrl)
            .setPath(path + "/" +TextUtils.getFileName(imgUrl))
            .setListener(object :FileDownloadListener() {
                override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    Logger.d("pending")
                }

                override fun connected(
                    task: BaseDownloadTask?,
                    etag: String?,
                    isContinue: Boolean,
                    soFarBytes: Int,
                    totalBytes: Int
                ) {
                    Logger.d("connected")
                }

                override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    Logger.d("progress"+soFarBytes+"/"+totalBytes)
                }

                override fun blockComplete(task: BaseDownloadTask?) {
                    Logger.d("blockComplete")
                }

                override fun retry(
                    task: BaseDownloadTask?,
                    ex: Throwable?,
                    retryingTimes: Int,
                    soFarBytes: Int
                ) {
                    Logger.d("retry")
                }

                override fun completed(task: BaseDownloadTask) {
                    // The toast goes through runOnUiThread so it appears on the main thread,
                    // whichever thread delivers this callback.
                    mActivity.runOnUiThread{
                        ToastUtil.showShort("图片已保存在"+path)
                    }
                    // targetFilePath is the path given to setPath above.
                    val file =  File(task.targetFilePath)
                    val uri = Uri.fromFile(file)
                    // Asks the media scanner to index the saved image so other apps can find it.
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri)
                    mActivity.sendBroadcast(intent)
                    Logger.d("completed")
                }

                override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    Logger.d("paused")
                }

                // Every download failure ends up here; the toast tells the user to check the
                // storage permission.
                override fun error(task: BaseDownloadTask, e: Throwable) {
                    // The member call: this build's compiler (-Xuse-old-class-files-reading on JDK 17) rejects the
                    // stdlib's Throwable.printStackTrace() extension.
                    (e as java.lang.Throwable).printStackTrace()
                    Logger.e("error"+Unit)
                    mActivity.runOnUiThread{
                        ToastUtil.showShort("保存失败，请检查是否授予了文件存储权限")
                    }
                }

                override fun warn(task: BaseDownloadTask) {
                    Logger.w("warn")
                }
            })
            .start()
    }

    companion object {
        /**
         * Builds the fragment by putting imgUrl in the arguments bundle, which initView reads back
         * under the same key.
         */
        fun newInstance(imgUrl: String): PosterFragment
                = PosterFragment().apply {
            arguments = Bundle().apply {
                putString("imgUrl", imgUrl)
            }
        }
    }
}
