/*
 * Holds app-wide values shared by the rest of the app: preference file and directory names,
 * integer event codes, payment-channel and source codes, payment and login settings, and the
 * download path for update packages. Most fields are static final, but several are plain static
 * fields (the unit, device, user and source types, the store counters and the two H5 flags) that
 * any code can reassign at runtime, so they act as shared mutable state rather than fixed
 * constants. ApkFilePath is built once, when the class is first loaded, from the external storage
 * directory and ends with a separator so a file name can be appended directly.
 */
package com.melrabex.assuredmedication.utils;

import android.os.Environment;

import java.io.File;

public class Constants {

    public static final String floating_car_number = "Floating_car_number";//浮动车牌
    public static final String floating_collection_oil = "Floating_collection_oil";//浮动收藏油站
    public static final String floating_login = "Floating_login";//浮动登陆
    public static final String floating_open_card = "Floating_open_card";//浮动开卡
    public static final String floating_no_open_card = "Floating_no_open_card";//浮动(未)开卡
    public static final String floating_select_paytype = "Floating_select_paytype";//浮动选择支付

    /**
     * 0x33 is 51 and 0x44 is 68 in decimal; the two values differ, so the request code cannot be
     * mistaken for the result code.
     */
    public static final int ACTIVITYRESULT_CHANGEOLI_REQUEST_CODE = 0x33;//油站改变编号
    public static final int ACTIVITYRESULT_CHANGEOLI_RESULT_CODE = 0x44;//油站改变编号

    public static final String sp_camear = "commom_file";// 缓存

    /**
     * The RX_ integer codes in this class each take a distinct value from 1001 to 1010; a new code
     * should pick an unused number so it is not confused with an existing one.
     */
    public static final int RX_NOTIFY_STATION_CHANGE = 1001; // 通知油站列表改变
    public static final int RX_COLLECT_STATION_CODE = 1004;//通知h5,油站收藏状态改变

    public static final int RX_JUMP_LIGHTNIGHTPAY_CODE = 1010;//跳转H5闪付,切换到闪付tab

    public static final int TYPE_BIND_ALIAS = 2201;

    public final static int MAX_STATION = 500;

    public static final String sp_name = "diskkillerAppSP";

    public static final String fileDir = "zhygj";

    /**
     * oil and nooil hold the same strings as PAY_OIL and PAY_NOOIL, so comparing against either
     * pair gives the same result.
     */
    public static final String oil = "oil";
    public static final String nooil = "NOil";

    public static final String PAY_OIL = "oil";
    public static final String PAY_NOOIL = "NOil";

    public static final int RX_LOCATION_SUCCESS_CODE = 1003;//定位成功返回数据

    public static final int RX_LOGIN_CODE = 1002;//登录后返回
    //支付方式
    public static final String PAY_MODE_ZZF = "1";//自助机支付
    /**
     * Pay modes are the single-digit strings "1" to "3", unlike the two-digit way_ codes below.
     */
    public static final String PAY_MODE_ZDF = "2";//终端方支付
    public static final String PAY_MODE_CZ = "3";//充值确认

    public static final String fragment_station_change = "fragment_station_change";// 油站fragment

    /**
     * The way_ codes are two-digit strings; "00" also appears as srccode_zy and transChannel, so a
     * code only has meaning together with the field it is compared against.
     */
    public static final String way_cz_dian = "04";//充值点
    public static final String way_jifen = "03";//积分兑换
    public static final String way_wx = "18";//微信app支付
    public static final String way_no_pwd_wx = "19";//微信免密支付

    public static final String way_zfb = "23";//支付宝支付
    public static final String way_no_pwd_ZFB = "24";//支付宝免密支付
    public static final String way_xj = "00";//现金支付

    public static final String srccode_zy = "00"; //中油生活
    public static final String srccode_LM = "02"; //绿卡

    /**
     * itemUnit and the following plain static strings can be reassigned at runtime, and every
     * reader then sees the new value.
     */
    public static String itemUnit = "升";

