package com.belsara.racar.fragment

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.ohmerhe.kolley.request.Http
import com.belsara.activity.WebViewActivity
import com.belsara.base.BaseImmersionFragment
import com.belsara.dialog.OkCancelDialog
import com.belsara.dialog.TLoadingDialog
import com.belsara.racar.AppConfig
import com.belsara.racar.Config
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.activity.BindPhoneActivity
import com.belsara.racar.activity.ChapterExerciseActivity
import com.belsara.racar.activity.ChapterExerciseKeyiActivity
import com.belsara.racar.activity.CuoTiActivity2
import com.belsara.racar.activity.EmuTestListActivity
import com.belsara.racar.activity.MoreSkillsActivity
import com.belsara.racar.activity.NewQueuePlainActivity
import com.belsara.racar.activity.OpenVipActivity
import com.belsara.racar.activity.StartEmuActivity
import com.belsara.racar.adapter.StudyNewsAdapter
import com.belsara.racar.collection.JCollectionListener
import com.belsara.racar.collection.JCollectionManager
import com.belsara.racar.model.Chapter
import com.belsara.racar.model.ExerciseModel
import com.belsara.racar.model.JVideo
import com.belsara.racar.model.NewQuestion
import com.belsara.racar.model.ResponseModel
import com.belsara.racar.model.SkillDirectModel
import com.belsara.racar.model.StudyBannerModel
import com.belsara.racar.model.SystemModel
import com.belsara.racar.tools.ShareUtils
import com.belsara.tool.ActivityUtils
import com.belsara.tool.JsonUtil
import com.belsara.tool.LogUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.xyzlf.share.library.util.ShareUtil

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File

import kotlinx.android.synthetic.main.fragment_keyi.*

class KeyiFragment : BaseImmersionFragment() {
    // The content draws under the status bar, with dark status and navigation icons. viewTop is
    // the view used to offset that area.
    init {
        isContentInvade = true
        isWhiteStatusBarIcon = false
        isWhiteNavigationBarIcon = false
        viewTopId = R.id.viewTop
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_keyi
    }

    var subject = ChapterExerciseKeyiActivity.MODE_KEYI
    lateinit var loadingDialog: TLoadingDialog
    lateinit var continueDialog: OkCancelDialog

