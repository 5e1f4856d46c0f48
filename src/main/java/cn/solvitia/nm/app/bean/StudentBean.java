/*
 * PersonBean subtype that adds no fields of its own.
 */
package cn.solvitia.nm.app.bean;

public class StudentBean extends PersonBean {

	private static final long serialVersionUID = 1L;

}
