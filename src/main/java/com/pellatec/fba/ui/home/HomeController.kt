/*
 * Builds the home screen as a view hosted inside MainActivity, and every cast of context to
 * MainActivity throws if it is hosted anywhere else. It inflates home_layout, shows the user's
 * city, wires the entry buttons to other screens, and fills a banner, a news list, two tabbed
 * article lists, a place grid and a style grid. Each init method asks a ViewModel scoped to
 * MainActivity for data, observes the returned LiveData with the activity as lifecycle owner, and
 * installs a new adapter when the data arrive. Pull-to-refresh reruns loadData, and the observers
 * turn the spinner off. The tabbed lists load in two stages: a classify list builds the tabs, and
 * selecting a tab loads that category's articles.
 */
package com.pellatec.fba.ui.home

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.jm.utillibrary.mvvm.common.ToastUtils
import com.jm.utillibrary.util.LocationUtils
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.pellatec.fba.R
import com.pellatec.fba.bean.ClassifyBean
import com.pellatec.fba.bean.BannerBean
import com.pellatec.fba.model.ArticleViewModel
import com.pellatec.fba.model.AssociationViewModel
import com.pellatec.fba.model.FutureStarViewModel
import com.pellatec.fba.model.HomeViewModel
import com.pellatec.fba.model.InstitutionViewModel
import com.pellatec.fba.model.UserViewModel
import com.pellatec.fba.ui.MainActivity
import com.pellatec.fba.ui.football.place.FootballPlaceActivity
import com.pellatec.fba.ui.football.place.adapter.PlaceAdapter
import com.pellatec.fba.ui.football.style.FootballStyleActivity
import com.pellatec.fba.ui.football.style.adapter.StyleAdapter
import com.pellatec.fba.ui.fund.FundActivity
import com.pellatec.fba.ui.home.adapter.NewsAdapter
import com.pellatec.fba.ui.login.PhoneLoginActivity
import com.pellatec.fba.ui.message.MessageActivity
import com.pellatec.fba.ui.message.NoticeActivity
import com.pellatec.fba.ui.message.adapter.NoticeAdapter
import com.pellatec.fba.ui.mine.CreateInstitutionActivity
import com.pellatec.fba.ui.mine.InstitutionalCenterActivity
import com.pellatec.fba.ui.mine.MyMatchActivity
import com.pellatec.fba.ui.search.SearchActivity
import com.pellatec.fba.util.BannerImageAdapter
import com.pellatec.fba.util.LoginUtils
import com.pellatec.fba.util.PayUtils
import com.pellatec.fba.util.UpdateApkUtils
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import com.pellatec.fba.view.CustomSwipeToRefresh
import com.tbruyelle.rxpermissions3.RxPermissions
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.transformer.MZScaleInTransformer
import kotlinx.android.synthetic.main.home_layout.view.*

