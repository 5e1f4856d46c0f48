/*
 * Describes the UNIT SQLite table to the Table base class: four columns, with getCreateSql and
 * getColumns both built from the same static name constants.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;

public class PhoneBookUnit_Table  extends Table{
	public static String T_NAME = "UNIT";
    public static String UNIT_ID = "unit_id";
    public static String UNIT_NAME = "unit_name";
    public static String ORG_ID = "org_id";
    public static String VERSION = "version";
	public PhoneBookUnit_Table(Context ctx) {
		super(ctx);
	}
	
	@Override
	public String getCreateSql() {
		// IF NOT EXISTS makes this a no-op on a database that already has UNIT, so a column change
		// here never reaches an existing table.
		String sql = "create table IF NOT EXISTS " +T_NAME+ 
				"("+UNIT_ID+" text,"+UNIT_NAME+" text,"+ORG_ID+" text,"+VERSION+" integer)";
		return sql;
	}

	@Override
	public String getTableName() {
		return T_NAME;
	}

	@Override
	public String[] getColumns() {
		String[] columns = new String[]{UNIT_ID,UNIT_NAME,ORG_ID,VERSION};
		return columns;
	}

}
