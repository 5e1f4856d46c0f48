package cn.solvitia.nm.app.activity.jzh.task;

/**
 * Listener of a JzhListTask: JzhListModel hands it each task's result and every status change.
 */
public interface IJzhListInterface {

    void handleNotice(JzhListTask task, Object... params);

    void onTaskStatusChanged(JzhListTask task);
}