class HomeController(context: Context) : QMUIWindowInsetLayout(context) {
    // Assigned in checkVersion. Each lateinit ViewModel below must be assigned before it is first
    // read, or Kotlin throws UninitializedPropertyAccessException.
    private lateinit var userViewModel: UserViewModel
    private lateinit var associationViewModel: AssociationViewModel
    private lateinit var institutionViewModel: InstitutionViewModel
    // Assigned in initBannerData and later read by astrict, so loadData has to run initBannerData
    // first.
    private lateinit var homeViewModel: HomeViewModel
    private lateinit var articleViewModel: ArticleViewModel
    private lateinit var futureStarViewModel: FutureStarViewModel
    // Guards loadData against re-entry from the refresh listener. loadData only starts requests
    // and returns, so the flag is set and cleared within a single call.
    private var isRefresh = false
    // Copied from the server's fund_open value in astrict and read when fund_layout is clicked. It
    // starts at 1, so a click before that answer arrives opens FundActivity.
    private var mFundOpen = 1
    init {
        // Inflation has to come before initView, because the synthetic view properties used there
        // resolve child views of this layout.
        LayoutInflater.from(context).inflate(R.layout.home_layout, this)
        initView()
        // The flag is set before the dialog is shown, so the prompt appears at most once, even if
        // the user cancels or denies. Later starts skip the permission request and call location()
        // directly.
        if (!SharedPreferencesUtils().is_locationed()) {
            SharedPreferencesUtils().set_locationed(true)
            AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("首页内容需要根据您的位置展示对应地区的足协信息，点击确定开始定位授权")
                .setPositiveButton("确定") { _, _ ->
                    RxPermissions(context as MainActivity).request(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ).subscribe { granted ->
                        if (granted) {
                            // The location is only read when the permission request reports
                            // granted. A denial leaves location_view unchanged.
                            location()
                        }
                    }
                }
                .setNegativeButton("取消") { _, _ ->
                }
                .create()
                .show()
        } else {
            // The dialog was already shown on an earlier start, so the location is read without
            // asking again.
            location()
        }
        swipeRefreshLayout.setOnRefreshListener {
            // The spinner is turned off by whichever data observer fires first, not by this
            // listener.
            swipeRefreshLayout.isRefreshing = true
            if (!isRefresh) {
                isRefresh = true
                loadData()
                isRefresh = false
            }
        }
        // Enables the refresh gesture only while the list's first laid-out child has not moved
        // above the top edge.
        recyclerView1.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only allow pull-to-refresh while the first item is fully at the top
                val topRowVerticalPosition =
                    if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(
                        0
                    ).top
                // With an empty list the position counts as 0, so refresh stays enabled. A first
                // child whose top is at -12 px disables it.
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0)
            }

            // Only forwards to the base implementation and adds no behaviour.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    private fun location() {
        // LocationUtils delivers its result to this callback, and only the city field is shown.
        LocationUtils.getLocationInfo(context) { location_text ->
            location_view.text = location_text.city
        }
    }

    private fun initView() {
        // The version check runs first, so an update dialog can appear before the home content has
        // loaded.
        checkVersion()
        message_layout.setOnClickListener {
            context.startActivity(Intent(context, MessageActivity::class.java))
        }
        shop_layout.setOnClickListener {
            // Asks for confirmation first. Only the confirm action leaves for the WeChat mini
            // program through PayUtils.
            QMUIDialog.MessageDialogBuilder(context)
                .setMessage(
                    "前往齐鲁足球微信小程序商城"
                )
                .setSkinManager(QMUISkinManager.defaultInstance(context))
                .addAction(
                    "取消"
                ) { dialog, _ -> dialog.dismiss() }
                .addAction(
                    0,
                    "确定",
                    0
                ) { dialog, _ ->
                    dialog.dismiss()
                    PayUtils.goWeChatApplet(context)
                }
                .create(R.style.QMUI_Dialog)
                .show()
        }
        institution_layout.setOnClickListener {
            // A user who is not logged in is sent to phone login, and the institution lookup is
            // skipped.
            if (!LoginUtils.isLogin()) {
                context.startActivity(Intent(context, PhoneLoginActivity::class.java))
                return@setOnClickListener
            }
            // Target 1 opens the institution center once the server confirms that an institution
            // exists.
            getInstitutionSet(1)
        }
        football_culture_layout.setOnClickListener {
            // NoticeActivity is reused for each article section, and the section is chosen by
            // type_id.
            context.startActivity(
                Intent(
                    context,
                    NoticeActivity::class.java
                ).putExtra("type_id", 2)
            )
        }
        // type_id 1 is also the first argument that initNewsData passes to getArticleList.
        news_more_view.setOnClickListener {
            context.startActivity(
                Intent(
                    context,
                    NoticeActivity::class.java
                ).putExtra("type_id", 1)
            )
        }
        // type_id 3 is also the value initPrefectureTabData and initPrefectureData use for the
        // football tab list.
        ball_more_view.setOnClickListener {
            context.startActivity(
                Intent(
                    context,
                    NoticeActivity::class.java
                ).putExtra("type_id", 3)
            )
        }
        // type_id 4 is also the value the notice tab list uses when it is loaded.
        notice_more_view.setOnClickListener {
            context.startActivity(
                Intent(
                    context,
                    NoticeActivity::class.java
                ).putExtra("type_id", 4)
            )
        }
        style_more_view.setOnClickListener {
            context.startActivity(Intent(context, FootballStyleActivity::class.java))
        }
        place_more_view.setOnClickListener {
            context.startActivity(Intent(context, FootballPlaceActivity::class.java))
        }
        search_layout.setOnClickListener {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
        fund_layout.setOnClickListener {
            // mFundOpen is refreshed by astrict, so this branch reflects the server's last answer.
            if (mFundOpen == 1) {
                context.startActivity(Intent(context, FundActivity::class.java))
            } else {
                ToastUtils.showShort("敬请期待")
            }
        }
        // recyclerView1 holds the news and scrolls horizontally, while recyclerView2 and
        // recyclerView3 hold the two tabbed article lists.
        recyclerView1.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView2.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(context)
        recyclerView3.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(context)
        // recyclerView4 shows places three to a row. The style grid's manager is set in
        // initStyleData instead.
        recyclerView4.layoutManager =
            androidx.recyclerview.widget.GridLayoutManager(context, 3)
        // This has to be assigned before loadData, because the news and tab loaders call
        // articleViewModel directly.
        articleViewModel = ViewModelProvider(context as MainActivity).get(ArticleViewModel::class.java)
        // First load of every section. Later loads come only from pull-to-refresh.
        loadData()
    }

    private fun loadData() {
        // Order matters: initBannerData assigns homeViewModel, which astrict uses at the end.
        initBannerData()
        initNewsData()
        initNoticeTabData()
        initPrefectureTabData()
        initPlaceData()
        initStyleData()
        astrict()
    }

    // A new adapter is built on each call, so a refresh replaces the banner's pages rather than
    // appending to them.
    private fun initBanner(imageUrls: List<BannerBean?>?) {
        val adapter: BannerImageAdapter = BannerImageAdapter(imageUrls, context)
        (banner_view as Banner<BannerBean?, BannerImageAdapter>).let {
            // Ties the banner's start and stop to MainActivity's lifecycle.
            it.addBannerLifecycleObserver(context as MainActivity)
            it.setIndicator(CircleIndicator(context))
            it.setBannerRound(20f)
            it.setAdapter(adapter)
            it.addPageTransformer(MZScaleInTransformer())
            it.setBannerGalleryMZ(20)
        }
    }

    private fun initBannerData() {
        homeViewModel = ViewModelProvider(context as MainActivity).get(HomeViewModel::class.java)
        // The banner list arrives through the shared data LiveData, not through the return value
        // of getBanner.
        val data = homeViewModel.data
        // A refresh replaces the observer of the last load rather than adding another.
        data.removeObservers(context as MainActivity)
        data.observe(context as MainActivity, {
            // Only adv_list from the response is shown in the banner.
            initBanner(it.adv_list)
        })
        // The request is made after the observer is attached, so its result is delivered to the
        // observer above.
        homeViewModel.getBanner(context)
    }

    private fun initNewsData() {
        // A LiveData is returned for this request and observed in place, and the observer swaps in
        // a new NewsAdapter each time it fires.
        val newsList =
            articleViewModel.getArticleList(context, 1, 0, "", 1, 1, 100, 1)
        newsList.observe(context as MainActivity, {
            // Any section's observer may end the refresh, so the spinner stops when the first
            // section answers.
            swipeRefreshLayout.isRefreshing = false
            val newsAdapter: NewsAdapter = NewsAdapter(it.list, context)
            recyclerView1.adapter = newsAdapter
        })
    }

    private fun initNoticeTabData() {
        // Category list for the notice section. Its observer builds the tabs, and building them
        // selects tab 0, which loads that tab's articles.
        val noticeTabList = articleViewModel.getClassifyList(context, 4, 1, 0)
        noticeTabList.observe(context as MainActivity, {
            swipeRefreshLayout.isRefreshing = false
            initNotificationTab(it)
        })
    }

    private fun initNoticeData(classify_id: Int) {
        // Called from the notice tab listener with the selected category's id, so switching tabs
        // reloads recyclerView2.
        val noticeList = articleViewModel.getArticleList(
            context, 4, classify_id, "", 1, 1, 100, 1
        )
        noticeList.observe(context as MainActivity, {
            swipeRefreshLayout.isRefreshing = false
            val noticeAdapter: NoticeAdapter =
                NoticeAdapter(it.list.toMutableList(), context)
            recyclerView2.adapter = noticeAdapter
        })
    }

    private fun initPrefectureTabData() {
        // Same two-stage load as the notice section, for the football tabs and recyclerView3.
        val prefectureTabList = articleViewModel.getClassifyList(context, 3, 1, 0)
        prefectureTabList.observe(context as MainActivity, {
            swipeRefreshLayout.isRefreshing = false
            initFootballTab(it)
        })
    }

    private fun initPrefectureData(classify_id: Int) {
        val prefectureList =
            articleViewModel.getArticleList(context, 3, classify_id, "", 1, 1, 100, 1)
        prefectureList.observe(context as MainActivity, {
            swipeRefreshLayout.isRefreshing = false
            val footballAdapter: NoticeAdapter =
                NoticeAdapter(it.list.toMutableList(), context)
            recyclerView3.adapter = footballAdapter
        })
    }
    private fun astrict() {
        // Reads feature switches from the server. It relies on homeViewModel having been assigned
        // by initBannerData.
        val astrict = homeViewModel.astrict(context)
        astrict.observe(context as MainActivity, {
            // fund_open only decides what a click does. Whether the button is shown is decided by
            // fund.
            mFundOpen = it.fund_open
            if (it.fund == 1) {
                fund_layout.setVisibility(View.VISIBLE)
            } else {
                // INVISIBLE rather than GONE keeps the button's space in the layout, so the
                // neighbouring entries do not shift.
                fund_layout.setVisibility(View.INVISIBLE)
            }
            if (it.mall == 1) {
                shop_layout.setVisibility(View.VISIBLE)
            } else {
                shop_layout.setVisibility(View.INVISIBLE)
            }
        })
    }

    private fun initPlaceData() {
        associationViewModel =
            ViewModelProvider(context as MainActivity).get(AssociationViewModel::class.java)
        val placeList = associationViewModel.associationListData
        // As with the banner, the earlier observer is removed so a refresh does not stack
        // observers on this shared LiveData.
        placeList.removeObservers(context as MainActivity)
        placeList.observe(context as MainActivity, {
            swipeRefreshLayout.isRefreshing = false
            val placeAdapter: PlaceAdapter = PlaceAdapter(it.list.toMutableList(), context)
            recyclerView4.adapter = placeAdapter
        })
        // The result reaches the observer through associationViewModel.associationListData.
        associationViewModel.getAssociation(context, 1, "", 0, 0, 0, "", "", "", 1, 100)
    }

    private fun initStyleData() {
        futureStarViewModel =
            ViewModelProvider(context as MainActivity).get(FutureStarViewModel::class.java)
        // This is set on every refresh, and each time it replaces the grid's layout manager with a
        // new three-column one.
        recyclerView5.layoutManager =
            androidx.recyclerview.widget.GridLayoutManager(context, 3)
        val styleList = futureStarViewModel.getFutureList(context, 1, 100, 1)
        styleList.observe(context as MainActivity, {
            swipeRefreshLayout.isRefreshing = false
            val styleAdapter: StyleAdapter =
                StyleAdapter(it.list.toMutableList(), context)
            recyclerView5.adapter = styleAdapter
        })
    }

    // Tabs are added in list order, so a tab index maps directly onto classList, and onTabSelected
    // relies on that.
    private fun initNotificationTab(classList: List<ClassifyBean?>) {
        // reset() clears the old tabs so that a refresh does not append duplicates; the old
        // selection listener goes too, as a new one is added below.
        notification_tab_view.reset()
        notification_tab_view.clearOnTabSelectedListeners()
        val builder = notification_tab_view.tabBuilder()
        builder.setTextSize(
            QMUIDisplayHelper.sp2px(context, 13),
            QMUIDisplayHelper.sp2px(context, 13)
        )
        builder.setColor(Color.parseColor("#343434"), Color.parseColor("#0CB972"))
        for (bean in classList) {
            // A null entry in classList throws here through the !! operator.
            notification_tab_view.addTab(builder.setText(bean!!.name).build(context))
        }
        val space = QMUIDisplayHelper.dp2px(context, 16)
        // The same 16 dp value is used as the gap between scrolling tabs and as the side padding.
        notification_tab_view.setItemSpaceInScrollMode(space)
        notification_tab_view.setPadding(space, 0, space, 0)
        notification_tab_view.setMode(QMUITabSegment.MODE_SCROLLABLE)
        // The new tabs have to be applied before selectTab at the end can select one of them.
        notification_tab_view.notifyDataChanged()
        // The listener is attached before selectTab(0), so that selection reaches onTabSelected
        // and loads the first category.
        notification_tab_view.addOnTabSelectedListener(object : QMUIBasicTabSegment.OnTabSelectedListener {
            override fun onTabSelected(index: Int) {
                // Uses the id of the category under the tapped tab. For example, index 2 loads
                // classList[2].id into recyclerView2.
                initNoticeData(classList[index]!!.id)
            }

            override fun onTabUnselected(index: Int) {

            }

            override fun onTabReselected(index: Int) {

            }

            override fun onDoubleTap(index: Int) {

            }
        })
        // Selecting the first tab triggers the first article load for this section.
        notification_tab_view.selectTab(0)
    }

    // Mirrors initNotificationTab for football_tab_view, except that tab selection loads into
    // recyclerView3 through initPrefectureData.
    private fun initFootballTab(classList: List<ClassifyBean?>) {
        football_tab_view.reset()
        football_tab_view.clearOnTabSelectedListeners()
        val builder = football_tab_view.tabBuilder()
        builder.setTextSize(
            QMUIDisplayHelper.sp2px(context, 13),
            QMUIDisplayHelper.sp2px(context, 13)
        )
        builder.setColor(Color.parseColor("#343434"), Color.parseColor("#0CB972"))
        for (bean in classList) {
            football_tab_view.addTab(builder.setText(bean!!.name).build(context))
        }
        val space = QMUIDisplayHelper.dp2px(context, 16)
        football_tab_view.setItemSpaceInScrollMode(space)
        football_tab_view.setPadding(space, 0, space, 0)
        football_tab_view.setMode(QMUITabSegment.MODE_SCROLLABLE)
        football_tab_view.notifyDataChanged()
        football_tab_view.addOnTabSelectedListener(object : QMUIBasicTabSegment.OnTabSelectedListener {
            override fun onTabSelected(index: Int) {
                // Loads the selected football category's articles into recyclerView3.
                initPrefectureData(classList[index]!!.id)
            }

            override fun onTabUnselected(index: Int) {

            }

            override fun onTabReselected(index: Int) {

            }

            override fun onDoubleTap(index: Int) {

            }
        })
        football_tab_view.selectTab(0)
    }

    // to picks the screen opened for an existing institution: 1 opens the institution center and 2
    // opens my matches. Any other value opens nothing when an institution exists.
    fun getInstitutionSet(to: Int) {
        institutionViewModel =
            ViewModelProvider(context as MainActivity).get(InstitutionViewModel::class.java)
        // The observer below both routes the user and shows the prompt, depending on the server's
        // reply.
        val institutionSet = institutionViewModel.getIsSet(context)
        institutionSet.observe(context as MainActivity, {
            // is_create == 1 means the user already has an institution, whose id is passed on.
            // Otherwise the user is offered the create-institution screen.
            if (it.is_create == 1) {
                when (to) {
                    1 -> {
                        context.startActivity(
                            Intent(
                                context,
                                InstitutionalCenterActivity::class.java
                            ).putExtra("institutions_id",it.id)
                        )
                    }
                    2 -> {
                        context.startActivity(
                            Intent(
                                context,
                                MyMatchActivity::class.java
                            ).putExtra("institutions_id",it.id)
                        )
                    }
                }
            } else {
                // The prompt to certify an institution. Confirming opens
                // CreateInstitutionActivity, and cancelling only closes the dialog.
                QMUIDialog.MessageDialogBuilder(context)
                    .setMessage(
                        "请进行机构认证"
                    )
                    .setSkinManager(QMUISkinManager.defaultInstance(context))
                    .addAction(
                        "取消"
                    ) { dialog, _ -> dialog.dismiss() }
                    .addAction(
                        0,
                        "确定",
                        0
                    ) { dialog, _ ->
                        dialog.dismiss()
                        context.startActivity(
                            Intent(
                                context,
                                CreateInstitutionActivity::class.java
                            )
                        )
                    }
                    .create(R.style.QMUI_Dialog)
                    .show()
            }
        })

    }

    // Sends the installed versionName to the server and shows an update dialog only when
    // UpdateApkUtils judges the reply newer than that version.
    fun checkVersion() {
        userViewModel = ViewModelProvider(context as MainActivity).get(UserViewModel::class.java)
        // getVersion is evaluated here and again in the observer. Both calls read the same
        // installed package.
        val judgeversion = userViewModel.judgeversion(context, getVersion())
        judgeversion.observe(context as MainActivity, {
            if (UpdateApkUtils.isNewerVersion(it.is_new_version, getVersion())) {
                QMUIDialog.MessageDialogBuilder(context)
                    .setTitle(it.title)
                    .setMessage(
                        it.content
                    )
                    .setSkinManager(QMUISkinManager.defaultInstance(context))
                    .addAction(
                        "取消"
                    ) { dialog, _ ->
                        if (it.is_force == 1) {
                            (context as MainActivity).finish()
                        }
                        // When is_force is 1, cancelling closes MainActivity as well as the
                        // dialog.
                        dialog.dismiss()
                    }
                    .addAction(
                        0,
                        "确定",
                        0
                    ) { dialog, _ ->
                        if (it.is_force == 1) {
                            // loadApk is only called when is_force is 1. Otherwise the confirm
                            // action just closes the dialog.
                            UpdateApkUtils.loadApk(it.url)
                        }
                        dialog.dismiss()
                    }
                    .create(R.style.QMUI_Dialog)
                    .show()
            }
        })
    }

    // Returns the installed app's versionName, falling back to "1.0.0" if the package lookup
    // throws.
    fun getVersion(): String {
        return try {
            val manager: PackageManager = context.packageManager
            val info = manager.getPackageInfo(context.packageName, 0)
            info.versionName
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            "1.0.0"
        }
    }

    // Starts banner autoplay when the banner itself is visible and stops it otherwise. The test
    // reads banner_view's own visibility, not the visibility argument.
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (banner_view.visibility == View.VISIBLE) {
            banner_view.start()
        } else {
            banner_view.stop()
        }
        super.onVisibilityChanged(changedView, visibility)
    }

}
