/*
 * Empty interface that types the listener given to XXTUserSelect.
 */
package cn.solvitia.nm.app.login;

public interface XXTUserSelectListener {
}
