/*
 * Holds every detail of one car-rental order as a serializable bean: text fields for prices,
 * dates, places, flight data and status, plus nested objects for car, driver, invoice, stores,
 * location, contractor and the take and return cities. Nearly all methods are plain accessors that
 * read or replace one field, with no checks or conversion, so values keep whatever text format the
 * caller supplies. The nested objects and productType start non-null, so callers can read through
 * them right after construction. getUserId turns a null id into an empty string and keeps it. Five
 * is* predicates classify the order by comparing productType with fixed codes.
 */
package com.solvito.wdc.models;

import com.solvito.wdc.models.database.City;

import java.io.Serializable;

/**
 * 订单。
 */
public class Order implements Serializable
{
  /**
   * The fixed version id lets orders serialized before a field was added or removed still
   * deserialize; changing this number makes previously serialized orders fail to load with
   * InvalidClassException.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Each nested object starts as a fresh empty instance, so a new order can be filled through
   * calls like getCar() without a null check. Serializing an order also serializes these objects,
   * so their classes must be serializable or writeObject throws NotSerializableException.
   */
  private Car          car              = new Car();        // 车辆信息
  private Driver       driver           = new Driver();     // 司机信息
  private Invoice      invoice          = new Invoice();    // 发票信息

  // 产品类型：1、selfDrive - 自驾；2、withDriver - 带司机；3、a2b - 点对点；4、fromAirport - 飞机场；5、toAirport - 送机场
  private String       productType      = "";               // 产品类型
  /**
   * Set on its own by setProductTypeName; nothing here keeps this display name in step with
   * productType, and the predicates never read it.
   */
  private String       productTypeName;                     // 产品类型名称

  /**
   * Flags such as this one and canBeCancel stay raw text, so callers must compare strings, e.g.
   * "1".equals(getCanBePay()), which also copes with the null these fields hold until set.
   */
  private String       canBePay;                            // 到付否,1可用余额支付,其他货到付款
  private String       canBeCancel;                         // 退订否,1:流程正常可退订,其他不可以退订
  private String       carName;                             // 车辆(车型)名称
  private String       cashDeposit;                         // 现付押金,0表示不需要
  private String       dailyDistance;                       // 每天限制公里数
  private String       deposit;                             // 押金
  /**
   * Counts such as days, driverBideDays and the return-day limits are stored as text and never
   * parsed or validated here, so non-numeric or negative values pass through unchanged.
   */
  private String       days;                                // 租车天数(按租车总天数)
  private String       driverBideDays;                      // 我要出价天数
  private String       endAddress;                          // 还车地点
  private String       endAddressId;                        // 还车地点Id
  private String       exceedPricePerHour;                  // 每小时超时费用
  private String       exceedPricePerKm;                    // 每公里超公里费用
  /**
   * Dates and times are free-form strings with no enforced format; comparing or ordering them is
   * left to callers.
   */
  private String       fromDate;                            // 出发时间（取车时间）
  private String       fullName;                            // 承包商全称
  private String       insurancePrice;                      // 保险费用
  private String       invoicePrice;                        // 补开发票费用
  private String       mobile;                              // 联系电话
  private String       nativeReturnDays;                    // 限本市取车天数
  private String       orderDate;                           // 下单时间
  private String       orderNo;                             // 订单编号
  /**
   * This text and orderStatusCode have separate setters; updating one never changes the other.
   */
  private String       orderStatus;                         // 订单状态说明(如:等待司机报价，等待支付，等待确认,交易完成等)码表里去取
  private String       orderStatusCode;                     // 订单状态代码
  private String       outLanderReturnDays;                 // 异地还车天数
  private String       preauthFee;                          // 预授权费
  /**
   * realPayPrice, allPrice and the individual fees are independent strings; no method here sums
   * the fees or checks that a total matches its parts.
   */
  private String       realPayPrice;                        // 总费用
  private String       returnCarAddress;                    // 还车门店地址
  private String       returnCarTime;                       // 还车时间
  private String       serviceFee;                          // 服务费
  private String       startAddress;                        // 取车地点
  private String       startAddressId;                      // 取车地点Id
  private String       takeCarAddress;                      // 取车门店地址
  private String       takeCarTime;                         // 取车时间
  private String       toDate;                              // 回来时间
  private String       trafficDeposit;                      // 交通罚款保证金
  private String       needInvoice;                         // 是否开发票
  /**
   * Starts null; only getUserId converts it, so code that reads the field directly, such as
   * default serialization before any getUserId call, can still see null.
   */
  private String       userId;                              // 用户id，为空时取值返回空字符串
  
