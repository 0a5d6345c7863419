/*
 * Loads the user's personal QR code image into imgQRCode through GlideLoadUtils, using the QR
 * endpoint URL with the locally stored access token as a query parameter.
 */
package com.belsara.racar.activity

import com.belsara.base.RiceBaseActivity
import com.belsara.imageloader.GlideLoadUtils
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.web.RiceHttpK

//约车个人二维码
class QRCodeActivity : RiceBaseActivity() {
    override fun clear() {
    }

    override fun getIntentData() {
    }

    override fun getLayoutId() = R.layout.activity_qrcode

    override fun initView() {

        // The `!!` throws if no user info is stored locally.
        GlideLoadUtils.getInstance().glideLoad(mContext, "${RiceHttpK.getUrl(Constant.COACH_QRCODE)}?access_token=${MyApplication.instance.getUserInfoFromLocal()!!.access_token}", findViewById(R.id.imgQRCode))
    }
}