    override fun initView() {
        continueDialog = OkCancelDialog(mContext)
        continueDialog.setTitle("温馨提示")
        continueDialog.setInfo("本节中有上次未完成的题目，是否继续？")
        continueDialog.setOkText("继续答题")
        continueDialog.setCancleText("重新开始答题")
        // The loading dialog is shown while the collection cache loads for llWDSC and hidden on
        // finish or error.
        loadingDialog = TLoadingDialog(mContext, true)
        // This is read from the "subject" argument set by newInstance. With no arguments or no
        // key, it falls back to MODE_KEYI.
        subject = arguments?.getInt("subject", ChapterExerciseKeyiActivity.MODE_KEYI) ?: ChapterExerciseKeyiActivity.MODE_KEYI
        recycler.layoutManager = LinearLayoutManager(mContext)
        recycler.setHasFixedSize(true)
        // Nested scrolling is off so the list scrolls with its parent instead of on its own.
        recycler.isNestedScrollingEnabled = false
        newsAdapter = StudyNewsAdapter(mContext, news)
        newsAdapter.bindToRecyclerView(recycler)
        // The loading layout stays visible as the empty view until initData fills the list.
        newsAdapter.setEmptyView(R.layout.loading_dialog_gray2)
        recycler.adapter = newsAdapter
        llWDCT.setOnClickListener {
            var userInfo = MyApplication.instance.getUserInfoFromLocal()

            // An empty or missing union_user_id sends the user to bind a phone, using
            // REQUEST_UPDATE_PHONE as the request code. Every gated entry below uses the same
            // check.
            if (TextUtils.isEmpty(userInfo?.union_user_id)) {
                val bundle = Bundle()
                bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                ActivityUtils.openActivity(
                    mContext,
                    BindPhoneActivity::class.java,
                    bundle,
                    Constant.REQUEST_UPDATE_PHONE
                )
            } else {
                // A null user or a null is_exam counts as 0, which means not a member. Such users
                // are sent to OpenVipActivity instead of the feature.
                if ((MyApplication.instance.getUserInfoFromLocal()?.is_exam ?: 0) == 0) {
                    ToastUtil.showShort("请先开通会员后再使用本功能")
                    ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                } else {
                    var bundle = Bundle()
                    bundle.putString("subject_type", subject.toString())
                    ActivityUtils.openActivity(mContext,CuoTiActivity2::class.java, bundle)
                }

            }

        }
        llMFTY.setOnClickListener {
            // The free trial is requested directly, with no phone binding or membership check.
            getFreeQuestion(1)
        }
        llJQLX.setOnClickListener {
            // The checks are evaluated only for the four known modes. Any other subject makes the
            // click a no-op.
            when (subject) {
                ChapterExerciseKeyiActivity.MODE_KEYI, ChapterExerciseKeyiActivity.MODE_KESI, ChapterExerciseKeyiActivity.MODE_MANFEN, ChapterExerciseKeyiActivity.MODE_ZHUXIAO -> {
                    var userInfo = MyApplication.instance.getUserInfoFromLocal()

                    if (TextUtils.isEmpty(userInfo?.union_user_id)) {
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(
                            mContext,
                            BindPhoneActivity::class.java,
                            bundle,
                            Constant.REQUEST_UPDATE_PHONE
                        )
                        return@setOnClickListener
                    }

                    if ((MyApplication.instance.getUserInfoFromLocal()?.is_exam ?: 0) == 0) {
                        ToastUtil.showShort("请先开通会员后再使用本功能")
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                    } else {
                        val args = Bundle()
                        args.putString("type", NewQueuePlainActivity.TYPE_SKILL)
                        args.putString("title", "技巧练习")
                        args.putString("subject_type", subject.toString())
                        ActivityUtils.openActivity(mContext, NewQueuePlainActivity::class.java, args)
                    }
                }
                else -> {

                }
            }
        }
        llWDSC.setOnClickListener {


            var userInfo = MyApplication.instance.getUserInfoFromLocal()

            if (TextUtils.isEmpty(userInfo?.union_user_id)) {
                val bundle = Bundle()
                bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                ActivityUtils.openActivity(
                    mContext,
                    BindPhoneActivity::class.java,
                    bundle,
                    Constant.REQUEST_UPDATE_PHONE
                )
            } else {

                if ((MyApplication.instance.getUserInfoFromLocal()?.is_exam ?: 0) == 0) {
                    ToastUtil.showShort("请先开通会员后再使用本功能")
                    ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                } else {
                    loadingDialog.show()
                    // Navigation happens only after the collection cache finishes loading. An
                    // error just hides the loading dialog. The queue activity is opened with no
                    // extras.
                    JCollectionManager.getInstance().fromCacheAsync(mContext, object :
                        JCollectionListener<List<JVideo?>?> {
                        override fun onLoadingStart() {
                        }

                        override fun onLoadingFinish() {
                            LogUtils.Twe("collectionCacheAsync")
                            loadingDialog.hide()
                            ActivityUtils.openActivity(
                                mContext,
                                NewQueuePlainActivity::class.java
                            )
                        }

                        override fun onError(t: Throwable?) {
                            LogUtils.Terror(t?.message)
                            loadingDialog.hide()
                        }

                        override fun onNext(results: List<JVideo?>?) {
                        }
                    })
                }
            }
        }

        llKSXZ.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("textX", true)


            // MANFEN and ZHUXIAO reuse the subject-one rule url. For an unlisted subject the
            // bundle has no url or title, but WebViewActivity is still opened.
            when (subject) {
                ChapterExerciseKeyiActivity.MODE_KEYI -> {
                    bundle.putString(
                        "url",
                        MyApplication.instance.getSystemInfoFromLocal()?.subject_one_rule
                    )
                    bundle.putString("title", mContext.resources.getString(R.string.test_rule))

                }
                ChapterExerciseKeyiActivity.MODE_KESI -> {
                    bundle.putString(
                        "url",
                        MyApplication.instance.getSystemInfoFromLocal()?.subject_four_rule
                    )
                    bundle.putString("title", mContext.resources.getString(R.string.test_rule))
                }
                ChapterExerciseKeyiActivity.MODE_MANFEN -> {
                    bundle.putString(
                        "url",
                        MyApplication.instance.getSystemInfoFromLocal()?.subject_one_rule
                    )
                    bundle.putString("title", mContext.resources.getString(R.string.test_rule))
                }
                ChapterExerciseKeyiActivity.MODE_ZHUXIAO -> {
                    bundle.putString(
                        "url",
                        MyApplication.instance.getSystemInfoFromLocal()?.subject_one_rule
                    )
                    bundle.putString("title", mContext.resources.getString(R.string.test_rule))
                }
                else -> {

                }
            }
            ActivityUtils.openActivity(mContext, WebViewActivity::class.java, bundle)
        }
        textMore.setOnClickListener {
            var bundle = Bundle()
            bundle.putString("subject_type", subject.toString())
            ActivityUtils.openActivity(mContext, MoreSkillsActivity::class.java,bundle)
        }
        llMNKS.setOnClickListener {
            var userInfo = MyApplication.instance.getUserInfoFromLocal()

            if (TextUtils.isEmpty(userInfo?.union_user_id)) {
                val bundle = Bundle()
                bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                ActivityUtils.openActivity(
                    mContext,
                    BindPhoneActivity::class.java,
                    bundle,
                    Constant.REQUEST_UPDATE_PHONE
                )
            } else {
                if ((MyApplication.instance.getUserInfoFromLocal()?.is_exam ?: 0) == 0) {
                    ToastUtil.showShort("请先开通会员后再使用本功能")
                    ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                } else {
                    // The subject is passed as an int here, while the other entries pass it as a
                    // string under "subject_type".
                    ActivityUtils.openActivity(mContext, StartEmuActivity::class.java, Bundle().apply {
                        putInt("subject", subject)
                    })
                }
            }

        }
        llMNCJ.setOnClickListener {
            var userInfo = MyApplication.instance.getUserInfoFromLocal()

            if (TextUtils.isEmpty(userInfo?.union_user_id)) {
                val bundle = Bundle()
                bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                ActivityUtils.openActivity(
                    mContext,
                    BindPhoneActivity::class.java,
                    bundle,
                    Constant.REQUEST_UPDATE_PHONE
                )
            } else {
                val bundle = Bundle()
                when (subject) {
                    // This entry checks only the phone binding and not is_exam. KESI sends "4"
                    // while the other three send their own mode number. Any other subject sends no
                    // subject_type at all.
                    ChapterExerciseKeyiActivity.MODE_KEYI, ChapterExerciseKeyiActivity.MODE_MANFEN, ChapterExerciseKeyiActivity.MODE_ZHUXIAO -> bundle.putString(
                        "subject_type",
                        subject.toString()
                    )
                    ChapterExerciseKeyiActivity.MODE_KESI -> bundle.putString("subject_type", "4")
                }
                ActivityUtils.openActivity(mContext, EmuTestListActivity::class.java, bundle)
            }

        }
        llZJLX.setOnClickListener {

            var userInfo = MyApplication.instance.getUserInfoFromLocal()

            if (TextUtils.isEmpty(userInfo?.union_user_id)) {
                val bundle = Bundle()
                bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                ActivityUtils.openActivity(
                    mContext,
                    BindPhoneActivity::class.java,
                    bundle,
                    Constant.REQUEST_UPDATE_PHONE
                )
            } else {

                if ((MyApplication.instance.getUserInfoFromLocal()?.is_exam ?: 0) == 0) {
                    ToastUtil.showShort("请先开通会员后再使用本功能")
                    ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                } else {
                    val bundle = Bundle()
                    bundle.putString("title", "精选必考题")
                    bundle.putString("subject_type", subject.toString())
                    bundle.putString("type", NewQueuePlainActivity.TYPE_CHOICE)
                    ActivityUtils.openActivity(mContext, NewQueuePlainActivity::class.java, bundle)

                }
            }
        }
        llktVIP.setOnClickListener {
            var userInfo = MyApplication.instance.getUserInfoFromLocal()

            if (TextUtils.isEmpty(userInfo?.union_user_id)) {
                val bundle = Bundle()
                bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                ActivityUtils.openActivity(
                    mContext,
                    BindPhoneActivity::class.java,
                    bundle,
                    Constant.REQUEST_UPDATE_PHONE
                )
            } else {

                // Only phone binding is required here, since this entry is the membership page
                // itself.
                ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
            }
        }

