package dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Blocking dialog telling the user that a new version must be installed. Its one button closes
 * it; back and outside touches don't.
 */
public class UpdateDialog extends AlertDialog {

    public UpdateDialog(Activity activity) {
        super(activity);
        setTitle("Update required");
        setMessage("A new version of this app is available. Please install it to continue.");
        setButton(BUTTON_POSITIVE, "Update", (OnClickListener) null);
        setCancelable(false);
    }
}
