/*
 * Callback through which a send task reports its status changes to whoever created it.
 */
package cn.solvitia.nm.app.activity.notice.send.model;

public interface ISendNoticeInterface {
	

	/**
	 * 异步模块的发送状态有改变
	 * @param task
	 */
	void onTaskStatusChanged(NoticeTask task);
}
