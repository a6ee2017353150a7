package com.solvito.wdc.models;

import java.io.Serializable;

/**
 * 门店。Held by Order, so it stays Serializable. The coordinates stay 0.0 until set.
 * supplier stays null until set: StoreMapActivity tells a plain store from a store with a quote by it.
 */
public class Store implements Serializable
{
  private static final long serialVersionUID = 1L;

  private String   storeId;      // 门店Id
  private String   storeName;    // 门店名称
  private String   storeAddress; // 门店地址
  private String   storeCounty;  // 门店所在区县
  private double   latitude;     // 纬度
  private double   longitude;    // 经度
  private Car      car;          // 车型
  private Supplier supplier;     // 承包商

  public String getStoreId()
  {
    return storeId;
  }

  public void setStoreId(String storeId)
  {
    this.storeId = storeId;
  }

  public String getStoreName()
  {
    return storeName;
  }

  public void setStoreName(String storeName)
  {
    this.storeName = storeName;
  }

  public String getStoreAddress()
  {
    return storeAddress;
  }

  public void setStoreAddress(String storeAddress)
  {
    this.storeAddress = storeAddress;
  }

  public void setStoreCounty(String storeCounty)
  {
    this.storeCounty = storeCounty;
  }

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

  public Car getCar()
  {
    return car;
  }

  public void setCar(Car car)
  {
    this.car = car;
  }

  public Supplier getSupplier()
  {
    return supplier;
  }

  public void setSupplier(Supplier supplier)
  {
    this.supplier = supplier;
  }
}
