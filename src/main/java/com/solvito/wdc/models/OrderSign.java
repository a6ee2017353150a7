/*
 * Carries the payment signing data the server returns for an order: merchant id and name, order
 * number, order time and the signature.
 */
package com.solvito.wdc.models;

/**
 * 订单的支付签名信息，由服务器返回。
 */
public class OrderSign
{
  private String merchantId;   // 商户号
  private String merchantName; // 商户名称
  private String orderNo;      // 订单号
  private String orderDate;    // 下单时间
  /**
   * Stored as received; nothing in this class computes or verifies it.
   */
  private String sign;         // 服务器签名

  public String getMerchantId()
  {
    return merchantId;
  }

  public void setMerchantId(String merchantId)
  {
    this.merchantId = merchantId;
  }

  public void setMerchantName(String merchantName)
  {
    this.merchantName = merchantName;
  }

  public String getOrderNo()
  {
    return orderNo;
  }

  public void setOrderNo(String orderNo)
  {
    this.orderNo = orderNo;
  }

  public String getOrderDate()
  {
    return orderDate;
  }

  public void setOrderDate(String orderDate)
  {
    this.orderDate = orderDate;
  }

  public void setSign(String sign)
  {
    this.sign = sign;
  }
}
