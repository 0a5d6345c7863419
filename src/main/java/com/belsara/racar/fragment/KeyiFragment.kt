/*
 * Builds a subject home screen whose tiles open practice, exam, collection, mistake, rule and
 * sharing screens, and which loads a news list and banners once its views are set up. The subject
 * comes from the "subject" argument that newInstance writes, and most screens receive it as the
 * subject_type string. Many tiles pass two checks in order. A local user with an empty
 * union_user_id is sent to BindPhoneActivity with REQUEST_UPDATE_PHONE, and a user whose is_exam
 * is 0 or missing gets a toast and OpenVipActivity. The sequential-practice tile calls hasUpdate,
 * which then calls either getFreeQuestion(2) or isStart, and isStart may show continueDialog to
 * resume.
 */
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
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.activity.BindPhoneActivity
import com.belsara.racar.activity.ChapterExerciseKeyiActivity
import com.belsara.racar.activity.CuoTiActivity2
import com.belsara.racar.activity.EmuTestListActivity
import com.belsara.racar.activity.MoreSkillsActivity
import com.belsara.racar.activity.NewQueuePlainActivity
import com.belsara.racar.activity.OpenVipActivity
import com.belsara.racar.activity.StartEmuActivity
import com.belsara.racar.adapter.StudyNewsAdapter
import com.belsara.racar.model.ExerciseModel
import com.belsara.racar.model.NewQuestion
import com.belsara.racar.model.SkillDirectModel
import com.belsara.racar.model.StudyBannerModel
import com.belsara.racar.model.SystemModel
import com.belsara.racar.tools.ShareUtils
import com.belsara.tool.ActivityUtils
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
    // These BaseImmersionFragment fields are set at construction, before initView runs. viewTopId
    // names the viewTop view of this fragment's own layout.
    init {
        isContentInvade = true
        isWhiteStatusBarIcon = false
        isWhiteNavigationBarIcon = false
        viewTopId = R.id.viewTop
    }

    // The synthetic views used in initView (recycler, textMore and the ll* tiles) come from this
    // layout.
    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_keyi
    }

    // Starts as MODE_KEYI and is replaced from arguments in initView. It selects the rule link for
    // llKSXZ, the subject_type string sent to most screens, and whether llJQLX and llSJLX react at
    // all.
    var subject = ChapterExerciseKeyiActivity.MODE_KEYI
    // Assigned in initView. A callback that touches it before then would throw, because it is
    // lateinit.
    lateinit var loadingDialog: TLoadingDialog
    // Built in initView. Its two buttons let the user continue an unfinished section or restart
    // it, and the isStart path is what shows it.
    lateinit var continueDialog: OkCancelDialog

    override fun initView() {
        // Both dialogs need mContext, so they are built here rather than where the fields are
        // declared.
        continueDialog = OkCancelDialog(mContext)
        continueDialog.setTitle("温馨提示")
        continueDialog.setInfo("本节中有上次未完成的题目，是否继续？")
        continueDialog.setOkText("继续答题")
        continueDialog.setCancleText("重新开始答题")
        // The loading dialog is shown while the collected questions load for llWDSC (and while
        // the sequential-practice checks run) and hidden on finish or error.
        loadingDialog = TLoadingDialog(mContext, true)
        // A missing arguments bundle and a missing "subject" key both fall back to MODE_KEYI, so a
        // fragment created without newInstance behaves as MODE_KEYI.
        subject = arguments?.getInt("subject", ChapterExerciseKeyiActivity.MODE_KEYI) ?: ChapterExerciseKeyiActivity.MODE_KEYI
        recycler.layoutManager = LinearLayoutManager(mContext)
        // With fixed size set, changes to the adapter's contents do not make the RecyclerView
        // resize itself. With nested scrolling off, the list does not claim scroll gestures for
        // itself.
        recycler.setHasFixedSize(true)
        recycler.isNestedScrollingEnabled = false
        // The adapter wraps the same news list object that the HOME_DATA reply refills in place.
        // That field must therefore keep this instance and never be reassigned.
        newsAdapter = StudyNewsAdapter(mContext, news)
        newsAdapter.bindToRecyclerView(recycler)
        // The loading layout shows as the empty view until news receives items.
        newsAdapter.setEmptyView(R.layout.loading_dialog_gray2)
        recycler.adapter = newsAdapter
        // The bind check runs first, then the membership check. Only a bound member reaches
        // CuoTiActivity2, which receives subject_type as a string.
        llWDCT.setOnClickListener {
            var userInfo = MyApplication.instance.getUserInfoFromLocal()

            if (TextUtils.isEmpty(userInfo?.union_user_id)) {
                val bundle = Bundle()
                bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                // The request code goes with the start call, so the bind screen's result is
                // reported under REQUEST_UPDATE_PHONE.
                ActivityUtils.openActivity(
                    mContext,
                    BindPhoneActivity::class.java,
                    bundle,
                    Constant.REQUEST_UPDATE_PHONE
                )
            } else {
                // The user is read from local storage again at this point. A null user or a null
                // is_exam counts as 0, which means not a member.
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
        // The free trial skips both checks and calls getFreeQuestion with type 1.
        llMFTY.setOnClickListener {
            getFreeQuestion(1)
        }
        llJQLX.setOnClickListener {
            // Only the four listed modes react. For any other subject value the click does nothing
            // at all.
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
                        // This returns from the click lambda only, so an unbound user never
                        // reaches the membership check below.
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
        // Uses the same two checks as llWDCT. A member continues to the collection loader.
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
                    // The collected question ids (MMKV) are loaded from the local question table
                    // and opened in ZuotiActivity2 as MODE_COLLECTION.
                    CollectionClickListener(this).onClick(it)
                }
            }
        }

        // Needs neither binding nor membership. MODE_KESI uses subject_four_rule, while MODE_KEYI,
        // MODE_MANFEN and MODE_ZHUXIAO use subject_one_rule, all taken from the locally cached
        // system info. If that info is not cached, the url is stored as null.
        llKSXZ.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("textX", true)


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
            // The screen opens for every subject. For a subject outside the four modes, the bundle
            // carries only textX and no url or title.
            ActivityUtils.openActivity(mContext, WebViewActivity::class.java, bundle)
        }
        // Opens MoreSkillsActivity with the subject as subject_type and runs neither check.
        textMore.setOnClickListener {
            var bundle = Bundle()
            bundle.putString("subject_type", subject.toString())
            ActivityUtils.openActivity(mContext, MoreSkillsActivity::class.java,bundle)
        }
        // Uses the same two checks as llWDCT. Unlike most tiles, it passes the subject as an Int
        // under "subject" instead of as a subject_type string.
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
                    ActivityUtils.openActivity(mContext, StartEmuActivity::class.java, Bundle().apply {
                        putInt("subject", subject)
                    })
                }
            }

        }
        // Only the bind check applies here, so a non-member can open the list as well.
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
                    // MODE_KEYI, MODE_MANFEN and MODE_ZHUXIAO send their own value as the string,
                    // and MODE_KESI sends the literal "4". Any other subject leaves the bundle
                    // empty.
                    ChapterExerciseKeyiActivity.MODE_KEYI, ChapterExerciseKeyiActivity.MODE_MANFEN, ChapterExerciseKeyiActivity.MODE_ZHUXIAO -> bundle.putString(
                        "subject_type",
                        subject.toString()
                    )
                    ChapterExerciseKeyiActivity.MODE_KESI -> bundle.putString("subject_type", "4")
                }
                ActivityUtils.openActivity(mContext, EmuTestListActivity::class.java, bundle)
            }

        }
        // Uses the same two checks as llWDCT. A member opens NewQueuePlainActivity in TYPE_CHOICE,
        // with this tile's title and the subject.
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
        // Only the bind check applies. A bound user opens the membership screen whether or not
        // is_exam is already set.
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

                ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
            }
        }

        // Sequential practice. After both checks, hasUpdate decides whether to download the list
        // again or look for an unfinished run.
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
        // Both checks run here and then again inside the when for the four modes. A member with
        // one of those modes opens NewQueuePlainActivity in TYPE_SORT, and any other subject value
        // does nothing.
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
                                // This leaves the whole click lambda, not only the when branch.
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

        // Only the bind check applies. The share link appends the local user's id to BASE_URL as
        // recommend_user_id, and the image is the launcher icon after ShareUtil.saveBitmapToSDCard
        // writes it out.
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

                // The cast throws ClassCastException if the host activity is not an
                // AppCompatActivity.
                ShareUtils.doShare(
                    mActivity as AppCompatActivity,
                    "欢迎来到赛车手交规",
                    "欢迎来到赛车手交规",
                    Constant.BASE_URL + "validate/register?recommend_user_id=" + MyApplication.instance.getUserInfoFromLocal()?.id,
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


        // This must stay after newsAdapter is assigned, because the start and success callbacks
        // of initData use newsAdapter. A lateinit that is still unset would throw.
        initData()
        // Runs right after initData. The banner reply fills banners and bannerModels, which are
        // separate from the news list the home data reply fills.
        initBanner()
    }

    // Assigned in initView before initData is called. The request callbacks reach it through this
    // fragment.
    lateinit var newsAdapter:StudyNewsAdapter
    // The only list instance newsAdapter displays. Refill its contents, because assigning a new
    // list would leave the adapter showing the old one.
    var news: MutableList<SkillDirectModel> = ArrayList()
    // Holds banner image strings. The same banner reply fills this list and bannerModels.
    var banners = ArrayList<String>()
    var bannerModels: MutableList<StudyBannerModel> = ArrayList()
    var exerciseLocal: MutableList<ExerciseModel> = ArrayList()
    var questionLocal: MutableList<NewQuestion> = ArrayList()

    fun initBanner() {
        // BROAD_LIST with access_token and subject_type; the reply fills banners/bannerModels
        // and the youth banner (InitBannerSuccess).
        Http.post(BannerRequestConfig(this))
    }

    fun initData() {
        // HOME_DATA with access_token and subject_type; the reply's lists refill news in place.
        Http.post(HomeDataRequestConfig(this))
    }

    fun hasUpdate() {

        // HasUpdateSubscribe compares the local version of the sequential list with the
        // server's request_version on a worker thread and emits exactly one value; nothing ever
        // calls onComplete. True (older or missing locally) downloads the list again.
        Observable.create(HasUpdateSubscribe).subscribe(object : Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {

            }

            // Only the first emitted value matters, because only one is emitted. When t is true,
            // getFreeQuestion(2) fetches the list again; when it is false, isStart looks for an
            // unfinished run before anything is downloaded.
            override fun onNext(t: Boolean) {
                if (t) {
                    getFreeQuestion(2)
                } else {
                    isStart()
                }
            }

            // An error only prints the stack trace. The user sees no message, and no screen or
            // dialog opens.
            override fun onError(e: Throwable) {
                (e as java.lang.Throwable).printStackTrace()
            }

            override fun onComplete() {

            }

        })


    }

    // Called only from hasUpdate's onNext when the local list is current. Its checker and observer
    // both hold this fragment, so they can reach continueDialog and getFreeQuestion.
    fun isStart() {
        // Looks for an unfinished sequential exercise in the local database: one is offered in
        // continueDialog, otherwise the list is loaded again (getFreeQuestion(2)).
        Observable.create(ExerciseStartChecker(this)).subscribe(KeyiIsStartObserver(this))
    }


    companion object {
        /**
         * Stores the subject under the same "subject" key that initView reads back. Passing
         * through this factory is what keeps the mode from falling back to MODE_KEYI.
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

    // The llMFTY click calls this with type 1. The hasUpdate and isStart paths call it with type
    // 2, and type travels to the request unchanged.
    fun getFreeQuestion(type:Int) {
        // LOAD_FREE_LIST (type 1 free trial, 2 sequential practice), then ZuotiActivity2.
        Http.post(FreeQuestionRequest(this, type))
    }
}
