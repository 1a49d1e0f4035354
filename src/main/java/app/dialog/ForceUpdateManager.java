/*
 * Shows a blocking upgrade dialog when the online config value ForceUpgrade is "1", and sends the
 * user to a store page once the dialog is dismissed. startCheck reads the flag and the target
 * page, then posts ShowDialogTask to the UI thread. That task stores the dialog in the shared
 * dialog field and attaches DismissListener, which reads jumpPage. Both report methods send the
 * app_force_upgrade event, told apart by state "1" or "2".
 */
package app.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.OnlineConfigAgent;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PriceFormatter;
import com.common.common.utils.StatisticUtils;
import com.common.route.upgrade.ForceUpdateProvider;

import java.util.HashMap;

import dialog.UpdateDialog;

public class ForceUpdateManager implements ForceUpdateProvider {

    static String logTag = "COM-ForceUpdateProvider";

    /**
     * Cached once non-empty; an empty or missing value is fetched again on the next startCheck.
     */
    private String upgradeFlag = null;//强制升级标识符
    String jumpPage = null;
    UpdateDialog dialog;

    @Override
    public boolean isShowing() {
        if (dialog != null)
            return dialog.isShowing();
        else
            return false;
    }

    @Override
    public void startCheck(Activity context) {
        if (TextUtils.isEmpty(upgradeFlag)) {
            upgradeFlag = PriceFormatter.valueOrDefault(OnlineConfigAgent.getOnlineConfigParams("ForceUpgrade"), null);
        }
        // A null Activity skips the dialog even when the flag is set.
        if ("1".equals(upgradeFlag) && context != null) {
            jumpPage = PriceFormatter.valueOrDefault(OnlineConfigAgent.getOnlineConfigParams("UpgradeAppID"), null);
            context.runOnUiThread(new ShowDialogTask(this, context));
        }
    }

    final void reportDialogShown() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("state", "1");
        StatisticUtils.onEvent("app_force_upgrade", map);
        LogUtils.log(logTag, "强制升级弹窗展示事件上报");
    }

    final void reportDialogSkipped() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("state", "2");
        StatisticUtils.onEvent("app_force_upgrade", map);

        LogUtils.log(logTag, "强制升级弹窗跳转事件上报");
    }

}
