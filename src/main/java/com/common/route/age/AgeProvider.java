/*
 * Service that shows the age dialog, returns its value as a String and registers an option
 * listener.
 */
package com.common.route.age;

import android.app.Activity;

/**
 * 年龄弹窗服务
 */
public interface AgeProvider {

    void showAge(Activity context, String type, ShowAgeCallBack ageCallBack);

    String getAgeValue();

    void setAgeOptionListener(AgeOptionListener optionListener);
}
