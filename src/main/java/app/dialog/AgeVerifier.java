/*
 * Decides whether to show the age dialog, shows it, and stores the answer. showAge asks
 * shouldShowAge, which compares the caller's type with the cached age_control value. It then
 * checks either the unanswered-age rule or the per-age retry interval, both measured from the
 * show_dialog_time preference. The result is kept in memory and in the IS_AGE_ABOVE_13 preference,
 * which getAgeValue reads back, and is passed to the callback and the listener.
 */
package app.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.OnlineConfigAgent;
import com.common.common.utils.DpUtils;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PriceFormatter;
import com.common.common.utils.SharedPrefsUtils;
import com.common.common.utils.StatisticUtils;
import com.common.route.age.AgeOptionListener;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;

import java.util.HashMap;

import dialog.AgeDialog;

public class AgeVerifier implements AgeProvider {

    /**服务端下发的年龄弹窗控制类型*/
    private String controlValue;
    /**
     * 1:>=13岁, 2:<13岁
     */
    private String ageValue;
    /**
     * Receives only the finish flag after every dialog result, on top of the per-call callback.
     */
    private AgeOptionListener ageListener;

    //服务端下发 强制弹窗循环弹出时间间隔
    private boolean isDialogIntervalDue() {
        int dialogInterval = PriceFormatter.parseIntOrDefault(
                OnlineConfigAgent.getOnlineConfigParams("age_dialog_interval"), 0);
        String age = getAgeValue();
        // Stored values 0, 3 and 4 count as no answer. 0 is the default when nothing is stored,
        // and 4 is written just before the dialog opens, so a dialog that never delivers a result
        // stays unanswered.
        boolean unanswered = "0".equals(age) || "3".equals(age) || "4".equals(age);
        // Only the value 1 adds a wait of at least one day since the last show; any other value
        // shows an unanswered dialog on every check.
        if (dialogInterval == 1) {//服务器配置时间间隔
            return unanswered && isIntervalElapsed(1);
        }
        return unanswered;
    }

    private boolean isRetryDue() {
        int retryInterval = 0;
        String age = getAgeValue();
        if (TextUtils.equals(age, "1")) {//>=13岁
            retryInterval = PriceFormatter.parseIntOrDefault(
                    OnlineConfigAgent.getOnlineConfigParams("adult_retry_interval"), 0);
        } else if (TextUtils.equals(age, "2")) {//<13岁
            retryInterval = PriceFormatter.parseIntOrDefault(
                    OnlineConfigAgent.getOnlineConfigParams("child_retry_interval"), 0);
        }

        // A missing or zero interval, or an age other than 1 or 2, turns retries off. For example,
        // age 1 with adult_retry_interval 30 retries once 30 or more days have passed.
        return retryInterval >= 1 && isIntervalElapsed(retryInterval);
    }

    //上报
    private void onNewEvent(String dialogEvent) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", dialogEvent);
        StatisticUtils.onEvent("age_dialog", map);
    }

    //Time间隔 与传入参数对比
    private boolean isIntervalElapsed(int days) {
        long intervalDay = DpUtils.getIntervalDays(
                SharedPrefsUtils.getInstance().getLong("show_dialog_time", 0L),
                System.currentTimeMillis());
        // The last show time is 0 when the dialog was never shown.
        return intervalDay >= days;
    }

    private boolean shouldShowAge(String control) {
        // Read once and cached; a missing value becomes "0".
        if (controlValue == null) {
            controlValue = PriceFormatter.valueOrDefault(OnlineConfigAgent.getOnlineConfigParams("age_control"), "0");
        }
        return TextUtils.equals(control, controlValue) && (isDialogIntervalDue() || isRetryDue());
    }

    /**
     * @param ageCallBack 年龄弹框回调
     */
    @Override
    public void showAge(Activity context, String type, ShowAgeCallBack ageCallBack) {
        if (shouldShowAge(type)) {
            onNewEvent("age_dialog_show");
            LogUtils.print("年龄弹窗展示");
            // The time and the placeholder 4 are saved before the UI work, so a dialog that never
            // finishes still counts as shown and unanswered.
            SharedPrefsUtils.getInstance().putLong("show_dialog_time", System.currentTimeMillis());//记录展示的时间
            SharedPrefsUtils.getInstance().putString("IS_AGE_ABOVE_13", "4");//弹窗前先写入默认值
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AgeDialog(context).showWithCallback(new ShowAgeCallBack() {
                        @Override
                        public void ageFinish(String overage, Boolean isFinish) {
                            //overage   1:>=13岁   2:<13岁
                            LogUtils.print("年龄弹窗展示结束，年龄大于13：" + overage + "\n");
                            // The in-memory value takes precedence over the preference in
                            // getAgeValue.
                            ageValue = overage;
                            SharedPrefsUtils.getInstance().putString("IS_AGE_ABOVE_13", overage);
                            if (TextUtils.equals(overage, "1")) {
                                onNewEvent("age_above_click");
                            } else if (TextUtils.equals(overage, "2")) {
                                onNewEvent("age_below_click");
                            } else {
                                onNewEvent("age_dialog_close");
                            }
                            //年龄回调
                            if (ageCallBack != null) {
                                ageCallBack.ageFinish(overage, isFinish);
                            }
                            //年龄监听
                            if (ageListener != null) {
                                ageListener.onResult(isFinish);
                            }

                        }
                    });
                }
            });
        } else if (ageCallBack != null) {
            // Callers always get a reply: when no dialog is shown, the current age is passed with
            // a false finish flag.
            ageCallBack.ageFinish(getAgeValue(), false);
        }
    }

    /**
     * 获取用户是否大于13岁的年龄
     *
     * @return 1:>=13岁 2:<13岁
     */
    @Override
    public String getAgeValue() {
        if (TextUtils.isEmpty(ageValue)) {
            return SharedPrefsUtils.getInstance().getString("IS_AGE_ABOVE_13", "0");
        }
        return ageValue;
    }

    /**
     * 设置年龄选择监听
     */
    @Override
    public void setAgeOptionListener(AgeOptionListener optionListener) {
        this.ageListener = optionListener;
    }

}