  /**
   * The airport and flight fields are not tied to productType by any code here; they can be set on
   * an order of any product type and are never cleared.
   */
  private String       airportId;                           // 机场Id
  private String       airportName;                         // 机场名称

  private String       startCountiesCode;                   // 起始地所在的城市编码
  private String       endCountiesCode;                     // 终点地所在的城市编码
  private String       cityAreaId;                          // 取车地点城市Id
  private String       countriesId;                         // 国家Id
  private String       seats;                               // 座位数
  private String       transmission;                        // 变速箱
  private String       year;                                // 年
  private String       pic;                                 // 车辆预览图

  // 航班信息
  private String       flightNo;                            // 航班号
  /**
   * The setter accepts any string, not just the two label codes listed.
   */
  private String       foregiftLable;                       // 航班到达时间栏位标题：toAirportTime - 预计到机时间；fromAirportTime - 预计起飞时间
  private String       terminalBuilding;                    // 所在航站楼
  
  private String       allPrice;                            // 总价格
  private String       additionalFee;                       // 附加费（车损险）
  
  /**
   * Unused by any logic in this class; its content is whatever the caller stored.
   */
  private String       myvalue;                             // 值存储,搜索数据用
  private String       mydata;                              // 历史地址/城市等
  
  private String       mycity;                              // 当前城市
  
  
  private String       takeAddress;                         // 取车地址
  private String       returnAddress;                       // 还车地址
 
  
  /**
   * The take and return stores are separate instances, so editing one through its getter leaves
   * the other untouched.
   */
  private Store        takeStore        = new Store();      // 取车门店
  private Store        returnStore      = new Store();      // 还车门店
  
  /**
   * Like the other nested objects, this reference can be replaced or set to null by its setter,
   * after which the default instance is gone.
   */
  private MyLocation   mylocation       = new MyLocation(); // 取还车定位信息
  
  private Supplier     supplier         = new Supplier();   // 承包商
  private City         takeCarCity      = new City();       // 取车城市，有时会与取车门店的城市不一样，如机场还车。
  private City         returnCarCity    = new City();       // 还车城市，有时会与还车门店的城市不一样，如机场还车。

  public String getMyvalue()
  {
    return myvalue;
  }

  public void setMyvalue(String myvalue)
  {
    this.myvalue = myvalue;
  }

  public String getMycity()
  {
    return mycity;
  }

  public void setMycity(String mycity)
  {
    this.mycity = mycity;
  }

  public String getMydata()
  {
    return mydata;
  }

  public void setMydata(String mydata)
  {
    this.mydata = mydata;
  }

  public String getTakeAddress()
  {
    return takeAddress;
  }

  public void setTakeAddress(String takeAddress)
  {
    this.takeAddress = takeAddress;
  }

  public String getReturnAddress()
  {
    return returnAddress;
  }

  public void setReturnAddress(String returnAddress)
  {
    this.returnAddress = returnAddress;
  }

  /**
   * Returns the live nested object, not a copy; changes made through it alter this order.
   */
  public MyLocation getMylocation()
  {
    return mylocation;
  }

  public void setMylocation(MyLocation mylocation)
  {
    this.mylocation = mylocation;
  }

  public City getTakeCarCity()
  {
    return takeCarCity;
  }

  public void setTakeCarCity(City takeCarCity)
  {
    // Stores the given reference, so the caller and this order share one City object from then on.
    this.takeCarCity = takeCarCity;
  }

