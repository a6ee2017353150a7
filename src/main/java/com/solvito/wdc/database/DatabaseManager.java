/*
 * Gives the app one shared gateway to its local SQLite store through ORMLite. The constructor
 * opens the helper and fetches DAOs for the City and ShakeAddress tables, and every read or write
 * first checks that the helper is open. Errors are caught and printed or logged, so callers see
 * null, false or an empty list instead of exceptions.
 */
package com.solvito.wdc.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.solvito.wdc.models.database.City;
import com.solvito.wdc.models.database.ShakeAddress;
import com.solvito.wdc.utils.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

//该类提供进行数据库读写的方法
public class DatabaseManager {
	private static DatabaseManager mDatabaseManager;
	
	private DatabaseOpenHelper mDatabaseOpenHelper;
	private Dao<City, Long> mCityDao;
	private Dao<ShakeAddress, Long> mShakeAddressDao;
	
	private DatabaseManager(Context context) {
		// Using the application context keeps the helper from referencing the caller's activity.
		this.mDatabaseOpenHelper = new DatabaseOpenHelper(context.getApplicationContext());
		 //得到City表和ShakeAddress表的dao
		try {
			// If a getDao call throws, that DAO field and any after it stay null.
			mCityDao = this.mDatabaseOpenHelper.getDao(City.class);
			mShakeAddressDao = this.mDatabaseOpenHelper.getDao(ShakeAddress.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//单一模式
	public static DatabaseManager getInstance(Context context) {
		// The context is used only on the first call; later calls return the existing instance
		// whatever context they pass.
		if (mDatabaseManager == null) {
			mDatabaseManager = new DatabaseManager(context);
		}
		return mDatabaseManager;
	}
	
	public void createOrUpdateCity(List<City> cityList) {
		if (this.mDatabaseOpenHelper.isOpen()) {
			if (cityList != null) {
				// Each city is saved on its own, so a failure on one is printed and the loop goes
				// on with the rest.
				for (City city : cityList) {
					try {
						this.mCityDao.createOrUpdate(city);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public List<City> queryCityByType(String type) {
		List<City> cityList = null;
		// Returns null when the helper is closed, and an empty list when the query throws, because
		// rows are added only after the query succeeds.
		if (this.mDatabaseOpenHelper.isOpen()) {
			cityList = new ArrayList<City>();
			try {
				QueryBuilder<City, Long> qb = this.mCityDao.queryBuilder();
				Where<City, Long> where = qb.where();
				where.eq("type", type);
				qb.setWhere(where);
				cityList.addAll(this.mCityDao.query(qb.prepare()));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return cityList;
	}
	
	public City queryCityById(String id) {
		City city = null;
		if (this.mDatabaseOpenHelper.isOpen()) {
			List<City> cityList = new ArrayList<City>();
			try {
				QueryBuilder<City, Long> qb = this.mCityDao.queryBuilder();
				Where<City, Long> where = qb.where();
				where.eq("id", id);
				qb.setWhere(where);
				cityList.addAll(this.mCityDao.query(qb.prepare()));
				// When several rows share the id, only the first one returned is used; no match
				// leaves null.
				if (cityList != null && cityList.size() > 0) {
					city = cityList.get(0);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return city;
	}
	
	public boolean deleteAllCity() {
		boolean result = false;
		if (this.mDatabaseOpenHelper.isOpen()) {
			try {
				// Loads every row and deletes that collection; true means no SQLException was
				// thrown, and false also covers a closed helper.
				this.mCityDao.delete(this.mCityDao.queryForAll());
				result = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Works like queryCityById but matches the name column and catches every Exception, returning
	 * null.
	 */
	public City queryCityByName(String name) {
		City city = null;
		if (this.mDatabaseOpenHelper.isOpen()) {
			try {
				List<City> cityList = new ArrayList<City>();
				QueryBuilder<City, Long> qb = this.mCityDao.queryBuilder();
				Where<City, Long> where = qb.where();
				where.eq("name", name);
				qb.setWhere(where);
				cityList.addAll(this.mCityDao.query(qb.prepare()));
				if (cityList != null && cityList.size() > 0) {
					city = cityList.get(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return city;
	}
	
	public void createOrUpdateAddress(ShakeAddress address) {
		if (this.mDatabaseOpenHelper.isOpen()) {
			try {
				this.mShakeAddressDao.createOrUpdate(address);
			} catch (SQLException e) {
				Logger.debug("DB_Error", e);
			}
		}
	}
	
	/**
	 * Both coordinates must equal the stored doubles exactly, joined with and(); for example, a
	 * stored 31.2 matches 31.2 but not 31.20001.
	 */
	public ShakeAddress queryAddress(double latitude, double longitude) {
		ShakeAddress address = null;
		if (this.mDatabaseOpenHelper.isOpen()) {
			try {
				List<ShakeAddress> addresses = new ArrayList<ShakeAddress>();
				QueryBuilder<ShakeAddress, Long> qb = this.mShakeAddressDao.queryBuilder();
				Where<ShakeAddress, Long> where = qb.where();
				where.eq("latitude", latitude);
				where.and();
				where.eq("longitude", longitude);
				qb.setWhere(where);
				addresses.addAll(this.mShakeAddressDao.query(qb.prepare()));
				if (addresses != null && addresses.size() > 0) {
					address = addresses.get(0);
				}
			} catch (Exception e) {
				Logger.debug("DB_Error", e);
			}
		}
		return address;
	}
	
	//关闭数据库
	public void close() {
		// Clearing the static field means the next getInstance builds a new manager; this
		// instance's helper is null afterwards, so it must not be used again.
		mDatabaseManager = null;
		this.mDatabaseOpenHelper.close();
		this.mDatabaseOpenHelper = null;
	}
}
