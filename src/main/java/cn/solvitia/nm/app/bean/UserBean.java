/*
 * Plain holder for a user's mobile, password, account identifiers and two integer flags, read and
 * written directly.
 */
package cn.solvitia.nm.app.bean;

public class UserBean extends BaseBean{
	private static final long serialVersionUID = 1L;
	public String mobile;
	public String password;
	public String Web_id;
	public String account_id;
	public int UserType;
	public int is_check;

}
