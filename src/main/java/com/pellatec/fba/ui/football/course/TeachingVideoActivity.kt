/*
 * Shows one teaching video with a player, its title and introduction, like and favourite toggles,
 * sharing, and a two-column grid of related videos. The video id comes from the launching intent.
 * initData fetches the detail, and that observer fills the lateinit fields, sets up the player and
 * then requests the related list, so most handlers do nothing until that first emission. Playing a
 * paid video checks a VIP flag kept in SharedPreferences; when the flag is false, an upgrade order
 * is created, a popup offers a payment method, and pay hands the server's payload to that method.
 * The flag is refreshed from the user detail each time the activity restarts.
 */
package com.pellatec.fba.ui.football.course

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import com.jm.utillibrary.util.GlideUtils
import com.lljjcoder.style.citylist.Toast.ToastUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.pellatec.fba.R
import com.pellatec.fba.model.CollectionAndGoodViewModel
import com.pellatec.fba.model.PayViewModel
import com.pellatec.fba.model.UserViewModel
import com.pellatec.fba.model.VideoViewModel
import com.pellatec.fba.bean.VideoBean
import com.pellatec.fba.ui.home.adapter.CourseAdapter
import com.pellatec.fba.ui.login.PhoneLoginActivity
import com.pellatec.fba.util.LoginUtils
import com.pellatec.fba.util.PayUtils
import com.pellatec.fba.util.ShareSDKUtils
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import com.pellatec.fba.widget.OpenVipPopup
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import kotlinx.android.synthetic.main.activity_teaching_video.*

class TeachingVideoActivity : GSYBaseActivityDetail<StandardGSYVideoPlayer?>() {

    // Read from the "video_id" extra, and 0 when the extra is missing; it keys the detail request
    // and the like and favourite calls.
    private var video_id: Int = 0

    // These four are assigned only in the detail observer, and getGSYVideoOptionBuilder and the
    // share handler read them, so neither may run before the detail arrives.
    private lateinit var preImageUrl: String
    private lateinit var videoUrl: String
    private lateinit var videoTitle: String
    private var classify_id: Int = 0

