/*
 * Extension functions shared across the app's screens, grouped as the Chinese section comments
 * mark them. They cover JSON-in-Intent/Bundle transfer, compound drawables, toasts, text
 * highlighting, clipboard copy and delayed posting. They also build camera, gallery and crop
 * Intents whose output Uri is kept in an extra, so callers get it back at launch time. The rest
 * are click throttling, image loading through ImageLoader, counting and setting Judgable lists,
 * and number-string formatting in which each amount helper chains through
 * ext_allScientificNotation_to_formatDouble.
 */
package com.welbelix.baselib.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.welbelix.baselib.R
import com.welbelix.baselib.activity.BaseActivity
import com.welbelix.baselib.interface_.Judgable
import java.io.File
import java.io.Serializable
import java.math.BigDecimal
import java.util.regex.Pattern


fun <T : Serializable> Any.ext_createJsonKey(clazz: Class<T>): String {
    // The key depends only on the class's simple name, e.g. a User value is stored under
    // "User_json"; the receiver is ignored.
    return "${clazz.simpleName}_json"
}

fun Intent.ext_putJsonExtra(any: Serializable?): Intent {
    // The key comes from the runtime class, so a subclass instance gets a different key than its
    // declared type, and a second value of the same class overwrites the first; a null value adds
    // nothing.
    any?.let { putExtra(ext_createJsonKey(it.javaClass), AppBusManager.toJson(it)) }
    return this
}

fun <T : Serializable> Intent.ext_getFromJsonWithClassKey(clazz: Class<T>): T? {
    return AppBusManager.fromJsonWithClassKey(this, clazz)
}

fun Bundle.ext_putJsonExtra(any: Serializable?): Bundle {
    any?.let { putString(ext_createJsonKey(it.javaClass), AppBusManager.toJson(it)) }
    return this
}

fun <T : Serializable> Bundle.ext_getFromJsonWithClassKey(clazz: Class<T>): T? {
    return AppBusManager.fromJsonWithClassKey(this, clazz)
}

fun TextView.ext_setRightImageResource(res: Int?, padding: Int = 5) {
    // setCompoundDrawables draws nothing without bounds, so bounds are set to the drawable's
    // minimum size. Passing null clears this side, and each of these three functions also replaces
    // the other three sides with null.
    val drawable = res?.let { resources?.getDrawable(it) }
    drawable?.setBounds(Rect(0, 0, drawable.minimumWidth, drawable.minimumHeight))
    setCompoundDrawables(null, null, drawable, null)
    compoundDrawablePadding = DisplayManager.dip2px(padding.toFloat())
}

fun TextView.ext_setLeftImageResource(res: Int?, padding: Int = 5) {
    val drawable = res?.let { resources?.getDrawable(it) }
    drawable?.setBounds(Rect(0, 0, drawable.minimumWidth, drawable.minimumHeight))
    setCompoundDrawables(drawable, null, null, null)
    compoundDrawablePadding = DisplayManager.dip2px(padding.toFloat())
}

fun TextView.ext_setTopImageResource(res: Int?, padding: Int = 5) {
    val drawable = res?.let { resources?.getDrawable(it) }
    drawable?.setBounds(Rect(0, 0, drawable.minimumWidth, drawable.minimumHeight))
    setCompoundDrawables(null, drawable, null, null)
    compoundDrawablePadding = DisplayManager.dip2px(padding.toFloat())
}


//文本类：

fun TextView.ext_setTextWithHorizontalLine(text: String) {
    // Adds the strike-through flag to the existing paint flags with a bitwise or, keeping flags
    // already set.
    paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
    this.text = text
}

fun Context.toast(message: CharSequence) {
    toast(message.toString())
}

fun Context.toast(msg: String) {
    // Empty messages are dropped silently, so no blank toast appears.
    if (TextUtils.isEmpty(msg)) return
    ToastUtil.showToast(msg)
}

//适合在Activity处使用
fun Activity.toast(msg: Int) {
    toast(this.getString(msg))
}

//适合在BadeFragment处使用
fun Fragment.toast(msg: Int) {
    toast(this.getString(msg))
}

