package cn.solvitia.nm.app.datetimepicker;

/**
 * 滚轮改变了的监听器.
 */
public interface OnWheelChangedListener {
    /**
     * 在滚轮改变的时候调用
     * @param wheel 已经改变了的滚轮
     * @param oldValue 滚轮的旧值
     * @param newValue 滚轮的新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
