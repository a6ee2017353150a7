/*
 * Wraps UserParser calls and keeps login state in shared preferences through UtilActivity. login
 * stores userId, fullName and mobile under fixed keys and keeps a comma list of accounts that have
 * logged in. It can also store the account and password joined by a separator, which autoLogin
 * reads back to call login again. isLogin treats a non-empty userId as logged in, and clearLogin
 * blanks the three session keys. The private user-info getter opens LoginActivity when no one is
 * logged in.
 */
package com.solvito.wdc.dataservice;

import android.content.Context;
import android.content.Intent;

import com.solvito.wdc.activity.LoginActivity;
import com.solvito.wdc.datajson.UserParser;
import com.solvito.wdc.models.CItem;
import com.solvito.wdc.models.Driver;
import com.solvito.wdc.models.Invoice;
import com.solvito.wdc.models.ServiceResult;
import com.solvito.wdc.models.User;
import com.solvito.wdc.utils.UtilActivity;

import java.util.List;

public class UserService {
    /**
     * The stored pair is split at the first occurrence of this separator when read back.
     */
    private static final String regular = ";";//自动登录存储用户账号和密码的分隔符

    /**
     * 注册用户
     * @param user 用户
     * @return 注册结果
     */
    public static ServiceResult registerUser(User user){

        return UserParser.registerUser(user);

    }


    /**
     * 用于存储的用户账号和密码自动登录
     * @param context 上下文
     * @return
     */
    public static boolean autoLogin(Context context){

        String strAccountNoAndPwd=UtilActivity.getSharedPreferences(context, "autoAccountNoAndPwd");

        if(strAccountNoAndPwd==null || !strAccountNoAndPwd.contains(regular))
            return false;
        User user=new User();
        // Split with limit 2 keeps everything after the first separator as the password: "abc;x;y"
        // gives account "abc" and password "x;y".
        user.setAccountNo(strAccountNoAndPwd.split(regular, 2)[0]);
        user.setUserPassword( strAccountNoAndPwd.split(regular, 2)[1]);

        // Passes true, so a successful auto login rewrites the same stored pair.
        return login(context, user, true);

    }
    /**
     * 登录
     * @param context 上下文
     * @param user 登录的用户实体
     * @return
     */
    public static boolean login(Context context,User user,boolean blnAuto){

        boolean retval = false;

        user= UserParser.login(user);

        // UserParser.login sets userId only on an ACK reply, so a non-null userId is the success
        // test. fullName is stored from the passed User, which UserParser.login does not fill.
        if (user.getUserId()!=null) {
            retval = true;
            UtilActivity.setSharedPreferences(context,"userId",user.getUserId());

            //保存当前登录用户名
            UtilActivity.setSharedPreferences(context, "fullName", user.getFullName());
            //保存当前登录用户的手机号
            UtilActivity.setSharedPreferences(context, "mobile", user.getMobile());
            //存储accountNos
            String accountNos=UtilActivity.getSharedPreferences(context,"accountNos");
            // Both the list and the account are wrapped in commas so only whole entries match.
            // With "123,45" stored, account "12" is not found in ",123,45," and is appended.
            if(accountNos.equals(""))
                accountNos=user.getAccountNo();
            else if(!(","+accountNos+",").contains(","+user.getAccountNo()+","))
                accountNos+=","+user.getAccountNo();
            UtilActivity.setSharedPreferences(context, "accountNos", accountNos);
            //存储最新登录的用户账号和密码
            if(blnAuto){

                accountNos=user.getAccountNo()+regular+user.getUserPassword();
                UtilActivity.setSharedPreferences(context, "autoAccountNoAndPwd", accountNos);
            }
        }
        return retval;
    }


    /**
     * 清除登录状态
     * @param context
     * @return
     */
    public static boolean clearLogin(Context context){

        // Leaves accountNos and autoAccountNoAndPwd in place, so autoLogin can still sign back in
        // afterwards.
        UtilActivity.setSharedPreferences(context,"userId","");
        //保存当前登录用户名
        UtilActivity.setSharedPreferences(context, "fullName", "");
        //保存当前登录用户的手机号
        UtilActivity.setSharedPreferences(context, "mobile", "");
        return true;
    }
    /**
     * 检测当前是否已登录
     * @param context
     * @return
     */
    public static boolean isLogin(Context context){

        String userId=UtilActivity.getSharedPreferences(context,"userId");
        return userId!=null&& !userId.equals("");
    }


    /**
     * 获取登录用户ID
     * @param context
     * @return 返回用户ID,如果没有登录返回空字符串""
     */
    public static String getUserId(Context context){

        return getUserInfo(context,"userId");
    }

    /**
     * 获取当前用户的手机号码
     * @param context
     * @return
     */
    public static String getUserMobile(Context context){

        return getUserInfo(context, "mobile");
    }


    /**
     * 已登录时读取保存的用户信息,否则跳转到登录页并返回空字符串
     * @param context
     * @param key
     * @return
     */
    private static String getUserInfo(Context context,String key){
        String strResult="";
        if(isLogin(context))
            strResult=UtilActivity.getSharedPreferences(context,key);
        else{
            Intent intent=new Intent();
            intent.setClass(context, LoginActivity.class);

            context.startActivity(intent);
        }

        return strResult;
    }
    /**
     * 获取拍档人列表
     * @param userId 用户ID
     * @return
     */
    public static List<Driver> getCarDrivers(String userId){

        // Keeps UserParser's contract: an empty list when there is no reply, null when the reply
        // is malformed.
        return UserParser.getCarDrivers(userId);
    }

    /**
     *获取发票信息
     * @param userId 用户ID
     * @return
     */
    public static List<Invoice> getCarInvoices(String userId){

        return UserParser.getCarInvoices(userId);
    }

    /**
     * 获取证件列表
     * @return
     */
    public static List<CItem> getIdentities(){
        // May return null, on a null reply or any parse failure.
        return  UserParser.getIdentities();
    }
}