fun Context.toast(msg: Int) {
    toast(this.getString(msg))
}

//适合在Activity处使用
fun Activity.toast(msg: String) {
    // Kotlin picks this overload over Context.toast for Activity receivers; it reroutes to the
    // application context, which then hits the empty check above.
    this.applicationContext.toast(msg)
}

fun Fragment.toast(msg: String) {
    // Does nothing when the fragment is detached, because activity is null then.
    activity?.toast(msg)
}


fun Any.ext_toJson(a: Any): String {
    // Throws NullPointerException if AppBusManager.toJson returns null.
    return AppBusManager.toJson(a)!!
}

/**
 * Colours every case-insensitive literal occurrence of target red; quoting keeps regex characters
 * in target from acting as a pattern.
 */
fun TextView.ext_Highlight(text: String, target: String) {
    val style = SpannableStringBuilder(text)

    // 按字面文本匹配，忽略大小写
    val p: Pattern = Pattern.compile(Pattern.quote(target.toLowerCase()))
    val m = p.matcher(text.toLowerCase())

    // Each match gets its own span, so "ab" in "Ab ab" yields two red ranges, at 0..2 and 3..5.
    while (m.find()) {
        style.setSpan(ForegroundColorSpan(Color.RED), m.start(), m.end(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    this.setText(style)
}

fun String.ext_copyToClipboard(context: Context) {
    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // 创建一个新的文本clip对象
    val mClipData = ClipData.newPlainText("Label", this)
    // 把clip对象放在剪贴板中
    cm.setPrimaryClip(mClipData)
    // After copying, shows the fixed success toast through Context.toast.
    context.toast("复制成功");
}


fun BaseActivity<*>.postDelay(delayMills: Long = 1000, run: () -> Unit) {
    // If the activity's mHandler is null, nothing is scheduled and run is never called.
    mHandler?.postDelayed(object : Runnable {
        override fun run() {
            run()
            // After running, the Runnable removes any further queued copies of itself from the
            // handler.
            mHandler?.removeCallbacks(this)
        }
    }, delayMills)
}

fun FragmentActivity.ext_removeFragment(id: Int) {
    val f = this.supportFragmentManager.findFragmentById(id)
    f?.let {
        // commitAllowingStateLoss does not throw after the activity has saved its state, but the
        // removal may be lost if that state is restored.
        this.supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
    }
}


@SuppressLint("CheckResult")
private fun takePhoto(context: Context): Intent {
    val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    // The file name is fixed, so every capture overwrites the previous photo.jpeg in that
    // directory.
    val filePath = StorageUtils.getFileDirectory(context).absolutePath + File.separator + "photo.jpeg"
    val file = File(filePath)
    val imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // From API 24 a content Uri from FileProvider is used. The authority string must equal one
        // declared for a FileProvider, or getUriForFile throws.
        FileProvider.getUriForFile(context, context.applicationContext.packageName + ".fileProvider", file)
    } else {
        Uri.fromFile(file)
    }
    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
    // The same Uri is stored a second time under "imageUri" so the launch functions can return it
    // to the caller, who reads the photo from it once the result arrives.
    captureIntent.putExtra("imageUri", imageUri)
    return captureIntent
}

fun Activity.ext_takePhoto(requestCode: Int): Uri {
    val captureIntent = takePhoto(this)
    startActivityForResult(captureIntent, requestCode)
    return captureIntent.getParcelableExtra<Uri>("imageUri")!!
}

fun Fragment.ext_takePhoto(requestCode: Int): Uri {
    // activity!! throws if the fragment is not attached.
    val captureIntent = takePhoto(this.activity!!)
    startActivityForResult(captureIntent, requestCode)
    return captureIntent.getParcelableExtra<Uri>("imageUri")!!
}


private fun choosePhoto(): Intent {
    // ACTION_PICK on the external images collection lets the user pick one image from the gallery;
    // the result Intent carries the chosen Uri.
    val choosePhotoIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
    // 设置类型为本地相册
    choosePhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
    return choosePhotoIntent
}


fun Activity.ext_choosePhoto(requestCode: Int) {
    val choosePhotoIntent = choosePhoto()
    startActivityForResult(choosePhotoIntent, requestCode)
}

fun Fragment.ext_choosePhoto(requestCode: Int) {
    return choosePhoto().run {
        startActivityForResult(this, requestCode)
    }
}


private fun startPhotoSquareCrop(uri: Uri): Intent {
    // Fixed 300 by 300 crop, so both the aspect ratio and the output size are square.
    return startPhotoCrop(uri,  300, 300)
}

private fun startPhotoCrop(uri: Uri,  width: Int, height: Int): Intent {
    // Each crop writes to a new file named by the current time in milliseconds, e.g.
    // 1700000000000.jpg. Below API 29 it sits in the external storage root, otherwise in the
    // directory from StorageUtils.
    val tempUri =if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        val DIR_DEFAULT: File? = Environment.getExternalStorageDirectory()
        Uri.fromFile(File(DIR_DEFAULT, "${System.currentTimeMillis()}.jpg"))
    } else {
        val tempFile = File(StorageUtils.getFileDirectory(AppContext.getInstance().context).absolutePath + "/" + "${System.currentTimeMillis()}.jpg")
        Uri.fromFile(tempFile)
    }

    val cropIntent = Intent("com.android.camera.action.CROP")

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // Lets the crop activity read the source Uri, which may be a content Uri from
        // FileProvider.
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    cropIntent.setDataAndType(uri, "image/*") //被裁剪的图片路径
//        遮罩的长宽，以及输出图片大小和长宽，单位都是px(像素)
    cropIntent.putExtra("crop", "true")
    cropIntent.putExtra("scale", true)   //设置支持不支持缩放
    // When width or height is 0, no aspect or output size is sent, so the crop area is left free.
    if (width != 0 && height != 0) {
        cropIntent.putExtra("aspectY", height)
        cropIntent.putExtra("aspectX", width)
        cropIntent.putExtra("outputX", width)
        cropIntent.putExtra("outputY", height)
    }
    //设置是否返回数据
    cropIntent.putExtra("return-data", false)
    cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri) //返回被裁剪后的图片的路径。
    // Duplicate of the output Uri, read back by the ext_start* functions below.
    cropIntent.putExtra("cropUri", tempUri) //返回被裁剪后的图片的路径。
    cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
    return cropIntent
}


