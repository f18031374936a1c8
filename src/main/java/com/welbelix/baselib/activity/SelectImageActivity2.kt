/*
 * Runs a screen that lets the user pick or take a photo, crops it, compresses it and hands the
 * caller the resulting file. initView reads the requested size and shows a bottom popup. The
 * chosen mode leads, after EasyPermissions checks, to either a camera capture or a gallery pick.
 * Both returns reach onActivityResult, which starts the system crop action at the requested output
 * size; the crop's return is compressed with Luban and sent back as the "image" extra. A cancelled
 * step, denied permission or compression error finishes the screen.
 */
package com.welbelix.baselib.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.welbelix.baselib.R
import com.welbelix.baselib.fragment.BaseBottomPopup
import com.welbelix.baselib.fragment.SelectPhotoBottomPopup
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.utils.StorageUtils
import com.welbelix.baselib.utils.toast

import java.io.File

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * 裁剪图片后压缩的方式
 */
class SelectImageActivity2 : BaseSimpleActivity() {

    companion object {
        /**
         * Starts this screen for a result; width and height become the crop aspect ratio and
         * output size, and 0 for either turns those crop limits off.
         */
        fun launchWithWidth_Height(activity: Activity, width: Int, height: Int, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, SelectImageActivity2::class.java)
                    .putExtra(IMAGE_WIDTH, width).putExtra(IMAGE_HEIGHT, height), requestCode)
        }

        /**
         * Same as the Activity form, but the result goes to the fragment; the fragment must be
         * attached, since its activity is the Intent's context.
         */
        fun launchWithWidth_Height(fragment: Fragment, width: Int, height: Int, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.activity, SelectImageActivity2::class.java)
                    .putExtra(IMAGE_WIDTH, width).putExtra(IMAGE_HEIGHT, height), requestCode)
        }

        private const val RC_READ_AND_WRITE_EXTERNAL_STORAGE = 10
        private const val RC_CAMERA = 11
        const val IMAGE_WIDTH = "width"
        const val IMAGE_HEIGHT = "height"
        /**
         * Companion-level, so these Uris belong to no single instance. The camera Uri is stored
         * here before launch and read back when the camera result arrives; both Uris are also kept
         * in the saved state, for a screen rebuilt after the process was ended.
         */
        var imageUri: Uri? = null//原照片路径
        var cropUri: Uri? = null//裁剪后输出路径

        /**
         * Request codes for the three chained steps, told apart in onActivityResult.
         */
        val CAMERA_REQUEST_CODE = 100
        val GALLERY_REQUEST_CODE = 101
        val CROP_REQUEST_CODE = 102


    }

    /**
     * Fallback crop size, replaced in initView by the launch extras, which also default to 100.
     */
    var imageWidth = 100
    var imageHeight = 100

    /**
     * Restores the Uris so that a camera or crop result arriving after recreation still finds its
     * target.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Put into the intent before super.onCreate so it is already present while the base
        // class's onCreate runs.
        intent.putExtra("cannotRequestedOrientation", true)
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            imageUri = it.getParcelable("imageUri")
            cropUri = it.getParcelable("cropUri")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("imageUri", imageUri)
        outState.putParcelable("cropUri", cropUri)
    }

    /**
     * 选择照片方式列表
     */
    private fun showSelectPicDialog() {
        BaseBottomPopup.Builder(SelectPhotoBottomPopup.newInstance())
                .setOnPopupDismissListener(object : BaseBottomPopup.OnPopupDismissListener {
                    override fun onPopupDismiss(bundle: Bundle?) {
                        if (bundle != null) {
                            // "0" means camera and "1" means gallery; a missing mode ends the
                            // screen, while a null bundle or any other value leaves the screen
                            // open with nothing shown.
                            when (bundle.getString(SelectPhotoBottomPopup.MODE)) {
                                "0" -> takePhoto()
                                "1" -> choosePhoto()
                                null -> {
                                    finish()
                                }
                                else -> {
                                }
                            }
                        }
                    }
                })
                .create()
                .show(supportFragmentManager, "select_mode")


    }


    /*    当自带裁剪功能的应用即通过android的startActivityForResult（）启动其它程序用于特定用途时，
        针对启动但功能是裁剪图片的那类程序,在intent中需要包含的信息有数据URI（图片路径）与裁剪比例、
        尺寸大小等。在定制初始发送裁剪图像功能时可以传递过去的参数有”aspectX”
        ”aspectY”决定了裁剪框的比例；”outputX” “outputY”决定 了图片最终大小；“crop” 的值为true时系统将设定图像为正方形；
        “scale” 的值为true时将在不改变图像原有比例的前提下保持 背景为黑色；“scaleUpIfNeeded” 的值为true时将将图片放大以填充目 标；
        “return-data”的值为true时裁剪的结果将会被既保存新大小的图片，数据也以bitmap的形式作为事件参数被返回；
        “outputFormat”返回图片的格式；“noFaceDetection”的值为true时将阻止对人脸进行控测；
        “circleCrop”将返回的图片以最终结果为类型剪切中心为中心裁剪得到一个圆。*/
    //通过Intent裁剪图片
    private fun startPhotoCrop(uri: Uri, width: Int, height: Int): Intent {
        //裁剪图片后图片保存的路径
        val picPath = "${(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) StorageUtils.getFileDirectory(this) else Environment.getExternalStorageDirectory()).absolutePath}/${System.currentTimeMillis()}.jpg"
        // The target is in an app directory from Q on, else the storage root, with a timestamp
        // file name so each crop gets its own file. This local shadows the companion cropUri; the
        // caller stores the returned value instead.
        val cropUri: Uri? = Uri.fromFile(File(picPath))
        //指向系统图片裁剪程序
        val intent = Intent("com.android.camera.action.CROP")
        // From N on, the crop app needs read access to the Uri it is given, which may be a content
        // Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("scale", true)
//aspectX aspectY:裁剪图片的宽高比例
//outputX outputY:是裁剪图片后的宽高
        if (0 != width && 0 != height) {
            // Set only when both sizes are nonzero; for example, 300 by 200 asks for a 3:2 frame
            // and a 300x200 output.
            intent.putExtra("aspectY", height)
            intent.putExtra("aspectX", width)
            intent.putExtra("outputX", width)
            intent.putExtra("outputY", height)
        }
        // The crop is written to the output Uri rather than returned as a bitmap extra.
        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri)
        // Extra read back by ext_startPhotoCrop to learn the output Uri.
        intent.putExtra("cropUri", cropUri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        return intent
    }

    /**
     * 裁剪图片
     */
    fun ext_startPhotoCrop(uri: Uri, width: Int, height: Int, requestCode: Int): Uri {
        val intent = startPhotoCrop(uri, width, height)
        startActivityForResult(intent, requestCode)
        // Never null here, since startPhotoCrop always stores a Uri built from a file.
        return intent.getParcelableExtra<Uri>("cropUri")!!
    }

    fun choosePhoto(context: Context): Intent {
        // Gallery pick limited to external media images; the picked Uri comes back as the result's
        // data.
        return Intent(Intent.ACTION_PICK, null).apply {
            setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }
    }

    fun ext_choosePhoto(requestCode: Int) {
        startActivityForResult(choosePhoto(this), requestCode)
    }

    /**
     * 拍摄一张照片
     */
    fun takePhoto(context: Context): Intent {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The name is fixed, so every capture overwrites the same photo.jpeg in the storage root.
        val photoFile = "${Environment.getExternalStorageDirectory()}${File.separator}photo.jpeg"
        // From N on, a FileProvider Uri is used, and its authority, the package name plus
        // ".fileProvider", must match a provider declared by the app or getUriForFile throws.
        val photoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //获取Uri
            FileProvider.getUriForFile(context, context.applicationContext.packageName + ".fileProvider", File(photoFile))
        } else {
            Uri.fromFile(File(photoFile))
        }
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        // Copy kept so that ext_takePhoto can return the same Uri it sent.
        captureIntent.putExtra("imageUri", photoUri)
        return captureIntent
    }

    /**
     * 拍摄照片
     */
    fun ext_takePhoto(requestCode: Int): Uri {
        // The returned Uri is the capture target, which the caller keeps in imageUri until the
        // camera returns.
        val intent = takePhoto(this)
        startActivityForResult(intent, requestCode)
        return intent.getParcelableExtra<Uri>("imageUri")!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK, from any step, ends the screen without setting a result, so
        // the caller sees a cancel; an OK with an unknown request code does nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA_REQUEST_CODE) { //相机返回
                // imageUri must already hold the capture target set by takePhoto() or restored from
                // the saved state; if it is null, the !! throws.
                cropUri = ext_startPhotoCrop(imageUri!!, imageWidth, imageHeight, CROP_REQUEST_CODE)
                LogTools.debug(TAG, "imageUri:${imageUri?.path}")
                LogTools.debug(TAG, "cropUri:${cropUri?.path}")
            } else if (requestCode == GALLERY_REQUEST_CODE) { //相册返回
                // The picked Uri is the result's data, and a missing one throws through !!. The
                // returned crop target becomes cropUri, which the crop branch then loads by path
                // for compression.
                cropUri = ext_startPhotoCrop(data?.data!!, imageWidth, imageHeight, CROP_REQUEST_CODE)
            } else if (requestCode == CROP_REQUEST_CODE) { //裁剪返回，压缩裁剪后的图片
                //使用鲁班-Luban 压缩图片
                Luban.with(this)
                        .load(cropUri?.path)
                        .ignoreBy(100)//100kb
                        .setTargetDir("")
                        .setCompressListener(object : OnCompressListener {
                            override fun onStart() {

                            }

                            // A non-null file becomes the "image" extra of an OK result; a null
                            // one only shows a toast, so the caller gets no OK. Either way the
                            // screen ends.
                            override fun onSuccess(file: File?) {
                                if (file != null) {
                                    setResult(Activity.RESULT_OK, Intent().putExtra("image", file))
                                } else {
                                    toast(getString(R.string.image_compression_failed))
                                }
                                finish()
                            }

                            // A compression error ends the screen without setting a result.
                            override fun onError(e: Throwable?) {
                                toast(getString(R.string.image_compression_failed))
                                finish()
                            }

                        }).launch()
            }
        } else {
            finish()
        }
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_select_image
    }

    /**
     * The size extras are read before the popup is shown, since the later crop step uses them.
     */
    override fun initView() {
        super.initView()
        llRootView.background = null
        imageWidth = intent.getIntExtra(IMAGE_WIDTH, 100)
        imageHeight = intent.getIntExtra(IMAGE_HEIGHT, 100)
        showSelectPicDialog()
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    /**
     * 拍照并读写sd权限（相机+写入权限）
     */
    @AfterPermissionGranted(RC_CAMERA)
    private fun takePhoto() {
        // With all three permissions granted, the camera starts at once. Otherwise only the
        // missing ones are requested, all under RC_CAMERA, so this method reruns after they are
        // granted.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            imageUri = ext_takePhoto(CAMERA_REQUEST_CODE)
        } else if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(
                    this,
                    "读写设备上的照片及文件权限",
                    RC_CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(
                    this,
                    "拍摄照片和录制视频权限",
                    RC_CAMERA,
                    Manifest.permission.CAMERA
            )
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    "拍摄照片和录制视频,读写设备上的照片及文件权限",
                    RC_CAMERA,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * Gallery picking needs the storage pair; if it is missing, the pair is requested and this
     * method reruns once it is granted.
     */
    @AfterPermissionGranted(RC_READ_AND_WRITE_EXTERNAL_STORAGE)
    private fun choosePhoto() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ext_choosePhoto(GALLERY_REQUEST_CODE)
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    "读写设备上的照片及文件权限",
                    RC_READ_AND_WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * Any denial, for camera or storage alike, ends the screen.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        super.onPermissionsDenied(requestCode, perms)
        finish()
    }
}
