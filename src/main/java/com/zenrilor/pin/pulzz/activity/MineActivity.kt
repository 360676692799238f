/*
 * Settings menu screen: a vertical RecyclerView of four icon rows, where the tapped row's position
 * picks which screen opens. Two rows open PrivacyActivity with different arguments, and the other
 * two start the feedback and about screens.
 */
package com.zenrilor.pin.pulzz.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zenrilor.pin.pulzz.R
import com.zenrilor.pin.pulzz.ViewIds
import com.zenrilor.pin.pulzz.adapter.MineMenuAdapter
import com.zenrilor.pin.pulzz.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity

class MineActivity : BaseActivity() {
    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topbar).setTitle(            "我的"
        )
        // Order matters: the adapter position alone picks the target, so 0 feedback, 1 privacy, 2
        // about us and 3 user agreement must stay aligned with the when branches below.
        val list = ArrayList<Int>()
        list.add(R.mipmap.icon_set_feedback)
        list.add(R.mipmap.icon_set_privacy_policy)
        list.add(R.mipmap.icon_set_about_us)
        list.add(R.mipmap.icon_set_user_agreement)
        val mineMenuAdapter = MineMenuAdapter(list)
        mineMenuAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            when (position) {
                0 -> startActivity<FeedbackActivity>()
                // 隐私协议
                1 -> {
                    PrivacyActivity.start(activity, 0)
                }
                2 -> startActivity<AboutUsActivity>()
                // 用户协议
                3 -> {
                    PrivacyActivity.start(activity, 1)
                }
            }
        })
        // A LinearLayoutManager with no orientation given stacks the rows vertically.
        findViewById<RecyclerView>(ViewIds.recycler_mine).layoutManager =
                LinearLayoutManager(activity)
        findViewById<RecyclerView>(ViewIds.recycler_mine).adapter =
                mineMenuAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine }
}
