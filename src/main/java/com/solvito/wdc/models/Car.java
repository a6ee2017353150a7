/*
 * Describes one car model as server text: brand, name, model, picture, seats, rental days,
 * supplier count, and unit and total price. Nothing here parses or checks a value.
 */
package com.solvito.wdc.models;

import java.io.Serializable;

/**
 * 车型。Held by Order and Store, so it stays Serializable. Every value is the server's raw text.
 */
public class Car implements Serializable
{
  /**
   * Pinned to 1 so Car objects serialized before fields were added still read back; changing it
   * makes those streams fail with InvalidClassException.
   */
  private static final long serialVersionUID = 1L;

  private String brand;       // 品牌
  private String carName;     // 车名
  private String days;        // 天数
  private String model;       // 车型
  private String pic;         // 车图片地址
  private String seats;       // 座位个数
  private String supplierNum; // 承包商数
  /**
   * Kept as text, so a sort or sum needs parsing first; null until setTotalPrice runs.
   */
  private String totalPrice;  // 总价
  private String unitPrice;   // 单价

  public void setBrand(String brand)
  {
    this.brand = brand;
  }

  public String getCarName()
  {
    return carName;
  }

  public void setCarName(String carName)
  {
    this.carName = carName;
  }

  public void setDays(String days)
  {
    this.days = days;
  }

  public void setModel(String model)
  {
    this.model = model;
  }

  public String getPic()
  {
    return pic;
  }

  public void setPic(String pic)
  {
    this.pic = pic;
  }

  public String getSeats()
  {
    return seats;
  }

  public void setSeats(String seats)
  {
    this.seats = seats;
  }

  public String getSupplierNum()
  {
    return supplierNum;
  }

  public void setSupplierNum(String supplierNum)
  {
    this.supplierNum = supplierNum;
  }

  public String getTotalPrice()
  {
    return totalPrice;
  }

  public void setTotalPrice(String totalPrice)
  {
    this.totalPrice = totalPrice;
  }

  public void setUnitPrice(String unitPrice)
  {
    this.unitPrice = unitPrice;
  }
}
