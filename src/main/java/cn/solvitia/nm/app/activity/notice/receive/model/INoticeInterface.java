/*
 * Callback contract for handling notice tasks and reporting their status changes.
 */
package cn.solvitia.nm.app.activity.notice.receive.model;

public interface INoticeInterface {

	void handleNotice(NoticeTask task, Object... objs);

	void onTaskStatusChanged(NoticeTask task);
}
