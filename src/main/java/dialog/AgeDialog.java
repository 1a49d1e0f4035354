package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.common.route.age.ShowAgeCallBack;

/**
 * Asks whether the user is 13 or older. Each answer button passes its value with true: "1" for 13
 * or older, "2" for under 13. Closing the dialog without an answer passes "3" with false.
 */
public class AgeDialog extends AlertDialog {

    private ShowAgeCallBack callBack;

    public AgeDialog(Activity activity) {
        super(activity);
        setTitle("Age");
        setMessage("Are you 13 years old or older?");
        setButton(BUTTON_POSITIVE, "13 or older", answer("1"));
        setButton(BUTTON_NEGATIVE, "Under 13", answer("2"));
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish("3", false);
            }
        });
    }

    private OnClickListener answer(final String overage) {
        return new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish(overage, true);
            }
        };
    }

    private void finish(String overage, boolean isFinish) {
        if (callBack != null) {
            callBack.ageFinish(overage, isFinish);
        }
    }

    public void showWithCallback(ShowAgeCallBack ageCallBack) {
        this.callBack = ageCallBack;
        show();
    }
}
