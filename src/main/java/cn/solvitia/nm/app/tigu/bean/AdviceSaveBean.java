/*
 * Response holder with only a status code (0 means success) and an error message; its Data class
 * is empty.
 */
package cn.solvitia.nm.app.tigu.bean;

import java.io.Serializable;

public class AdviceSaveBean implements Serializable {

	public int code = 0; // 0:成功，非0:失败
	public String errormsg = ""; // 错误信息

	public class Data implements Serializable {
	}
}
