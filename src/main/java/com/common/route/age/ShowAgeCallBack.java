package com.common.route.age;

/**
 * 年龄弹窗结果回调
 */
public interface ShowAgeCallBack {
    /**
     * @param overage  1:>=13岁, 2:<13岁, 3:未选择关闭
     * @param isFinish true when the user picked an answer
     */
    void ageFinish(String overage, Boolean isFinish);
}
