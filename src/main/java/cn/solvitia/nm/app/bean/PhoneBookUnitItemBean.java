/*
 * Serializable bean with no fields beyond what BaseBean provides.
 */
package cn.solvitia.nm.app.bean;

public class PhoneBookUnitItemBean extends BaseBean{

	private static final long serialVersionUID = 1L;

}
