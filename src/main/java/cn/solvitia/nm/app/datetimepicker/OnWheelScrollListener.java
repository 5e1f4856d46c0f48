package cn.solvitia.nm.app.datetimepicker;

/**
 * 滚轮滚动监听器，每个滚轮能够拥有单独的监听器.
 */
public interface OnWheelScrollListener {
    /**
     * 在滚轮开始滚动的时候调用.
     * @param wheel 滚动开始了的滚轮
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 在滚轮停止滚动的时候调用.
     * @param wheel 滚动结束了的滚轮
     */
    void onScrollingFinished(WheelView wheel);
}
