/*
 * Maps a latitude and longitude pair to its resolved city and address in the shakeaddress table.
 */
package com.solvito.wdc.models.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 已解析过的定位地址，按坐标缓存在数据库里。Each save inserts a new row under a generated id.
 */
@DatabaseTable(tableName = "shakeaddress")
public class ShakeAddress
{
  /**
   * Has no columnName, so the column takes the field name; ORMLite fills it on create, and it
   * stays null on an object built here.
   */
  @DatabaseField(generatedId = true)
  private Long   id;        // 数据库行Id
  /**
   * Stored as doubles, so only coordinates with exactly the same value match each other.
   */
  @DatabaseField(columnName = "latitude")
  private double latitude;  // 纬度
  @DatabaseField(columnName = "longitude")
  private double longitude; // 经度
  @DatabaseField(columnName = "city")
  private String city;      // 城市
  @DatabaseField(columnName = "address")
  private String address;   // 地址

  /**
   * ORMLite needs this no-argument constructor to build the objects it reads back from rows.
   */
  public ShakeAddress()
  {
  }

  public void setLatitude(double latitude)
  {
    this.latitude = latitude;
  }

  public void setLongitude(double longitude)
  {
    this.longitude = longitude;
  }

  public String getCity()
  {
    return city;
  }

  public void setCity(String city)
  {
    this.city = city;
  }

  public String getAddress()
  {
    return address;
  }

  public void setAddress(String address)
  {
    this.address = address;
  }
}
