/*
 * Defines the database file and its tables for ORMLite. onCreate makes the City and ShakeAddress
 * tables when the file is new, onUpgrade drops and rebuilds both, and updateDatabase rebuilds one
 * table on demand, discarding its rows.
 */
package com.solvito.wdc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.solvito.wdc.models.database.City;
import com.solvito.wdc.models.database.ShakeAddress;
import com.solvito.wdc.utils.Logger;

import java.sql.SQLException;

//继承了OrmLiteSqliteOpenHelper,已实现对数据库的建表、升级以及其他Dao的创建等操作
public class DatabaseOpenHelper extends OrmLiteSqliteOpenHelper {
	public DatabaseOpenHelper(Context context) {
		// Sets the database file name and schema version 1; raising the version makes SQLite call
		// onUpgrade on existing installs.
		super(context, "wdc.sqlite", null, 1);
	}
	//在创建数据库时建立表
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, City.class);
			TableUtils.createTableIfNotExists(connectionSource, ShakeAddress.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// With ignoreErrors false, a missing table throws and skips the second drop, but the
			// onCreate call after the catch still recreates the tables.
			TableUtils.dropTable(connectionSource, City.class, false);
			TableUtils.dropTable(connectionSource, ShakeAddress.class, false);
			onCreate(database);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		onCreate(database);
	}
	//更新数据库
	public void updateDatabase(Class model) {
		deleteTable(model);
		try {
			TableUtils.createTableIfNotExists(getConnectionSource(), model);
			Logger.debug("更新数据库成功：" + model);
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.debug("更新数据库失败：" + model);
		}
	}
	//删除数据库表
	private void deleteTable(Class model) {
		try {
			// Errors such as the table not existing are ignored, so updateDatabase can still
			// create it.
			TableUtils.dropTable(getConnectionSource(), model, false);
		} catch (SQLException e) {}
	}
}
