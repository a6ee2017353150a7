/*
 * Carries the price breakdown of an order as text fields: deposit, amount due, time and distance
 * limits, excess charges, rental, commission, insurance, total, flight deposit, amount already
 * paid and discount. Each accessor only reads or stores one field, so every value stays null until
 * set, and no total is computed or checked against its parts.
 */
package com.solvito.wdc.models;

import java.io.Serializable;

public class OrderPrice implements Serializable
{
  /**
   * The fixed version id keeps earlier serialized price objects readable after fields change;
   * altering it breaks that compatibility.
   */
  private static final long serialVersionUID = 1L;

  private String            deposit;                                 // 押金

  /**
   * Not derived from totalPrice, preSold or disForegift; the caller sets it directly.
   */
  private String            balanceDue;                              // 付款金额
  private String            dailyHour;                               // 限时
  
  /**
   * The accessors for foregift, preSold and disForegift come before those fields' declarations,
   * which is legal in Java and has no effect on behavior.
   */
  public String getForegift()
  {
    return foregift;
  }

  public void setForegift(String foregift)
  {
    this.foregift = foregift;
  }

  public String getPreSold()
  {
    return preSold;
  }

  public void setPreSold(String preSold)
  {
    this.preSold = preSold;
  }

  public String getDisForegift()
  {
    return disForegift;
  }

  public void setDisForegift(String disForegift)
  {
    this.disForegift = disForegift;
  }

  /**
   * Order keeps the same kind of limit under the name nativeReturnDays; nothing here copies values
   * between the two classes.
   */
  private String            returnNativeDays;                        // 限本市取车天数

  private String            returnAwayDays;                          // 异地还车天数

  private String            dailyDistance;                           // 每天限制公里数

  private String            exceedPerKmPrice;                        // 每公里超公里费用

  private String            exceedPerHourPrice;                      // 每小时超时费用

  /**
   * Stored as text only; no code here applies this surcharge or parses it.
   */
  private String            singleDayHourToDayOut;                   // 单日24小时后加收超时费用

  private String            rentalPrice;                             // 租金费用

  private String            commissionCharge;                        // 佣金费用

  private String            insuranceFee;                            // 保险费用

  /**
   * Not computed from rentalPrice, commissionCharge, insuranceFee or the other fees; whatever
   * string is set is returned.
   */
  private String            totalPrice;                              // 总费用
  private String            foregift;                                //航班保证金
  private String            preSold;                                //已支付金额
  /**
   * Stored independently of balanceDue and totalPrice, so applying the discount is left to
   * callers.
   */
  private String disForegift;                               //优惠金额

  public String getReturnNativeDays()
  {
    return returnNativeDays;
  }

  public void setReturnNativeDays(String returnNativeDays)
  {
    this.returnNativeDays = returnNativeDays;
  }

  public String getReturnAwayDays()
  {
    return returnAwayDays;
  }

  public void setReturnAwayDays(String returnAwayDays)
  {
    this.returnAwayDays = returnAwayDays;
  }

  public String getDailyDistance()
  {
    return dailyDistance;
  }

  public void setDailyDistance(String dailyDistance)
  {
    this.dailyDistance = dailyDistance;
  }

  public String getExceedPerKmPrice()
  {
    return exceedPerKmPrice;
  }

  public void setExceedPerKmPrice(String exceedPerKmPrice)
  {
    this.exceedPerKmPrice = exceedPerKmPrice;
  }

  public String getExceedPerHourPrice()
  {
    return exceedPerHourPrice;
  }

  public void setExceedPerHourPrice(String exceedPerHourPrice)
  {
    this.exceedPerHourPrice = exceedPerHourPrice;
  }

  public String getSingleDayHourToDayOut()
  {
    return singleDayHourToDayOut;
  }

  public void setSingleDayHourToDayOut(String singleDayHourToDayOut)
  {
    this.singleDayHourToDayOut = singleDayHourToDayOut;
  }

  public String getRentalPrice()
  {
    return rentalPrice;
  }

  public void setRentalPrice(String rentalPrice)
  {
    this.rentalPrice = rentalPrice;
  }

  public String getCommissionCharge()
  {
    return commissionCharge;
  }

  public void setCommissionCharge(String commissionCharge)
  {
    this.commissionCharge = commissionCharge;
  }

  public String getInsuranceFee()
  {
    return insuranceFee;
  }

  public void setInsuranceFee(String insuranceFee)
  {
    this.insuranceFee = insuranceFee;
  }

  public String getTotalPrice()
  {
    return totalPrice;
  }

  public void setTotalPrice(String totalPrice)
  {
    this.totalPrice = totalPrice;
  }

  public String getDeposit()
  {
    return deposit;
  }

  public void setDeposit(String deposit)
  {
    this.deposit = deposit;
  }

  public String getBalanceDue()
  {
    return balanceDue;
  }

  public void setBalanceDue(String balanceDue)
  {
    this.balanceDue = balanceDue;
  }

  public String getDailyHour()
  {
    return dailyHour;
  }

  public void setDailyHour(String dailyHour)
  {
    this.dailyHour = dailyHour;
  }

}
