/*
 * Shows a study page with shortcut tiles that open other screens, an image banner and a list of
 * videos. initView wires the tiles and the list, then initData sets up the banner and calls
 * getVideos, and then initBanner is called. Each request posts the stored access token. A
 * successful reply is either "VIP", "INVITE" or JSON that refills the shared lists read by the
 * adapter and the banner. A failed request shows a toast.
 */
package com.belsara.racar.fragment

import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.belsara.activity.WebViewActivity
import com.belsara.base.BaseImmersionFragment
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.activity.BindPhoneActivity
import com.belsara.racar.activity.ChapterExerciseKeyiActivity
import com.belsara.racar.activity.LightActivity
import com.belsara.racar.activity.OpenVipActivity
import com.belsara.racar.activity.PlayerActivity
import com.belsara.racar.activity.ShowImageActivity
import com.belsara.racar.adapter.VideoAdapter
import com.belsara.racar.model.StudyBannerListModel
import com.belsara.racar.model.StudyBannerModel
import com.belsara.racar.model.VideoListModel
import com.belsara.racar.tools.GlideImageLoader
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.youth.banner.BannerConfig
import kotlinx.android.synthetic.main.fragment_kesan.*

class KesanFragment : BaseImmersionFragment() {

    // These base-class settings run in the constructor, so they are in place before the fragment's
    // view is created.
    init {
        isContentInvade = true
        isWhiteStatusBarIcon = false
        isWhiteNavigationBarIcon = false
        viewTopId = R.id.viewTop
    }

    // This same list object is handed to VideoAdapter, so getVideos clears and refills it in
    // place; assigning a new list would leave the adapter showing the old one.
    var videos: MutableList<VideoListModel.VideoModel> = ArrayList()
    // Holds image URLs at the same indexes as bannerModels, so a banner position also picks the
    // matching model.
    var banners: ArrayList<String> = ArrayList()
    var bannerModels: MutableList<StudyBannerModel> = ArrayList()
    // Assigned in initView; getVideos' success handler uses it, so initView must run before that
    // request is sent.
    lateinit var videoAdapter: VideoAdapter

    companion object {

        /**
         * The status value is stored in the arguments under "status"; nothing in this class reads
         * it back.
         */
        fun newInstance(status: Int): KesanFragment {
            val args = Bundle().apply {
                putInt("status", status)
            }
            return KesanFragment().apply {
                arguments = args
            }
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_kesan
    }

    override fun initView() {
        llOpenVip.setOnClickListener {
            ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
        }

        llDGCZ.setOnClickListener {
            ActivityUtils.openActivity(mContext, LightActivity::class.java)
        }

        // This tile and the next two open WebViewActivity with a page URL taken from locally
        // stored system info; if that info is missing, the url extra is null.
        llKSGZ.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("textX", true)
            bundle.putString("url", MyApplication.instance.getSystemInfoFromLocal()?.subject_three_rule)
            bundle.putString("title", mContext.resources.getString(R.string.subject_three_rule))
            ActivityUtils.openActivity(mContext, WebViewActivity::class.java, bundle)
        }

        llKSBZ.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("textX", true)
            bundle.putString("url", MyApplication.instance.getSystemInfoFromLocal()?.subject_three_basic)
            bundle.putString("title", mContext.resources.getString(R.string.subject_three_basic))
            ActivityUtils.openActivity(mContext, WebViewActivity::class.java, bundle)
        }

