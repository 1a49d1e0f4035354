/*
 * Creates and shows the upgrade dialog on the UI thread, keeping it in the manager so isShowing
 * can report on it.
 */
package app.dialog;

import android.app.Activity;

import dialog.UpdateDialog;

class ShowDialogTask implements Runnable {

    final ForceUpdateManager manager;
    final Activity activity;

    ShowDialogTask(ForceUpdateManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }
    @Override
    public void run() {
        this.manager.dialog = new UpdateDialog(activity);
        // Attached before show so every dismissal is seen.
        this.manager.dialog.setOnDismissListener(new DismissListener(this));
        this.manager.reportDialogShown();
        this.manager.dialog.show();
    }
}
