/*
 * Holds app-wide static values: string constants whose values mostly equal their own field names,
 * regular expressions that validate hyphenated codes and money amounts, integer request and status
 * codes, Wi-Fi printer defaults, and a few shared object references. None of the name-valued
 * string fields is final, so any class can reassign one and every later reader sees the new value.
 * The object fields listWlgsDb, mMainDb, bluetoothConnect and myYyztPubProperty have no
 * initializer and stay null until some code assigns them.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import com.welvotec.yjdtzt.yyztlib.daishou.db.WlgsDb;
import com.snbc.sdk.connect.connectImpl.BluetoothConnect;

import java.util.List;

public class Constant {
    /**
     * Each value is spelled the same as its field, so two such fields can only share a value if
     * their names are identical.
     */
    public static String KEY_JJRSFMC= "KEY_JJRSFMC";
    public static String KEY_JJRSFDM= "KEY_JJRSFDM";
    public static String KEY_JJRCSMC= "KEY_JJRCSMC";
    public static String KEY_JJRCSDM= "KEY_JJRCSDM";
    public static String KEY_JJRQXMC= "KEY_JJRQXMC";
    public static String KEY_JJRQXDM= "KEY_JJRQXDM";

    public static String WLGSINFO = "WLGSINFO";
    public static String V_BELONGTOWNS = "V_BELONGTOWNS";
    public static String V_SFDM = "V_SFDM";
    public static String V_SFMC = "V_SFMC";
    public static String V_DSDM = "V_DSDM";
    public static String V_DSMC = "V_DSMC";
    public static String V_QXDM = "V_QXDM";
    public static String V_QXMC = "V_QXMC";
    public static String V_TOWNCODE = "V_TOWNCODE";
    public static String V_JDWHBZ = "V_JDWHBZ";

    /**
     * These two break the name-equals-value pattern: their values are short lowercase strings that
     * differ from the field names.
     */
    public static String CHANNEL_ID = "yyzt_id";
    public static String CHANEL_NAME = "yyzt_name";
    public static String KEY_YYWDMC = "KEY_YYWDMC";
    public static String KEY_GPSJD= "KEY_GPSJD";
    public static String KEY_GPSWD= "KEY_GPSWD";
    public static String KEY_YYWDBH = "KEY_YYWDBH";
    public static String KEY_KSJS = "KEY_KSJS";
    public static String KEY_KSJS_TTDJ = "KEY_KSJS_TTDJ";
    public static String KEY_KSJS_DTJS = "KEY_KSJS_DTJS";
    public static String KEY_YKHZYJJSSPEED = "KEY_YKHZYJJSSPEED";
    public static String PLEASESCANPHONE = "PLEASESCANPHONE";

    public static String KEY_KSCK_SCAN = "KEY_KSCK_SCAN";
    public static String KSCKSECOND = "KSCKSECOND";
    public static String KEY_PRINTERSETTING_HHDYJ = "KEY_PRINTERSETTING_HHDYJ";
    public static String PRINTER_TYPE_HH = "PRINTER_TYPE_HH";
    public static String PRINTER_MAC_HH = "PRINTER_MAC_HH";
    public static String PRINTER_NAME_HH = "PRINTER_NAME_HH";
    public static String PRINTER_PAPERSIZE_HH = "PRINTER_PAPERSIZE_HH";
    public static String PRINTER_TYPE_MD = "PRINTER_TYPE_MD";
    public static String PRINTER_MAC_MD = "PRINTER_MAC_MD";
    public static String PRINTER_NAME_MD = "PRINTER_NAME_MD";
    public static String PRINTER_PAPERSIZE_MD = "PRINTER_PAPERSIZE_MD";
    public static String PRINTER_STYLE_HH = "PRINTER_STYLE_HH";
    public static String QUICKPRINTE_HH = "QUICKPRINTE_HH";
    /**
     * Shared list with no initializer; it is null until assigned, so any reader that runs before
     * that assignment must handle null.
     */
    public static List<WlgsDb> listWlgsDb;
    /**
     * Same rule as listWlgsDb: one static instance reachable from anywhere, null until set.
     */
    public static MainDb mMainDb;
    /**
     * Static connection handle shared by every caller; null until a connection object is stored
     * here.
     */
    public static BluetoothConnect bluetoothConnect;

    //短信发送方式
    public static String DXFSFS = "DXFSFS";
    public static String ORGLEVEL = "ORGLEVEL";

    public static String ORGCODE = "ORGCODE";

    public static String V_TDJGBH = "V_TDJGBH";
    public static String V_TDJGMC = "V_TDJGMC";

    public static String V_WHCS = "V_WHCS";


    public static String AUTOPOINTTIME = "AUTOPOINTTIME";//自动点验 - 间隔时间

    public static String SCANHJH = "SCANHJH";

    /**
     * Two numbers from 1 to 99 without a leading zero, joined by one hyphen: "3-12" matches, while
     * "03-12", "3-100" and "3" do not.
     */
    public static String HJHREGEX_CODE = "^([1-9][0-9]{0,1})[-]([1-9][0-9]{0,1})$";
    /**
     * Allows up to two uppercase letters before a 1–99 number, up to two more "-N" parts (1–99),
     * an optional hyphen, then an optional 1–3 character tail that starts with 1–9 or a hyphen and
     * continues with digits or hyphens; "12", "AB12-3-4" and "5-6-7-89" all match.
     */
    public static String HJHREGEX_CODE_QUERY = "^([A-Z]{0,2}[1-9][0-9]{0,1})([-]{0,1}([1-9][0-9]{0,1})){0,2}([-]){0,1}(([1-9]|[-])([0-9]|[-]){0,2}){0,1}$";
    /**
     * The second part may have up to four digits: "5-1234" matches, "5-12345" does not.
     */
    public static String HJHREGEX_CODE_QUERY_1 = "^([1-9][0-9]{0,1})[-]([1-9][0-9]{0,3})$";
    /**
     * Three parts, where only the last may run to four digits: "1-2-345" matches, "1-200-3" does
     * not.
     */
    public static String HJHREGEX_CODE_QUERY_2AND5 = "^([1-9][0-9]{0,1})[-]([1-9][0-9]{0,1})[-]([1-9][0-9]{0,3})$";
    /**
     * Four parts; the first three are 1–99 and the last is 1–9999, as in "1-2-3-4000".
     */
    public static String HJHREGEX_CODE_QUERY_3 = "^([1-9][0-9]{0,1})[-]([1-9][0-9]{0,1})[-]([1-9][0-9]{0,1})[-]([1-9][0-9]{0,3})$";
    /**
     * Exactly two uppercase letters immediately followed by 1–99, then two more parts:
     * "AB1-2-3000" matches, "A1-2-3" does not.
     */
    public static String HJHREGEX_CODE_QUERY_4 = "^([A-Z][A-Z][1-9][0-9]{0,1})[-]([1-9][0-9]{0,1})[-]([1-9][0-9]{0,3})$";

    /**
     * Like HJHREGEX_CODE_QUERY_3, but the fourth part is 1–4 characters that start with 1–9 or a
     * hyphen and continue with digits or hyphens, so "1-2-3-4-5" matches.
     */
    public static String HJHREGEX_CODE_QUERY_6 = "^([1-9][0-9]{0,1})[-]([1-9][0-9]{0,1})[-]([1-9][0-9]{0,1})[-](([1-9]|[-])([0-9]|[-]){0,3})$";

    /**
     * Non-negative amount: a single digit, or up to ten digits with no leading zero, plus an
     * optional dot and one or two decimals; "0.5" and "12.34" match, while "012", "1.234" and "-1"
     * do not.
     */
    public static String JEREGEX_CODE = "^(([0-9]|([1-9][0-9]{0,9}))((\\.[0-9]{1,2})?))$";
    public static int AUDIO_USERNAME_BL = 3002;
    public static int AUDIO_MOBILEPHONE_BL = 3003;
    public static int AUDIO_USERNAME = 3004;
    public static int AUDIO_MOBILEPHONE = 3001;

    public static String AUTOPOINT = "AUTOPOINT";
    public static String AUTOPOINTIP = "AUTOPOINTIP";
    public static String AUTOPOINTPORT = "AUTOPOINTPORT";
    public static String MAILAUTORECEIVER = "MAILAUTORECEIVER";

    public static String KEY_ZDTXBGCFWZ = "KEY_ZDTXBGCFWZ";

    public static String KEY_BBGXBZ = "KEY_BBGXBZ";



    //蓝牙
    public  static  final int BLUETOOTH_REQUEST_CODE=1;
    //usb
    public static  final  int USB_REQUEST_CODE=2;
    //WIFI
    public static  final int WIFI_REQUEST_CODE=3;
    //串口
    public static final int SERIALPORT_REQUEST_CODE=6;
    //更新打印参数
    public static final int MESSAGE_UPDATE_PARAMETER=9;

    /**
     * 10 differs from the other integer codes declared alongside it (1, 2, 3, 6 and 9).
     */
    public static final int MY_CODE=10;

    //连接状态 失败
    public static final  int CONN_STATE_DISCONN =007;
    public static final String SERIALPORTBAUDRATE = "SerialPortBaudrate";
    public static final String SERIALPORTPATH = "SerialPortPath";
    public static final int abnormal_Disconnection = 17;
    public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
