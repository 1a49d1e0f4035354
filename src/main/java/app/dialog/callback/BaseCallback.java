package app.dialog.callback;

/**
 * 版本更新回调的基础接口
 */
public interface BaseCallback {
}
