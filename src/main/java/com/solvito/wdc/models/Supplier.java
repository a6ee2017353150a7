/*
 * Holds one quote for a car model from one supplier: car details, limits, fees, deposit, prices,
 * availability and confirmation text as server strings, plus a hasService flag and that supplier's
 * stores. Nothing here parses, computes or checks a value; each setter stores its argument as
 * given and each getter returns the field itself. A Supplier can sit inside Store objects while
 * its own stores list holds Store objects, so one serialized graph may loop through them. Java
 * serialization writes a back-reference for an object already written, so such a loop does not
 * recurse without end.
 */
package com.solvito.wdc.models;

import java.io.Serializable;
import java.util.List;

/**
 * 承包商（某车型在某承包商处的报价）。Held by Order and Store, so it stays Serializable.
 * Every value but hasService and stores is the server's raw text.
 * stores stays null until the server's list is set: StoreListActivity fetches the stores when it is null.
 */
public class Supplier implements Serializable
{
  /**
   * Pinned to 1 so a Supplier serialized before fields were added still reads back; changing it
   * makes those streams fail with InvalidClassException.
   */
  private static final long serialVersionUID = 1L;

  /**
   * ServiceResult has a field of the same name; the two are separate values and nothing here links
   * them.
   */
  private String      promotionDesc;      // 促销说明
  /**
   * carId and carName repeat what a Car holds, but as separate strings; nothing keeps them in step
   * with a Car stored elsewhere.
   */
  private String      carId;              // 车型Id
  private String      carName;            // 车名
  private String      dailyDistance;      // 每天限制公里数
  private String      disForegift;        // 押金优惠
  private String      driverLimit;        // 驾驶员限制
  private String      engineSize;         // 排量
  /**
   * Both overage fees are text, so a caller working out a charge must parse them first; null means
   * the field was never set.
   */
  private String      exceedPerHourPrice; // 每小时超时费用
  private String      exceedPerKmPrice;   // 每公里超公里费用
  /**
   * Deposit and deposit discount are both text and are not combined anywhere in this class.
   */
  private String      foregift;           // 押金
  private String      insurance;          // 保险
  private String      insuranceFee;       // 保险费用
  /**
   * pic and originalPic are two separate image addresses; nothing here derives one from the other.
   */
  private String      pic;                // 车图片
  private String      originalPic;        // 车原图
  private String      presold;            // 预付
  private String      priceChange;        // 价格变动标识
  private String      rate;               // 评分
  private String      rentalPrice;        // 租金
  private String      returnAwayDays;     // 异地还车天数
  private String      returnNativeDays;   // 本地还车天数
  private String      year;               // 年款
  private String      seats;              // 座位个数
  private String      serviceFee;         // 服务费
  private String      storeNum;           // 门店数
  private String      supplierId;         // 承包商Id
  private String      supplierName;       // 承包商名称
  private String      totalPrice;         // 总价
  private String      transmission;       // 变速箱
  private String      unitPrice;          // 单价
  /**
   * Kept as the server's text rather than a boolean, so any test of it compares strings.
   */
  private String      vip;                // 是否VIP用户
  private String      dailyHour;          // 限时
  private String      services;           // 服务
  /**
   * A percentage kept as text; it is not applied to any price in this class.
   */
  private String      depositPercentage;  // 订金比例
  private String      productId;          // 产品Id
  /**
   * The setter checks nothing, so a null or any value other than the expected codes is stored
   * unchanged.
   */
  private String      needConfirmCode;    // 是否需要确认 Y/N
  private String      needConfirmValue;   // 确认说明
  private String      distance;           // 距离
  private String      spendTime;          // 用时
  /**
   * avail and availDesc form a code and its display text, kept side by side with no check that
   * they match.
   */
  private String      avail;              // 可用状态
  private String      availDesc;          // 可用状态说明
  private String      discountPrice;      // 优惠价
  /**
   * The only boolean field: it defaults to false, so a Supplier whose flag was never set reads as
   * not offering the service.
   */
  private boolean     hasService;         // 是否有送车上门服务
  /**
   * Any List works in memory, but serializing a Supplier needs a serializable implementation such
   * as ArrayList, or writing it throws NotSerializableException.
   */
  private List<Store> stores;             // 门店

  public String getPromotionDesc()
  {
    return promotionDesc;
  }

  public void setPromotionDesc(String promotionDesc)
  {
    this.promotionDesc = promotionDesc;
  }

  public String getCarId()
  {
    return carId;
  }

  public void setCarId(String carId)
  {
    this.carId = carId;
  }

  public String getCarName()
  {
    return carName;
  }

  public void setCarName(String carName)
  {
    this.carName = carName;
  }

  public String getDailyDistance()
  {
    return dailyDistance;
  }

  public void setDailyDistance(String dailyDistance)
  {
    this.dailyDistance = dailyDistance;
  }

  public String getDisForegift()
  {
    return disForegift;
  }

  public void setDisForegift(String disForegift)
  {
    this.disForegift = disForegift;
  }

  public String getDriverLimit()
  {
    return driverLimit;
  }

  public void setDriverLimit(String driverLimit)
  {
    this.driverLimit = driverLimit;
  }

  public String getEngineSize()
  {
    return engineSize;
  }

  public void setEngineSize(String engineSize)
  {
    this.engineSize = engineSize;
  }

  public String getExceedPerHourPrice()
  {
    return exceedPerHourPrice;
  }

