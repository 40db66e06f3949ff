/*
 * Shows a gallery list as swipeable pages. start() packs the starting position and the list into
 * the intent, and onCreate reads them back. The list then goes to a FilePagerAdapter, and the
 * pager opens at that position.
 */
package ir.talrolor.rooritm.features.slider

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.viewpager2.widget.ViewPager2

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseActivity
import ir.talrolor.rooritm.data.model.ConcertGalleryItemModel

class FileSliderActivity : BaseActivity() {

    private lateinit var mDataList: ArrayList<ConcertGalleryItemModel>
    private var userPos = -1

    companion object {
        /**
         * The list travels as a Serializable extra, so its items must be serializable for
         * startActivity to succeed.
         */
        fun start(mContext: Context, pos: Int, mDataList: ArrayList<ConcertGalleryItemModel>) {
            val intent = Intent(mContext, FileSliderActivity::class.java)
            intent.putExtra("id", pos)
            intent.putExtra("data", mDataList)
            mContext.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_slider)
        initBundle()
        initPager()
    }

    private fun initBundle() {
        // Falls back to page 0 when no position extra was sent.
        userPos = intent.getIntExtra("id", 0)
        @Suppress("UNCHECKED_CAST")
        mDataList =
            intent.getSerializableExtra("data") as ArrayList<ConcertGalleryItemModel>
    }

    private fun initPager() {
        findViewById<ViewPager2>(R.id.view_pager).apply {
            val newAdapter = FilePagerAdapter(supportFragmentManager, lifecycle).apply {
                this.mDataList = this@FileSliderActivity.mDataList
            }
            offscreenPageLimit = 3
            adapter = newAdapter
            // Runs after the adapter is set, because the pager can only move to a page its adapter
            // reports.
            setCurrentItem(userPos)
        }
    }

}
