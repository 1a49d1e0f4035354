package app.dialog.callback;

/**
 * 进度回调
 */
public interface ProgressCallback extends BaseCallback {
    /**
     * 更新下载进度
     */
    void onProgress(String enqueuedTime,long view);

    /**
     * 下载失败
     */
    void onFailure(Exception e,long view);

    /**
     * 版本信息解析
     */
    void onUpdateInfo(update.UpdateData.UpdateInfo info);

}
