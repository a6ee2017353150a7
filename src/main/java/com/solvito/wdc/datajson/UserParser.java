/*
 * Builds query URLs for user-account service calls and fetches each one as a JSON object through
 * Parser.getJSONObject. It then maps the reply into a ServiceResult, a User, or a list of Driver,
 * Invoice or CItem. Every method is static and keeps no state: it appends parameters to the URL
 * from UtilService.getServiceUrl, with free-text fields passed through OrderParser.encodeValue. In
 * most replies a "code" field equal to ACK marks success. Methods differ in what a null reply or a
 * JSONException yields: some give null, some an empty list, some a failed result.
 */
package com.solvito.wdc.datajson;

import android.util.Log;

import com.solvito.wdc.models.CItem;
import com.solvito.wdc.models.Driver;
import com.solvito.wdc.models.Invoice;
import com.solvito.wdc.models.ServiceResult;
import com.solvito.wdc.models.User;
import com.solvito.wdc.utils.UtilService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserParser {


    public static ServiceResult registerUser(User user){
        String registerUrl = UtilService.getServiceUrl("addUser");
        // The one password value fills both userPassword and confirmPassword, and mobile is
        // appended without encodeValue.
        registerUrl += "&mobile=" + user.getMobile()
                + "&fullname=" + OrderParser.encodeValue(user.getFullName())
                + "&email=" + OrderParser.encodeValue(user.getEmail())
                + "&userPassword=" + OrderParser.encodeValue(user.getUserPassword())
                + "&confirmPassword=" + OrderParser.encodeValue(user.getUserPassword());

        JSONObject jsonObj=Parser.getJSONObject(registerUrl);
        ServiceResult result = null;

        // A null reply gives a failed result with a fixed network-error message. Every other path
        // returns inside the else branch, so the final return only ever hands back this null-reply
        // result.
        if (jsonObj==null) {
            result = new ServiceResult(false, "网络异常");
        }   else {
            String desc="";
            try {

                // desc is read after code, so a missing code leaves desc empty and the method
                // returns a failure with no message. A UME code replaces the server's description
                // with a fixed local message that the mobile is already registered.
                String code=jsonObj.getString("code");
                desc=jsonObj.getString("description");
                if (code.equals("ACK")) {
                    return new ServiceResult(true, desc);
                }
                else
                {
                    if(code.equals("UME"))
                        desc="该手机已被注册";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return new ServiceResult(false, desc);
        }

        return result;

    }




    /**
     * Fills the passed User in place and returns that same object. Success shows only as userId
     * becoming non-null, which UserService.login checks. On a null reply or a non-ACK code the
     * user comes back untouched. Fields are set in order, so a reply missing sessionId or mobile
     * still leaves userId set.
     */
    public static User login(User user){

        String loginUrl = UtilService.getServiceUrl("userLogin");
        loginUrl += "&accountNo=" + OrderParser.encodeValue(user.getAccountNo())
                + "&userPassword=" + OrderParser.encodeValue(user.getUserPassword());
        JSONObject jsonObj = Parser.getJSONObject(loginUrl);
        if (jsonObj!=null) {
            try {

                String code = jsonObj.getString("code");
                if (code.equals("ACK")) {
                    user.setUserId(jsonObj.getString("userId"));
                    user.setSessionId(jsonObj.getString("sessionId"));
                    user.setMobile(jsonObj.getString("mobile"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return user;
    }


    public static List<Driver> getCarDrivers(String userId){
        String carDriverInfoUrl = UtilService.getServiceUrl("getCarDriverInfo");
        carDriverInfoUrl += "&userId=" + userId;
        List<Driver> listresult;
        JSONObject jsonObj = Parser.getJSONObject(carDriverInfoUrl);
        if (jsonObj != null){

            try {

                // A null reply yields an empty list. A missing carUsers array or any missing
                // driver field throws JSONException and yields null, dropping drivers already
                // parsed. Callers therefore see an empty list when there is no reply and null when
                // the reply is malformed.
                listresult = new ArrayList<Driver>();
                JSONArray jsonArray = jsonObj.getJSONArray("carUsers");

                for (int i=0; i<jsonArray.length(); i++) {
                    // opt returns an Object, so a non-object entry makes this cast throw
                    // ClassCastException, which the JSONException handler does not catch.
                    JSONObject jso = (JSONObject) jsonArray.opt(i);

                    Driver driver=new Driver();
                    driver.setDriverId(jso.getString("carUserId"));
                    driver.setDriverName(jso.getString("driverName"));
                    driver.setDriverMobile(jso.getString("driverMobile"));
                    driver.setDriverEmail(jso.getString("driverEmail"));
                    driver.setDriverGender(jso.getString("driverGender"));
                    driver.setDriverIdentityId(jso.getString("driverIdentityId"));
                    driver.setDriverIdentity(jso.getString("driverIdentity"));
                    driver.setDriverIdentityNum(jso.getString("driverIdentityNum"));
                    driver.setDriverLicenceDate(jso.getString("driverLicenceDate"));
                    listresult.add(driver);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                listresult = null;
            }

        } else {
            listresult = new ArrayList<Driver>();
        }

        return listresult;

    }




    public static List<Invoice> getCarInvoices(String userId){
        String invoiceInfoUrl = UtilService.getServiceUrl("getUserInvoices");
        invoiceInfoUrl += "&userId=" + userId;
        List<Invoice> listresult;
        JSONObject jsonObj = Parser.getJSONObject(invoiceInfoUrl);
        if (jsonObj != null){

            // Same contract as getCarDrivers: a null reply gives an empty list, and a missing
            // userInvoices array or invoice field gives null.
            try {

                listresult = new ArrayList<Invoice>();
                JSONArray jsonArray = jsonObj.getJSONArray("userInvoices");

                for (int i=0; i<jsonArray.length(); i++) {
                    JSONObject jso = (JSONObject) jsonArray.opt(i);

                    Invoice invoice =new Invoice();
                    invoice.setId(jso.getString("invoiceId"));
                    invoice.setTitle(jso.getString("invoiceTitle"));
                    invoice.setAddress(jso.getString("invoiceAddress"));
                    invoice.setRecipients(jso.getString("invoiceRecipients"));
                    invoice.setZip(jso.getString("invoiceZip"));
                    listresult.add(invoice);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                listresult = null;
            }

        } else {
            listresult = new ArrayList<Invoice>();
        }

        return listresult;

    }

    public static List<CItem> getIdentities(){
        List<CItem> identities=new ArrayList<CItem>();

        // Unlike the two list methods above, both a null reply and any exception return null. That
        // includes a ClassCastException from a non-object entry. An empty list comes only from an
        // empty IdentityCertificates array.
        try {
            String identitiesUrl = UtilService.getServiceUrl("getIdentityCertificates");
            JSONObject jsonObj = Parser.getJSONObject(identitiesUrl);

            if (jsonObj == null){
                return null;
            }
            JSONArray jsonArray = jsonObj.getJSONArray("IdentityCertificates");
            // Replaces the list created at the top, so that earlier list is never returned.
            identities=new ArrayList<CItem>();
            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject jso = (JSONObject) jsonArray.opt(i);

                CItem identity=new CItem();
                identity.setID(jso.getString("id"));
                identity.setValue(jso.getString("name"));
                identities.add(identity);
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

        return identities;

    }
    /**
     * 根据手机号码检测是否被注册
     * @param mobile
     * @return
     */
    public static boolean isMobileRegistered(String mobile){
        // Defaults to false, so a null reply or a missing or non-boolean isMobileRegistered field
        // reads as not registered.
        boolean blnExist = false;

        String mobileExistUrl = UtilService.getServiceUrl("isMobileRegistered");
        mobileExistUrl += "&mobile=" + mobile;

        JSONObject jsonObj = Parser.getJSONObject(mobileExistUrl);

        if (jsonObj != null) {
            Boolean b = false;
            try {
                b = jsonObj.getBoolean("isMobileRegistered");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            blnExist = b.booleanValue();
        }

        return blnExist;
    }


	/*
     * getUserInfo,获取用户信息
	 */

    public static User getUserInfo(String userId){

        String getUserInfoUrl = UtilService.getServiceUrl("getUserInfo");
        getUserInfoUrl += "&userId=" + userId;

        User user = null;
        // Returns null on a null reply. Otherwise it returns a new User filled only with mobile,
        // email, fullName and userPassword through Parser.getJsonValue; userId is not set on it.
        JSONObject jsonObj = Parser.getJSONObject(getUserInfoUrl);
        if (jsonObj == null){
            return null;
        }

        user = new User();
        Parser jp = new Parser(jsonObj);
        user.setMobile(jp.getJsonValue("mobile"));

        user.setEmail(jp.getJsonValue("email"));
        user.setFullName(jp.getJsonValue("fullName"));
        user.setUserPassword(jp.getJsonValue("userPassword"));

        return user;

    }

    /**
     * 找回密码
     * @param mobile
     * @param verificationCode
     * @param userPassword
     * @param confirmPassword
     * @return
     */
    public static ServiceResult resetPassword(String mobile,String verificationCode,String userPassword,String confirmPassword){

        String url=UtilService.getServiceUrl("resetPassword");
        url+= "&mobile="+mobile;
        url+= "&verificationCode="+verificationCode;
        url+= "&userPassword="+OrderParser.encodeValue(userPassword);
        url+= "&confirmPassword="+OrderParser.encodeValue(confirmPassword);
        JSONObject jsonObj=Parser.getJSONObject(url);
        ServiceResult result = null;

        // A null reply returns null rather than a failed result, so callers must null-check before
        // reading success.
        if (jsonObj==null) {
            result = null;
        }
        else { //根据jsonObj解析返回值
            boolean issuccess = false;
            String desc="";
            // code is read before description. A missing code leaves success false and desc empty,
            // while an ACK with no description still succeeds with an empty message.
            try {
                if(jsonObj.getString("code").equals("ACK"))
                    issuccess = true;

                desc=	jsonObj.getString("description");
                Log.i("mima",desc);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            result = new ServiceResult(issuccess, desc);
        }
        return result;
    }


    /**
     * 修改用户资料
     * @param mobile
     * @param email
     * @param fullname
     * @return
     */
    public static ServiceResult updateUserInfo(String mobile,String email,String fullname){
        // Stays null on a null reply or when code or description is missing; otherwise success is
        // whether code equals ACK.
        ServiceResult result = null;

        String url=UtilService.getServiceUrl("updateUserInfo");
        url+= "&mobile="+ mobile;
        url+= "&email="+ OrderParser.encodeValue(email);
        url+= "&fullname="+ OrderParser.encodeValue(fullname);
        JSONObject jsonObj=Parser.getJSONObject(url);

        if (jsonObj!=null) { //根据jsonObj解析返回值

            try {

                String code=jsonObj.getString("code");
                String desc=	jsonObj.getString("description");
                if(code.equals("ACK"))
                    result = new ServiceResult(true, desc);
                else
                    result = new ServiceResult(false, desc);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return result;
    }


    /**
     * 发送验证码到指定手机号码
     * @param mobile
     * @return
     */
    public static ServiceResult getResetPasswordSign(String mobile){

        // Same pattern as updateUserInfo: null for a null reply or a missing field, otherwise a
        // result carrying the server description.
        ServiceResult result = null;
        String url=UtilService.getServiceUrl("getResetPasswordSign");

        url+= "&mobile="+mobile;
        System.err.println(url);

        JSONObject jsonObj=Parser.getJSONObject(url);
        if (jsonObj!=null) { //根据jsonObj解析返回值

            try {

                String code=jsonObj.getString("code");
                String desc=	jsonObj.getString("description");
                if(code.equals("ACK"))
                    result = new ServiceResult(true, desc);
                else
                    result = new ServiceResult(false, desc);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return result;
    }
}
