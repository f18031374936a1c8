package com.mitanix.sharedevice

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.esmartbu.iot.epro.AppDriver
import com.mitanix.main.R
import com.mitanix.message.ui.activity.MessageCenterActivity
import com.mitanix.message.ui.activity.MessageListActivity
import com.mitanix.sharedevice.ui.activity.AddAccountActivity
import com.mitanix.sharedevice.ui.activity.ShareDeviceListActivity
import com.mitanix.sharedevice.ui.activity.ShareManagerActivity
import com.mitanix.smart.feedback.FeedbackConstants
import com.mitanix.smart.feedback.ui.activity.FeedActivity
import com.mitanix.smart.feedback.ui.activity.PicShowActivity
import com.mitanix.usercenter.ui.activity.LoginActivity
import com.mitanix.usercenter.utils.UserCenterUtil
import com.mitanix.webview.WebViewActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.welbelix.baselib.service.DownloadIntentService
import com.welbelix.baselib.utils.SPDownloadUtil
import com.welbelix.baselib.view.CommonButton
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.URL

/** J33 to J41: sharing, messages, feedback, help, picture preview and the resumable download. */
@RunWith(RobolectricTestRunner::class)
class ShareMessageFeedbackTest {
    private val app = AppDriver()
    private val password = "abc12345"

    @After
    fun tearDown() = app.stop()

    /** Creates the account on the stand-in and logs in through LoginActivity; returns the user id. */
    private fun login(account: String, create: Boolean = true): String {
        val id = if (create) app.cloud.createAccount(account, password) else ""
        UserCenterUtil.user = null
        val login = app.launch(LoginActivity::class.java)
        app.submitLogin(login, account, password)
        app.waitFor("login of $account") { UserCenterUtil.user != null && login.isFinishing }
        return id
    }

    private fun <T : View> v(id: Int): T = app.activity.findViewById(id)

    private fun rows(id: Int): Int = v<RecyclerView>(id).adapter?.itemCount ?: -1

    private fun setText(id: Int, text: String) = v<EditText>(id).setText(text)

    private fun confirm() {
        app.waitFor("dialog") { app.dialog() != null }
        app.clickId(R.id.btDialogConfirm)
    }

    private fun shareFromOwner(): Triple<String, String, String> {
        val owner = app.cloud.createAccount("bob@example.com", password)
        app.cloud.bindDevice(owner, "dev-1", "RV-100", "Kitchen robot")
        val other = app.cloud.createAccount("amy@example.com", password)
        return Triple(owner, other, "dev-1")
    }

