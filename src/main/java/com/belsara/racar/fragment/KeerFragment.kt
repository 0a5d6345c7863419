/*
 * Shows an auto-rotating image banner, a list of videos and four entries that open web pages or an
 * exercise screen. initView wires the click targets and the video list, then calls initData, which
 * sets up the banner from whatever banners holds and starts the video request, and only then calls
 * initBanner to request the banner list. Both requests post the stored access token. A success
 * result of VIP or INVITE opens the membership or invite-binding screen; any other result is
 * parsed as JSON and refills the shared lists in place. The banner starts with a listener that
 * opens a full-image viewer, and a parsed banner response replaces it with one that opens the
 * slide's web content.
 */
package com.belsara.racar.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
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
import com.youth.banner.Banner
import com.youth.banner.BannerConfig

class KeerFragment : BaseImmersionFragment() {

    /**
     * Handed to VideoAdapter at construction and only ever cleared and refilled, never reassigned,
     * so the item click handler indexes the same list the adapter was given: row p reads
     * videos[p].
     */
    var videos: MutableList<VideoListModel.VideoModel> = ArrayList()
    /**
     * Image URLs for the banner, also passed whole to the image viewer; after initBanner succeeds
     * it is index-aligned with bannerModels, so slide n shows banners[n] and opens
     * bannerModels[n].content.
     */
    var banners: ArrayList<String> = ArrayList()
    var bannerModels: MutableList<StudyBannerModel> = ArrayList()
    /**
     * Assigned in initView, and initData and getVideos both use it, so neither may run before
     * initView.
     */
    lateinit var videoAdapter: VideoAdapter

    /**
     * Immersion settings from BaseImmersionFragment: content drawn under the status bar, dark bar
     * icons, and R.id.viewTop as the top view.
     */
    init {
        isContentInvade = true
        isWhiteStatusBarIcon = false
        isWhiteNavigationBarIcon = false
        viewTopId = R.id.viewTop
    }

    companion object {
        /**
         * The status value is stored in the arguments Bundle under the key "status".
         */
        fun newInstance(status: Int): KeerFragment {
            val args = Bundle()
            args.putInt("status", status)
            val fragment = KeerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewLayoutID(): Int = R.layout.fragment_keer

    override fun initView() {
        requireView().findViewById<TextView>(R.id.textOpenVip).setOnClickListener {
            ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
        }
        // The three web entries differ only in URL and title; the URL comes from the locally
        // stored system info, and because of ?. it is put as null when that info is missing.
        requireView().findViewById<LinearLayout>(R.id.llKSLC).setOnClickListener {
            val params = Bundle()
            params.putBoolean("textX", true)
            params.putString("url", MyApplication.getInstance().systemInfoFromLocal?.subject_two_process)
            params.putString("title", mContext.resources.getString(R.string.subject_two_process))
            ActivityUtils.openActivity(mContext, WebViewActivity::class.java, params)
        }
        requireView().findViewById<LinearLayout>(R.id.llKSGZ).setOnClickListener {
            val params = Bundle()
            params.putBoolean("textX", true)
            params.putString("url", MyApplication.getInstance().systemInfoFromLocal?.subject_two_rule)
            params.putString("title", mContext.resources.getString(R.string.subject_two_rule))
            ActivityUtils.openActivity(mContext, WebViewActivity::class.java, params)
        }
        requireView().findViewById<LinearLayout>(R.id.llKSBZ).setOnClickListener {
            val params = Bundle()
            params.putBoolean("textX", true)
            params.putString("url", MyApplication.getInstance().systemInfoFromLocal?.subject_two_basic)
            params.putString("title", mContext.resources.getString(R.string.subject_two_basic))
            ActivityUtils.openActivity(mContext, WebViewActivity::class.java, params)
        }
        // Opens the exercise screen in voice mode by passing MODE_KEER_VOICE under "subject".
        requireView().findViewById<LinearLayout>(R.id.llYYBB).setOnClickListener {
            val params = Bundle()
            params.putInt("subject", ChapterExerciseKeyiActivity.MODE_KEER_VOICE)
            ActivityUtils.openActivity(mContext, ChapterExerciseKeyiActivity::class.java, params)
        }
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recycler).isNestedScrollingEnabled = false


        videoAdapter = VideoAdapter(mContext, videos)
        // A video plays only when a local user exists and its is_can_video equals 1. With
        // is_can_video 0, or no stored user, a toast asks the user to upgrade their membership and
        // nothing opens.
        videoAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val userModel = MyApplication.getInstance().userInfoFromLocal

            if (userModel != null && userModel.is_can_video == 1) {
                val params = Bundle()
                params.putString("url", videos[position].video)
                params.putString("title", videos[position].name)
                ActivityUtils.openActivity(mContext, PlayerActivity::class.java, params)
            } else {
                ToastUtil.showShort("请升级会员")
            }
        }
        // BaseQuickAdapter's setEmptyView(layoutId) inflates against the bound RecyclerView, so
        // binding must come first; the gray loading layout stays until getVideos swaps it.
        videoAdapter.bindToRecyclerView(requireView().findViewById(R.id.recycler))
        videoAdapter.setEmptyView(R.layout.loading_dialog_gray2)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = videoAdapter

        // initData runs first, so the banner starts from the still-empty banners list with the
        // image-viewer listener, and both requests are then in flight together.
        initData()


        initBanner()
    }

