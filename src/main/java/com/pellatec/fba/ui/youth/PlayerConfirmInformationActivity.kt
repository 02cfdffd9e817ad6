/*
 * Collects a player's sign-up details, prefilled from the member profile, and submits them
 * together with an uploaded portrait. initData loads the profile into the name, ID card, sex,
 * birthday and institution views. Tapping the photo asks for storage and camera permissions and
 * opens the image picker; the picked file is sent by upload, whose response stores pic_path in
 * headimg. Submitting reads the views back, checks them along with headimg and the b_id and level
 * extras, and posts the map through signInfoRefer, closing the screen once a response comes. The
 * portrait upload must therefore finish before submission can pass the check.
 */
package com.pellatec.fba.ui.youth

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.jm.utillibrary.mvvm.common.ToastUtils
import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.FileUploadViewModel
import com.pellatec.fba.model.MemberViewModel
import com.pellatec.fba.util.SelectImageUtils
import com.tbruyelle.rxpermissions3.RxPermissions
import com.zhihu.matisse.Matisse
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * @Description: 报名-信息确认
 */
class PlayerConfirmInformationActivity:BaseActivity() {
    private var b_id:Int = 0
    private var headimg:String = ""
    private var level:Int = 0
    private lateinit var fileUploadViewModel: FileUploadViewModel
    private lateinit var memberViewModel: MemberViewModel
    private var mechanismId:Int = 0
    private var identity:Int = 0
    override fun intiLayout(): Int = R.layout.activity_player_confirm_information
    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("信息确认")
        findViewById<QMUITopBarLayout>(R.id.title_layout).addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
            .setOnClickListener { finish() }

        // Missing extras fall back to 0; a zero b_id or level blocks submission, while identity is
        // sent whatever its value.
        b_id = intent.getIntExtra("b_id",0)
        level = intent.getIntExtra("level",0)
        identity = intent.getIntExtra("identity",0)

        findViewById<QMUIRadiusImageView>(R.id.photo_view).setOnClickListener(this)
        findViewById<QMUIRoundButton>(R.id.perfect_bt).setOnClickListener(this)
    }

    override fun initData() {
        fileUploadViewModel = ViewModelProvider(this).get(FileUploadViewModel::class.java)
        memberViewModel = ViewModelProvider(this).get(MemberViewModel::class.java)
        getInfo()
    }

    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.photo_view -> {
                // The picker opens only when the combined request reports all three permissions
                // granted; otherwise a toast asks the user to enable them.
                RxPermissions(this)
                    .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
                    .subscribe { granted ->
                        if (granted) {
                            SelectImageUtils.selectImage(this,
                                REQUEST_CODE_CHOOSE
                            )
                        } else {
                            ToastUtils.showShort("请打开相关相册权限！")
                        }
                    }
            }
            R.id.perfect_bt -> {
                val relName = findViewById<TextView>(R.id.realname_view).text.toString()
                // Matches the mapping in getInfo: the label 男 becomes 1, and any other text,
                // including an empty view, becomes 2.
                val sex = if (findViewById<TextView>(R.id.sex_view).text.toString() == "男") 1 else 2
                val shengri = findViewById<TextView>(R.id.birthday_view).text.toString()
                val shenfengzheng = findViewById<TextView>(R.id.id_card_view).text.toString()
                // Rejects submission when a text field is empty, no portrait path has come back
                // from upload, or b_id or level is still 0.
                if (relName.isEmpty() || sex == 0 || shengri.isEmpty() || shenfengzheng.isEmpty() || headimg.isEmpty() || b_id == 0 || level == 0){
                    toastShort("请填写完整")
                    return
                }
                addInfo(mapOf<String,Any>(
                    "b_id" to b_id,
                    "identity" to identity,
                    "realname" to relName,
                    "sex" to sex,
                    "birthday" to shengri,
                    "id_card" to shenfengzheng,
                    "headimg" to headimg,
                    "level" to level
                ))
            }
        }
    }

    private fun getInfo(){
        // Writes each profile field into its view and keeps mechanism_id; sex 1 is shown as 男 and
        // every other value as 女.
        memberViewModel.getMemberInfo(this,1).observe(this,{
            findViewById<TextView>(R.id.realname_view).text = it.realname
            findViewById<TextView>(R.id.id_card_view).text = it.id_card
            findViewById<TextView>(R.id.sex_view).text = if (it.sex == 1) "男" else "女"
            findViewById<TextView>(R.id.birthday_view).text = it.birthday
            findViewById<TextView>(R.id.mechanism_name_view).text = it.mechanism_name
            mechanismId = it.mechanism_id
        })
    }

    fun addInfo(map: Map<String,Any>){
        memberViewModel.signInfoRefer(this,map).observe(this,{
            toastShort("报名成功")
            finish()
        })
    }

    fun upload(multipart:MultipartBody.Part){
        fileUploadViewModel.uploadImage(this,multipart).observe(this,{
            // headimg stays empty until this response arrives, so submitting during an upload
            // fails the completeness check.
            headimg = it.pic_path
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            val selected: List<Uri> = Matisse.obtainResult(data)
            val selectedPath: List<String> = Matisse.obtainPathResult(data)
            // Only the first picked image is used: its Uri drives the preview and its file path
            // builds the upload part.
            val uri = selected[0]
            GlideUtils.loadImage(this,uri,findViewById<QMUIRadiusImageView>(R.id.photo_view))
            val path = selectedPath[0]
            val file = File(path)
            val requestFile: RequestBody = file.asRequestBody("multipart/form-data".toMediaType())
            // The multipart field is named file and carries the picked file's own name.
            val part = MultipartBody.Part.createFormData("file", file.name, requestFile)
            upload(part)
        }
    }

    companion object{
        /**
         * Shared by the selectImage call and the onActivityResult check, so only picker results
         * trigger an upload.
         */
        const val REQUEST_CODE_CHOOSE = 0x25
    }
}
