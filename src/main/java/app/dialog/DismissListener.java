/*
 * Runs after the upgrade dialog closes for any reason: it reports the skip event, then opens a
 * store page.
 */
package app.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.common.common.utils.DpUtils;
import com.common.common.utils.LogUtils;
import com.common.common.utils.StoreUtils;

class DismissListener implements DialogInterface.OnDismissListener {

    final ShowDialogTask task;

    DismissListener(ShowDialogTask task) {
        this.task = task;
    }

    public void onDismiss(DialogInterface dialog) {
        task.manager.reportDialogSkipped();
        // jumpPage holds the UpgradeAppID value read by startCheck just before the dialog was
        // posted; when that is empty, the app's own store page opens instead.
        if (!TextUtils.isEmpty(task.manager.jumpPage)) {//跳转指定的页面
            LogUtils.log(ForceUpdateManager.logTag, "onDismiss: 跳转指定的页面 " + task.manager.jumpPage);
            StoreUtils.jumpToAppPage(task.activity, task.manager.jumpPage, DpUtils.getMarketPackage(), false);
        } else {//没有指定的页面跳转到自己的商店页面
            LogUtils.log(ForceUpdateManager.logTag, "onDismiss:  跳转自己的商店页面 ");
            StoreUtils.jumpToOwnStorePage(task.activity);
        }
    }
}
