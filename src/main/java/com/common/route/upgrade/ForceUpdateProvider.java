/*
 * Service that starts the forced-upgrade check and tells whether it is showing.
 */
package com.common.route.upgrade;

import android.app.Activity;

/**
 * 强制升级服务
 */
public interface ForceUpdateProvider {

    boolean isShowing();

    void startCheck(Activity context);
}
