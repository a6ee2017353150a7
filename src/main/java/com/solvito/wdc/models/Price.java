/*
 * Holds an order price and an other-city return fee as text, plus a hasCar flag. The flag is false
 * until setHasCar is called, and the strings stay null until set.
 */
package com.solvito.wdc.models;

import java.io.Serializable;

public class Price implements Serializable
{  
  private static final long serialVersionUID = 1L;
  
  private String orderPrice;
  
  private boolean hasCar;
  
  private String otherCityReturnFee;  
  
  public String getOtherCityReturnFee()
  {
    return otherCityReturnFee;
  }
  public void setOtherCityReturnFee(String otherCityReturnFee)
  {
    this.otherCityReturnFee = otherCityReturnFee;
  }
  public boolean isHasCar()
  {
    return hasCar;
  }
  public void setHasCar(boolean hasCar)
  {
    this.hasCar = hasCar;
  }

  public String getOrderPrice()
  {
    return orderPrice;
  }
  public void setOrderPrice(String orderPrice)
  {
    this.orderPrice = orderPrice;
  } 
  
  
}
