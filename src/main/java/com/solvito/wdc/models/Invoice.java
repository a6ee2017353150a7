package com.solvito.wdc.models;

import java.io.Serializable;

/**
 * 发票。Held by Order, so it stays Serializable. id starts null: InvoiceInfoActivity tells a new
 * invoice from a saved one by it. comments is sent with the order but never filled, so it is "".
 */
public class Invoice implements Serializable
{
  private static final long serialVersionUID = 1L;

  private String id;            // 发票Id
  private String title;         // 发票抬头
  private String address;       // 邮寄地址
  private String recipients;    // 收件人
  private String zip;           // 邮编
  private String comments = ""; // 备注

  public String getId()
  {
    return id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getTitle()
  {
    return title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public String getAddress()
  {
    return address;
  }

  public void setAddress(String address)
  {
    this.address = address;
  }

  public String getRecipients()
  {
    return recipients;
  }

  public void setRecipients(String recipients)
  {
    this.recipients = recipients;
  }

  public String getZip()
  {
    return zip;
  }

  public void setZip(String zip)
  {
    this.zip = zip;
  }

  public String getComments()
  {
    return comments;
  }
}
