package cn.solvitia.nm.app.bean;

import java.io.Serializable;

/**
 * Common Serializable root for the app's beans. Each subclass declares its own serialVersionUID.
 */
public class BaseBean implements Serializable {

	/**
	 * Changing this value stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1L;

}