  public void setExceedPerHourPrice(String exceedPerHourPrice)
  {
    this.exceedPerHourPrice = exceedPerHourPrice;
  }

  public String getExceedPerKmPrice()
  {
    return exceedPerKmPrice;
  }

  public void setExceedPerKmPrice(String exceedPerKmPrice)
  {
    this.exceedPerKmPrice = exceedPerKmPrice;
  }

  public String getForegift()
  {
    return foregift;
  }

  public void setForegift(String foregift)
  {
    this.foregift = foregift;
  }

  public void setInsurance(String insurance)
  {
    this.insurance = insurance;
  }

  public String getInsuranceFee()
  {
    return insuranceFee;
  }

  public void setInsuranceFee(String insuranceFee)
  {
    this.insuranceFee = insuranceFee;
  }

  public String getPic()
  {
    return pic;
  }

  public void setPic(String pic)
  {
    this.pic = pic;
  }

  public String getOriginalPic()
  {
    return originalPic;
  }

  public void setOriginalPic(String originalPic)
  {
    this.originalPic = originalPic;
  }

  public String getPresold()
  {
    return presold;
  }

  public void setPresold(String presold)
  {
    this.presold = presold;
  }

  public void setPriceChange(String priceChange)
  {
    this.priceChange = priceChange;
  }

  public void setRate(String rate)
  {
    this.rate = rate;
  }

  public String getRentalPrice()
  {
    return rentalPrice;
  }

  public void setRentalPrice(String rentalPrice)
  {
    this.rentalPrice = rentalPrice;
  }

  public void setReturnAwayDays(String returnAwayDays)
  {
    this.returnAwayDays = returnAwayDays;
  }

  public void setReturnNativeDays(String returnNativeDays)
  {
    this.returnNativeDays = returnNativeDays;
  }

  public String getYear()
  {
    return year;
  }

  public void setYear(String year)
  {
    this.year = year;
  }

  public String getSeats()
  {
    return seats;
  }

  public void setSeats(String seats)
  {
    this.seats = seats;
  }

  public String getServiceFee()
  {
    return serviceFee;
  }

  public void setServiceFee(String serviceFee)
  {
    this.serviceFee = serviceFee;
  }

  public void setStoreNum(String storeNum)
  {
    this.storeNum = storeNum;
  }

  public String getSupplierId()
  {
    return supplierId;
  }

  public void setSupplierId(String supplierId)
  {
    this.supplierId = supplierId;
  }

  public String getSupplierName()
  {
    return supplierName;
  }

  public void setSupplierName(String supplierName)
  {
    this.supplierName = supplierName;
  }

  public String getTotalPrice()
  {
    return totalPrice;
  }

  public void setTotalPrice(String totalPrice)
  {
    this.totalPrice = totalPrice;
  }

  public String getTransmission()
  {
    return transmission;
  }

  public void setTransmission(String transmission)
  {
    this.transmission = transmission;
  }

  public void setUnitPrice(String unitPrice)
  {
    this.unitPrice = unitPrice;
  }

  public void setVip(String vip)
  {
    this.vip = vip;
  }

  public String getDailyHour()
  {
    return dailyHour;
  }

  public void setDailyHour(String dailyHour)
  {
    this.dailyHour = dailyHour;
  }

  public String getServices()
  {
    return services;
  }

  public void setServices(String services)
  {
    this.services = services;
  }

  public String getDepositPercentage()
  {
    return depositPercentage;
  }

  public void setDepositPercentage(String depositPercentage)
  {
    this.depositPercentage = depositPercentage;
  }

  public String getProductId()
  {
    return productId;
  }

  public void setProductId(String productId)
  {
    this.productId = productId;
  }

  /**
   * Returns the raw text, so callers compare it with the Y/N values themselves; null if never set.
   */
  public String getNeedConfirmCode()
  {
    return needConfirmCode;
  }

  public void setNeedConfirmCode(String needConfirmCode)
  {
    this.needConfirmCode = needConfirmCode;
  }

  public String getNeedConfirmValue()
  {
    return needConfirmValue;
  }

  public void setNeedConfirmValue(String needConfirmValue)
  {
    this.needConfirmValue = needConfirmValue;
  }

  public void setDistance(String distance)
  {
    this.distance = distance;
  }

  public void setSpendTime(String spendTime)
  {
    this.spendTime = spendTime;
  }

  public String getAvail()
  {
    return avail;
  }

  public void setAvail(String avail)
  {
    this.avail = avail;
  }

  public String getAvailDesc()
  {
    return availDesc;
  }

  public void setAvailDesc(String availDesc)
  {
    this.availDesc = availDesc;
  }

  public String getDiscountPrice()
  {
    return discountPrice;
  }

  public void setDiscountPrice(String discountPrice)
  {
    this.discountPrice = discountPrice;
  }

  /**
   * The field is hasService and boolean getters take an is prefix, so bean introspection sees this
   * as a property called hasService.
   */
  public boolean isHasService()
  {
    return hasService;
  }

  public void setHasService(boolean hasService)
  {
    this.hasService = hasService;
  }

  /**
   * Returns the stored list itself, not a copy, so a caller that changes it changes this
   * Supplier's stores.
   */
  public List<Store> getStores()
  {
    return stores;
  }

  /**
   * Keeps the caller's list reference rather than a copy; passing null returns the supplier to the
   * unset state.
   */
  public void setStores(List<Store> stores)
  {
    this.stores = stores;
  }
}
