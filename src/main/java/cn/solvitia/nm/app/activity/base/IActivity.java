package cn.solvitia.nm.app.activity.base;

/**
 * Arguments arrive as varargs, so sender and implementer must agree on their number and types.
 */
public interface IActivity {
	/**消息回调
	 * @param obj
	 */
	void onReceiveMsg(Object ...obj);
}
