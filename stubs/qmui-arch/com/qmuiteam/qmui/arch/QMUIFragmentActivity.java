/*
 * Stand-in for QMUI arch's QMUIFragmentActivity (com.qmuiteam:arch is not served here).
 * The app only uses it as the base class of its activities; the real one adds fragment
 * container and swipe-back plumbing the app never touches. No abstract members.
 */
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public abstract class QMUIFragmentActivity extends AppCompatActivity {
}