    /** J33: my shared devices with user counts; received shares; leaving one. */
    @Test
    fun shareManagerListsMineWithCountsAndLeavesAReceivedShare() {
        val me = login("me@example.com")
        app.cloud.bindDevice(me, "mine-1", "RV-100", "Hall robot")
        // bob's device shared with me (and amy) through the app's own add-account screen
        val (_, _, did) = shareFromOwner()
        shareAs("bob@example.com", did, "me@example.com")
        shareAs("bob@example.com", did, "amy@example.com", create = false)
        login("me@example.com", create = false)
        // share my own device with amy so it lists with one user
        shareAs("me@example.com", "mine-1", "amy@example.com", create = false)
        app.launch(ShareManagerActivity::class.java)
        app.waitFor("both lists") { rows(R.id.rv_share) == 1 && rows(R.id.rv_receive) == 1 }
        assertTrue(app.screen(), app.screen().contains("1 users"))
        // A mostly vertical drag with a slight leftward drift that the list takes over (cancel): the row slides back.
        val row = v<RecyclerView>(R.id.rv_receive).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.share_side)
        val hide = row.findViewById<View>(R.id.hide_iv)
        val left = hide.left
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 90f, MotionEvent.ACTION_CANCEL to 90f)
            .forEach { (action, x) -> row.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 20f, 0)) }
        assertEquals(left, hide.left)
        v<RecyclerView>(R.id.rv_receive).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.hide_iv).performClick()
        confirm()
        app.waitFor("received share gone") { rows(R.id.rv_receive) == 0 }
        app.launch(ShareManagerActivity::class.java)
        app.waitFor("reload") { rows(R.id.rv_share) == 1 }
        app.waitFor("still gone on the cloud") { rows(R.id.rv_receive) == 0 }
    }

    /** J33: a pull-to-refresh that fails (no network) stops its indicator and keeps the rows shown. */
    @Test
    fun shareManagerRefreshThatFailsKeepsTheRows() {
        val me = login("me@example.com")
        app.cloud.bindDevice(me, "mine-1", "RV-100", "Hall robot")
        app.cloud.createAccount("amy@example.com", password)
        shareAs("me@example.com", "mine-1", "amy@example.com")
        val manager = app.launch(ShareManagerActivity::class.java)
        app.waitFor("my list") { rows(R.id.rv_share) == 1 }
        app.cloud.stop()
        val refresh = manager.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        refresh.autoRefresh()
        app.waitFor("refresh stopped") { refresh.state == RefreshState.None }
        assertEquals(1, rows(R.id.rv_share))
    }

    /** Logs in as [from] and shares [did] with [to] through AddAccountActivity. */
    private fun shareAs(from: String, did: String, to: String, create: Boolean = false) {
        if (UserCenterUtil.user?.let { UserCenterUtil.username == from } != true) login(from, create)
        app.launch(AddAccountActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), AddAccountActivity::class.java).putExtra("DEVICE_UID", did))
        val add = app.activity
        setText(R.id.etAccount, to)
        app.clickId(R.id.btn_share_add)
        app.waitFor("share to $to") { add.isFinishing }
        assertEquals(add.getString(R.string.share_success), app.toast())
    }

    /** J34 (and J35 by phone): the users of one shared device: list, add one by phone, remove one. */
    @Test
    fun usersOfASharedDeviceListAddAndRemove() {
        val (_, _, did) = shareFromOwner()
        app.cloud.createAccount("+86-13800000001", password)
        login("bob@example.com", create = false)
        shareAs("bob@example.com", did, "amy@example.com")
        app.launch(ShareManagerActivity::class.java)
        app.waitFor("my share row") { rows(R.id.rv_share) == 1 }
        v<RecyclerView>(R.id.rv_share).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rl_total).performClick()
        val list = app.waitForActivity(ShareDeviceListActivity::class.java) as ShareDeviceListActivity
        val rv = { list.rvListView.adapter!!.itemCount }
        app.waitFor("one user") { rv() == 1 }
        // add: the title's right icon opens AddAccountActivity, which returns 1002 and reloads
        list.rightImageView.performClick()
        val add = app.waitForActivity(AddAccountActivity::class.java)
        add.findViewById<EditText>(R.id.etAccount).setText("13800000001")
        app.clickId(R.id.btn_share_add)
        app.waitFor("added") { add.isFinishing }
        org.robolectric.Shadows.shadowOf(list).receiveResult(Intent(list, AddAccountActivity::class.java), 1002, null)
        app.waitFor("two users") { rv() == 2 }
        // remove: long press a user, the popup's delete, then confirm
        list.rvListView.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        val popup = { org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow }
        app.waitFor("delete popup") { popup()?.isShowing == true }
        popup()!!.contentView.findViewById<View>(R.id.tvDelete).performClick()
        confirm()
        app.waitFor("one user left") { rv() == 1 }
    }

    /** J35: sharing by email makes the device show on the other account's device list. */
    @Test
    fun deviceSharedByOneAccountShowsOnTheOthersDeviceList() {
        val (_, _, did) = shareFromOwner()
        login("bob@example.com", create = false)
        shareAs("bob@example.com", did, "amy@example.com")
        login("amy@example.com", create = false)
        app.waitFor("device on amy's list") { app.screen().contains("Kitchen robot") }
    }

    /** J36: the message centre opens from AppGlobalManager and the summary counts unread. */
    @Test
    fun messageCentreOpensAndSummaryCountsUnread() {
        val me = login("me@example.com")
        app.cloud.bindDevice(me, "dev-m", "RV-100", "Hall robot")
        val before = unread()
        app.cloud.addMessage(me, null, "Hello", "System news")
        app.cloud.addMessage(me, "dev-m", "Bin full", "Empty the bin")
        assertEquals(before + 2, unread())
        AppGlobalManager.instance.startMessagePage()
        val centre = app.waitForActivity(MessageCenterActivity::class.java)
        app.waitFor("device row and system mark") {
            app.screen().contains("Hall robot") && centre.findViewById<View>(R.id.tvSystemMessageCount).visibility == View.VISIBLE
        }
    }

    private fun unread(): Int = runBlocking { AppGlobalManager.instance.getMessageSummary() }!!.data.toInt()

    /** J37: the message list pages, marks read, and deletes all after select all. */
    @Test
    fun messageListPagesMarksReadAndDeletesAll() {
        val me = login("me@example.com")
        repeat(12) { app.cloud.addMessage(me, null, "T$it", "Message $it") }
        AppGlobalManager.instance.startMessagePage()
        val centre = app.waitForActivity(MessageCenterActivity::class.java)
        centre.findViewById<View>(R.id.rlSystemMessage).performClick()
        val list = app.waitForActivity(MessageListActivity::class.java) as MessageListActivity
        val rv = { list.rvListView.adapter!!.itemCount }
        app.waitFor("first page") { rv() == 10 }
        list.findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoLoadMore()
        app.waitFor("second page") { rv() > 10 }
        assertEquals(0, unread())
        app.click(list.getString(R.string.edit))
        app.click(list.getString(R.string.select_all))
        app.clickId(R.id.tvDelete)
        confirm()
        app.waitFor("deleted") { rv() == 0 }
        list.finish()
        centre.findViewById<View>(R.id.rlSystemMessage).performClick()
        app.waitFor("reopened") { app.activity !== list && app.activity is MessageListActivity }
        val again = app.activity
        Thread.sleep(300)
        app.waitFor("still empty on the cloud") { (again as MessageListActivity).rvListView.adapter!!.itemCount == 0 }
    }

    /** J38: feedback text and contact reach the stand-in. */
    @Test
    fun feedbackIsSubmittedToTheCloud() {
        val me = login("me@example.com")
        val feed = app.launch(FeedActivity::class.java)
        setText(R.id.et_detail, "The robot stops in the hall")
        setText(R.id.et_account, "me@example.com")
        pickPicture(feed, ByteArray(2048) { it.toByte() })
        feed.findViewById<CommonButton>(R.id.submit_btn).realBtn.performClick()
        app.waitFor("feedback sent") { feed.isFinishing }
        val got = app.cloud.feedbacks().single()
        assertEquals(me, got["user_id"])
        assertEquals("The robot stops in the hall", got["content"])
        assertEquals("me@example.com", got["account"])
        assertEquals(1, (got["files"] as List<*>).size)
    }

    /** J38 rules: no contact, or a picture over 5 MB, is refused before anything is sent. */
    @Test
    fun feedbackWithoutContactOrWithAnOversizedPictureIsRefused() {
        login("me@example.com")
        val feed = app.launch(FeedActivity::class.java)
        setText(R.id.et_detail, "Too big")
        setText(R.id.et_account, "")
        feed.findViewById<CommonButton>(R.id.submit_btn).realBtn.performClick()
        app.waitFor("contact refused") { app.toast() == feed.getString(R.string.contact_can_not_empty) }
        setText(R.id.et_account, "me@example.com")
        pickPicture(feed, ByteArray(5 * 1024 * 1024 + 1))
        feed.findViewById<CommonButton>(R.id.submit_btn).realBtn.performClick()
        app.waitFor("picture refused") { app.toast() == feed.getString(R.string.pic_max_size) }
        assertTrue(app.cloud.feedbacks().isEmpty())
    }

    /** Adds a picture through the picker, as a user picking one image from the device does. */
    private fun pickPicture(feed: FeedActivity, bytes: ByteArray) {
        val pic = File(feed.cacheDir, "pic${bytes.size}.jpg").apply { writeBytes(bytes) }
        app.clickId(R.id.choice_iv)
        val picker = app.waitForActivity(me.nereo.multi_image_selector.MultiImageSelectorActivity::class.java)
        picker.setResult(android.app.Activity.RESULT_OK, Intent().putStringArrayListExtra(
            me.nereo.multi_image_selector.MultiImageSelectorActivity.EXTRA_RESULT, arrayListOf(pic.path)))
        picker.finish()
        app.waitFor("picture added") { picker.isDestroyed && app.activity === feed }
    }

    /** J39: the help page looks up the FAQ url and opens it in the web view. */
    @Test
    fun helpOpensTheFaqPage() {
        login("me@example.com")
        AppGlobalManager.instance.startHelpPage()
        // HelpActivity finishes as soon as it has opened the page, so only the page is awaited.
        val web = app.waitForActivity(WebViewActivity::class.java)
        assertTrue(web.intent.extras.toString(), web.intent.extras.toString().contains("http://127.0.0.1:${app.cloud.port()}/pages/faq"))
    }

    /** J40: a picture from the feedback list opens full size in PicShowActivity. */
    @Test
    fun pictureFromFeedbackOpensInPreview() {
        login("me@example.com")
        val pic = File(RuntimeEnvironment.getApplication().cacheDir, "shot.png")
        pic.writeBytes(URL("http://127.0.0.1:${app.cloud.port()}/files/icons/RV-100.png").readBytes())
        val feed = app.launch(FeedActivity::class.java) as FeedActivity
        feed.showDetail(pic.absolutePath)
        val show = app.waitForActivity(PicShowActivity::class.java)
        assertEquals(pic.absolutePath, show.intent.getStringExtra(FeedbackConstants.SHOW_PIC))
        app.waitFor("picture drawn") { show.findViewById<android.widget.ImageView>(R.id.iv_show_pic).drawable != null }
    }

    /** J41: a download cut half way resumes with Range and ends with the whole file. */
    @Test
    fun interruptedDownloadResumesToTheWholeFile() {
        val url = "http://127.0.0.1:${app.cloud.port()}/files/download/app-1.0.0.apk"
        val whole = URL(url).readBytes()
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "dl")
        dir.mkdirs()
        // What an interrupted run leaves: the first half written and its length saved under the url
        File(dir, "app.apk").writeBytes(whole.copyOfRange(0, whole.size / 2))
        SPDownloadUtil.getInstance().save(url, (whole.size / 2).toLong())
        val intent = Intent(RuntimeEnvironment.getApplication(), DownloadIntentService::class.java)
            .putExtra("download_url", url).putExtra("download_file", "app.apk").putExtra("download_dir", dir.absolutePath)
        val service = Robolectric.buildService(DownloadIntentService::class.java, intent).create().get()
        DownloadIntentService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java).apply { isAccessible = true }
            .invoke(service, intent)
        val end = System.currentTimeMillis() + 15000
        while (File(dir, "app.apk").length() != whole.size.toLong() && System.currentTimeMillis() < end) Thread.sleep(50)
        assertArrayEquals(whole, File(dir, "app.apk").readBytes())
    }
}
