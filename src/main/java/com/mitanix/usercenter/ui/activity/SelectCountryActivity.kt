/*
 * Shows a country list fetched through the presenter, with sticky letter headers and a letter
 * index bar for jumping, plus a search box that filters a locally held sorted copy into a second
 * list laid over the first. A tap in either list goes through setResult(Country). That returns the
 * country as a JSON extra with RESULT_OK and closes the screen, either at once when the country's
 * region matches the current config region or after the presenter's getDomain callback runs.
 * localCountrys is filled only after a successful fetch, so a search typed before then is run
 * against an empty list.
 */
package com.mitanix.usercenter.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.usercenter.R
import com.mitanix.usercenter.mvp.model.bean.Country
import com.mitanix.usercenter.mvp.model.bean.GetCountryListBean
import com.mitanix.usercenter.mvp.model.bean.Word
import com.mitanix.usercenter.mvp.presenter.SelectCountryPresenter
import com.mitanix.usercenter.ui.adapter.CountryAdapter
import com.mitanix.usercenter.ui.adapter.SearchCountryAdapter
import com.mitanix.usercenter.ui.adapter.stickyheader.StickyHeaderDecoration
import com.mitanix.usercenter.ui.view.CharIndexView
import com.mitanix.usercenter.utils.UserCenterUtil
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.utils.ext_putJsonExtra
import com.welbelix.baselib.view.recyclerview.MultipleType
import kotlinx.android.synthetic.main.activity_select_country.*

/**
 * 选择国家
 */
class SelectCountryActivity : BaseCustomActivity<SelectCountryPresenter>() {
    companion object {
        /**
         * Starts the picker from an Activity; the chosen country arrives in that activity's
         * onActivityResult under this requestCode.
         */
        fun launchForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(
                Intent(activity, SelectCountryActivity::class.java),
                requestCode
            )
        }