fun Activity.ext_startPhotoSquareCrop(uri: Uri, requestCode: Int):Uri{
    val cropIntent = startPhotoSquareCrop(uri)
    startActivityForResult(cropIntent, requestCode)
    // The returned Uri names the file the crop will write; it exists only after the crop activity
    // finishes.
    return cropIntent.getParcelableExtra<Uri>("cropUri")!!

}
fun Fragment.ext_startPhotoSquareCrop(uri: Uri, requestCode: Int):Uri{
    val cropIntent = startPhotoSquareCrop(uri)
    startActivityForResult(cropIntent, requestCode)
    return cropIntent.getParcelableExtra<Uri>("cropUri")!!
}


fun Activity.ext_startPhotoCrop(uri: Uri, width: Int, height: Int, requestCode: Int):Uri{
    val cropIntent = startPhotoCrop(uri, width, height)
    startActivityForResult(cropIntent, requestCode)
    return cropIntent.getParcelableExtra<Uri>("cropUri")!!
}
fun Fragment.ext_startPhotoCrop(uri: Uri,width: Int, height: Int, requestCode: Int):Uri{
    val cropIntent = startPhotoCrop(uri, width, height)
    startActivityForResult(cropIntent, requestCode)
    return cropIntent.getParcelableExtra<Uri>("cropUri")!!
}


// 防止一秒内重复点击
fun View.ext_doubleClick(commit: () -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        // Each listener keeps its own lastTime. Starting at 0 lets the first click through.
        var lastTime = 0L
        override fun onClick(v: View?) {
            // Clicks within 1000 ms of the last accepted click are ignored, and rejected clicks do
            // not extend the window. Example: clicks at t, t+600 and t+1100 fire at t and t+1100
            // only.
            if (System.currentTimeMillis() - lastTime < 1000) return
            lastTime = System.currentTimeMillis()
            commit()
        }
    })
}

