/*
 * Pairs an id with a display value; the no-argument constructor leaves both null, and the
 * accessors are named getID and setID.
 */
package com.solvito.wdc.models;

/**
 * 一个 Id 与显示值的对子（列表项、下拉选项等）。
 */
public class CItem
{
  private String id;    // Id（帮助列表里是标题）
  private String value; // 显示值（帮助列表里是正文）

  public CItem()
  {
  }

  public CItem(String id, String value)
  {
    this.id = id;
    this.value = value;
  }

  public String getID()
  {
    return id;
  }

  public void setID(String id)
  {
    this.id = id;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }
}
