/*
 * Keeps at most one transparent full-screen view for each instance: addFullScreenView first
 * removes the previous one, then adds a new view over the Activity's content. That view calls the
 * listener on every touch event, so a single drag calls it many times. The Context must be an
 * Activity, or the cast throws.
 */
package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays a transparent view over the whole content of an Activity; a touch on it is handed to the
 * TouchCloseListener.
 */
public class FullScreenViewUtil {

    private final Context context;
    private View fullScreenView;

    public FullScreenViewUtil(Context context) {
        this.context = context;
    }

    public void addFullScreenView(final TouchCloseListener listener) {
        removeFullScreenView();
        fullScreenView = new View(context);
        fullScreenView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listener.onTouchCloseAd();
                // Returning true consumes the touch, so the views beneath receive none of it.
                return true;
            }
        });
        ((Activity) context).addContentView(fullScreenView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeFullScreenView() {
        if (fullScreenView != null && fullScreenView.getParent() != null) {
            ((ViewGroup) fullScreenView.getParent()).removeView(fullScreenView);
        }
        fullScreenView = null;
    }

    public interface TouchCloseListener {
        void onTouchCloseAd();
    }
}
