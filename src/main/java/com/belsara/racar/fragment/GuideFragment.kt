/*
 * Shows one full-screen image whose drawable resource id comes from the fragment arguments, drawn
 * under a transparent status bar with dark bar icons.
 */
package com.belsara.racar.fragment

import android.os.Bundle
import android.widget.ImageView
import com.belsara.base.BaseImmersionFragment
import com.belsara.racar.R

class GuideFragment : BaseImmersionFragment() {
    init {
        contentInvade = true
        whiteStatusBarIcon = false
        whiteNavigationBarIcon = false
        statusBarColorId = R.color.transparent
        viewTopId = R.id.viewTop
    }

    companion object {
        /**
         * Stores the id under "id", the key initView reads back.
         */
        fun newInstance(id: Int): GuideFragment {
            val args = Bundle()
            args.putInt("id", id)
            val fragment = GuideFragment()
            fragment.arguments = args
            return fragment
        }
    }

    var imgId = 0
    override fun initView() {
        // With no arguments or no "id" entry, imgId falls back to 0.
        imgId = arguments?.getInt("id", 0) ?: 0
        // view!! throws if initView runs before the fragment's view exists.
        view!!.findViewById<ImageView>(R.id.img).setImageResource(imgId)
    }

    override fun getContentViewLayoutID(): Int
        = R.layout.activity_welcome
}