        /**
         * Fragment variant: the result is delivered to the fragment's own onActivityResult rather
         * than to its host activity.
         */
        fun launchForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(
                Intent(fragment.requireActivity(), SelectCountryActivity::class.java),
                requestCode
            )
        }
    }

    // Kept as a field so the index-bar listener can read its mData; it stays null until initView
    // assigns it.
    var countryAdapter: CountryAdapter? = null
    /** 本地排序后的国家列表，供搜索使用 */
    val localCountrys = ArrayList<Country>()

    override fun layoutContentId(): Int {
        return R.layout.activity_select_country
    }

    override fun getPresenter(): SelectCountryPresenter {
        return SelectCountryPresenter()
    }

    override fun initData() {
        mPresenter.launch {
            val send = GetCountryListBean.Send()
            val bean = mPresenter.call(send)
            // On success the visible list shows the server's countrys, but localCountrys is
            // refilled from UserCenterUtil.orderedCountries, not from bean, and search reads only
            // that copy; clearing first stops a repeated load from duplicating entries.
            if (mPresenter.checkResult(bean)) {
                (rvCountrys.adapter as CountryAdapter).setData(bean!!.result!!.countrys)
                // 刷新本地排序后的国家列表
                localCountrys.clear()
                localCountrys.addAll(UserCenterUtil.orderedCountries)
            }
        }
    }

    override fun initView() {
        super.initView()
        titleView.text = getString(R.string.country_area)

        rvCountrys.layoutManager = LinearLayoutManager(this)
        val countryAdapter = CountryAdapter(this, ArrayList<Country>(), object : MultipleType<Country> {
            override fun getLayoutId(item: Country, position: Int): Int {
                return R.layout.item_country
            }
        })
        this.countryAdapter = countryAdapter
        rvCountrys.adapter = countryAdapter
        // The decoration is built from the adapter instance, so it must be the same object set on
        // rvCountrys above.
        rvCountrys.addItemDecoration(StickyHeaderDecoration(countryAdapter))

        countryAdapter.onItemClickListener = object : CountryAdapter.OnItemClickListener {
            override fun onItemClick(country: Country, position: Int) {
                // 选择完成区域后，如果选择的国家不在当前服务器节点内，则去更新其区域的“全局节点”
                setResult(country)
            }
        }
    }

    private fun setResult(country: Country) {
        val configUrl = AppGlobalManager.getInstance().configUrl
        // A null configUrl makes the left side null, so this branch is taken only if getRegionCode
        // also returns null.
        if (configUrl?.regionCode == UserCenterUtil.getRegionCode(country.code.toString())) {
            // 选择国家编号为当前节点，不用根据区域Region更新全局节点
            setResult(Activity.RESULT_OK, Intent().ext_putJsonExtra(country))
            finish()
        } else {
            // Wraps the same result-and-finish steps so they run only when getDomain invokes the
            // callback; until then the screen stays open.
            val callback: (() -> Unit) = {
                setResult(Activity.RESULT_OK, Intent().ext_putJsonExtra(country))
                finish()
            }
            mPresenter.getDomain(country.code.toString(), callback)
        }
    }

    override fun initListener() {
        etSearch.addTextChangedListener(textWatcher)

        charIndexView.setOnCharIndexChangedListener(object : CharIndexView.OnCharIndexChangedListener {
            override fun onCharIndexChanged(currentIndex: Char) {
                // Linear scan for the first item whose firstChar equals the touched letter, which
                // is then scrolled to the top with offset 0; with items A, B, C, C and 'C'
                // touched, index 2 is shown. No match leaves the list where it was, and each item
                // is cast to Word.
                for (i in 0.until(countryAdapter!!.mData.size)) {
                    val country = countryAdapter!!.mData[i] as Word
                    if (country.firstChar() == currentIndex) {
                        val linearLayoutManager = rvCountrys.layoutManager as LinearLayoutManager
                        linearLayoutManager.scrollToPositionWithOffset(i, 0)
                        break
                    }
                }
            }

            // A null index hides the letter overlay; any other value is shown in tvIndex.
            override fun onCharIndexSelected(currentIndex: String?) {
                if (currentIndex == null) {
                    tvIndex.visibility = View.INVISIBLE
                } else {
                    tvIndex.visibility = View.VISIBLE
                    tvIndex.text = currentIndex
                }
            }
        })
    }

    /** 搜索框文本变化监听 */
    val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Every text change builds a new layout manager and SearchCountryAdapter over the
            // filtered localCountrys instead of updating the old one; the keyword is handed to the
            // adapter along with the results.
            if (!TextUtils.isEmpty(s.toString())) {
                rvSearch.visibility = View.VISIBLE
                rvSearch.layoutManager = LinearLayoutManager(this@SelectCountryActivity)
                val countries = UserCenterUtil.getSearchCountries(s.toString(), localCountrys)
                // An empty result still installs the empty adapter, with tvSearchAlert shown over
                // it.
                if (countries.isEmpty()) {
                    tvSearchAlert.visibility = View.VISIBLE
                } else {
                    tvSearchAlert.visibility = View.GONE
                }
                val searchAdapter = SearchCountryAdapter(this@SelectCountryActivity, countries)
                searchAdapter.keyword = s.toString()
                rvSearch.adapter = searchAdapter
                searchAdapter.onItemClickListener = object : SearchCountryAdapter.OnItemClickListener {
                    override fun onItemClick(country: Country, position: Int) {
                        // 选择完成区域后，如果选择的国家不在当前服务器节点内，则去更新其区域的“全局节点”
                        setResult(country)
                    }
                }
            } else {
                // Clearing the box hides both the search list and the alert, which leaves the full
                // country list visible again.
                rvSearch.visibility = View.GONE
                tvSearchAlert.visibility = View.GONE
            }
        }

        // Required by TextWatcher; all work happens in afterTextChanged.
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }
}