    public static String deviceType = "13";//用户类型

    public static String transChannel = "00";//暂用00

    public static String srcCode = "05";

    public static String InvoiceStatusNO = "0";

    public static String cardType = "4";//卡种类

    public static String userType = "10";//微信用户类型

    public static String userEntityType = "20";//微信用户实体类型

    /**
     * These counters are mutable and all start at 0; they are shared across the app, so whichever
     * code sets one last decides its value.
     */
    public static int STORE_AUDIT = 0;//审核中
    public static int STORE_COUPON = 0;//优惠券
    public static int STORE_DELIVERED = 0;//待发货
    public static int STORE_REFUND = 0;//退款
    public static int STORE_GOODS = 0;//待收货
    public static int STORE_NOTPAY = 0;//待付款
    public static int STORE_STORE = 0;
    public static int STORE_ORDERS = 0;//所有订单
    public static int STORE_PURCHASE = 0;//采购中

    public static String srcType = "25";// 快卡

    public static final String SIGN_KEY_REQUEST2 = "SIGN_KEY_REQUEST2_PLACEHOLDER";
    public static final String SIGN_KEY_REQUEST = "SIGN_KEY_PLACEHOLDER";
    public static final String SIGN_KEY_RESPONSE = "SIGN_KEY_PLACEHOLDER";

    public static final String serverPublicKey = "serverpublickey";

    /**
     * Plain static flags that stay false until some code sets them; nothing in this class resets
     * them.
     */
    public static boolean RX_H5_GO_GOODS_CODE = false; //跳转到详情
    public static boolean RX_H5_GO_PAY_CODE = false; //跳转到支付

    public static final int RX_H5_USE_CARD_CODE = 1005;//启用卡通知h5
    public static final int RX_H5_CLEAN_USERINFO_CODE = 1008;//登出用户id
    public static final int RX_UPDATE_STORE_NUM_CODE = 1007; //更新商城订单的全部数量
    public static final int RX_UPDATE_STORE_SHOPCAR_NUM_CODE = 1006; //更新商城购物车的数量

    public static final int RX_LNP_CLOSED_CODE = 1009;//闪付关闭时,通知h5更新下用户信息

    //支付宝
    public static final String ALIPAY_SUCCESS = "9000"; //支付成功
    /**
     * Like ALIPAY_SUCCESS, this status is a string, so result checks must compare text such as
     * "6001", not numbers.
     */
    public static final String ALIPAY_CANCLE = "6001"; //用户中途取消

    public static final String ALISCHEME = "www.car.owner.alipay";

    //微信
    public static final String APP_ID = "WX_APP_ID_PLACEHOLDER"; // 微信的AppId
    /**
     * WX_APP_SCOPE asks for user-info scope in the WeChat authorization; WX_APP_STATE is passed
     * along with that request.
     */
    public static final String WX_APP_SCOPE = "snsapi_userinfo";
    public static final String WX_APP_STATE = "wechat_sdk_demo_test";

    public static final String WXPAY_SUCCESS_ACTION = "wx_paysuccess";// 微信支付成功
    public static final String WXPAY_FAIL_ACTION = "wx_payfail"; // 微信支付失败

    /**
     * Default pay-mode codes are also two-digit strings; "04" here equals way_cz_dian, so check
     * which field a value belongs to.
     */
    public static final String DEFAULT_PAY_MODE_WX = "05";
    public static final String DEFAULT_PAY_MODE_ZFB = "06";
    public static final String DEFAULT_PAY_MODE_CAR = "04";


    //更新使用
    public static final String PGYER_APP_CHECK_URL = "https://www.pgyer.com/apiv2/app/check";
    public static final String PGYER_API_KEY = "PGYER_API_KEY";
    public static final String PGYER_APP_KEY = "PGYER_APP_KEY";
    public static String FromName = "android";//定义来源为android
    //APK下载路径
    public static final String ApkFilePath = Environment.getExternalStorageDirectory()
            .toString() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator;


    public static final String EXTRA_BUNDLE = "push_bundle";


}
