package com.solvito.wdc.models;

import java.util.List;

/**
 * 一页数据。data is raw, since a page holds cars, stores, orders, cash records or map places,
 * and the callers cast it back to the list type they asked for.
 */
public class Page
{
  private int  currentPage; // 当前页
  private int  totalPage;   // 总页数
  private int  totalCount;  // 总条数
  private int  pageSize;    // 每页条数
  private List data;        // 本页数据

  public int getCurrentPage()
  {
    return currentPage;
  }

  public void setCurrentPage(int currentPage)
  {
    this.currentPage = currentPage;
  }

  public int getTotalPage()
  {
    return totalPage;
  }

  public void setTotalPage(int totalPage)
  {
    this.totalPage = totalPage;
  }

  public int getTotalCount()
  {
    return totalCount;
  }

  public void setTotalCount(int totalCount)
  {
    this.totalCount = totalCount;
  }

  public void setPageSize(int pageSize)
  {
    this.pageSize = pageSize;
  }

  public List getData()
  {
    return data;
  }

  public void setData(List data)
  {
    this.data = data;
  }
}