        llSXLX.setOnClickListener {
            var userInfo = MyApplication.instance.getUserInfoFromLocal()

            if (TextUtils.isEmpty(userInfo?.union_user_id)) {
                val bundle = Bundle()
                bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                ActivityUtils.openActivity(
                    mContext,
                    BindPhoneActivity::class.java,
                    bundle,
                    Constant.REQUEST_UPDATE_PHONE
                )
            } else {

                if ((MyApplication.instance.getUserInfoFromLocal()?.is_exam ?: 0) == 0) {
                    ToastUtil.showShort("请先开通会员后再使用本功能")
                    ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                } else {
                    hasUpdate()
                }
            }

        }
        llSJLX.setOnClickListener {
            var userInfo = MyApplication.instance.getUserInfoFromLocal()

            if (TextUtils.isEmpty(userInfo?.union_user_id)) {
                val bundle = Bundle()
                bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                ActivityUtils.openActivity(
                    mContext,
                    BindPhoneActivity::class.java,
                    bundle,
                    Constant.REQUEST_UPDATE_PHONE
                )
            } else {


                if ((MyApplication.instance.getUserInfoFromLocal()?.is_exam ?: 0) == 0) {
                    ToastUtil.showShort("请先开通会员后再使用本功能")
                    ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                } else {

                    // The bind and membership checks repeat the outer ones just passed, so within
                    // one click the inner branches only differ if the stored user info changes in
                    // between. A subject outside the four modes does nothing.
                    when (subject) {
                        ChapterExerciseKeyiActivity.MODE_KEYI, ChapterExerciseKeyiActivity.MODE_KESI, ChapterExerciseKeyiActivity.MODE_MANFEN, ChapterExerciseKeyiActivity.MODE_ZHUXIAO -> {
                            var userInfo = MyApplication.instance.getUserInfoFromLocal()

                            if (TextUtils.isEmpty(userInfo?.union_user_id)) {
                                val bundle = Bundle()
                                bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                                ActivityUtils.openActivity(
                                    mContext,
                                    BindPhoneActivity::class.java,
                                    bundle,
                                    Constant.REQUEST_UPDATE_PHONE
                                )
                                return@setOnClickListener
                            }

                            if ((MyApplication.instance.getUserInfoFromLocal()?.is_exam ?: 0) == 0) {
                                ToastUtil.showShort("请先开通会员后再使用本功能")
                                ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                            } else {
                                val args = Bundle()
                                args.putString("type", NewQueuePlainActivity.TYPE_SORT)
                                args.putString("title", "分类练习")
                                args.putString("subject_type", subject.toString())
                                ActivityUtils.openActivity(mContext, NewQueuePlainActivity::class.java, args)

                            }
                        }
                    }
                }
            }
        }

