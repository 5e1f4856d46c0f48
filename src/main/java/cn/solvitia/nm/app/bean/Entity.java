/*
 * Serializable base class with no state of its own. ChatMessageBean extends it rather than
 * BaseBean.
 */
package cn.solvitia.nm.app.bean;

import java.io.Serializable;

public class Entity implements Serializable {

	private static final long serialVersionUID = 180682820127116128L;
}
