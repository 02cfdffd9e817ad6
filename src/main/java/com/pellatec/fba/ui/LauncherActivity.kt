package com.pellatec.fba.ui

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.qmuiteam.qmui.arch.QMUILatestVisit
import com.pellatec.fba.R
import com.pellatec.fba.util.sp.SharedPreferencesConfigUtils
import com.pellatec.fba.widget.PrivacyAgreementDialog

import java.util.Timer
import java.util.TimerTask

class LauncherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_launcher)

        // The Timer body runs on a background thread about 200 ms after creation, which is why
        // initPopup hops to the UI thread before building the dialog. Its one task done, the
        // timer's thread ends.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                // A latest-visit intent recorded by QMUI is reopened; otherwise the app routes
                // below.
                if (QMUILatestVisit.intentOfLatestVisit(this@LauncherActivity) == null) {
                    // On first open the privacy dialog is shown; otherwise the activity goes
                    // straight to MainActivity.
                    if (!SharedPreferencesConfigUtils().isNotFirstOpen()) {
                        initPopup()
                    } else {
                        val intent = Intent(this@LauncherActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                } else {
                    startActivity(QMUILatestVisit.intentOfLatestVisit(this@LauncherActivity))
                    finish()
                }
            }
        }, 200)
    }

    private fun initPopup() {
        runOnUiThread {
            val dialog = PrivacyAgreementDialog(this)
            dialog.setOnClickListener(object : PrivacyAgreementDialog.OnClickListener {
                override fun onConfirm(isConfirm: Boolean) {
                    if (isConfirm) {
                        intent = Intent(this@LauncherActivity, FirstOpenActivity::class.java)
                        // The not-first-open flag is written only after the user confirms, so
                        // declining shows the dialog again on the next launch.
                        SharedPreferencesConfigUtils().setNotFirstOpen(true)
                        startActivity(intent)
                        finish()
                    } else {
                        finish()
                    }
                }
            })
            dialog.show()
        }
    }

    /**
     * The zero transition arguments stop the launcher from animating out when it hands over to the
     * next screen.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }
}
