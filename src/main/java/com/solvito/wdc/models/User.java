/*
 * Holds a user's identity and session data as strings: ids, account name, password, mobile, full
 * name and email.
 */
package com.solvito.wdc.models;

/**
 * 用户。userId starts null: UserService.login counts a non-null userId as a successful login.
 */
public class User
{
  private String userId;       // 用户Id
  private String sessionId;    // 会话Id
  /**
   * The account name may be a mobile number or an email, while mobile and email hold each
   * separately; nothing keeps them in step.
   */
  private String accountNo;    // 帐号（手机或邮箱）
  private String userPassword; // 密码
  private String mobile;       // 手机
  private String fullName;     // 姓名
  private String email;        // 邮箱

  public String getUserId()
  {
    return userId;
  }

  /**
   * Any non-null value, an empty one included, passes a check that only tests for null; setting
   * null undoes it.
   */
  public void setUserId(String userId)
  {
    this.userId = userId;
  }

  public void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }

  public String getAccountNo()
  {
    return accountNo;
  }

  public void setAccountNo(String accountNo)
  {
    this.accountNo = accountNo;
  }

  public String getUserPassword()
  {
    return userPassword;
  }

  public void setUserPassword(String userPassword)
  {
    this.userPassword = userPassword;
  }

  public String getMobile()
  {
    return mobile;
  }

  public void setMobile(String mobile)
  {
    this.mobile = mobile;
  }

  public String getFullName()
  {
    return fullName;
  }

  public void setFullName(String fullName)
  {
    this.fullName = fullName;
  }

  public String getEmail()
  {
    return email;
  }

  public void setEmail(String email)
  {
    this.email = email;
  }
}
