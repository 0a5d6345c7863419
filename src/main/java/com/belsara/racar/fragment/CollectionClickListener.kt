/*
 * Handles the click that opens the user's saved questions. It first checks that an account id is
 * bound, then checks exam access. It then reads a comma-separated id string from MMKV and loads
 * the matching questions from the database on a worker thread. The loading dialog is shown on
 * subscribe and dismissed on the UI thread when the load completes. The resulting list is then
 * handed to ZuotiActivity2 in collection mode.
 */
package com.belsara.racar.fragment

import android.os.Bundle
import android.view.View
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.activity.BindPhoneActivity
import com.belsara.racar.activity.ChapterExerciseKeyiActivity
import com.belsara.racar.activity.OpenVipActivity
import com.belsara.racar.activity.ZuotiActivity2
import com.belsara.racar.model.QuestionModel
import com.belsara.racar.sqlite.DbManager
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.tencent.mmkv.MMKV
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.Serializable

internal class CollectionClickListener(private val fragment: KeyiFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Without a union user id, the user is sent to bind a phone, and the result returns under
        // REQUEST_UPDATE_PHONE.
        if (TextUtils.isEmpty(MyApplication.instance.userInfoFromLocal?.union_user_id)) {
            val bundle = Bundle()
            bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
            ActivityUtils.openActivity(fragment.mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
        } else {
            // Elvis binds tighter than ==, so missing user info counts as is_exam 0 and leads to
            // the VIP screen.
            if (MyApplication.instance.userInfoFromLocal?.run { is_exam } ?: 0 == 0) {
                ToastUtil.showShort("请先开通会员后再使用本功能")
                ActivityUtils.openActivity(fragment.mContext, OpenVipActivity::class.java)
            } else {
                val list = mutableListOf<QuestionModel>()
                // The key joins subject, "collection" and user id, so subject 1 and id 42 read
                // "1collection42". A missing value becomes an empty string.
                var ids = MMKV.defaultMMKV().decodeString("${fragment.subject}collection${MyApplication.instance.userInfoFromLocal!!.id}") ?: ""
                if (TextUtils.isEmpty(ids)) {
                    ToastUtil.showShort("你还没有收藏过题目哦")
                } else {
                    // Drops the trailing separator, so "3,7," becomes "3,7" before it is passed to
                    // the query.
                    if (ids.endsWith(","))
                        ids = ids.substring(0, ids.lastIndex)
                    // The database read runs on a plain thread. Only onComplete is emitted here,
                    // so onNext never fires on this path.
                    Observable.create<Boolean> { emitter ->
                        Thread {
                            list.addAll(DbManager.selectQuestionItem(ids, fragment.subject))
                            emitter.onComplete()
                        }.start()
                    }.subscribe(object : Observer<Boolean> {
                        override fun onComplete() {
                            // onComplete arrives on the worker thread, so the dialog and
                            // navigation are moved to the UI thread.
                            fragment.mActivity.runOnUiThread {
                                fragment.loadingDialog.dismiss()
                                // The id string can be non-empty while no rows match, so an empty
                                // result shows the same toast.
                                if (list.size < 1) {
                                    ToastUtil.showShort("你还没有收藏过题目哦")
                                } else {
                                    val bundle = Bundle()
                                    bundle.putInt("mode", ZuotiActivity2.MODE_COLLECTION)
                                    bundle.putString("title", "我的收藏")
                                    bundle.putString("subject_type_name", when (fragment.subject) {
                                        ChapterExerciseKeyiActivity.MODE_KEYI -> "科目一"
                                        ChapterExerciseKeyiActivity.MODE_KESI -> "科目四"
                                        else -> ""
                                    })
                                    bundle.putInt("subject_type", fragment.subject)
                                    // The list comes from mutableListOf, so it can be cast to
                                    // Serializable. The key must match what ZuotiActivity2 reads.
                                    bundle.putSerializable("quesitions", list as Serializable)
                                    ActivityUtils.openActivity(fragment.mContext, ZuotiActivity2::class.java, bundle)
                                }
                            }
                        }

                        override fun onSubscribe(d: Disposable) {
                            // The dialog shows before the worker thread starts, since subscribe
                            // calls onSubscribe first.
                            fragment.loadingDialog.show()
                        }

                        override fun onNext(t: Boolean) {
                            fragment.loadingDialog.dismiss()
                        }

                        override fun onError(e: Throwable) {
                            fragment.loadingDialog.dismiss()
                        }
                    })
                }
            }
        }
    }   //收藏
}
