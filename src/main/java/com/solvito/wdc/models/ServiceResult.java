/*
 * Reports one service call as a success flag and a description. Optional fields carry the request
 * URL and the order number, status, promotion text, total price and payment price, and they stay
 * null unless set.
 */
package com.solvito.wdc.models;

import java.io.Serializable;

/**
 * 一次服务调用的结果。Travels as the Intent extra "ServiceResult", so it stays Serializable.
 */
public class ServiceResult implements Serializable
{
  /**
   * Pinned to 1 so a ServiceResult written by one side of the Intent reads back on the other;
   * changing it breaks deserialization of existing streams.
   */
  private static final long serialVersionUID = 1L;

  private boolean success;       // 是否成功
  private String  description;   // 结果说明
  private String  url;           // 请求地址
  private String  orderNo;       // 订单号
  private String  orderStatus;   // 订单状态
  private String  promotionDesc; // 促销说明
  private String  totalPrice;    // 总价
  private String  paymentPrice;  // 支付金额

  /**
   * Leaves success false and every string null; callers fill it through the setters.
   */
  public ServiceResult()
  {
  }

  public ServiceResult(boolean success, String description)
  {
    this.success = success;
    this.description = description;
  }

  /**
   * Chains to the two-argument constructor first, so success and description are set before url;
   * the order fields stay null.
   */
  public ServiceResult(boolean success, String description, String url)
  {
    this(success, description);
    this.url = url;
  }

  public boolean isSuccess()
  {
    return success;
  }

  public void setSuccess(boolean success)
  {
    this.success = success;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getOrderNo()
  {
    return orderNo;
  }

  public void setOrderNo(String orderNo)
  {
    this.orderNo = orderNo;
  }

  public String getOrderStatus()
  {
    return orderStatus;
  }

  public void setOrderStatus(String orderStatus)
  {
    this.orderStatus = orderStatus;
  }

  public String getPromotionDesc()
  {
    return promotionDesc;
  }

  public void setPromotionDesc(String promotionDesc)
  {
    this.promotionDesc = promotionDesc;
  }

  public void setTotalPrice(String totalPrice)
  {
    this.totalPrice = totalPrice;
  }

  public void setPaymentPrice(String paymentPrice)
  {
    this.paymentPrice = paymentPrice;
  }
}
