/*
 * PersonBean subtype that adds school, grade and class as text fields.
 */
package cn.solvitia.nm.app.bean;

public class TeacherBean extends PersonBean {

	private static final long serialVersionUID = 1L;

	public String School;
	public String Grade;
	public String Class;
}
