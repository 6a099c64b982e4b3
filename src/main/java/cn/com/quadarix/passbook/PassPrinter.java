/*
 * Turns one JSON request string into printer calls on StartCommonPrintApi and answers with a JSON
 * object. PBPrint_ExchangeData parses the input and checks the static Token. If no printer is
 * linked, it tries to connect, then dispatches on the request's method: status, getPrintStatus,
 * print or backPaper. The reply always carries code, msg, type, method and token. It starts as
 * code "00", and each failure overwrites code and msg with a pair from PassConstant. setToken must
 * be called first, since an empty Token rejects every parsed request.
 */
package cn.com.quadarix.passbook;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import cn.com.quadarix.commonprint.FindDevCallBack;
import cn.com.quadarix.commonprint.StartCommonPrintApi;
import cn.com.quadarix.commonprint.impl.StartCommonPrintApiImpl;
import cn.com.quadarix.corelib.Printer.PrinterTarget;
import cn.com.quadarix.driver.PageConfig;
import cn.com.quadarix.driver.PrintSimulate;
import cn.com.quadarix.printer.DeviceInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PassPrinter {

    private Context mContext = null;
    /**
     * Re-fetched on every request, and also read by the background connect thread.
     */
    private StartCommonPrintApi startCommonPrintApi = null;

    private PassPrinter(Context context) {
        mContext = context;
    }

    /**
     * Static and shared by all callers; the empty string means unset and makes every parsed
     * request return code 04.
     */
    public static String Token = "";

    public static volatile PassPrinter passPrinter = null;

    /**
     * Double-checked locking on the volatile field creates one instance; the first caller's
     * application context is kept and later contexts are ignored.
     */
    public static PassPrinter getInstance(Context context) {
        if (passPrinter == null) {
            synchronized (PassPrinter.class) {
                if (passPrinter == null) {
                    passPrinter = new PassPrinter(context.getApplicationContext());
                }
            }
        }
        return passPrinter;
    }

    public void setToken(String token) {
        Token = token;
    }

    public JSONObject PBPrint_ExchangeData(String input) throws Exception {
        startCommonPrintApi = StartCommonPrintApiImpl.getInstance(mContext);
        JSONObject outputJson = new JSONObject();
        outputJson.put("code", "00");
        outputJson.put("msg", "成功");
        outputJson.put("type", "");
        outputJson.put("method", "");
        outputJson.put("token", Token);

        LinkedHashMap<String, Object> json = stringToJsonObject(input);

        // A null map means the input was not a JSON object or failed to parse. That check comes
        // before the token check, so bad input reports 01 even without a token.
        if (json == null) {
            outputJson.put("code", PassConstant.Code_Parsing);
            outputJson.put("msg", PassConstant.Msg_Parsing);
            return outputJson;
        }


        // Both values are cast to String, so a non-string value throws ClassCastException out of
        // the method. A missing method is null and ends in the final else with code 02.
        String method = (String) json.get("method");
        String type = (String) json.get("type");

        outputJson.put("method", method);
        outputJson.put("type", type);

        if (Token.equals("")) {
            outputJson.put("code", PassConstant.Code_EmptyToken);
            outputJson.put("msg", PassConstant.Msg_EmptyToken);
            return outputJson;
        }
        // When no printer is linked, a background thread searches with START_findPrinter(2, ...).
        // On result 0 it connects only to a USB device with vendor 7107 and product 3, after
        // setting A4 pages and the OKI simulation on PrinterTarget.
        if (!startCommonPrintApi.START_isConnectting()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startCommonPrintApi.START_findPrinter(2, new FindDevCallBack() {
                        @Override
                        public void findDev(int type, int result, DeviceInfo devInfo) {
                            if (result == 0) {
                                // The cast requires search type 2 to report UsbDevice objects.
                                UsbDevice usbDevice = (UsbDevice) devInfo.getDeviceObject();
                                if (usbDevice.getVendorId() == 7107 && usbDevice.getProductId() == 3) {
                                    PrinterTarget.getInstance().setSelPageSize(PageConfig.A4);
                                    PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.OKI);
                                    String[] res = startCommonPrintApi.START_printerConnect(devInfo.getDeviceObject(),
                                        2);
                                    if (res[0].equals("0")) {
                                        Log.d("PassPrinter", "connec: 连接成功");
                                    } else {
                                        Log.d("PassPrinter", "connec: 连接失败");
                                    }
                                }
                            }
                        }
                    });
                }
            }).start();
            // The request thread waits 500 ms, then carries on whether or not the search has
            // connected; the checks below read the state as it is after that pause.
            Thread.sleep(500);
        }
        // Reports statu 00 when connected and 01 when not, leaving code at 00 in both cases.
        if ("status".equals(method)) {
            if (!startCommonPrintApi.START_isConnectting()) {
                outputJson.put("statu", "01");
                return outputJson;
            } else {
                outputJson.put("statu", "00");
                return outputJson;
            }
        } else if ("getPrintStatus".equals(method)) {
            if (!startCommonPrintApi.START_isConnectting()) {
                outputJson.put("code", PassConstant.Code_NoLinkPrinter);
                outputJson.put("msg", PassConstant.Msg_NoLinkPrinter);
                outputJson.put("statu", "44");
                return outputJson;
            } else {
                byte s = startCommonPrintApi.getStatu();
                // Maps status byte 48 to 40, 24 to 42 and 25 to 43. -1 gives 44 with code 05, and
                // any other byte gives 44 with code left at 00.
                switch (s) {
                    case 48:
                        outputJson.put("statu", "40");
                        break;
                    case 24:
                        outputJson.put("statu", "42");
                        break;
                    case 25:
                        outputJson.put("statu", "43");
                        break;
                    case (byte) -1:
                        outputJson.put("statu", "44");
                        outputJson.put("code", PassConstant.Code_NoLinkPrinter);
                        outputJson.put("msg", PassConstant.Msg_NoLinkPrinter);
                        break;
                    default:
                        outputJson.put("statu", "44");
                        break;
                }
                return outputJson;
            }
        } else if ("print".equals(method)) {
            if (!startCommonPrintApi.START_isConnectting()) {
                outputJson.put("code", PassConstant.Code_NoLinkPrinter);
                outputJson.put("msg", PassConstant.Msg_NoLinkPrinter);
                return outputJson;
            } else {
                // printStartLine must be a decimal string, or NumberFormatException is thrown.
                // printData must be a JSONArray, which JsonObjectToHashMap leaves in place; if it
                // is missing, arr.length() throws NullPointerException.
                int startLine = Integer.valueOf((String) json.get("printStartLine"));
                JSONArray arr = (JSONArray) json.get("printData");
                int length = arr.length();
                String isNewText = (String) json.get("isNew");
                // isNew is true only when the text is "true", ignoring case; any other or missing
                // value means false.
                boolean isNew = isNewText == null ? false : Boolean.valueOf(isNewText) ? true : false;
                if (length > 0) {
                    String[] res;
                    String _outTmp = "";
                    // Each entry's data becomes one line ending in CRLF, with every | replaced by
                    // a space first when isNew is set. getString throws if an entry has no data.
                    for (int i = 0; i < arr.length(); i++) {
                        if (isNew) {
                            _outTmp += fenGeData(arr.getJSONObject(i).getString("data")) + "\r\n";
                        } else {
                            _outTmp += arr.getJSONObject(i).getString("data") + "\r\n";
                        }
                    }
                    // All lines go out in one call. The start line becomes an offset by truncating
                    // startLine × 4.2333333333333325 × 10, so 10 gives 423.
                    res = startCommonPrintApi.START_printString(_outTmp, 0,
                        (int) (startLine * 4.2333333333333325 * 10));
                    if ("0".equals(res[0])) {
                        return outputJson;
                    } else {
                        outputJson.put("code", PassConstant.Code_Printer);
                        outputJson.put("msg", PassConstant.Msg_Printer);
                        return outputJson;
                    }

                } else {
                    // An empty printData array returns code 09 without sending anything.
                    outputJson.put("code", PassConstant.Code_EmptyData);
                    outputJson.put("msg", PassConstant.Msg_EmptyData);
                    return outputJson;
                }
            }
        } else if ("backPaper".equals(method)) {
            if (!startCommonPrintApi.START_isConnectting()) {
                outputJson.put("code", PassConstant.Code_NoLinkPrinter);
                outputJson.put("msg", PassConstant.Msg_NoLinkPrinter);
                return outputJson;
            } else {
                // Sends the raw ASCII bytes LF, CR and FF in that order; a first result other than
                // "0" reports write failure 07.
                byte printData[] = new byte[3];
                printData[0] = 0x0A;
                printData[1] = 0x0D;
                printData[2] = 0x0C;
                String result[] = startCommonPrintApi.START_writeData(printData);
                if (!result[0].equals("0")) {
                    outputJson.put("code", PassConstant.Code_Writer);
                    outputJson.put("msg", PassConstant.Msg_Writer);
                    return outputJson;
                }
                return outputJson;
            }
        } else {
            // Any unrecognised or missing method name falls here.
            outputJson.put("code", PassConstant.Code_NoFindMethod);
            outputJson.put("msg", PassConstant.Msg_NoFindMethod);
            return outputJson;
        }
    }

    private String fenGeData(String data) {
        // Maps null or empty text to "" and otherwise replaces each | with a space, so "a|b|c"
        // gives "a b c".
        if (data == null || "".equals(data)) {
            return "";
        } else {
            return data.replace("|", " ");
        }
    }

    /**
     * Nested objects become nested maps, but arrays stay JSONArray, which "print" relies on. Keys
     * are stored trimmed, while each value is read with its original key.
     */
    private LinkedHashMap<String, Object> JsonObjectToHashMap(JSONObject jsonObject) {// 将JSONObject转换成Map
        LinkedHashMap<String, Object> data = new LinkedHashMap<>();
        try {
            Iterator<String> iterator = jsonObject.keys();
            String key = null;
            while (iterator.hasNext()) {
                String rawKey = iterator.next();
                // If two keys trim to the same text, the later one in iteration order overwrites
                // the earlier.
                key = rawKey.trim();
                if (jsonObject.get(rawKey) instanceof JSONObject) {
                    // Nested objects are re-parsed from their toString text and converted
                    // recursively.
                    data.put(key, JsonObjectToHashMap(new JSONObject(jsonObject.get(rawKey).toString())));
                } else {
                    data.put(key, jsonObject.get(rawKey));
                }
            }
        } catch (JSONException e) {
            // On a JSONException, the entries collected so far are still returned.
            e.printStackTrace();
        }
        return data;
    }

    private LinkedHashMap<String, Object> stringToJsonObject(String str) {
        try {
            // nextValue only checks that the top-level value is an object; arrays, strings and
            // numbers fall through to null. The string is then parsed a second time into the
            // JSONObject that gets converted.
            Object json = new JSONTokener(str).nextValue();
            if (json instanceof JSONObject)
                return JsonObjectToHashMap(new JSONObject(str));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


}
