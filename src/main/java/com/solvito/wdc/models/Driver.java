package com.solvito.wdc.models;

import java.io.Serializable;

/**
 * 驾驶员。Held by Order, so it stays Serializable. Every value starts null: DriverInfoActivity
 * tells a new driver from a saved one by a null driverId.
 * driverIdentityId holds the identity type id and driverIdentityNum the identity number.
 */
public class Driver implements Serializable
{
  private static final long serialVersionUID = 1L;

  private String driverId;          // 驾驶员Id
  private String driverName;        // 姓名
  private String driverMobile;      // 手机
  private String driverEmail;       // 邮箱
  private String driverGender;      // 性别
  private String driverIdentity;    // 证件类型名称
  private String driverIdentityId;  // 证件类型Id
  private String driverIdentityNum; // 证件号
  private String driverLicenceDate; // 领取驾照日期

  public String getDriverId()
  {
    return driverId;
  }

  public void setDriverId(String driverId)
  {
    this.driverId = driverId;
  }

  public String getDriverName()
  {
    return driverName;
  }

  public void setDriverName(String driverName)
  {
    this.driverName = driverName;
  }

  public String getDriverMobile()
  {
    return driverMobile;
  }

  public void setDriverMobile(String driverMobile)
  {
    this.driverMobile = driverMobile;
  }

  public String getDriverEmail()
  {
    return driverEmail;
  }

  public void setDriverEmail(String driverEmail)
  {
    this.driverEmail = driverEmail;
  }

  public void setDriverGender(String driverGender)
  {
    this.driverGender = driverGender;
  }

  public void setDriverIdentity(String driverIdentity)
  {
    this.driverIdentity = driverIdentity;
  }

  public String getDriverIdentityId()
  {
    return driverIdentityId;
  }

  public void setDriverIdentityId(String driverIdentityId)
  {
    this.driverIdentityId = driverIdentityId;
  }

  public String getDriverIdentityNum()
  {
    return driverIdentityNum;
  }

  public void setDriverIdentityNum(String driverIdentityNum)
  {
    this.driverIdentityNum = driverIdentityNum;
  }

  public String getDriverLicenceDate()
  {
    return driverLicenceDate;
  }

  public void setDriverLicenceDate(String driverLicenceDate)
  {
    this.driverLicenceDate = driverLicenceDate;
  }
}
