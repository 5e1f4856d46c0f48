package cn.solvitia.nm.app.datetimepicker;

/**
 * WheelView adapter interface
 *
 */
public interface WheelAdapter {
    
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     * 
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);
    
    /**
     * Gets maximum item length. It is used to determine the wheel width. 
     * If -1 is returned there will be used WRAP_CONTENT instead.
     * @return the maximum length of item texts or -1 by default
     */
    public int getMaximumLength();
}
