/*
 * Collects a feedback message, a contact account and up to three image paths, then submits them
 * through the presenter. The adapter is built from imagePicList, and each change to that list is
 * followed by notifyDataSetChanged so the thumbnails match it. The submit button is enabled only
 * while the detail text is non-empty. onClick checks the account and the image file sizes before
 * launching the request, and the screen finishes only when the presenter accepts the result.
 */
package com.mitanix.smart.feedback.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.mitanix.common.utils.UserManager
import com.mitanix.smart.feedback.FeedbackConstants
import com.mitanix.smart.feedback.R
import com.mitanix.smart.feedback.mvp.bean.FeedBackBean
import com.mitanix.smart.feedback.mvp.presenter.FeedbackPresenter
import com.mitanix.smart.feedback.ui.adapter.UploadPicAdapter
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.utils.toast

import java.io.File

import kotlinx.android.synthetic.main.activity_feedback.*
import me.nereo.multi_image_selector.MultiImageSelector
import me.nereo.multi_image_selector.MultiImageSelectorActivity

class FeedActivity : BaseCustomActivity<FeedbackPresenter>(), UploadPicAdapter.PicChangeListener,
    View.OnClickListener {
    var adapter: UploadPicAdapter? = null
    /**
     * Image paths in display order, capped at three by the picker.
     */
    var imagePicList = ArrayList<String>()
    /**
     * Index whose image is replaced when a single-image result arrives; it is read in
     * onActivityResult.
     */
    var currentPosition = 0

    /**
     * Request codes that onActivityResult uses to tell the multi-select result from the
     * single-image result.
     */
    companion object {
        const val CHOICE_CODE_MUTI = 101
        const val CHOICE_CODE_SINGLE = 102
    }

    override fun initView() {
        super.initView()
        titleView.text = resources.getString(R.string.feed_back)
        iv_rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapter = UploadPicAdapter(imagePicList, this)
        adapter?.listener = this
        iv_rv.adapter = adapter
        // Prefills the contact field with the signed-in account so the user usually need not type
        // it.
        et_account.setText(UserManager.getInstance().getCurrentAccount())
    }

    override fun initData() {
        // Starts disabled because the detail text starts empty; the text watcher enables it once a
        // character is typed.
        submit_btn.setEnable(false)
    }

    override fun initListener() {
        choice_iv.setOnClickListener(this)
        submit_btn.setOnClickListener(this)
        et_detail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Updates the counter on every edit, so 12 characters shows "12/300".
                val textCount: String = et_detail.text.length.toString()
                tv_count.text = "$textCount/300"
                if (et_detail.text.isEmpty()) {
                    submit_btn.setEnable(false)
                } else {
                    submit_btn.setEnable(true)
                }
                // Pasting 305 characters cuts the text to the first 300. setText then runs this
                // watcher again with length 300, which is not above the limit, so the loop stops
                // there. The cursor is moved to the end of the text.
                if (et_detail.text.length > 300) {
                    val str = et_detail.text.subSequence(0, 300).toString()
                    et_detail.setText(str)
                    et_detail.setSelection(et_detail.text.length)
                    this@FeedActivity.toast(R.string.max_length_300)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun getPresenter(): FeedbackPresenter {
        return FeedbackPresenter()
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_feedback
    }

    /**
     * Removes the tapped path and shows the add button again unless three images still remain.
     */
    override fun delete(imageView: ImageView?, position: Int) {
        imagePicList.removeAt(position)
        adapter?.notifyDataSetChanged()
        choice_iv.visibility = if (imagePicList.size == 3) View.GONE else View.VISIBLE

    }

    /**
     * Opens the tapped image full screen, passing its path under the key that PicShowActivity
     * reads.
     */
    override fun showDetail(path: String?) {
        startActivity(
            Intent(
                this, PicShowActivity::class.java
            ).putExtra(FeedbackConstants.SHOW_PIC, path)
        )
    }

    /**
     * Opens the picker capped at three images, seeded with the current paths so the result is the
     * whole selection rather than additions to it.
     */
    private fun choicePic() {
        MultiImageSelector.create(this)
            .count(3)
            .multi()
            .origin(imagePicList)
            .start(this, CHOICE_CODE_MUTI)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored and leave the list as it was.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                CHOICE_CODE_MUTI -> {
                    val selectImages = data!!.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT)
                    // The multi-select result replaces the list rather than appending to it. A
                    // missing extra leaves the list empty.
                    imagePicList.clear()
                    if (selectImages != null) {
                        imagePicList.addAll(selectImages)
                    }
                    // Hides the add button at three images, matching the picker's count(3).
                    choice_iv.visibility = if (imagePicList.size == 3) View.GONE else View.VISIBLE
                    adapter?.notifyDataSetChanged()
                }
                CHOICE_CODE_SINGLE -> {
                    // Swaps the entry at currentPosition for the path of the File returned under
                    // the "image" extra.
                    val file: File = data!!.getSerializableExtra("image") as File
                    imagePicList[currentPosition] = file.path
                    adapter?.notifyDataSetChanged()
                }
            }

        }
    }

    override fun onClick(v: View?) {
        when (v) {
            choice_iv -> {
                choicePic()
            }
            submit_btn -> {
                // Submission stops on an empty account, or when checkAccount rejects it.
                if (et_account.text.toString().isEmpty()) {
                    toast(R.string.contact_can_not_empty)
                    return
                }
                if (!UserManager.getInstance().checkAccount(et_account.text.toString())) return
                //检查图片大小
                imagePicList.forEach {
                    // Any file larger than 5*1024*1024 = 5,242,880 bytes aborts the whole
                    // submission. Because forEach is inline, this return leaves onClick itself,
                    // not just the lambda.
                    if(File(it).length()>5*1024*1024){
                        toast(R.string.pic_max_size)
                        return
                    }
                }
                // Sends the images, the text and the account, along with the app files directory
                // path plus a trailing slash. The activity closes only when checkResult passes, so
                // on failure the user's input stays on screen.
                mPresenter.launch {
                    val result = mPresenter.loadingCall(
                        FeedBackBean.Send(
                            imagePicList, FeedBackBean.Params(
                                et_detail.text.toString(),
                                et_account.text.toString()
                            ), filesDir.absolutePath + "/"
                        )

                    )
                    if (mPresenter.checkResult(result)) finish()
                }



            }
        }
    }
}
