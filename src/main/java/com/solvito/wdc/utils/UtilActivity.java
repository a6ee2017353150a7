/*
 * Static helpers shared by the app's activities. They keep string values in a private preferences
 * file and fill common views from the order held by MyApplication or from intent extras: the
 * navigation bar, car name, rental times, supplier bar, account amounts, and the date and time
 * pickers. They also check network state. Payment starts on a background thread whose result is
 * handed to a Handler on the calling thread, which then launches a payment plugin or shows an
 * error. The exit helpers finish activities from the list that MyApplication keeps.
 */
package com.solvito.wdc.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.application.MyApplication;
import com.solvito.wdc.datajson.OrderParser;
import com.solvito.wdc.models.Car;
import com.solvito.wdc.models.OrderSign;
import com.solvito.wdc.models.Supplier;
import com.solvito.wdc.pay.help.CreateOriginal;
import com.solvito.wdc.pay.info.Upomp_Pay_Info;
import com.solvito.wdc.pay.info.XmlDefinition;
import com.solvito.wdc.pay.sign.SignBy;
import com.solvito.wdc.widget.DialogLoad;
import com.solvito.wdc.widget.DialogMsg;
import com.solvito.wdc.widget.wheel.ArrayWheelAdapter;
import com.solvito.wdc.widget.wheel.WheelView;
import com.unionpay.upomp.lthj.link.Star_Upomp_Pay;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: UtilActivity
 * @Description: 公共静默操作类
 */
public class UtilActivity {
    private static boolean isloadimg;
    /**
     * Set to true as soon as qdpay starts a payment; it is public and static so other screens can
     * read it.
     */
    public static boolean ispaying = false;

    /**
     * 保存数据到SharedPreferences
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setSharedPreferences(Context context, String key, String value) {
        // Every value goes into one preferences file named "data" in private mode, so
        // getSharedPreferences below reads the same store. commit() writes synchronously before
        // returning.
        SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedata_editor = sharedata.edit();
        sharedata_editor.putString(key, value);
        sharedata_editor.commit();
    }

    /**
     * 获取数据到SharedPreferences
     *
     * @param context
     * @param key
     */
    public static String getSharedPreferences(Context context, String key) {
        SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // A missing key yields the empty string, never null, so callers test with isEmpty rather
        // than a null check.
        return sharedata.getString(key, "");
    }