    fun initData() {
        videoAdapter.notifyDataSetChanged()
        requireView().findViewById<Banner>(R.id.banner).setImageLoader(GlideImageLoader())
        requireView().findViewById<Banner>(R.id.banner).setImages(banners)
        requireView().findViewById<Banner>(R.id.banner)
            .setIndicatorGravity(BannerConfig.CENTER)
        // Slides advance every 5000 ms.
        requireView().findViewById<Banner>(R.id.banner).setDelayTime(5000)
        // Opens ShowImageActivity at the tapped index with the full URL list, using the banner as
        // the shared element named by R.string.image; this listener stays only until initBanner's
        // success replaces it.
        requireView().findViewById<Banner>(R.id.banner).setOnBannerListener { position ->
            val mIntent = Intent(mContext, ShowImageActivity::class.java)
            mIntent.putExtra("position", position)
            mIntent.putStringArrayListExtra("url", banners)
            startActivity(
                mIntent, ActivityOptionsCompat.makeSceneTransitionAnimation(
                    mActivity,
                    requireView().findViewById(R.id.banner),
                    getString(R.string.image)
                ).toBundle()
            )
        }
        requireView().findViewById<Banner>(R.id.banner).start()

        // The video request starts only after the banner has been started.
        getVideos()
    }

    /**
     * Requires a stored user: the !! on userInfoFromLocal throws NullPointerException when there
     * is none.
     */
    fun initBanner() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.BROAD_LIST)
            params {
                "access_token" - MyApplication.getInstance().userInfoFromLocal!!.access_token
                "subject_type" - "2"
            }
            onSuccess { result ->
                run {
                    // Runs after the response arrives, when the fragment's view may be gone.
                    val content = RiceHttpK.getResult(result)
                    // On an empty result the earlier banner list, listener and slides are left
                    // untouched; "VIP" and "INVITE" are not JSON and open their screen, as in
                    // getVideos.
                    if (content == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                    } else if (content == "INVITE") {
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java,
                            Bundle().apply { putInt("mode", BindPhoneActivity.MODE_BIND_INVITE) }, Constant.REQUEST_UPDATE_PHONE)
                    } else if (TextUtils.isNotEmpty(content) && view != null) {
                        val model = StringNullAdapter.gson.fromJson<StudyBannerListModel>(content)
                        // Both lists are cleared before refilling, and the loop copies image URLs
                        // in model order, so indexes stay aligned: three models give three URLs at
                        // indexes 0, 1 and 2.
                        bannerModels.clear()
                        banners.clear()
                        bannerModels.addAll(model.lists)
                        for (i in 0 until bannerModels.size) {
                            banners.add(bannerModels[i].image)
                        }
                        // The banner is fully reconfigured and restarted so that it shows the new
                        // images.
                        requireView().findViewById<Banner>(R.id.banner).setImageLoader(GlideImageLoader())
                        requireView().findViewById<Banner>(R.id.banner).setImages(banners)
                        requireView().findViewById<Banner>(R.id.banner).setIndicatorGravity(BannerConfig.CENTER)
                        requireView().findViewById<Banner>(R.id.banner).setDelayTime(5000)
                        //设置点击事件
                        requireView().findViewById<Banner>(R.id.banner).setOnBannerListener { position ->
                            val params = Bundle()
                            params.putBoolean("textX", true)
                            params.putString("url", bannerModels[position].content)
                            ActivityUtils.openActivity(mContext, WebViewActivity::class.java, params)
                        }
                        requireView().findViewById<Banner>(R.id.banner).start()
                    }
                }

            }
            onFail {
                run {
                    // A message containing "java", such as an exception class name, is replaced by
                    // a generic network-error text; any other message is shown as it is.
                    ToastUtil.showShort(if ((it.message
                            ?: "").contains("java")
                    ) "网络异常" else it.message)
                }
            }
        }
    }

    /**
     * Same stored-user precondition as initBanner. The empty view moves from loading to no-data on
     * success or to load-fail on failure, and it shows only while the list is empty.
     */
    fun getVideos() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.SUBJECT_CLASS_LIST)
            params {
                "access_token" - MyApplication.getInstance().userInfoFromLocal!!.access_token
                "type" - "1"
            }
            onStart {
                // Shows the loading layout while the request is pending.
                videoAdapter.setEmptyView(R.layout.include_loading)
            }
            onSuccess { result ->
                run {
                    // Set before parsing, so a success that yields an empty list shows the no-data
                    // layout.
                    videoAdapter.setEmptyView(R.layout.include_no_data)
                    val content = RiceHttpK.getResult(result)
                    // An empty result leaves videos and the list untouched.
                    if (TextUtils.isNotEmpty(content)) {
                        if (content == "VIP") {
                            ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        } else if (content == "INVITE") {
                            //需要绑定邀请码
                            val params = Bundle()
                            params.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                            // Opened with the REQUEST_UPDATE_PHONE request code.
                            ActivityUtils.openActivity(
                                mContext, BindPhoneActivity::class.java,
                                params, Constant.REQUEST_UPDATE_PHONE
                            )
                        } else {
                            val model = StringNullAdapter.gson.fromJson<VideoListModel>(content)
                            // Refilled in place, then notifyDataSetChanged redraws the rows.
                            videos.clear()
                            videos.addAll(model.lists)
                            videoAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            onFail {
                run {
                    // Earlier videos, if any, stay listed, because the empty view shows only when
                    // the list is empty.
                    videoAdapter.setEmptyView(R.layout.include_load_fail)
                    ToastUtil.showShort(if ((it.message
                            ?: "").contains("java")
                    ) "网络异常" else it.message)
                }
            }
        }
    }

}