    // Backing list shared with CourseAdapter; the related-videos observer appends to it through
    // addAllList.
    private var data: MutableList<VideoBean> = ArrayList()
    private lateinit var adapter: CourseAdapter
    private lateinit var videoViewModel: VideoViewModel
    // Cached detail whose thumbs and collection flags the like and favourite observers flip to
    // keep the icons in step.
    private lateinit var myVideoBean: VideoBean
    private lateinit var collectionAndGoodViewModel: CollectionAndGoodViewModel
    private lateinit var userViewModel: UserViewModel
    private lateinit var payViewModel: PayViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teaching_video)

        QMUIStatusBarHelper.setStatusBarLightMode(this)
        title_layout.setTitle("教学视频")
        title_layout.addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        )
            .setOnClickListener {
                finish()
            }

        video_id = intent.getIntExtra("video_id", 0)

        detail_player.titleTextView.visibility = View.GONE
        detail_player.backButton.visibility = View.GONE
        detail_player.startButton.setOnClickListener {
            // Nothing plays until the video detail has arrived.
            if (!::myVideoBean.isInitialized) return@setOnClickListener
            //会员能看所有视频，普通用户只能看免费
            if (myVideoBean.is_vip == 0) {
                detail_player.startPlayLogic()
            } else {
                // A nonzero is_vip marks a paid video, so the stored flag decides: true plays at
                // once, false starts the upgrade flow instead.
                if (SharedPreferencesUtils().is_vip()) {
                    //本来就是vip
                    detail_player.startPlayLogic()
                } else {
                    //不是vip
                    openVip()
                }
            }

        }

        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
        GSYVideoType.setRenderType(2)
        // The adapter is created before initData because the related-list observer registered
        // there writes into it.
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        adapter = CourseAdapter(data, this)
        recyclerView.adapter = adapter

        // Assigns the view models that the like and favourite handlers below call.
        initData()

        good_layout.setOnClickListener {
            // Only a logged-in user sends the like request; the icon changes later, when
            // thumbsData emits.
            if (LoginUtils.isLogin()) {
                //已经登录
                collectionAndGoodViewModel.thumbs(this, video_id, 2)
            } else {
                //没登录进入登录界面
                val intent = Intent(this, PhoneLoginActivity::class.java)
                startActivity(intent)
            }
        }

        collection_layout.setOnClickListener {
            // Same login gate as the like button; the icon follows collectionData.
            if (LoginUtils.isLogin()) {
                //已经登录
                collectionAndGoodViewModel.collection(this, video_id, 2)
            } else {
                //没登录进入登录界面
                val intent = Intent(this, PhoneLoginActivity::class.java)
                startActivity(intent)
            }
        }

        share_layout.setOnClickListener {
            // preImageUrl and videoUrl are set by the detail observer with myVideoBean; a tap
            // before the detail arrives does nothing.
            if (!::myVideoBean.isInitialized) return@setOnClickListener
            // Shares the title and introduction as shown on screen, with the cover and video URLs;
            // each platform callback outcome becomes a toast.
            ShareSDKUtils.useDefaultGUI(
                this, title_view.text.toString(), content_view.text.toString(), preImageUrl,
                videoUrl, object : PlatformActionListener {
                    override fun onComplete(platform: Platform, action: Int, res: HashMap<String, Any>) {
                        ToastUtils.showShortToast(this@TeachingVideoActivity, "分享成功")
                    }

                    override fun onError(platform: Platform, action: Int, t: Throwable) {
                        ToastUtils.showShortToast(this@TeachingVideoActivity, "分享失败")
                    }

                    override fun onCancel(platform: Platform, action: Int) {
                        ToastUtils.showShortToast(this@TeachingVideoActivity, "分享取消")
                    }
                })
        }

    }

    private fun initData() {
        // All four view models come from this activity's ViewModelProvider, so they are scoped to
        // this activity.
        videoViewModel = ViewModelProvider(this).get(VideoViewModel::class.java)
        collectionAndGoodViewModel =
            ViewModelProvider(this).get(CollectionAndGoodViewModel::class.java)
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        payViewModel = ViewModelProvider(this).get(PayViewModel::class.java)

        videoViewModel.videoData.observe(this, { bean ->
            myVideoBean = bean

            // These are assigned before initVideoBuilderMode, because the option builder reads the
            // cover, URL and title.
            preImageUrl = bean.picture
            videoUrl = bean.video
            videoTitle = bean.title
            classify_id = bean.classify_id

            // The VIP badge appears only when is_vip is nonzero, the same test the start button
            // applies.
            vip_layout.visibility = if (bean.is_vip == 0) {
                View.GONE
            } else {
                View.VISIBLE
            }

            initVideoBuilderMode()

            title_view.text = bean.title
            content_view.text = bean.introduction

            // 0 shows the outline icon; any other value shows the filled one.
            if (bean.thumbs == 0) {
                good_view.setImageResource(R.mipmap.ic_good)
            } else {
                good_view.setImageResource(R.mipmap.ic_good_fill)
            }
            if (bean.collection == 0) {
                collection_view.setImageResource(R.mipmap.ic_collection)
            } else {
                collection_view.setImageResource(R.mipmap.ic_collection_fill)
            }

            // Loads videos with the same classify_id. Each detail emission sends this request, and
            // the videoListData observer appends the result.
            videoViewModel.getVideoList(
                this,
                classify_id,
                "",
                0,
                1,
                4
            )

        })

        videoViewModel.videoListData.observe(this, { bean ->
            adapter.addAllList(bean.list)
        })

        // Sent after the detail observer is attached, so the response reaches the handler above.
        videoViewModel.getVideoDetail(this, video_id)

        // The emitted value is not read; each emission flips the cached flag and icon, so
        // collection 1 becomes 0 with the outline icon, and 0 becomes 1 with the filled one.
        collectionAndGoodViewModel.collectionData.observe(this, {
            if (myVideoBean.collection == 1) {
                myVideoBean.collection = 0
                collection_view.setImageResource(R.mipmap.ic_collection)
            } else {
                myVideoBean.collection = 1
                collection_view.setImageResource(R.mipmap.ic_collection_fill)
            }
        })

        // Same flipping scheme for likes, driven by thumbsData.
        collectionAndGoodViewModel.thumbsData.observe(this, {
            if (myVideoBean.thumbs == 1) {
                myVideoBean.thumbs = 0
                good_view.setImageResource(R.mipmap.ic_good)
            } else {
                myVideoBean.thumbs = 1
                good_view.setImageResource(R.mipmap.ic_good_fill)
            }
        })

    }

    // The base detail activity drives the player from the layout through this method.
    override fun getGSYVideoPlayer(): StandardGSYVideoPlayer {
        return detail_player
    }

    // Builds a fresh cover ImageView on each call. The options cache the stream while it plays,
    // allow touch gestures, turn off automatic view rotation and enable the full-screen lock
    // control.
    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {

        val imageView = ImageView(this)
        loadCover(imageView, preImageUrl)

        return GSYVideoOptionBuilder()
            .setThumbImageView(imageView)
            .setUrl(videoUrl)
            .setCacheWithPlay(true)
            .setVideoTitle(videoTitle)
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setSeekRatio(1f)
    }

    // CENTER_CROP makes the cover fill the view before Glide loads the image into it.
    private fun loadCover(imageView: ImageView, url: String?) {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        GlideUtils.loadImage(this, url, imageView)
    }

    // Empty body, so a full-screen click adds nothing here beyond what the base class does.
    override fun clickForFullScreen() {

    }

    // Lets the detail screen rotate automatically with the device.
    override fun getDetailOrientationRotateAuto(): Boolean {
        return true
    }

    // Re-reads VIP status when the user returns, for example from a payment app, so the start
    // button sees the new flag.
    override fun onRestart() {
        refreshVipFlag()
        super.onRestart()
    }

    // member_level 1 stores false; any other level, such as 2, stores true.
    private fun refreshVipFlag() {
        userViewModel.detail(this).observe(this, { bean ->
            SharedPreferencesUtils().set_vip(bean.member_level != 1)
        })
    }

    private fun openVip() {
        // The upgrade response carries the out_trade_no that the payment step needs.
        userViewModel.upgrade(this).observe(this, { bean ->
            val openVipPopup = OpenVipPopup(
                this, detail_player.startButton,
                SharedPreferencesUtils().upgrade_money.toString(),
                SharedPreferencesUtils().day_upgrade_money.toString()
            )
            // The popup is anchored to the start button and shows both prices stored in
            // SharedPreferences; choosing a method passes that choice and the order number to pay.
            openVipPopup.setOnClickListener(object : OpenVipPopup.OnClickListener {
                override fun onOpen(selectAliPay: Boolean) {
                    pay(selectAliPay, bean.out_trade_no)
                }
            })
            openVipPopup.show()
        })
    }

    fun pay(selectAliPay: Boolean, out_trade_no: String) {
        // ViewModelProvider returns the existing activity-scoped PayViewModel here rather than a
        // new one.
        payViewModel = ViewModelProvider(this).get(PayViewModel::class.java)
        payViewModel.pay(
            this, selectAliPay, out_trade_no
        ).observe(this, { bean ->
            if (selectAliPay) {
                // When selectAliPay is true, the ali payload goes to the Alipay call; otherwise
                // the wx payload goes to WeChat.
                PayUtils.payByAliPay(this@TeachingVideoActivity, bean.ali)
            } else {
                PayUtils.payByWeChat(this@TeachingVideoActivity, bean.wx)
            }
        })
    }
}
