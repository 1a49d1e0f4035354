/*
 * Callback that receives whether the age choice finished, as a Boolean.
 */
package com.common.route.age;

/**
 * 年龄选择监听
 */
public interface AgeOptionListener {
    void onResult(Boolean isFinish);
}
