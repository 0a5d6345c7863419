/*
 * Handles a successful banner reply for the fragment. Marker replies open the VIP or invite
 * screen, the same way the question request does. Any other reply is parsed as JSON into the
 * fragment's banner models and image list, and the banner view is then configured and started with
 * a click handler.
 */
package com.belsara.racar.fragment

import android.os.Bundle
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.belsara.activity.WebViewActivity
import com.belsara.racar.Constant
import com.belsara.racar.R
import com.belsara.racar.activity.BindPhoneActivity
import com.belsara.racar.activity.OpenVipActivity
import com.belsara.racar.model.StudyBannerListModel
import com.belsara.racar.tools.GlideImageLoader
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.youth.banner.Banner
import com.youth.banner.BannerConfig

class InitBannerSuccess(private val request: BannerRequestConfig) : (ByteArray) -> Unit {

    override fun invoke(byts: ByteArray) {
        val result = RiceHttpK.getResult(byts)
        if (TextUtils.isNotEmpty(result)) {
            if (result == "VIP") {
                ActivityUtils.openActivity(request.fragment.mContext, OpenVipActivity::class.java)
                return
            } else if (result == "INVITE") {
                val bundle = Bundle()
                bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                ActivityUtils.openActivity(
                    request.fragment.mContext,
                    BindPhoneActivity::class.java,
                    bundle,
                    Constant.REQUEST_UPDATE_PHONE
                )
                return
            }
            // The view is gone when the page was left before the reply.
            if (request.fragment.view == null) return
            val model: StudyBannerListModel = StringNullAdapter.gson.fromJson(result)
            // Both lists are cleared and refilled together so the image at each position belongs
            // to the model at the same index; a repeated reply replaces the lists rather than
            // appending to them.
            request.fragment.bannerModels.clear()
            request.fragment.banners.clear()
            request.fragment.bannerModels.addAll(model.lists)
            for (bannerModel in request.fragment.bannerModels) {
                request.fragment.banners.add(bannerModel.image)
            }
            /**
             * 设置banner
             */
            request.fragment.requireView().findViewById<Banner>(R.id.banner).setImageLoader(GlideImageLoader())
            request.fragment.requireView().findViewById<Banner>(R.id.banner).setImages(request.fragment.banners).setIndicatorGravity(BannerConfig.CENTER)
            // Slides advance every 5000 ms.
            request.fragment.requireView().findViewById<Banner>(R.id.banner).setDelayTime(5000)
            //设置事件
            request.fragment.requireView().findViewById<Banner>(R.id.banner).setOnBannerListener {
                val bundle = Bundle()
                bundle.putBoolean("textX", true)
                bundle.putString("url", request.fragment.bannerModels.get(it).content)
                ActivityUtils.openActivity(
                    request.fragment.mContext,
                    WebViewActivity::class.java,
                    bundle
                )
            }

            // start is called last, after the loader, images, delay and listener are all set.
            request.fragment.requireView().findViewById<Banner>(R.id.banner).start()


        }
    }
}
