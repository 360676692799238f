/*
 * Home screen with a top bar and a tab strip over a pager of six HomeitemFragment pages, created
 * with indexes 1 to 6, one per tool title. initViews sets a fade transition, builds the pager,
 * then titles the bar and adds a right button that opens MineActivity. The tab listener and the
 * iv_action click listener attached here have empty bodies, so switching pages relies only on the
 * link that setupWithViewPager makes.
 */
package com.zenrilor.pin.pulzz.activity

import android.view.View
import android.widget.ImageView
import com.google.android.material.tabs.TabLayout
import com.zenrilor.pin.pulzz.R
import com.zenrilor.pin.pulzz.ViewIds
import com.zenrilor.pin.pulzz.adapter.HomePagerAdapter
import com.zenrilor.pin.pulzz.base.BaseActivity
import com.zenrilor.pin.pulzz.base.BaseFragment
import com.zenrilor.pin.pulzz.fragment.HomeitemFragment
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.QMUIViewPager
import org.jetbrains.anko.startActivity

class MainActivity2 : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_main
    /**
     * Kept apart from the adapter's list; here its only use is giving offscreenPageLimit its size.
     */
    private var fragments: List<HomeitemFragment> = ArrayList<HomeitemFragment>()

    override fun initViews() {
        // Sets fade_in/fade_out as the transition for the screen that is opening.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        initView()
        findViewById<QMUITopBarLayout>(ViewIds.topbar).setTitle("图片制作")
        findViewById<QMUITopBarLayout>(ViewIds.topbar).addRightImageButton(R.mipmap.mine_ico,
                R.id.mime).setOnClickListener { startActivity<MineActivity>() }
    }

    private fun setupPager() {
        val titles = arrayListOf("拼图", "调整", "滤镜", "涂鸦",
                "贴纸", "裁剪旋转")
        fragments = arrayListOf(
            HomeitemFragment.newInstance(1), HomeitemFragment.newInstance(2),
            HomeitemFragment.newInstance(3),
            HomeitemFragment.newInstance(4), HomeitemFragment.newInstance(5),
            HomeitemFragment.newInstance(6)
        )
        // The adapter gets its own six instances, matched to titles by index: position 5 is
        // newInstance(6) under "裁剪旋转".
        val pagerAdapter = HomePagerAdapter(supportFragmentManager,
                arrayListOf<BaseFragment>(
                    HomeitemFragment.newInstance(1), HomeitemFragment.newInstance(2),
                    HomeitemFragment.newInstance(3),
                    HomeitemFragment.newInstance(4), HomeitemFragment.newInstance(5),
                    HomeitemFragment.newInstance(6)
                ), titles)
        findViewById<QMUIViewPager>(ViewIds.pager_watermark).adapter =
                pagerAdapter
        // Links tabs and pager so that selecting a tab moves the pager and swiping moves the
        // selected tab.
        findViewById<TabLayout>(ViewIds.tab_layout).setupWithViewPager(
                findViewById<QMUIViewPager>(ViewIds.pager_watermark))
        // fragments.size is 6, so every page lies within the limit of the current one; all pages
        // are created up front and none are destroyed while swiping.
        findViewById<QMUIViewPager>(ViewIds.pager_watermark).offscreenPageLimit =
                fragments.size
        findViewById<TabLayout>(ViewIds.tab_layout).addOnTabSelectedListener(PagerTabListener())
        findViewById<ImageView>(ViewIds.iv_action).setOnClickListener(EmptyClickListener)
    }

    private fun initView() {
        setupPager()
    }

    /**
     * The iv_action click is consumed and does nothing.
     */
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }

    /**
     * All three callbacks are empty; tab selection already drives the pager through
     * setupWithViewPager.
     */
    private class PagerTabListener : TabLayout.OnTabSelectedListener {
        override fun onTabUnselected(tab: TabLayout.Tab) {

        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
        }

    }

}
