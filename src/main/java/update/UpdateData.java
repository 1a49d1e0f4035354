package update;

/**
 * 版本更新数据
 */
public class UpdateData {

    /**
     * 版本信息
     */
    public static class UpdateInfo {
    }
}
