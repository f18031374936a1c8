/*
 * Hosts the app's two bottom tabs, home and mine, and swaps their fragments inside one container.
 * initView reads the starting tab from the launch intent, picks up fragments the fragment manager
 * restored by tag, builds the tab bar, then calls switchFragment. Each tab tap stores the position
 * in mIndex and calls switchFragment again, which hides both fragments and then shows or adds the
 * selected one in a single transaction. The back key needs two presses within two seconds to close
 * the screen.
 */
package com.mitanix.main.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.FragmentTransaction
import com.mitanix.common.utils.ActivityLaunchUtils
import com.mitanix.main.R
import com.mitanix.main.mvp.model.bean.TabEntity
import com.mitanix.main.ui.fragment.DeviceListFragment
import com.mitanix.main.ui.fragment.MineFragment
import com.welbelix.baselib.activity.BaseSimpleActivity
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.utils.toast
import com.welbelix.baselib.view.CommonDialog
import com.welbelix.baselib.view.tablayout.listener.CustomTabEntity
import com.welbelix.baselib.view.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_main_my.*

class MainActivity : BaseSimpleActivity() {

    var mIndex: Int = 0 //当前选中Tab 0首页 1我的
    // The three arrays are read by the same index in initTab, so each must keep the same order and
    // length as mTitles.
    private val mTitles = arrayOf(R.string.home, R.string.mine)
    private val mIconUnSelectIds = intArrayOf(
        R.mipmap.home_nor,
        R.mipmap.ic_tab_personal_nor
    )
    private val mIconSelectIds = intArrayOf(
        R.mipmap.saodi_pre,
        R.mipmap.ic_tab_personal_sel
    )
    // Filled by initTab; it only grows, so initTab runs once per activity.
    private val mTabEntities= arrayListOf<CustomTabEntity>()
    // Created lazily by switchFragment or taken back from the fragment manager in initView; null
    // until one of these happens.
    private var mHomeFragment: DeviceListFragment? = null
    private var mMineFragment: MineFragment? = null


    override fun layoutContentId(): Int {
        return R.layout.activity_main_my
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the launcher starts this activity while a task already has other activities under
        // it, this copy is closed so no second main screen is stacked on top.
        if (!isTaskRoot && intent != null) {
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN == action
            ) {
                finish();
            }
        }
        LogTools.debug(TAG, "main onCreate:"+intent?.getBooleanExtra("finish",false)+" "+this)
    }

    override fun onDestroy() {
        super.onDestroy()
        LogTools.debug(TAG, "main destroy():"+this)
        toast(this,"")
    }

    fun initTab() {
        // With two titles this gives two entries: index 0 home, index 1 mine.
        for (i in 0 until mTitles.size) {
            mTabEntities.add(TabEntity(getString(mTitles[i]), mIconSelectIds[i], mIconUnSelectIds[i]))
        }
        tab_layout.setTabData(mTabEntities)
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mIndex = position
                switchFragment()
            }

            override fun onTabReselect(position: Int) {}
        })
    }

    // Hiding both fragments first means only the chosen one is visible when the transaction
    // commits.
    fun switchFragment() {
        val transaction= supportFragmentManager.beginTransaction()
        hideFragments(transaction)
        when(mIndex){
            0 ->{
                // A fragment is created and added under its tag only when its field is null;
                // otherwise the call to show in the condition reveals the existing one.
                if(mHomeFragment==null || null ==transaction.show(mHomeFragment!!)){
                    mHomeFragment =DeviceListFragment.newInstance()
                    transaction.add(R.id.fl_container,mHomeFragment!!,"tab_home")
                }
            }
            1 ->{

                if(mMineFragment==null || null ==transaction.show(mMineFragment!!)){
                    mMineFragment= MineFragment()
                    transaction.add(R.id.fl_container,mMineFragment!!,"tab_mine")
                }
            }
        }
        // Keeps the tab bar in step when mIndex came from the intent instead of a tap.
        tab_layout.currentTab = mIndex
        // Committing this way lets the switch go through even after the activity state has been
        // saved.
        transaction.commitAllowingStateLoss()
    }

    private fun hideFragments(transaction: FragmentTransaction) {
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment!!)
        }
        if (mMineFragment != null) {
            transaction.hide(mMineFragment!!)
        }
    }

    override fun initView() {
        super.initView()
        // Defaults to the current mIndex, which starts at 0, so a launch without the extra opens
        // the home tab.
        mIndex = intent.getIntExtra("index", mIndex)
        // After a rotation or restore the fragment manager brings the tabs back; take them by tag
        // so switchFragment shows them instead of adding a second copy.
        mHomeFragment = supportFragmentManager.findFragmentByTag("tab_home") as DeviceListFragment?
        mMineFragment = supportFragmentManager.findFragmentByTag("tab_mine") as MineFragment?
        LogTools.debug(TAG, "initView:"+mIndex)
        initTab()
        switchFragment()

    }

    private var mExitTime: Long = 0
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        //如果是返回键,退出则释放当前Activity
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, a first press at 10000 ms stores that time and shows the hint; a second
            // press at 11500 ms is 1500 ms later and closes the screen, while one at 12500 ms only
            // shows the hint again.
            if (System.currentTimeMillis() - mExitTime <= 2000) {
                finish()
            } else {
                mExitTime = System.currentTimeMillis()
                toast(this, getString(R.string.click_again_exit_app))
            }
            // Returning true stops the default back handling for every back press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    private fun showAlertDialog(alert: String) {
        CommonDialog.Builder(this)
            .setContent(alert)
            .setOnConfirmListener(object: CommonDialog.OnConfirmListener{
                override fun onClick(dialog:Dialog) {
                    dialog.dismiss()
                }

            })
            .setCanceledOnTouchOutside(false)
            .create().show();
    }

    companion object {
        const val TAG = "_MainActivity"
        /**
         * The index is sent as the "index" extra that initView reads; with no argument the home
         * tab opens.
         */
        fun launchMain(activity: Activity,index:Int =0) {
            val intent= Intent().putExtra("index",index)
            ActivityLaunchUtils.launchByActivity(activity,MainActivity::class.java,intent)
        }
    }
}
