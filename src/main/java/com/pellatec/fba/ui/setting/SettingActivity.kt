/*
 * Builds a settings screen as one grouped list whose rows are told apart by their displayed text
 * and lead to account, update, cache, web-page, logout and account-deletion actions. initData
 * creates two view models and loads the user detail. That detail stores the real-name flag in
 * preferences and draws the avatar into the custom row view that initView creates, so that view
 * must exist before the detail observer fires. Changing the avatar runs a permission request, then
 * an image pick, a crop, a multipart upload and finally a profile update. onActivityResult routes
 * between the pick and crop results, and upload hands the returned server path to modifyheadimg
 * through the picture field.
 */
package com.pellatec.fba.ui.setting

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jm.utillibrary.mvvm.common.LogUtil
import com.jm.utillibrary.mvvm.common.ToastUtils
import com.jm.utillibrary.util.FileUtil
import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.FileUploadViewModel
import com.pellatec.fba.model.UserViewModel
import com.pellatec.fba.ui.MainActivity
import com.pellatec.fba.ui.login.ChangePasswordActivity
import com.pellatec.fba.ui.login.UntiePhoneActivity
import com.pellatec.fba.ui.mine.RealNameAuthenticationActivity
import com.pellatec.fba.ui.mine.RealNameDataActivity
import com.pellatec.fba.util.SelectImageUtils
import com.pellatec.fba.util.UpdateApkUtils
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import com.tbruyelle.rxpermissions3.RxPermissions
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import java.io.File
import kotlinx.android.synthetic.main.activity_setting.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class SettingActivity : BaseActivity() {
    private lateinit var userViewModel: UserViewModel
    private lateinit var fileUploadViewModel: FileUploadViewModel
    /**
     * Circular avatar shown inside the first row; it is lateinit and assigned in initView, and
     * both getUserDetail and the crop branch of onActivityResult write images into it.
     */
    private lateinit var qmuiRadiusImageView: QMUIRadiusImageView
    /**
     * Server-side path of the uploaded avatar; it is set only in upload's observer and read by
     * modifyheadimg, so calling modifyheadimg before an upload succeeds throws because the
     * lateinit is unset.
     */
    private lateinit var picture: String


    override fun intiLayout(): Int = R.layout.activity_setting

    /**
     * Each row's label text is also the key that widgetClick compares against, so renaming a label
     * here requires the same change there.
     */
    override fun initView() {
        title_layout.setTitle("设置")
        title_layout.addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        )
            .setOnClickListener { finish() }

        val itemModifyAvatar = groupListView.createItemView("修改头像")
        itemModifyAvatar.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM
        // A 30 dp square converted to pixels for the screen density, for example about 90 px on a
        // density-3 screen.
        val layoutParams = ViewGroup.LayoutParams(
            QMUIDisplayHelper.dp2px(this, 30),
            QMUIDisplayHelper.dp2px(this, 30)
        )
        // The placeholder head image stays visible until the user detail or a cropped image
        // replaces it.
        qmuiRadiusImageView = QMUIRadiusImageView(this)
        qmuiRadiusImageView.isCircle = true
        qmuiRadiusImageView.borderColor = Color.parseColor("#ffffff")
        qmuiRadiusImageView.setImageResource(R.mipmap.ic_empty_head)
        qmuiRadiusImageView.layoutParams = layoutParams
        itemModifyAvatar.addAccessoryCustomView(qmuiRadiusImageView)

        val itemName = groupListView.createItemView("实名认证")
        itemName.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON


        val itemPd = groupListView.createItemView("修改密码")
        itemPd.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON

        val item_phone = groupListView.createItemView("解绑手机号")
        item_phone.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON

        val itemAdvice = groupListView.createItemView("意见反馈")
        itemAdvice.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON

        val itemVision = groupListView.createItemView("版本更新")
        itemVision.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON

        val itemAbout = groupListView.createItemView("关于我们")
        itemAbout.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON

        val item_clear = groupListView.createItemView("清除缓存")
        item_clear.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON

        val item_protocol = groupListView.createItemView("用户服务协议")
        item_protocol.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON

        val item_privacy = groupListView.createItemView("隐私协议")
        item_privacy.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON

        val itemExit = groupListView.createItemView("退出登录")
        itemExit.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON

        val item_account = groupListView.createItemView("注销账号")
        item_account.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON

        // Rows appear in the order added, so account deletion is shown above logout even though it
        // is created after it; this activity is passed as every row's click listener.
        QMUIGroupListView.newSection(this)
            .addItemView(itemModifyAvatar, this)
            .addItemView(itemName, this)
            .addItemView(itemPd, this)
            .addItemView(item_phone, this)
            .addItemView(itemAdvice, this)
            .addItemView(itemVision, this)
            .addItemView(itemAbout, this)
            .addItemView(item_clear, this)
            .addItemView(item_protocol, this)
            .addItemView(item_privacy, this)
            .addItemView(item_account, this)
            .addItemView(itemExit, this)
            .addTo(groupListView)
    }

    /**
     * Both view models come from this activity's ViewModelProvider, so they survive configuration
     * changes; the detail request starts only after both exist.
     */
    override fun initData() {
        userViewModel =
            ViewModelProvider(this).get(UserViewModel::class.java)
        fileUploadViewModel =
            ViewModelProvider(this).get(FileUploadViewModel::class.java)
        getUserDetail()
    }

    /**
     * Every emission writes is_real into preferences, which the real-name branch of widgetClick
     * reads later, and loads a_headimg into the avatar with the placeholder as fallback.
     */
    private fun getUserDetail() {
        userViewModel.detail(this).observe(this, {
            SharedPreferencesUtils().set_real(it.is_real)

            GlideUtils.loadImage(
                this,
                it.a_headimg,
                qmuiRadiusImageView,
                R.mipmap.ic_empty_head
            )
        })
    }

    /**
     * Sends the stored picture path to the profile update call; success only shows a toast, since
     * the avatar was already previewed locally.
     */
    private fun modifyheadimg() {
        userViewModel.modifyheadimg(this, picture).observe(this, {
            toastShort("修改成功")

        })
    }

    /**
     * The order matters: pic_path must be stored in picture before modifyheadimg runs, because
     * that method reads the field.
     */
    fun upload(part: MultipartBody.Part) {
        fileUploadViewModel.shiftHeadimg(this, part).observe(this, {
            picture=it.pic_path
            modifyheadimg()
        })


    }

    /**
     * Sends the installed version name, then lets UpdateApkUtils.isNewerVersion compare the
     * server's is_new_version with that same name; only a true result shows the dialog, whose
     * confirm action starts the download.
     */
    fun checkVersion() {
        userViewModel.judgeversion(this, getVersion()).observe(this, {
            //检测更新
            val isNewer = UpdateApkUtils.isNewerVersion(it.is_new_version, getVersion())
            if (isNewer) {
                QMUIDialog.MessageDialogBuilder(this)
                    .setTitle(it.title)
                    .setMessage(it.content)
                    .setSkinManager(QMUISkinManager.defaultInstance(this))
                    .addAction("取消") { dialog, _ -> dialog.dismiss() }
                    .addAction(
                        0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE
                    ) { dialog, index ->
                        dialog.dismiss()
                        // TextUtils.isEmpty is true for both null and an empty string, so either
                        // case shows an error toast instead of calling loadApk.
                        if (!TextUtils.isEmpty(it.url)) {
                            UpdateApkUtils.loadApk(it.url)
                        } else {
                            toastShort("应用更新下载链接错误")
                        }
                    }
                    .create(R.style.QMUI_Dialog).show()
            } else {
                toastShort("已是最新版本")
            }

        })
    }

    /**
     * Only list-row taps are handled; any other view falls through with no action, and the
     * branches match on exact text equality.
     */
    override fun widgetClick(v: View?) {
        if (v is QMUICommonListItemView) {
            val text = v.text
            if (text == "修改头像") {
                //修改头像
                //申请相册权限
                RxPermissions(this).request(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.CAMERA
                )
                    .subscribe { granted ->
                        if (granted) {
                            // The picker result comes back through onActivityResult under
                            // REQUEST_CODE_CHOOSE, which leads to the crop step.
                            SelectImageUtils.selectImage(this, REQUEST_CODE_CHOOSE)
                        } else {
                            toastShort("权限被禁用，请打开权限")
                        }
                    }

            } else if (text == "实名认证") {
                // 0 means not yet verified and opens the authentication form. Any other value
                // opens the stored data. Before getUserDetail delivers, the value comes from whatever
                // preferences already hold.
                if (SharedPreferencesUtils().is_real()==0){
                    startActivity(Intent(this, RealNameAuthenticationActivity::class.java))
                }else{
                    startActivity(Intent(this, RealNameDataActivity::class.java))
                }

            } else if (text == "修改密码") {
                startActivity(Intent(this, ChangePasswordActivity::class.java))
            }else if (text == "解绑手机号") {
                startActivity(Intent(this, UntiePhoneActivity::class.java))
            } else if (text == "意见反馈") {
                startActivity(Intent(this, FeedbackActivity::class.java))
            } else if (text == "版本更新") {
                checkVersion()
            } else if (text == "清除缓存") {
                // Clearing the cache runs on the IO dispatcher, and the toast switches back to
                // Main because UI calls must run on the main thread.
                GlobalScope.launch(Dispatchers.IO) {
                    FileUtil().clearAllCache(this@SettingActivity)
                    withContext(Dispatchers.Main) {
                        ToastUtils.showShort("清理成功")
                    }
                }
            } else if (text == "关于我们") {
                //关于我们
                startActivity(
                    Intent(this, WebActivity::class.java).putExtra(
                        "url",
                        "https://admin.association.example//api/common/aboutUs"
                    )
                )
            } else if (text == "用户服务协议") {
                startActivity(
                    Intent(this, WebActivity::class.java).putExtra(
                        "url",
                        "https://admin.association.example//api/register/serviceRement"
                    )
                )
            } else if (text == "隐私协议") {
                //隐私协议
                startActivity(
                    Intent(this, WebActivity::class.java).putExtra(
                        "url",
                        "https://admin.association.example//api/register/rementPrivacy"
                    )
                )
            } else if (text == "退出登录") {
                //退出登录
                SharedPreferencesUtils().clearPreference()
                // Preferences are cleared first, then MainActivity is started with
                // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above it if it is already in
                // the task, and this screen finishes.
                startActivity(Intent(this, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                finish()
            } else if (text == "注销账号") {
                // Deletion happens only from the confirm action; the logout observer then clears
                // preferences and returns to MainActivity the same way the logout row does.
                QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("提示")
                    .setMessage("您确定注销账号？")
                    .setSkinManager(QMUISkinManager.defaultInstance(this))
                    .addAction("取消") { dialog, _ -> dialog.dismiss() }
                    .addAction(
                        0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE
                    ) { dialog, index ->
                        dialog.dismiss()
                        userViewModel.logout(this).observe(this, {
                            toastLong("注销成功")
                            SharedPreferencesUtils().clearPreference()
                            startActivity(
                                Intent(
                                    this,
                                    MainActivity::class.java
                                ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            )
                            finish()
                        })
                    }
                    .create(R.style.QMUI_Dialog).show()

            }
        }

    }

    /**
     * Holds the picker's chosen URIs; it is assigned in the pick branch before index 0 is read.
     */
    lateinit var mSelected: List<Uri>
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A two-stage flow: the picker result starts a crop, and the crop result then triggers the
        // upload.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            mSelected = Matisse.obtainResult(data)
            LogUtil.i("Matisse", "mSelected: $mSelected")
            // Every crop writes to the same fixed file in cacheDir, so each new crop overwrites
            // the previous one.
            val destinationUri: Uri = Uri.fromFile(File(cacheDir, "PhotoCropImage.jpeg"))
            // Only the first selected image is passed on to the crop.
            SelectImageUtils.uCropImage(this, mSelected[0], destinationUri)


        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The cropped file is previewed at once and then wrapped as a multipart part named
            // "file" with the file's own name as the filename.
            val resultUri = UCrop.getOutput(data!!)
            GlideUtils.loadImage(this, resultUri!!, qmuiRadiusImageView)
            val file = File(resultUri.path)
            val requestFile: RequestBody =
                file.asRequestBody("multipart/form-data".toMediaType())
            upload(
                MultipartBody.Part.createFormData(
                    "file",
                    file.name,
                    requestFile
                )
            )

        } else if (resultCode == UCrop.RESULT_ERROR) {
            toastShort("裁剪失败")
        }
    }

    /**
     * Returns this package's versionName; any exception falls back to "1.0.0", and the result
     * serves as both the request parameter and the comparison base in checkVersion.
     */
    fun getVersion(): String {
        try {
            return packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "1.0.0"
    }

    companion object {
        /**
         * Request code that ties the picker result to the first branch of onActivityResult; it
         * must differ from UCrop.REQUEST_CROP so the two branches stay separate.
         */
        const val REQUEST_CODE_CHOOSE = 37
    }
}