//    wifi默认设置
    public static final String WIFI_DEFAULT_IP = "192.168.123.100";
    /**
     * Pairs with WIFI_DEFAULT_IP as the fallback TCP endpoint when no configured address is
     * present.
     */
    public static final int WIFI_DEFAULT_PORT = 9100;
    /**
     * These values contain spaces and differ from the field names, unlike most keys in this class.
     */
    public static final String WIFI_CONFIG_IP = "wifi config ip";
    public static final String WIFI_CONFIG_PORT = "wifi config port";

    public static final int tip=16;

    /**
     * Shared static property holder, null until assigned elsewhere.
     */
    public static PubProperty myYyztPubProperty;

    public static String YKDELAYED = "YKDELAYED";

    public static String DLSJ = "DLSJ";

    // 登录密码是否过于简单（"true"/"false"，未登录过为空，按简单处理），不存密码本身
    public static String KEY_DLMM = "KEY_DLMM";

    public static String KEY_JZMM = "KEY_JZMM";

    public static String KEY_MOBILE = "KEY_MOBILE";

    public static String KEY_VERSION = "KEY_VERSION";



    public static String YKPRINTER = "YKPRINTER";

    public static String KEY_MODEYK = "KEY_MODEYK";

    public static String KEY_SFDM = "KEY_SFDM";

    public static String KEY_XZQH = "KEY_XZQH";

    /**
     * 当前登录用户的用户名
     */
    public static String YHMC = "YHMC";

    /**
     * 当前登录用户的用户id
     */
    public static String USERID = "USERID";

    public static String KEY_TDJGBH = "KEY_TDJGBH";

    public static String KEY_TDJGMC = "KEY_TDJGMC";

    public static String KEY_JGMC = "KEY_JGMC";

    public static String KEY_ZJHM = "KEY_ZJHM";

    public static String KEY_CZYID = "KEY_CZYID";

    public static String KEY_LOGIN = "KEY_LOGIN";

    public static String KEY_CQBZ = "KEY_CQBZ";

    /**
     * 判断权限
     */
    public static String KEY_DJQX = "KEY_DJQX";

    public static String KEY_LOGINTYPE = "KEY_LOGINTYPE";

    public static String KEY_YGMM = "KEY_YGMM";

    public static String KEY_YZG = "KEY_YZG";

    public static String KEY_USEROCR = "KEY_USEROCR";

    /**
     * 用来存寄件人联系地址
     */
    public static String KEY_LXDZ = "KEY_LXDZ";

    //业务员名字
    public static String KEY_YLGMC = "KEY_YLGMC";

    /**
     * 业务员工号
     */
    public static String KEY_YLGID = "KEY_YLGID";

    //联系人姓名
    public static String KEY_LXRXM = "KEY_LXRXM";

    //联系人收件人手机号码
    public static String KEY_SJHM = "KEY_SJHM";

    public static String KEY_MDLBZ = "KEY_MDLBZ";

    public static String KEY_TYPESELECT_QUERYMAIL_4 = "KEY_TYPESELECT_QUERYMAIL_4";


    public static String KEY_TYPESELECT_QUERYMAIL_NODIGITS = "KEY_TYPESELECT_QUERYMAIL_NODIGITS";

    /**
     * 子账号名称
     */
    public static String KEY_SUBNAME = "KEY_SUBNAME";

    /**
     * 子账号登录
     */
    public static String KEY_SUBACCOUNT = "KEY_SUBACCOUNT";


    public static String KEY_YHM = "KEY_YHM";

    public static String KEY_YGMM_MANAGE = "KEY_YGMM_MANAGE";


    // 管理员登录密码是否过于简单（"true"/"false"），不存密码本身
    public static String KEY_DLMM_MANAGE = "KEY_DLMM_MANAGE";

    public static String KEY_SAVELOCAL_PZCK = "KEY_SAVELOCAL_PZCK";

    public static String KEY_YHM_MANAGE = "KEY_YHM_MANAGE";

    public static String SOUND_WLPPYW = "SOUND_WLPPYW";


    public static String SOUND_NEWUSER = "SOUND_NEWUSER";

    public static String SOUND_QRDH = "SOUND_QRDH";

    public static String SOUND_SCANOK = "SOUND_SCANOK";

    public static String SOUND_CKCG = "SOUND_CKCG";

    public static String SOUND_LKCG = "SOUND_LKCG";

    public static String SOUND_ERROR = "SOUND_ERROR";

    public static String SOUND_MOREMAIL = "SOUND_MOREMAIL";

    public static String SOUND_ALL = "SOUND_ALL";

    public static String SOUND_WLGS = "SOUND_WLGS";

    public static String SOUND_QTWLGS = "SOUND_QTWLGS";

    public static String KEY_SCANMODE = "KEY_SCANMODE";

    public static String ACCOUNTSUBFLAG = "ACCOUNTSUBFLAG";

    public static String KEY_YYSJ = "KEY_YYSJ";

    public static String KEY_ZQWDJGBH = "KEY_ZQWDJGBH";

    /**
     * Start and end delimiters for a tagged segment; the end marker does not contain the begin
     * marker, so a search for the begin marker cannot stop on an end marker.
     */
    public static String MSGMODETAGBEGIN = "~tag~";

    public static String MSGMODETAGEND = "~/tag~";

    public static String PZCKMODE = "PZCKMODE";

    public static String ROLE = "ROLE";

    public static String USERNAME = "USERNAME";
}