  public City getReturnCarCity()
  {
    return returnCarCity;
  }

  public void setReturnCarCity(City returnCarCity)
  {
    this.returnCarCity = returnCarCity;
  }

  public String getForegiftLable()
  {
    return foregiftLable;
  }

  public void setForegiftLable(String foregiftLable)
  {
    this.foregiftLable = foregiftLable;
  }

  public String getFlightNo()
  {
    return flightNo;
  }

  public void setFlightNo(String flightNo)
  {
    this.flightNo = flightNo;
  }

  public String getTerminalBuilding()
  {
    return terminalBuilding;
  }

  public void setTerminalBuilding(String terminalBuilding)
  {
    this.terminalBuilding = terminalBuilding;
  }

  public String getDays()
  {
    return days;
  }

  public void setDays(String days)
  {
    this.days = days;
  }

  /**
   * Reads the engineSize field declared near the predicates further down; field placement in the
   * source has no effect on behavior.
   */
  public String getEngineSize()
  {
    return engineSize;
  }

  public void setEngineSize(String engineSize)
  {
    this.engineSize = engineSize;
  }

  public String getSeats()
  {
    return seats;
  }

  public void setSeats(String seats)
  {
    this.seats = seats;
  }

  public String getTransmission()
  {
    return transmission;
  }

  public void setTransmission(String transmission)
  {
    this.transmission = transmission;
  }

  public String getYear()
  {
    return year;
  }

  public void setYear(String year)
  {
    this.year = year;
  }

  public String getPic()
  {
    return pic;
  }

  public void setPic(String pic)
  {
    this.pic = pic;
  }

  public String getCanBePay()
  {
    return canBePay;
  }

  public void setCanBePay(String canBePay)
  {
    this.canBePay = canBePay;
  }

  public String getCanBeCancel()
  {
    return canBeCancel;
  }

  public void setCanBeCancel(String canBeCancel)
  {
    this.canBeCancel = canBeCancel;
  }

  public String getCarName()
  {
    return carName;
  }

  public void setCarName(String carName)
  {
    this.carName = carName;
  }

  public String getCashDeposit()
  {
    return cashDeposit;
  }

  public void setCashDeposit(String cashDeposit)
  {
    this.cashDeposit = cashDeposit;
  }

  public String getDailyDistance()
  {
    return dailyDistance;
  }

  public void setDailyDistance(String dailyDistance)
  {
    this.dailyDistance = dailyDistance;
  }

  public String getDeposit()
  {
    return deposit;
  }

  public void setDeposit(String deposit)
  {
    this.deposit = deposit;
  }

  public String getExceedPricePerHour()
  {
    return exceedPricePerHour;
  }

  public void setExceedPricePerHour(String exceedPricePerHour)
  {
    this.exceedPricePerHour = exceedPricePerHour;
  }

  public String getExceedPricePerKm()
  {
    return exceedPricePerKm;
  }

  public void setExceedPricePerKm(String exceedPricePerKm)
  {
    this.exceedPricePerKm = exceedPricePerKm;
  }

  public String getFromDate()
  {
    return fromDate;
  }

  public void setFromDate(String fromDate)
  {
    this.fromDate = fromDate;
  }

  public String getFullName()
  {
    return fullName;
  }

  public void setFullName(String fullName)
  {
    this.fullName = fullName;
  }

  public String getInsurancePrice()
  {
    return insurancePrice;
  }

  public void setInsurancePrice(String insurancePrice)
  {
    this.insurancePrice = insurancePrice;
  }

  public String getInvoicePrice()
  {
    return invoicePrice;
  }

  public void setInvoicePrice(String invoicePrice)
  {
    this.invoicePrice = invoicePrice;
  }

  public String getMobile()
  {
    return mobile;
  }

  public void setMobile(String mobile)
  {
    this.mobile = mobile;
  }

  public String getNativeReturnDays()
  {
    return nativeReturnDays;
  }

  public void setNativeReturnDays(String nativeReturnDays)
  {
    this.nativeReturnDays = nativeReturnDays;
  }

