package com.solvito.wdc.models;

import java.io.Serializable;

/**
 * 取还车定位信息。Held by Order, so it stays Serializable. Both values are 0.0 until set,
 * which prints as "0.0", a value UtilString.isEmpty counts as empty.
 */
public class MyLocation implements Serializable
{
  private static final long serialVersionUID = 1L;

  private double latitude;  // 纬度
  private double longitude; // 经度

  public double getLatitude()
  {
    return latitude;
  }

  public void setLatitude(double latitude)
  {
    this.latitude = latitude;
  }

  public double getLongitude()
  {
    return longitude;
  }

  public void setLongitude(double longitude)
  {
    this.longitude = longitude;
  }
}