fun View.ext_doubleClick(listener: View.OnClickListener) {
    setOnClickListener(object : View.OnClickListener {
        var lastTime = 0L
        override fun onClick(v: View?) {
            if (System.currentTimeMillis() - lastTime < 1000) return
            lastTime = System.currentTimeMillis()
            listener.onClick(v)
        }
    })
}

//图片扩展类：

fun ImageView.ext_loadImage(url: String?, holderRes: Int=R.mipmap.bg_empty) {
    scaleType = ImageView.ScaleType.FIT_CENTER
    ImageLoader.loadImage(context, url, holderRes, this);
}

fun ImageView.ext_loadCircleImage(url: String?, holderRes: Int=R.mipmap.bg_empty) {
    scaleType = ImageView.ScaleType.CENTER_CROP
    ImageLoader.loadCircleImage(context, url, holderRes, holderRes, this);
}
fun ImageView.ext_loadCircleImageForHead(url: String?, holderRes: Int=R.mipmap.bg_empty) {
    scaleType = ImageView.ScaleType.CENTER_CROP
    // Appending "?" and the current time makes each URL unique, so a cached copy of the avatar is
    // not reused.
    ImageLoader.loadCircleImage(context, "$url?${System.currentTimeMillis()}", holderRes, holderRes, this);
}

/**
 * The default domain is read from AppConfig on each call that omits it, then prefixed directly to
 * url.
 */
fun ImageView.ext_loadImageWithDomain(url: String?, holderRes: Int=R.mipmap.bg_empty, domain:String= AppConfig.getInstance().baseUrl+"/image/") {
    ext_loadImage(domain+url, holderRes)
}


fun ImageView.ext_loadCircleImageWithDomain(url: String?, domain: String=AppConfig.getInstance().baseUrl + "/image/") {
    // Always uses the default placeholder, since no holderRes is passed on.
    ext_loadCircleImage(domain+url)
}


fun ImageView.ext_loadConnersImageWithDomain(url: String?, radius: Float=5f, holderRes: Int= R.mipmap.bg_empty, scaleTyp: ImageView.ScaleType= ImageView.ScaleType.FIT_CENTER, domain: String=AppConfig.getInstance().baseUrl + "/image/") {
    scaleType = scaleTyp
    // The radius is given in dp and passed through DisplayManager.dip2px before loading.
    ImageLoader.loadRoundCornersImage(context, domain+url, DisplayManager.dip2px(radius), holderRes, this)
}

fun ImageView.ext_loadGif(res: Int) {
    ImageLoader.loadGif(context, res, R.color.transparent, this);
}

fun ImageView.ext_loadGif(url: String) {
    ImageLoader.loadGif(context, url, this);
}

fun ImageView.ext_loadRoundCornersImage(url: String?, radius: Int) {
    ImageLoader.loadRoundCornersImage(context, url, radius, R.mipmap.bg_empty, this);
}

//布尔类：
fun Any.ext_isAllTrue(list: List<Judgable>): Boolean {
    // An empty list counts as not all true. The loop returns false at the first item whose judge()
    // is false.
    if (list.isEmpty()) return false
    list.forEach {
        if (!it.judge()) return false
    }
    return true
}

//布尔类：返回第一个false的位置
fun Any.ext_FirstFalse(list: List<Judgable>): Int {
    // Returns -2 for an empty list, -1 when every item judges true. Example: [true,false,false]
    // gives 1.
    if (list.isEmpty()) return -2
    list.forEachIndexed { index, it ->
        if (!it.judge()) return index
    }
    return -1
}

//布尔类：返回第一个true的位置
fun Any.ext_FirstTrue(list: List<Judgable>): Int {
    // Same codes as ext_FirstFalse: -2 when empty, -1 when none is true; [false,true] gives 1.
    if (list.isEmpty()) return -2
    list.forEachIndexed { index, it ->
        if (it.judge()) return index
    }
    return -1
}

fun Any.ext_isAllFalse(list: List<Judgable>): Boolean {
    // An empty list counts as not all false.
    if (list.isEmpty()) return false
    list.forEach {
        if (it.judge()) return false
    }
    return true
}