        llKSLC.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("textX", true)
            bundle.putString("url", MyApplication.instance.getSystemInfoFromLocal()?.subject_three_process)
            bundle.putString("title", mContext.resources.getString(R.string.subject_three_process))
            ActivityUtils.openActivity(mContext, WebViewActivity::class.java, bundle)
        }

        // Opens the chapter exercise screen in the mode given by MODE_KESAN_VOICE, passed under
        // "subject".
        llYYBB.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("subject", ChapterExerciseKeyiActivity.MODE_KESAN_VOICE)
            ActivityUtils.openActivity(mContext, ChapterExerciseKeyiActivity::class.java,bundle)
        }

        recycler.layoutManager = LinearLayoutManager(mContext)
        videoAdapter = VideoAdapter(mContext, videos)
        // Indexing videos by the click position is valid because the adapter displays that same
        // list.
        videoAdapter.setOnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            bundle.putString("url", videos[position].video)
            bundle.putString("title", videos[position].name)
            ActivityUtils.openActivity(mContext, PlayerActivity::class.java, bundle)
        }
        // The loading layout is the empty view, so it shows until getVideos puts at least one item
        // in the list.
        videoAdapter.bindToRecyclerView(recycler)
        videoAdapter.setEmptyView(R.layout.loading_dialog_gray2)

        recycler.setHasFixedSize(true)
        recycler.isNestedScrollingEnabled = false
        recycler.adapter = videoAdapter

        // Both requests are asynchronous, so the video and banner replies may arrive in either
        // order.
        initData()

        initBanner()
    }

    fun initData() {

        // The banner starts with whatever banners holds, which is empty on first load. A click
        // opens ShowImageActivity with the full URL list and the position, using a shared-element
        // transition on the banner. initBanner replaces this listener once banner data arrives.
        banner.setImageLoader(GlideImageLoader())
        banner.setImages(banners)
        banner.setIndicatorGravity(BannerConfig.CENTER)
        banner.setDelayTime(5000)
        banner.setOnBannerListener { position ->
            val intent = Intent(mContext, ShowImageActivity::class.java)
            intent.putExtra("position", position)
            intent.putStringArrayListExtra("url", banners)
            startActivity(
                intent,
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    mActivity,
                    banner,
                    getString(R.string.image)
                ).toBundle()
            )
        }
        banner.start()

        getVideos()
    }

    fun initBanner() {
        // Requires stored user info; the !! on the token throws if there is none.
        Http.post {
            url = RiceHttpK.getUrl(Constant.BROAD_LIST)
            params {
                "access_token" - MyApplication.instance.getUserInfoFromLocal()!!.access_token
                "subject_type" - "3"
            }
            onSuccess {
                val result = RiceHttpK.getResult(it)
                // "VIP" and "INVITE" are not JSON and open their screen, as in getVideos; the view is
                // gone when the page was left before the reply.
                if (result == "VIP") {
                    ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                } else if (result == "INVITE") {
                    ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java,
                        Bundle().apply { putInt("mode", BindPhoneActivity.MODE_BIND_INVITE) }, Constant.REQUEST_UPDATE_PHONE)
                } else if (TextUtils.isNotEmpty(result) && view != null) {
                    // Both lists are cleared before refilling, so their indexes stay aligned. With
                    // three items, banners[0..2] are their images, and a click on position 1 opens
                    // bannerModels[1].content.
                    val model = StringNullAdapter.gson.fromJson<StudyBannerListModel>(result)
                    bannerModels.clear()
                    banners.clear()
                    bannerModels.addAll(model.lists)
                    for (bannerModel in bannerModels) {
                        banners.add(bannerModel.image)
                    }
                    // The banner is set up again with the new images and a listener that opens
                    // each item's content page.
                    banner.setImageLoader(GlideImageLoader())
                    banner.setImages(banners)
                    banner.setIndicatorGravity(BannerConfig.CENTER)
                    banner.setDelayTime(5000)
                    banner.setOnBannerListener { position ->
                        val bundle = Bundle()
                        bundle.putBoolean("textX", true)
                        bundle.putString("url", bannerModels[position].content)
                        ActivityUtils.openActivity(mContext, WebViewActivity::class.java, bundle)
                    }
                    banner.start()
                }
            }
            onFail {
                // A message that contains "java", or a missing message, is replaced by a fixed
                // network-error text; any other message is shown as the server sent it.
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }

    fun getVideos() {
        // Requests the class list with type "2" and the user's token; the same !! precondition
        // applies.
        Http.post {
            url = RiceHttpK.getUrl(Constant.SUBJECT_CLASS_LIST)
            params {
                "access_token" - MyApplication.instance.getUserInfoFromLocal()!!.access_token
                "type" - "2"
            }
            onSuccess {
                val result = RiceHttpK.getResult(it)
                // An empty reply changes nothing, so the list keeps its earlier contents and the
                // loading view stays if it was empty.
                if (TextUtils.isNotEmpty(result)) {
                    when (result) {
                        "VIP" -> {
                            ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        }
                        "INVITE" -> {
                            val bundle = Bundle()
                            bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                            ActivityUtils.openActivity(
                                mContext,
                                BindPhoneActivity::class.java,
                                bundle,
                                Constant.REQUEST_UPDATE_PHONE
                            )
                        }
                        else -> {
                            // Parses the reply into VideoListModel, then replaces the shared
                            // list's contents. notifyDataSetChanged redraws every row because the
                            // whole list changed.
                            val model = StringNullAdapter.gson.fromJson<VideoListModel>(result)
                            videos.clear()
                            videos.addAll(model.lists)
                            videoAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            onFail {
                // Same failure rule as initBanner: "java" text or a missing message is replaced by
                // the generic network-error text.
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }

}
