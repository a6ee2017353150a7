/*
 * Holds a user's account balances as the server's text, together with one page of cash-back
 * records.
 */
package com.solvito.wdc.models;

/**
 * 用户帐户。The amounts are the server's raw text.
 */
public class Account
{
  private String availableAmount; // 可用余额
  private String returnAmount;    // 返现金额
  private String totalAmount;     // 总金额
  /**
   * The records sit in the Page's raw data list, so a reader casts each item back to CashRecord;
   * null until set.
   */
  private Page   cashRecordList;  // 返现记录

  public String getAvailableAmount()
  {
    return availableAmount;
  }

  public void setAvailableAmount(String availableAmount)
  {
    this.availableAmount = availableAmount;
  }

  public String getReturnAmount()
  {
    return returnAmount;
  }

  public void setReturnAmount(String returnAmount)
  {
    this.returnAmount = returnAmount;
  }

  public void setTotalAmount(String totalAmount)
  {
    this.totalAmount = totalAmount;
  }

  public Page getCashRecordList()
  {
    return cashRecordList;
  }

  public void setCashRecordList(Page cashRecordList)
  {
    this.cashRecordList = cashRecordList;
  }
}
