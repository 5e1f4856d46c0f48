package cn.solvitia.nm.app;

/**
 * 标记接口：为RollNavigationBar提供各导航项视图的适配器。
 */
public interface MenuAdapter {
}
