package com.solvito.wdc.models.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 城市（也用作字母标题行、品牌和站点）。Cached in the database and held by Order and sent as an
 * Intent extra, so it stays Serializable.
 * The row key is the generated dbId, not id: the same city id (and the same letter header) is
 * cached once per type list, and the rows keep their insertion order.
 */
@DatabaseTable(tableName = "city")
public class City implements Serializable
{
  private static final long serialVersionUID = 1L;

  @DatabaseField(generatedId = true, columnName = "_id")
  private Long   dbId;      // 数据库行Id
  @DatabaseField(columnName = "id")
  private String id;        // 城市Id
  @DatabaseField(columnName = "name")
  private String name;      // 城市名称
  @DatabaseField(columnName = "type")
  private String type;      // 城市类型，CitysParser.CITY_TYPE_*
  @DatabaseField(columnName = "pinyin")
  private String pinyin;    // 拼音
  @DatabaseField(columnName = "areaCode")
  private String areaCode;  // 区号（地图搜索用）
  @DatabaseField(columnName = "latitude")
  private String latitude;  // 纬度
  @DatabaseField(columnName = "longitude")
  private String longitude; // 经度

  public City()
  {
  }

  public String getId()
  {
    return id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public void setPinyin(String pinyin)
  {
    this.pinyin = pinyin;
  }

  public String getAreaCode()
  {
    return areaCode;
  }

  public void setAreaCode(String areaCode)
  {
    this.areaCode = areaCode;
  }

  public String getLatitude()
  {
    return latitude;
  }

  public void setLatitude(String latitude)
  {
    this.latitude = latitude;
  }

  public String getLongitude()
  {
    return longitude;
  }

  public void setLongitude(String longitude)
  {
    this.longitude = longitude;
  }
}