        llFXHY.setOnClickListener {
            var userInfo = MyApplication.instance.getUserInfoFromLocal()

            if (TextUtils.isEmpty(userInfo?.union_user_id)) {
                val bundle = Bundle()
                bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                ActivityUtils.openActivity(
                    mContext,
                    BindPhoneActivity::class.java,
                    bundle,
                    Constant.REQUEST_UPDATE_PHONE
                )
            } else {

                // The share link appends the local user id. A null user or null id appends the
                // text "null". mActivity must be an AppCompatActivity or the cast throws.
                ShareUtils.doShare(
                    mActivity as AppCompatActivity,
                    "欢迎来到赛车手交规",
                    "欢迎来到赛车手交规",
                    "https://app.example/validate/register?recommend_user_id=" + MyApplication.instance.getUserInfoFromLocal()?.id,
                    ShareUtil.saveBitmapToSDCard(
                        mContext,
                        BitmapFactory.decodeResource(
                            mContext.resources,
                            R.mipmap.ic_launcher
                        )
                    ),
                    1
                )
            }
        }


        // This must stay after newsAdapter is assigned, because the success callback of initData
        // calls newsAdapter.setNewData. A lateinit that is still unset would throw.
        initData()
        initBanner()
    }

    lateinit var newsAdapter:StudyNewsAdapter
    var news: MutableList<SkillDirectModel> = ArrayList()
    var banners = ArrayList<String>()
    var bannerModels: MutableList<StudyBannerModel> = ArrayList()
    var exerciseLocal: MutableList<ExerciseModel> = ArrayList()
    var questionLocal: MutableList<NewQuestion> = ArrayList()

    fun initBanner() {
        Http.post {
            url(Config.URL_INDEX_BANNER)
            success {
                var resp = JsonUtil.fromJson<ResponseModel<List<StudyBannerModel>>>(it, object : TypeToken<ResponseModel<List<StudyBannerModel>>>() {}.type)
                if (resp.code == 1) {
                    bannerModels.clear()
                    // The cast requires data to be non-null when code is 1. The banner widget
                    // itself is fed resp.data, and banners only keeps the image_url strings, which
                    // become "null" for a missing url.
                    bannerModels.addAll(resp.data as ArrayList<StudyBannerModel>)
                    banners.clear()
                    for (resource in bannerModels) {
                        banners.add(resource.image_url.toString())
                    }
                    resp.data?.let { it1 -> banner.setDatas(it1) }
                    banner.setBannerGalleryEffect(10, 10, 1f)
                } else {
                    ToastUtil.showShort(resp.msg)
                }

            }
            fail {
                ToastUtil.showShort(it)
            }
        }
    }

    fun initData() {
        Http.post {
            url(Config.URL_STUDY_NEWS)
            params("subject_type", subject.toString())

            success {
                Log.e("=====",it)
                val resp = JsonUtil.fromJson<ResponseModel<List<SkillDirectModel>>>(
                    it,
                    object : TypeToken<ResponseModel<List<SkillDirectModel>>>() {}.type
                )
                if (resp.code == Config.RESPONSE_CODE_SUCCESS) {
                    news.clear()
                    // The cast requires data to be non-null on success. news is cleared and
                    // refilled in place, so the adapter keeps the same list instance.
                    news.addAll(resp.data as ArrayList<SkillDirectModel>)
                    newsAdapter.setNewData(news)
                } else {
                    ToastUtil.showShort(resp.msg)
                }
            }

            fail {
                ToastUtil.showShort(it)
            }

        }
    }

    fun hasUpdate() {

        // The request's success callback emits exactly one value and nothing ever calls
        // onComplete. On failure only a toast is shown and nothing is emitted, so neither
        // getFreeQuestion(2) nor isStart() runs.
        Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            Http.post {
                url(Config.URL_HAS_UPDATE)
                success {
                    val data = JsonUtil.fromJson<ResponseModel<SystemModel>>(
                        it,
                        object : TypeToken<ResponseModel<SystemModel>>() {}.type
                    ).data

                    // A hasUpdate of exactly 0 leads to the free question set. Any other value,
                    // including a null data or a null field, goes to the local database check.
                    if (data?.hasUpdate == 0) {
                        emitter.onNext(true)
                    } else {
                        emitter.onNext(false)
                    }

                }
                fail {
                    ToastUtil.showShort(it)
                }
            }

        }).subscribe(object : Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: Boolean) {
                if (t) {
                    getFreeQuestion(2)
                } else {
                    isStart()
                }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onComplete() {

            }

        })


    }

    fun isStart() {
        // Emits whether both local question databases are present
        Observable.create(ObservableOnSubscribe<Boolean> { emitter ->

            val dbName = "5_kemu_i_keyi.rdb"
            // If mActivity or its external cache dir is null, the concatenation yields a path
            // starting with "null/skeeper/". That file does not exist, so the check emits false
            // and the update panel is shown.
            val dbPath: String =
                mActivity?.externalCacheDir?.getAbsolutePath() + "/skeeper/" + dbName
            val fileDbPath = File(dbPath)
            val dbvalueName = "3_kemu_i_item_queue.db"
            val dbvaluePath: String =
                Constant.instance.EXTERNAL_CACHE + "/skeeper/" + dbvalueName
            val dbvaluePathT = File(dbvaluePath)

            // Both files must exist. One is under the activity's external cache dir and the other
            // under Constant.instance.EXTERNAL_CACHE, so the two paths can point to different
            // roots.
            if (!fileDbPath.exists() || !dbvaluePathT.exists()) {
                emitter.onNext(false)
            } else {
                emitter.onNext(true)
            }
        }).subscribe(object : Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {

            }

            // True hides the update panel and opens the chapter exercise. False only shows
            // llUpdate. A subject outside the four modes does neither.
            override fun onNext(t: Boolean) {
                if (t) {
                    when(subject) {
                        ChapterExerciseKeyiActivity.MODE_KEYI -> {
                            llUpdate.visibility = View.GONE
                            var bundle = Bundle().apply {
                                putString("type", ChapterExerciseKeyiActivity.Companion.TYPE_EXERCISE)
                                putBoolean("showRule", false)
                                putBoolean("full", true)
                                putInt(AppConfig.KEY_SUBJECT, ChapterExerciseKeyiActivity.MODE_KEYI)
                                // All four modes open the same fixed chapter id and differ only in
                                // the subject stored under AppConfig.KEY_SUBJECT.
                                putSerializable("chapter", Chapter(id = 122307))
                            }
                            ActivityUtils.openActivity(
                                mContext,
                                ChapterExerciseKeyiActivity::class.java,
                                bundle
                            )

                        }
                        ChapterExerciseKeyiActivity.MODE_KESI -> {
                            llUpdate.visibility = View.GONE
                            var bundle = Bundle().apply {
                                putString("type", ChapterExerciseKeyiActivity.Companion.TYPE_EXERCISE)
                                putBoolean("showRule", false)
                                putBoolean("full", true)
                                putInt(AppConfig.KEY_SUBJECT, ChapterExerciseKeyiActivity.MODE_KESI)
                                putSerializable("chapter", Chapter(id = 122307))
                            }
                            ActivityUtils.openActivity(
                                mContext,
                                ChapterExerciseKeyiActivity::class.java,
                                bundle
                            )

                        }
                        ChapterExerciseKeyiActivity.MODE_MANFEN -> {
                            llUpdate.visibility = View.GONE

                            var bundle = Bundle().apply {
                                putString("type", ChapterExerciseKeyiActivity.Companion.TYPE_EXERCISE)
                                putBoolean("showRule", false)
                                putBoolean("full", true)
                                putInt(AppConfig.KEY_SUBJECT, ChapterExerciseKeyiActivity.MODE_MANFEN)
                                putSerializable("chapter", Chapter(id = 122307))
                            }
                            ActivityUtils.openActivity(
                                mContext,
                                ChapterExerciseKeyiActivity::class.java,
                                bundle
                            )

                        }
                        ChapterExerciseKeyiActivity.MODE_ZHUXIAO -> {
                            llUpdate.visibility = View.GONE

                            var bundle = Bundle().apply {
                                putString("type", ChapterExerciseKeyiActivity.Companion.TYPE_EXERCISE)
                                putBoolean("showRule", false)
                                putBoolean("full", true)
                                putInt(AppConfig.KEY_SUBJECT, ChapterExerciseKeyiActivity.MODE_ZHUXIAO)
                                putSerializable("chapter", Chapter(id = 122307))
                            }
                            ActivityUtils.openActivity(
                                mContext,
                                ChapterExerciseKeyiActivity::class.java,
                                bundle
                            )

                        }
                        else -> {

                        }
                    }


                } else {
                    llUpdate.visibility = View.VISIBLE
                }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()

            }

            override fun onComplete() {

            }
        })
    }


    companion object {
        /**
         * The subject is stored under "subject", the key initView reads back.
         */
        fun newInstance(subject: Int): KeyiFragment {
            val bundle =
                Bundle()
            bundle.putInt("subject", subject)
            val fragment =
                KeyiFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    fun getFreeQuestion(type:Int) {
        Http.post {
            url(Config.URL_TIYAN_QUESTION)
            params("subject_type",subject.toString())
            success {
                Log.e("=={==", it)
                val resp1 = JsonUtil.fromJson<ResponseModel<List<NewQuestion>>>(
                    it,
                    object : TypeToken<ResponseModel<List<NewQuestion>>>() {}.type
                )
                if (resp1.code == Config.RESPONSE_CODE_SUCCESS) {

                    // A successful response with a null or empty list opens nothing and shows no
                    // message.
                    if (resp1.data != null && resp1.data?.size != 0) {
                        val i = Intent(
                            mContext,
                            ChapterExerciseActivity::class.java
                        )
                        i.putExtra("subject", AppConfig.SUBJECT_TIYAN)
                        i.putExtra("collection_id", "")
                        i.putExtra("type", AppConfig.PRACTICE_TYPE_TIYAN)
                        // The first question supplies the chapter_version and is also passed as
                        // "start". The full list is passed under "queue", so the list must be an
                        // ArrayList to go into the Intent as Serializable.
                        i.putExtra("chapter_version", resp1.data?.get(0)?.chapter_version)
                        i.putExtra("queue", resp1.data as ArrayList<NewQuestion>)
                        var bundle = Bundle()
                        bundle.putSerializable("start", resp1.data?.get(0))
                        i.putExtras(bundle)
                        ActivityUtils.openActivity(i)
                    }

                } else {
                    ToastUtil.showShort(resp1.msg)
                }

            }
            fail {
                ToastUtil.showShort(it)
            }
        }
    }
}
