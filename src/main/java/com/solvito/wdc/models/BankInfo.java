/*
 * Plain holder for one of a user's bank cards: the id of the card entry, the id and name of its
 * bank, the branch, province and city, the account holder's name and the card number. All are
 * strings that stay null until set.
 */
package com.solvito.wdc.models;

/**
 * 用户的银行卡。
 */
public class BankInfo
{
  /**
   * userBankId keys this card entry while bankId only identifies its bank; they are separate
   * values and neither is derived from the other.
   */
  private String userBankId;    // 用户银行卡Id
  private String bankId;        // 银行Id
  private String bankName;      // 银行名称
  private String branch;        // 支行
  private String provinceName;  // 省份
  private String cityName;      // 城市
  private String realName;      // 开户名
  /**
   * Held as a String, so leading zeros and long digit runs of the number are kept exactly.
   */
  private String bankAccountNo; // 卡号

  public String getUserBankId()
  {
    return userBankId;
  }

  public void setUserBankId(String userBankId)
  {
    this.userBankId = userBankId;
  }

  public String getBankId()
  {
    return bankId;
  }

  public void setBankId(String bankId)
  {
    this.bankId = bankId;
  }

  public String getBankName()
  {
    return bankName;
  }

  public void setBankName(String bankName)
  {
    this.bankName = bankName;
  }

  public String getBranch()
  {
    return branch;
  }

  public void setBranch(String branch)
  {
    this.branch = branch;
  }

  public String getProvinceName()
  {
    return provinceName;
  }

  public void setProvinceName(String provinceName)
  {
    this.provinceName = provinceName;
  }

  public String getCityName()
  {
    return cityName;
  }

  public void setCityName(String cityName)
  {
    this.cityName = cityName;
  }

  public String getRealName()
  {
    return realName;
  }

  public void setRealName(String realName)
  {
    this.realName = realName;
  }

  public String getBankAccountNo()
  {
    return bankAccountNo;
  }

  public void setBankAccountNo(String bankAccountNo)
  {
    this.bankAccountNo = bankAccountNo;
  }
}