    /**
     * 设置顶部导航栏
     *
     * @param activity
     * @param title
     */
    public static void setNavigation(final Activity activity, String title) {
        // The activity's layout must contain tv_navigation, btn_back and btn_home, because the
        // views are used without a null check.
        TextView tv = (TextView) (activity.findViewById(R.id.tv_navigation));
        tv.setText(title);
        ImageButton imgbtn_back = (ImageButton) activity.findViewById(R.id.btn_back);
        imgbtn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        ImageButton imgbtn_home = (ImageButton) activity.findViewById(R.id.btn_home);
        imgbtn_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Home does not start a new screen. exitToHome finishes every tracked activity
                // except the first MainActivity, which uncovers that screen.
                exitToHome(activity);
            }
        });
    }

    /**
     * 设置自驾车辆信息
     *
     * @param activity
     */
    public static void setSelfCarName(Activity activity) {
        TextView tv_carname = (TextView) activity.findViewById(R.id.tv_carname);
        MyApplication myApplication = (MyApplication) activity.getApplicationContext();
        // The car is read from the shared order in MyApplication. If no car is chosen yet, the
        // label keeps its layout text.
        Car car = myApplication.getOrder().getCar();
        if (car != null) {
            tv_carname.setText(car.getCarName());
        }
    }

    /**
     * 设置时间
     *
     * @param activity
     */
    public static void setSelfCarTime(Activity activity) {
        TextView getcartext = (TextView) activity.findViewById(R.id.tv_getcartext);
        TextView backcartext = (TextView) activity.findViewById(R.id.tv_backcartext);
        TextView totaldays = (TextView) activity.findViewById(R.id.tv_getcartotaldays);
        ImageView img_get = (ImageView) activity.findViewById(R.id.image_get);
        ImageView img_back = (ImageView) activity.findViewById(R.id.image_back);

        String text1 = "";
        String text2 = "";
        String text3 = "";
        MyApplication myApplication = (MyApplication) activity.getApplicationContext();
        // Without an order there is nothing to show, so all views keep their current contents.
        if (myApplication.getOrder() == null) {
            return;
        }
        // The three branches cover self-drive, with-driver and any other product. Only self-drive
        // shows both pick-up and return icons and fills the return line.
        if (myApplication.getOrder().isSelfDriver()) {
            img_get.setVisibility(View.VISIBLE);
            img_back.setVisibility(View.VISIBLE);
            // The city suffix "市" is removed before the name is cut with UtilString.subString to a
            // limit of 3, keeping the line short.
            text1 = UtilString.subString(myApplication.getOrder().getTakeCarCity().getName().replaceAll("市", ""), 3);
            text1 += " " + myApplication.getOrder().getFromDate() + "  ";
            text2 = UtilString.subString(myApplication.getOrder().getReturnCarCity().getName().replaceAll("市", ""), 3);
            text2 += " " + myApplication.getOrder().getToDate();
            text3 = myApplication.getOrder().getDays();
        } else if (myApplication.getOrder().isWithDriver()) {
            text1 = myApplication.getOrder().getTakeCarCity().getName() + " "
                    + myApplication.getOrder().getFromDate();
            text3 = myApplication.getOrder().getDays();
        } else {
            // For the remaining product type the first line shows the route as start and end
            // addresses, and totaldays shows the start date instead of a day count. text3 stays
            // empty here, so the count below is not appended.
            text1 = myApplication.getOrder().getStartAddress() + "—" + myApplication.getOrder().getEndAddress();
            totaldays.setText(myApplication.getOrder().getFromDate());
        }

        // Only non-empty texts are written, so a branch that leaves text2 empty keeps the return
        // label as the layout set it.
        if (!text1.equals("")) {
            getcartext.setText(text1);
        }
        if (!text2.equals("")) {
            backcartext.setText(text2);
        }
        if (!text3.equals("")) {
            SpannableString span = UtilStyle.setTextColor(text3, "#038f91");
            // The day count is appended to whatever totaldays already holds, as "共 N 天" with N
            // colored teal.
            totaldays.append("共 ");
            totaldays.append(span);
            totaldays.append(" 天");
        }

    }

    /**
     * 设置自驾首页底部信息
     *
     * @param activity
     */
    public static void setSelfDriveBar(Activity activity) {
        MyApplication myApplication = (MyApplication) activity.getApplicationContext();
        TextView supp = (TextView) activity.findViewById(R.id.tv_supplier);
        TextView carinfo1 = (TextView) activity.findViewById(R.id.tv_carinfo1);
        TextView carinfo2 = (TextView) activity.findViewById(R.id.tv_carinfo2);
        TextView needConfirm = (TextView) activity.findViewById(R.id.tv_needConfirn);
        ImageView img_car = (ImageView) activity.findViewById(R.id.img_car);

        // Assumes the order already has a supplier. Names are cut to 10 and 12 with
        // UtilString.subString, and the spec line comes from getCarConfig.
        Supplier supplier = myApplication.getOrder().getSupplier();
        supp.setText(UtilString.subString(supplier.getSupplierName(), 10));
        carinfo1.setText(UtilString.subString(supplier.getCarName(), 12));
        carinfo2.setText(getCarConfig(supplier));
        needConfirm.setText(supplier.getNeedConfirmValue());
        UtilImage.setImage(activity, img_car, null, supplier.getPic());
    }

    /***
     * 设置账户显示金额
     *
     * @param intent
     */
    public static void setAccount(Activity activity, Intent intent) {
        TextView tv_money = (TextView) activity.findViewById(R.id.tv_money);
        TextView tv_hismoney = (TextView) activity.findViewById(R.id.tv_hismoney);

        tv_money.setText("您当前可返现金：");
        // availableAmount is shown in red between a fixed prefix and the "元" unit.
        tv_money.append(UtilStyle.setTextColor(intent.getStringExtra("availableAmount"), "#ff3300"));
        tv_money.append("元");

        String returnAmount = intent.getStringExtra("returnAmount");
        // A missing or empty returnAmount extra is shown as 0 rather than an empty amount.
        if (UtilString.isEmpty(returnAmount)) {
            returnAmount = "0";
        }
        tv_hismoney.setText("历史提现：" + returnAmount + "元");
    }

    /**
     * 判断网络是否存在并开启网络
     *
     * @param mActivity
     * @return
     */
    public static boolean isNetworkAvailable(final Activity mActivity) {
        // Returns true as soon as any network reports CONNECTED. Otherwise it returns false and
        // shows a dialog offering the wireless settings screen.
        boolean flag = false;

        ConnectivityManager connectivity = (ConnectivityManager) mActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the connectivity service is unavailable, the method returns false without showing any
        // dialog.
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        flag = true;
                        break;
                    }
                }
            }
            if (flag == false) {
                // The activity must implement DialogInterface.OnClickListener, because it is cast
                // to one to handle the "我知道了" button.
                DialogMsg dialog = new DialogMsg.Builder(mActivity)
                        .setTitle("提示")
                        .setMessage("好象没有网络了…")
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mActivity.startActivity(new Intent(
                                        Settings.ACTION_WIRELESS_SETTINGS));
                            }
                        })
                        .setNegativeButton("我知道了",
                                (DialogInterface.OnClickListener) mActivity)
                        .create();
                dialog.show();

            }
        }
        return flag;

    }

    /**
     * 更新TextView日期显示
     *
     * @param changedate
     */
    public static void updateDateDisplay(TextView changedate, String strdate) {
        // Date.getYear counts from 1900 and getMonth is zero based, so 1900 is added to the year
        // and 1 to the month for display.
        Date date = UtilDate.getDate(strdate);
        final int mYear = date.getYear() + 1900;
        final int mMonth = date.getMonth();
        final int mDate = date.getDate();
        changedate.setText("");
        // The year is drawn grey at 0.7 size, and month and day are drawn teal at full size with
        // two digits each. For example, month index 2 and day 5 give "03月05日".
        SpannableString text = UtilStyle.setTextSize(
                UtilStyle.setTextColor(new StringBuilder()
                        .append(mYear).append("年 ").toString(), "#999999"), 0.7f);
        changedate.append(text);
        text = UtilStyle.setTextSize(
                UtilStyle.setTextColor(new StringBuilder().append(UtilString.getTwoStr(mMonth + 1))
                        .append("月").append((UtilString.getTwoStr(mDate)))
                        .append("日").toString(), "#038f91"), 1.0f);
        changedate.append(text);
        // A Calendar is rebuilt from the same year, month and day to get DAY_OF_WEEK, where Sunday
        // is 1 and Saturday is 7. That is the scale UtilString.getDayOfWeek is given here.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, mYear);
        cal.set(Calendar.MONTH, mMonth);
        cal.set(Calendar.DAY_OF_MONTH, mDate);
        int mDay = cal.get(Calendar.DAY_OF_WEEK);
        text = UtilStyle.setTextSize(
                UtilStyle.setTextColor(" 星期" + UtilString.getDayOfWeek(mDay), "#999999"), 0.7f);
        changedate.append(text);
        // After a date is shown, the view switches to the teal "chosen" style, which also drops
        // its hint icon.
        changeSearchTextView(changedate);
    }

    /**
     * 遍历radiobutton组，返回被选中的radiobutton，没有则返回null
     */
    public static RadioButton getCheckedRadioButton(List<RadioButton> list) {
        // Returns the first checked button in list order, or null when the list is null or nothing
        // is checked.
        if (list != null) {
            for (RadioButton rb : list) {
                if (rb.isChecked()) {
                    return rb;
                }
            }
        }
        return null;
    }

    /**
     * 默认选中列表中的第一个RadioButton
     */
    public static void defaultCheckedRadioButton(List<RadioButton> list) {
        // Checks only the first button. Other buttons keep their state, so callers clear them if
        // needed.
        if (list != null && list.size() > 0) {
            list.get(0).setChecked(true);
        }
    }

    /**
     * 将列表中的所有除选择以外的所有radioButton都置为非选择状态，比如设置为false！
     */
    public static void checkRadioButton(RadioButton checkedRadioButton, List<RadioButton> radiolist) {
        // Buttons are matched by view id, not by reference. The one whose id matches is checked
        // and all others are cleared, which gives radio behaviour across a plain list.
        for (RadioButton r : radiolist) {
            if (r.getId() == checkedRadioButton.getId()) {
                checkedRadioButton.setChecked(true);
            } else {
                r.setChecked(false);
            }
        }
    }

    /**
     * 改变TextView背景
     *
     * @param textView
     * @param imgId
     */
    public static void changeBackground(TextView textView, int imgId, Activity mActivity) {
        // imgId must be a drawable resource id. The deprecated setter is used to set it as the
        // view's background.
        textView.setBackgroundDrawable(mActivity.getResources().getDrawable(imgId));
    }


    /**
     * 改变查询控件样式
     *
     * @param textView
     */
    public static void changeSearchTextView(TextView textView) {
        // 0xff038f91 is the opaque form of the "#038f91" teal used for chosen values elsewhere
        // here. Clearing the compound drawables removes any icon beside the text.
        textView.setTextColor(0xff038f91);
        textView.setCompoundDrawables(null, null, null, null);
    }

    /*拨打电话
     * @param context*/
    public static void call(final Context context) {
        // The call starts only after the user confirms. The context must implement
        // DialogInterface.OnClickListener, since it is cast to one for the "按错了" button.
        DialogMsg dialog = new DialogMsg.Builder(context)
                .setTitle("提示")
                .setMessage("您需要拨打订车网客服电话吗？")
                .setPositiveButton("拨打",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_CALL dials at once instead of opening the dialer, so the
                                // app needs the call permission.
                                context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000")));
                            }

                        })
                .setNegativeButton("按错了", (DialogInterface.OnClickListener) context)
                .create();
        dialog.show();
    }

    /**
     * 获取订单支付信息后启动支付插件
     *
     * @param context
     * @param orderNo
     */
    private static void qdpay(final Context context, final String orderNo) {
        // Marks a payment as under way before the network request starts. A loading dialog blocks
        // the screen until the handler gets a reply.
        ispaying = true;
        final DialogLoad dl = new DialogLoad(context);
        dl.show();
        // The handler is built on the calling thread, so this must be called from a thread with a
        // Looper, usually the UI thread, where handleMessage then runs.
        @SuppressLint("HandlerLeak") final Handler handl = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dl.dismiss();
                OrderSign so = (OrderSign) msg.obj;
                // Success means a non-null reply with a non-empty order number. That number is
                // passed as the ORDERID extra to an explicitly named activity of another package.
                if (so != null && !UtilString.isEmpty(so.getOrderNo())) {
                    Intent intent = new Intent();
                    intent.setClassName("com.whty.qd.upay", "com.whty.qd.upay.plugin.common.BuyInfoConfActivity");
                    intent.putExtra("ORDERID", so.getOrderNo());
                    context.startActivity(intent);
                } else {
                    UtilMsg.dialog(context, "起动支付插件失败");
                }
            }

        };

        // The order pay info request runs off the UI thread. Its result, which may be null, is
        // posted back through handl.
        new Thread() {
            public void run() {
                OrderSign so = OrderParser.postOrderPayInfo(orderNo);
                Message msg = new Message();
                msg.obj = so;
                handl.sendMessage(msg);
            }
        }.start();
    }

    @SuppressWarnings("deprecation")
    public static void qdpay_result(Context context, String orderNo) {

    }

    /**
     * 签名订单并启动银联支付插件
     *
     * @param context
     * @param orderNo
     */
    public static void pay(final Context context, final String orderNo) {
        // The progress dialog is indeterminate and cancelable. It is dismissed in the handler
        // after either outcome.
        final ProgressDialog pd = ProgressDialog.show(context, "请稍候...",
                "正在起动支付插件,请稍候...", true, true);
        // Runs on the thread that called pay, so pay must be called on the UI thread with an
        // Activity as context. A non-null obj is the finished request text; null means a step
        // failed.
        @SuppressLint("HandlerLeak") final Handler pay_handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj != null) {
                    String LanchPay = (String) msg.obj;
                    Star_Upomp_Pay star = new Star_Upomp_Pay();
                    star.start_upomp_pay((Activity) context, LanchPay);
                } else {
                    UtilMsg.dialog(context, "支付插件起动失败");
                }
                pd.dismiss();
            }

        };

        new Thread() {
            public void run() {
                super.run();
                // Fetches the order's merchant data from the server on this worker thread before
                // any signing.
                OrderSign so = OrderParser.getMobilePayOrderSign(orderNo);
                try {
                    // The merchant id, order id and order time are stored in the shared static
                    // fields of Upomp_Pay_Info. The signing and XML steps below then run on those
                    // fields.
                    Upomp_Pay_Info.merchantId = so.getMerchantId();
                    Upomp_Pay_Info.merchantOrderId = so.getOrderNo();
                    Upomp_Pay_Info.merchantOrderTime = so.getOrderDate();
                    /******以下下是对整笔单子签名的分解********/
                    Upomp_Pay_Info.originalsign = CreateOriginal.CreateOriginal_Sign(3);
                    Log.d(Upomp_Pay_Info.tag, "这是订单提交的7位原串===\n"
                            + Upomp_Pay_Info.originalsign);
                    /******以下是对私钥进行验证签名给值******/
                    InputStream PrivateSign;
                    // The signing key store is read from the app assets. pay_getFromAssets returns
                    // null instead of throwing if the file cannot be opened.
                    PrivateSign = pay_getFromAssets(context, "mobilePay002P12.p12");
                    Upomp_Pay_Info.xmlSign = SignBy.createSign(Upomp_Pay_Info.originalsign,
                            Upomp_Pay_Info.alias, "YOUR_KEYSTORE_PASSWORD", PrivateSign);
                    Log.d(Upomp_Pay_Info.tag, "这是订单提交的3位签名===\n"
                            + Upomp_Pay_Info.xmlSign);
                    /*****以下是对获得签名之后的报文的拼接******/
                    String LanchPay = XmlDefinition.ReturnXml(
                            Upomp_Pay_Info.xmlSign, 3);
                    Log.d(Upomp_Pay_Info.tag, "这是订单提交报文===\n" + LanchPay);
                    Message msg = new Message();
                    msg.obj = LanchPay;
                    pay_handler.sendMessage(msg);
                } catch (Exception e) {
                    // Any failure, including a null reply from getMobilePayOrderSign, sends an
                    // empty message whose obj is null, so the handler shows the failure dialog.
                    pay_handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * 解析支付插件返回的报文
     *
     * @param xml 为插件返回的报文
     */
    public static String pay_result(byte[] xml) {
        // Returns "paysuccess" for code 0000, "paybempty" for an empty code, "fail" for any other
        // code, and "" if parsing throws.
        String s = "";
        try {
            String Sxml = new String(xml, "utf-8");
            Logger.debug(Sxml);
            // If the respCode tag is missing, indexOf gives -1, so bengin is -1 + 10 = 9 and end
            // is -1. substring then throws, and the method returns "".
            int bengin = Sxml.indexOf("<respCode>") + "<respCode>".length();
            int end = Sxml.indexOf("</respCode>");
            String rcode = Sxml.substring(bengin, end);
            if (rcode.equals("")) {
                s = "paybempty";
            } else if (rcode.equals("0000")) {
                s = "paysuccess";
            } else {
                s = "fail";
            }
        } catch (Exception e) {
            Log.d(Upomp_Pay_Info.tag, "Exception is " + e);
        }
        return s;
    }

    /**
     * Any error while opening is logged and swallowed, so callers get null rather than a
     * FileNotFoundException.
     */
    public static InputStream pay_getFromAssets(Context context, String fileName) throws FileNotFoundException {
        InputStream PrivateSign = null;
        try {
            PrivateSign = context.getResources().getAssets().open(fileName);
        } catch (Exception e) {
            Log.d(Upomp_Pay_Info.tag, "Exception is " + e);
        }
        return PrivateSign;
    }

    /**
     * 描述：时间选择应用.
     *
     * @param context
     * @param tv_textView
     */
    public static void showTimeDialog(final Context context, final TextView tv_textView) {
        // The picker starts at 9:00 unless the view already holds an "HH:mm" value. For example,
        // "14:30" preselects hour 14 and minute 30.
        int curHours = 9;
        int curMinutes = 0;
        String time = tv_textView.getText().toString();
        if (!UtilString.isEmpty(time) && time.contains(":")) {
            curHours = Integer.parseInt(time.split(":")[0]);
            curMinutes = Integer.parseInt(time.split(":")[1]);
        }
        // Hour labels run 00 to 23, so a wheel index equals the hour it shows, and the parsed hour
        // can be used directly as the index.
        final String[] inthours = {"00", "01", "02", "03", "04", "05",
                "06", "07", "08", "09", "10", "11", "12", "13", "14", "15",
                "16", "17", "18", "19", "20", "21", "22", "23"};
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.widget_dialog_wheel,
                (ViewGroup) ((Activity) context).findViewById(R.id.wheel_dialog));
        final WheelView hours = (WheelView) layout.findViewById(R.id.hour);
        hours.setAdapter(new ArrayWheelAdapter<String>(inthours));
        hours.setLabel("");
        // Minutes can only be chosen in quarter hours, and the wheel wraps around because it is
        // cyclic.
        final String[] intmins = {"00", "15", "30", "45"};
        final WheelView mins = (WheelView) layout.findViewById(R.id.mins);
        mins.setAdapter(new ArrayWheelAdapter<String>(intmins));
        mins.setLabel("");
        mins.setCyclic(true);
        // This turns the parsed minute value into its wheel index. For "14:30", 30 matches
        // intmins[2], so curMinutes becomes 2.
        for (int i = 0; i < intmins.length; i++) {
            if (Integer.parseInt(intmins[i]) == curMinutes) {
                curMinutes = i;
            }
        }
        hours.setCurrentItem(curHours);
        mins.setCurrentItem(curMinutes);
        new AlertDialog.Builder(context)
                .setTitle("选择时间")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The hour comes straight from the wheel index, and the minute is read
                        // back from the label array. Index 2 with hour 14 gives "14:30".
                        String result = UtilString.getTwoStr(hours
                                .getCurrentItem())
                                + ":"
                                + UtilString.getTwoStr(Integer
                                .parseInt(intmins[mins.getCurrentItem()]));
                        tv_textView.setText(result);
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    /**
     * 描述：获取车辆配置信息.
     *
     * @param supplier
     * @return the car config
     */
    public static String getCarConfig(Supplier supplier) {
        // An engine size of "0.0" counts as unknown and is left out.
        String engine;
        if (supplier.getEngineSize().equals("0.0")) {
            engine = "";
        } else {
            engine = supplier.getEngineSize() + "L";
        }
        // Known parts are joined with "|", and the seat count gets "座" with no separator after it.
        String text = "";
        if (!UtilString.isEmpty(supplier.getYear())) {
            text += supplier.getYear() + "|";
        }
        if (!UtilString.isEmpty(supplier.getTransmission())) {
            text += supplier.getTransmission() + "|";
        }
        if (!UtilString.isEmpty(engine)) {
            text += engine + "|";
        }
        if (!UtilString.isEmpty(supplier.getSeats())) {
            text += supplier.getSeats() + "座";
        }
        // A trailing "|" remains when seats are empty, so it is removed. For example, "自动|1.6L|"
        // becomes "自动|1.6L".
        if (text.length() > 0 && text.substring(text.length() - 1, text.length()).equals("|")) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * 格式化日期,判断 明天，今天
     * @param textView
     * @param date
     */
    public static void setSpanDate(TextView textView, Date date) {
        // The first line shows month and day, and the second line shows the year plus a relative
        // word, drawn at 0.7 size.
        textView.setText(UtilDate.formatDate(date, "MM月dd日"));
        textView.append("\n");
        String text = UtilDate.formatDate(date, "yyyy年");
        // A gap of 0, 1 or 2 days from today gives 今天, 明天 or 后天, and any other gap shows the
        // weekday.
        long days = UtilDate.getDistDates(UtilDate.get(), date);
        if (days == 0) {
            text += " 今天";
        } else if (days == 1) {
            text += " 明天";
        } else if (days == 2) {
            text += " 后天";
        } else {
            // Date.getDay counts Sunday as 0, so 1 is added to match the Sunday-is-1 scale that
            // updateDateDisplay passes to getDayOfWeek.
            text += " 星期" + UtilString.getDayOfWeek(date.getDay() + 1);
        }
        textView.append(UtilStyle.setTextSize(text, 0.7f));
    }

    /**
     * 描述：改变渠道背景.
     * @param mActivity
     * @param textView
     * @param text
     */
    public static void changeChannelBtnText(Activity mActivity, TextView textView, String text) {
        // Marks a channel button as chosen with white text. The background is picked by product
        // type: "selfDrive" uses one drawable and every other type uses the "11" variant.
        MyApplication myApplication = (MyApplication) mActivity.getApplicationContext();
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        if (myApplication.getOrder().getProductType().equals("selfDrive")) {
            changeBackground(textView, R.drawable.bg_car_schannel, mActivity);
        } else {
            changeBackground(textView, R.drawable.bg_car_schannel11, mActivity);
        }
    }

    /**
     * 描述：恢复默认渠道背景.
     * @param mActivity
     * @param textView
     * @param text
     */
    public static void reductionChannelBtnText(Activity mActivity, TextView textView, String text) {
        // Undoes changeChannelBtnText with black text and the matching unselected drawable for the
        // same product type.
        MyApplication myApplication = (MyApplication) mActivity.getApplicationContext();
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        if (myApplication.getOrder().getProductType().equals("selfDrive")) {
            changeBackground(textView, R.drawable.bg_car_channel, mActivity);
        } else {
            changeBackground(textView, R.drawable.bg_car_channel11, mActivity);
        }
    }


    /**
     * 描述：退出程序.
     *
     * @param context
     */
    @SuppressWarnings({"unused", "deprecation"})
    public static void exit(Context context) {
        // Finishes every activity MyApplication tracks, then System.exit(0) ends the process.
        MyApplication myApp = (MyApplication) context.getApplicationContext();
        List<Activity> activitylist = myApp.getActivityList();
        Logger.debug("activitylist:" + activitylist.size());
        for (Activity activity : activitylist) {
            Logger.debug("activity_exit:" + activity.getClass());
            activity.finish();
        }
        System.exit(0);
    }

    /**
     * 关闭除首个MainActivity以外的所有Activity
     *
     * @param context
     */
    @SuppressWarnings({"unused", "deprecation"})
    public static void exitToHome(Context context) {
        MyApplication myApp = (MyApplication) context.getApplicationContext();
        List<Activity> activitylist = myApp.getActivityList();
        // Only the first activity whose toString contains "MainActivity" is kept. Later
        // MainActivity instances are finished like the rest.
        boolean isfirst = true;
        Activity home = null;
        for (Activity activity : activitylist) {
            if (isfirst && activity.toString().contains("MainActivity")) {
                isfirst = false;
                home = activity;
            } else {
                activity.finish();
            }
        }
        // The list is cleared and, if a home activity was found, rebuilt with it alone, so the
        // list matches what stays open. With no MainActivity found, the list ends up empty.
        myApp.getActivityList().clear();
        if (home != null) {
            myApp.getActivityList().add(home);
        }
    }
}