fun Any.ext_sizeOfTrue(list: List<Judgable>): Int {
    if (list.isEmpty()) return 0
    var size = 0;
    list.forEach {
        if (it.judge()) size += 1
    }
    return size
}

fun Any.ext_sizeOfFalse(list: List<Judgable>): Int {
    if (list.isEmpty()) return 0
    var size = 0;
    list.forEach {
        if (!it.judge()) size += 1
    }
    return size
}

fun Any.ext_setAllTrue(list: List<Judgable>) {
    ext_setAllValue(list, true)
}

fun Any.ext_setAllFalse(list: List<Judgable>) {
    ext_setAllValue(list, false)
}

/**
 * Writes judgeValue on every item; whether judge() then returns it depends on each Judgable's own
 * code.
 */
fun Any.ext_setAllValue(list: List<Judgable>, value: Boolean) {
    list.forEach {
        it.judgeValue = value
    }
}

/**
 * 是否为整数、小数或科学计数法形式的数字
 */
fun String.ext_isPureNumber_orDecimal(): Boolean {
    // Optional sign, digits and an optional fraction: "12", "-3.5" and "+0.25" match, while "12."
    // and ".5" do not.
    val regexNumber = "^[-\\+]?([0-9]+\\.?)?[0-9]+$"
    // Exponent forms such as "1.5E-3" or "-2e10".
    val regexFloat_E = "^((-?\\d+.?\\d*)[Ee]{1}(-?\\d+))$"
    return matches(regexNumber.toRegex()) || matches(regexFloat_E.toRegex())
}

/**
 * @param remaining_digits 要保留的小数位数
 * @param round_mode BigDecimal 的舍入模式，默认 4 为四舍五入
 */
fun String.ext_allScientificNotation_to_formatDouble(remaining_digits: Int = 2, round_mode: Int = BigDecimal.ROUND_HALF_UP): String {
    // Non-numeric input such as "abc" comes back unchanged. For numbers, "3.14159" with the
    // defaults gives "3.14" and "2.5" gives "2.50"; toPlainString keeps exponent notation out of
    // the result.
    return if (ext_isPureNumber_orDecimal()) {
        val value = BigDecimal(this).setScale(
            remaining_digits,
            round_mode
        )
        value.toPlainString()
    } else {
        this
    }
}


fun String.ext_subZero_andDot(): String {
    var this_string = this
    // Only strings with a dot after the first character are trimmed, so integers like "100" keep
    // their zeros. "1.500" becomes "1.5", and "10.00" becomes "10." and then "10".
    if (this_string.indexOf(".") > 0) {
        // 正则表达式：去掉小数点右边的0
        this_string = Pattern.compile("0+?$").matcher(this_string).replaceAll("").trim()
        //如最后一位是. 则去掉
        this_string = Pattern.compile("[.]$").matcher(this_string).replaceAll("").trim()
    }
    return this_string
}
fun String.ext_formatAmount(): String {
    // Rounds to 4 places first and then to 2, each half up. "1.23449" becomes "1.2345" and then
    // "1.24". Exponent input such as "1.5E-5" gives "0.00".
    return this.ext_allScientificNotation_to_formatDouble(4, BigDecimal.ROUND_HALF_UP).ext_allScientificNotation_to_formatDouble(2,BigDecimal.ROUND_HALF_UP)
}
fun Double.ext_formatAmount(): String {
   // Double.toString may give exponent forms such as "1.0E7", which the exponent pattern accepts,
   // giving "10000000.00".
   return this.toString().ext_formatAmount()
}

fun Float.ext_formatDiscount(): Double {
    // Example: 0.855f becomes "0.855", then 0.86.
    return this.toString().ext_allScientificNotation_to_formatDouble(2, BigDecimal.ROUND_HALF_UP).toDouble()
}
fun String.ext_formatAmountWithUnit(): String {
    return  if (this.toDouble()<0) "-${AppBusManager.amountUnit}"+Math.abs(this.toDouble()).ext_formatAmount()
            else AppBusManager.amountUnit+this.ext_formatAmount()
}
fun Double.ext_formatAmountWithUnit(): String {
    return this.toString().ext_formatAmountWithUnit()
}
