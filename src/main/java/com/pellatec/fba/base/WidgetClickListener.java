package com.pellatec.fba.base;

import android.view.View;

/**
 * 按钮点击事件的实现，每一个需要点击的控件都需要set事件，然后在回调此方法里面实现
 * (BaseActivity's click callback; declared in Java so a screen may take the view as View or View?.)
 */
public interface WidgetClickListener {
    /**
     * Screens branch on v's id, as ReleaseContractBallGameActivity does.
     */
    void widgetClick(View v);
}
