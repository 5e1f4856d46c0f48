/*
 * Carries a target Class and a display name used for moving between screens.
 */
package cn.solvitia.nm.app.tigu.bean;

import java.io.Serializable;

/**
 * 页面间跳转数据实体
 * 
 */
public class JumpBean implements Serializable {
	public Class classs;// 类名
	public String name; // Activity名字
}
