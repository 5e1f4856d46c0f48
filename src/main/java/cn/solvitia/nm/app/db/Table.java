/*
 * Base class for tables in the user database. Each operation looks up the DbHelper from
 * YBTApplication with the stored Context, checks that the helper and the database it hands out are
 * non-null, and then runs one query, insert, update, delete or SQL statement. Subclasses supply
 * the table name, the CREATE statement and the column list, and the shared methods build their
 * calls from those. Query methods return an open Cursor that the caller has to close. Write
 * methods return the affected row count, which is 0 when no helper or database is available.
 */
package cn.solvitia.nm.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.solvitia.nm.app.YBTApplication;

import java.util.List;

public abstract class Table {
	/**
	 * Used only to look up the user DbHelper on each call.
	 */
	protected Context ctx;
	/**
	 * Most operations overwrite this with the handle they open, so it refers only to the handle
	 * from the latest call.
	 */
	protected SQLiteDatabase mdb;

	public Table(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Hook for creating or adjusting this table in targetDb. The default does nothing, and
	 * overriding subclasses call it after running their own statement.
	 */
	public void upgradeTable(SQLiteDatabase targetDb){
		
	}
	
	public abstract String getTableName();

	public abstract String getCreateSql();

	public abstract String[] getColumns();

	/**
	 * 查询语句
	 */
	public Cursor Query() {
		closeDb();
		Cursor c = null;
		DbHelper dbhelper = YBTApplication.getUserDbHelper(ctx);
		if (dbhelper != null) {
			mdb = dbhelper.getReadableDatabase();
			// Returns every row, limited to the columns from getColumns() in that order. Returns
			// null when no helper or database is available.
			if (mdb != null)
				c = mdb.query(getTableName(), getColumns(), null, null, null,
						null, null);
		}
		return c;
	}

	public Cursor QueryOrderBy(String orderby) {
		closeDb();
		Cursor c = null;
		DbHelper dbhelper = YBTApplication.getUserDbHelper(ctx);
		if (dbhelper != null) {
			mdb = dbhelper.getReadableDatabase();
			if (mdb != null) {
				// orderby is used as the ORDER BY clause, e.g. "create_time desc". A null orderby
				// leaves the row order unspecified.
				c = mdb.query(getTableName(), getColumns(), null, null, null,
						null, orderby);
			}

		}
		return c;
	}

	/**
	 * Called before and after most operations. Its body is empty, so in this class those calls
	 * have no effect.
	 */
	public void closeDb() {
	}

	/**
	 * Column等于某个具体的值
	 */
	public Cursor QueryBy(String Column, String value) {
		closeDb();
		Cursor c = null;
		// A null value returns null without touching the database, so no null is ever bound as the
		// argument.
		if (value != null) {
			DbHelper dbhelper = YBTApplication.getUserDbHelper(ctx);
			if (dbhelper != null) {
				mdb = dbhelper.getReadableDatabase();
				// Column is concatenated into the selection while value is bound to the
				// placeholder. For example, QueryBy("webId", "abc") selects where webId=? with the
				// argument "abc".
				if (mdb != null)
					c = mdb.query(getTableName(), getColumns(), Column + "=?",
							new String[] { value }, null, null, null);
			}
		}
		return c;
	}

	public Cursor QueryBy(String Column, int value) {
		// The int is converted to its decimal text, e.g. 5 becomes "5", so this overload never
		// passes a null value.
		return QueryBy(Column, String.valueOf(value));
	}

	public Cursor QueryBy(String Column, String value, String Orderby) {
		closeDb();
		Cursor c = null;
		DbHelper dbhelper = YBTApplication.getUserDbHelper(ctx);
		if (dbhelper != null) {
			mdb = dbhelper.getReadableDatabase();
			if (mdb != null)
				c = mdb.query(getTableName(), getColumns(), Column + "=?",
						new String[] { value }, null, null, Orderby);
		}
		return c;
	}

	/**
	 * 原始的SQL查询
	 */
	public Cursor QueryBySQL(String sql) {
		Cursor cursor = null;
		closeDb();
		DbHelper dbhelper = YBTApplication.getUserDbHelper(ctx);
		if (dbhelper != null) {
			// This is a local variable, so unlike the other methods this one leaves the mdb field
			// unchanged. sql runs with no bound arguments.
			SQLiteDatabase mdb = dbhelper.getReadableDatabase();
			if (mdb != null) {
				cursor = mdb.rawQuery(sql, null);
			}
		}
		return cursor;
	}

	public int deleteBy(String Column, String value) {
		closeDb();
		int i = 0;
		DbHelper dbhelper = YBTApplication.getUserDbHelper(ctx);
		if (dbhelper != null) {
			mdb = dbhelper.getWritableDatabase();
			if (mdb != null) {
				// Returns the number of rows removed.
				i = mdb.delete(getTableName(), Column + "=?", new String[] { value });
				closeDb();
			}
		}
		return i;
	}

	/**
	 * 删除符合条件的行
	 */
	public int deleteBy(String Column, String value, String tablename) {
		closeDb();
		int i = 0;
		DbHelper dbhelper = YBTApplication.getUserDbHelper(ctx);
		if (dbhelper != null) {
			mdb = dbhelper.getWritableDatabase();
			if (mdb != null) {
				// Deletes from the table named by tablename rather than from this table.
				i = mdb.delete(tablename, Column + "=?", new String[] { value });
				closeDb();
			}
		}
		return i;
	}
	
	/**
	 * 删除所有行
	 */
	public int deleteAll(String tablename) {
		closeDb();
		int i = 0;
		DbHelper dbhelper = YBTApplication.getUserDbHelper(ctx);
		if (dbhelper != null) {
			mdb = dbhelper.getWritableDatabase();
			if (mdb != null) {
				// A null where clause matches every row of tablename.
				i = mdb.delete(tablename, null,  null);
				closeDb();
			}
		}
		return i;
	}

	/**
	 * 更新符合查询条件的某个列 ColumnName 更新的列的名称 newValue 更新的值
	 */
	public int updateBy(String ColumnName, String newValue, String WhereColumn,
			String WhereValue) {
		closeDb();
		int i = 0;
		DbHelper dbhelper = YBTApplication.getUserDbHelper(ctx);
		if (dbhelper != null) {
			mdb = dbhelper.getWritableDatabase();
			if (mdb != null) {
				ContentValues values = new ContentValues();
					values.put(ColumnName, newValue);
				// Only ColumnName changes: every row whose WhereColumn equals WhereValue gets
				// newValue.
				i = mdb.update(getTableName(), values, WhereColumn + "=?", new String[] { WhereValue });
				closeDb();
			}
		}
		return i;
	}
	
	public int updateBy(ContentValues values, String WhereColumn,String WhereValue, String WhereColumn1, String WhereValue1) {
		// Returns -1 when any argument is null, which callers can tell apart from 0 rows matched.
		if (values == null || WhereColumn == null || WhereValue == null || WhereColumn1 ==null || WhereValue1 == null) {
			return -1;
		}
		closeDb();
		int i = 0;
		DbHelper dbhelper = YBTApplication.getUserDbHelper(ctx);
		if (dbhelper != null) {
			mdb = dbhelper.getWritableDatabase();
			if (mdb != null) {
				// Both conditions must hold, and the values bind in order. For example, ("webId",
				// "7", "auth", "x") gives webId=? and auth=? with the arguments 7 then x.
				i = mdb.update(getTableName(), values, WhereColumn + "=? and " +WhereColumn1+"=?", new String[] { WhereValue,WhereValue1 });
				closeDb();
			}
		}
		return i;
	}
	
	/**
	 * 更新符合查询条件的多个列
	 * @param values
	 * 		封装的ContentValues
	 * @param WhereColumn
	 * 		条件列的名称
	 * @param WhereValue
	 * 		条件列的值
	 * @return
	 * 		影响的行数，参数为空时返回-1
	 * 	
	 */
	public int updateBy(ContentValues values, String WhereColumn, String WhereValue) {
		if (values == null || WhereColumn == null || WhereValue == null) {
			return -1;
		}
		closeDb();
		int i = 0;
		DbHelper dbhelper = YBTApplication.getUserDbHelper(ctx);
		if (dbhelper != null) {
			mdb = dbhelper.getWritableDatabase();
			if (mdb != null) {
				i = mdb.update(getTableName(), values, WhereColumn + "=?", new String[] { WhereValue });
				closeDb();
			}
		}
		return i;
	}

	/**
	 * 根据条件更新
	 * 
	 */
	public int updateBy(String ColumnName, int newValue, String WhereColumn,
			String WhereValue) {
		// Returns -1 on a null name or condition, before any database access.
		if (ColumnName == null || WhereColumn == null || WhereValue == null) {
			return -1;
		}
		closeDb();
		int i = 0;
		DbHelper dbhelper = YBTApplication.getUserDbHelper(ctx);
		if (dbhelper != null) {
			mdb = dbhelper.getWritableDatabase();
			if (mdb != null) {
				ContentValues values = new ContentValues();
					values.put(ColumnName, newValue);
				i = mdb.update(getTableName(), values, WhereColumn + "=?", new String[] { WhereValue });
				closeDb();
			}
		}
		return i;
	}

	/**
	 * 更新所有行某一列的值为newValue
	 * 
	 */
	public int update(String ColumnName, int newValue) {
		if (ColumnName == null)
			return -1;

		int i = 0;
		DbHelper dbhelper = YBTApplication.getUserDbHelper(ctx);
		if (dbhelper != null) {
			mdb = dbhelper.getWritableDatabase();
			if (mdb != null) {
				ContentValues values = new ContentValues();
					values.put(ColumnName, newValue);
				// With no where clause, every row of this table gets newValue.
				i = mdb.update(getTableName(), values, null, null);
			}
		}
		return i;
	}

	/**
	 * 插入单条记录
	 */
	public void insert(ContentValues values) {
		// A null values map skips the insert entirely.
		if (values != null) {
			closeDb();
			DbHelper dbhelper = YBTApplication.getUserDbHelper(ctx);
			if (dbhelper != null) {
				mdb = dbhelper.getWritableDatabase();
				if (mdb != null) {
					mdb.insert(getTableName(), null, values);
					closeDb();
				}
			}
		}
	}

	public void drop() {
		DbHelper dbhelper = YBTApplication.getUserDbHelper(ctx);
		if (dbhelper != null) {
			mdb = dbhelper.getWritableDatabase();
			if (mdb != null) {
				String sql = String.format("drop table %s", getTableName());
				// A failing drop, for example when the table does not exist, is caught and
				// ignored.
				try {
					mdb.execSQL(sql);
				} catch (SQLException e) {
				}
			}
		}
	}

	public void exec(String sql) {
		if (sql != null) {
			DbHelper dbhelper = YBTApplication.getUserDbHelper(ctx);
			if (dbhelper != null) {
				mdb = dbhelper.getWritableDatabase();
				if (mdb != null) {
					// Any SQLException from the statement is caught and ignored.
					try {
						mdb.execSQL(sql);
					} catch (SQLException e) {

					}
				}
			}
		}
	}

	/**
	 * 插入多条记录
	 */
	public void muliteInsert(List<ContentValues> values) {
		closeDb();
		DbHelper dbhelper = YBTApplication.getUserDbHelper(ctx);
		if (dbhelper != null) {
			mdb = dbhelper.getWritableDatabase();
			if (mdb != null) {
				// All inserts run in one transaction, committed by setTransactionSuccessful
				// followed by endTransaction. The rows are written together rather than with one
				// commit per row.
				mdb.beginTransaction();
				for (ContentValues value : values) {
					mdb.insert(getTableName(), null, value);
				}
				mdb.setTransactionSuccessful();
				mdb.endTransaction();
				closeDb();
			}
		}
	}

	/**
	 * 移除表内所有内容
	 */
	public void removeAll() {
		closeDb();
		DbHelper dbhelper = YBTApplication.getUserDbHelper(ctx);
		if (dbhelper != null) {
			mdb = dbhelper.getWritableDatabase();
			if (mdb != null) {
				// Deletes every row of this table through raw SQL, so unlike deleteAll no row
				// count is returned.
				String sql = "delete from "+getTableName();
				mdb.execSQL(sql);
				closeDb();
			}
		}
	}
}