  public String getOrderDate()
  {
    return orderDate;
  }

  public void setOrderDate(String orderDate)
  {
    this.orderDate = orderDate;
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

  public String getOrderStatusCode()
  {
    return orderStatusCode;
  }

  public void setOrderStatusCode(String orderStatusCode)
  {
    this.orderStatusCode = orderStatusCode;
  }

  public String getOutLanderReturnDays()
  {
    return outLanderReturnDays;
  }

  public void setOutLanderReturnDays(String outLanderReturnDays)
  {
    this.outLanderReturnDays = outLanderReturnDays;
  }

  public String getPreauthFee()
  {
    return preauthFee;
  }

  public void setPreauthFee(String preauthFee)
  {
    this.preauthFee = preauthFee;
  }

  /**
   * Returns "" for a new order; it is null only after setProductType(null).
   */
  public String getProductType()
  {
    return productType;
  }

  /**
   * The value decides which is* predicate answers true, so it must be one of the five codes
   * spelled exactly, case included.
   */
  public void setProductType(String productType)
  {
    this.productType = productType;
  }

  public String getRealPayPrice()
  {
    return realPayPrice;
  }

  public void setRealPayPrice(String realPayPrice)
  {
    this.realPayPrice = realPayPrice;
  }

  public String getReturnCarAddress()
  {
    return returnCarAddress;
  }

  public void setReturnCarAddress(String returnCarAddress)
  {
    this.returnCarAddress = returnCarAddress;
  }

  public String getReturnCarTime()
  {
    return returnCarTime;
  }

  public void setReturnCarTime(String returnCarTime)
  {
    this.returnCarTime = returnCarTime;
  }

  public String getServiceFee()
  {
    return serviceFee;
  }

  public void setServiceFee(String serviceFee)
  {
    this.serviceFee = serviceFee;
  }

  public String getTakeCarAddress()
  {
    return takeCarAddress;
  }

  public void setTakeCarAddress(String takeCarAddress)
  {
    this.takeCarAddress = takeCarAddress;
  }

  public String getTakeCarTime()
  {
    return takeCarTime;
  }

  public void setTakeCarTime(String takeCarTime)
  {
    this.takeCarTime = takeCarTime;
  }

  public String getToDate()
  {
    return toDate;
  }

  public void setToDate(String toDate)
  {
    this.toDate = toDate;
  }

  public String getTrafficDeposit()
  {
    return trafficDeposit;
  }

  public void setTrafficDeposit(String trafficDeposit)
  {
    this.trafficDeposit = trafficDeposit;
  }

  public String getStartAddress()
  {
    return startAddress;
  }

  public void setStartAddress(String startAddress)
  {
    this.startAddress = startAddress;
  }

  public String getStartAddressId()
  {
    return startAddressId;
  }

  public void setStartAddressId(String startAddressId)
  {
    this.startAddressId = startAddressId;
  }

  public String getEndAddress()
  {
    return endAddress;
  }

  public void setEndAddress(String endAddress)
  {
    this.endAddress = endAddress;
  }

  public String getEndAddressId()
  {
    return endAddressId;
  }

  public void setEndAddressId(String endAddressId)
  {
    this.endAddressId = endAddressId;
  }

  /**
   * Returns the live Car held by this order, initially the empty instance made at construction.
   */
  public Car getCar()
  {
    return car;
  }

  /**
   * Replaces the whole Car; passing null makes getCar return null afterwards.
   */
  public void setCar(Car car)
  {
    this.car = car;
  }

  public Driver getDriver()
  {
    return driver;
  }

  public void setDriver(Driver driver)
  {
    this.driver = driver;
  }

  public Invoice getInvoice()
  {
    return invoice;
  }

  public void setInvoice(Invoice invoice)
  {
    this.invoice = invoice;
  }

  public Supplier getSupplier()
  {
    return supplier;
  }

  public void setSupplier(Supplier supplier)
  {
    this.supplier = supplier;
  }

  public String getNeedInvoice()
  {
    return needInvoice;
  }

  public void setNeedInvoice(String needInvoice)
  {
    this.needInvoice = needInvoice;
  }

  public Store getTakeStore()
  {
    return takeStore;
  }

  /**
   * Replaces the pick-up store reference; returnStore is not affected.
   */
  public void setTakeStore(Store takeStore)
  {
    this.takeStore = takeStore;
  }

  public Store getReturnStore()
  {
    return returnStore;
  }

  public void setReturnStore(Store returnStore)
  {
    this.returnStore = returnStore;
  }

  /**
   * Writes back an empty string the first time it meets null, so later calls and later
   * serialization see "" instead of null. For example, setUserId(null) followed by getUserId()
   * returns "" and leaves the field as "". A non-null id is returned unchanged.
   */
  public String getUserId() {
    if(userId==null) userId = "";
    return userId;
  }

  /**
   * Accepts null; the next getUserId call converts it to "" again.
   */
  public void setUserId(String userId)
  {
    this.userId = userId;
  }

  public String getProductTypeName()
  {
    return productTypeName;
  }

  public void setProductTypeName(String productTypeName)
  {
    this.productTypeName = productTypeName;
  }

  public String getAirportName()
  {
    return airportName;
  }

  public void setAirportName(String airportName)
  {
    this.airportName = airportName;
  }

  public String getAirportId()
  {
    return airportId;
  }

  public void setAirportId(String airportId)
  {
    this.airportId = airportId;
  }

  public String getStartCountiesCode()
  {
    return startCountiesCode;
  }

  public void setStartCountiesCode(String startCountiesCode)
  {
    this.startCountiesCode = startCountiesCode;
  }

  public String getEndCountiesCode()
  {
    return endCountiesCode;
  }

  public void setEndCountiesCode(String endCountiesCode)
  {
    this.endCountiesCode = endCountiesCode;
  }

  public String getDriverBideDays()
  {
    return driverBideDays;
  }

  public void setDriverBideDays(String driverBideDays)
  {
    this.driverBideDays = driverBideDays;
  }

  public String getCityAreaId()
  {
    return cityAreaId;
  }

  public void setCityAreaId(String cityAreaId)
  {
    this.cityAreaId = cityAreaId;
  }

  public String getCountriesId()
  {
    return countriesId;
  }

  public void setCountriesId(String countriesId)
  {
    this.countriesId = countriesId;
  }

  /**
   * Declared after the accessors but initialized like any other field: null until setEngineSize is
   * called.
   */
  private String       engineSize;                          // 车辆排气量

  /**
   * Case-sensitive exact match: productType "selfDrive" gives true, while "SelfDrive" or the
   * default "" gives false here and in the other four predicates. Each predicate calls equals on
   * the field, so productType must be non-null or a NullPointerException is thrown.
   */
  public boolean isSelfDriver()
  {
    return productType.equals("selfDrive");
  }

  /**
   * At most one predicate can be true at a time, because all five compare the same field with
   * different literals.
   */
  public boolean isWithDriver()
  {
    return productType.equals("withDriver");
  }

  /**
   * Matches only the exact code "a2b"; productTypeName and the address fields are not consulted.
   */
  public boolean isA2B()
  {
    return productType.equals("a2b");
  }

  /**
   * fromAirport and toAirport are distinct codes, so an order never satisfies both airport
   * predicates.
   */
  public boolean isFromAirport()
  {
    return productType.equals("fromAirport");
  }

  public boolean isToAirport()
  {
    return productType.equals("toAirport");
  }

  /**
   * Returned as stored; not derived from the fee fields, and null until setAllPrice is called.
   */
  public String getAllPrice()
  {
    return allPrice;
  }

  public void setAllPrice(String allPrice)
  {
    this.allPrice = allPrice;
  }

  /**
   * Kept separate from insurancePrice; no method here adds it into any total.
   */
  public String getAdditionalFee()
  {
    return additionalFee;
  }

  public void setAdditionalFee(String additionalFee)
  {
    this.additionalFee = additionalFee;
  }
  
}
