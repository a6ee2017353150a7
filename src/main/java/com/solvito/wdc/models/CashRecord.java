/*
 * Holds one cash-back record as server text: amount, return and creation dates, a status code with
 * its description, and a title.
 */
package com.solvito.wdc.models;

/**
 * 返现记录。
 */
public class CashRecord
{
  private String amount;      // 金额
  /**
   * Both dates stay as the server's strings; nothing here parses them, so any ordering by them
   * compares text.
   */
  private String returnDate;  // 返现日期
  private String createdDate; // 创建日期
  /**
   * status holds the raw code and statusDesc the text shown for it; nothing checks that the two
   * agree.
   */
  private String status;      // 状态
  private String statusDesc;  // 状态说明
  private String title;       // 标题

  public String getAmount()
  {
    return amount;
  }

  public void setAmount(String amount)
  {
    this.amount = amount;
  }

  public String getReturnDate()
  {
    return returnDate;
  }

  public void setReturnDate(String returnDate)
  {
    this.returnDate = returnDate;
  }

  public String getCreatedDate()
  {
    return createdDate;
  }

  public void setCreatedDate(String createdDate)
  {
    this.createdDate = createdDate;
  }

  public void setStatus(String status)
  {
    this.status = status;
  }

  public String getStatusDesc()
  {
    return statusDesc;
  }

  public void setStatusDesc(String statusDesc)
  {
    this.statusDesc = statusDesc;
  }

  public String getTitle()
  {
    return title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }
}
