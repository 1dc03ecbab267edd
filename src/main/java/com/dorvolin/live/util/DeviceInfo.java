/*
 * Static helpers that read app and device properties: package version and label, OS build fields,
 * screen size, hardware identifiers, SIM slots, and checks for x86 ABIs, su binaries and certain
 * OS classes. Each method works on its own and reads from the platform on every call. getDeviceId
 * is the exception, since it keeps a generated id in SharedPreferences. Most getters catch
 * failures and return an empty string, null, "-1" or false instead of throwing.
 * getScreenResolution, getScreenWidth, getScreenHeight and logSimInfo catch nothing and let
 * exceptions propagate.
 */
package com.dorvolin.live.util;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 手机设备信息
 */
public class DeviceInfo {

    /**
     * 获取版本号
     *
     * @param context context
     * @return versCode 当前应用的版本号
     */
    public static String getVersionCode(Context context) {
        // Returns the numeric versionCode as a string. If the package lookup fails, code stays -1
        // and the caller gets "-1".
        PackageManager manager = context.getPackageManager();
        int code = -1;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code + "";
    }

    /**
     * 获取应用version_name
     *
     * @param context context
     * @return versionName 版本
     */
    public static String getVersionName(Context context) {
        // Returns an empty string when the package lookup fails. Otherwise it passes through
        // whatever versionName the package reports.
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取package_name
     *
     * @param context 上下文
     * @return 包名
     */
    public static String getPackageName(Context context) {
        String packName = "";
        try {
            packName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packName;
    }

    /**
     * 判断是否为x86设备(检测模拟器)
     *
     * @return boolean
     */
    public static boolean isX86Device() {
        // From Lollipop on, every supported ABI is checked. Before that only the primary and
        // secondary ABI fields are checked, and either may be empty, hence the empty check.
        String[] abis;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        Logger.i("CPU 架构：" + Arrays.toString(abis));
        for (String cpu : abis) {
            // Case-insensitive substring match, so both "x86" and "x86_64" count.
            if (!TextUtils.isEmpty(cpu) && cpu.toLowerCase().contains("x86")) {
                return true;
            }
        }
        //android 6.0以下再检测是否存在root
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && "1".equals(DeviceInfo.isRooted())) {
            return true;
        }
        return false;
    }

    /**
     * 检测手机是否被root
     *
     * @return root: 1 未root: 0
     */
    public static String isRooted() {
        // Returns "1" when su exists at either of the two system paths. It returns "0" otherwise
        // and on any exception. The result is a string, which isX86Device compares with "1".
        String root = "0";
        try {
            if (!new File("/system/bin/su").exists() && !new File("/system/xbin/su").exists()) {
                root = "0";
            } else {
                root = "1";
            }
        } catch (Exception e) {
            root = "0";
        }

        return root;
    }

    /**
     * 获取屏幕分辨率
     *
     * @param context 上下文
     * @return 高*宽
     */
    public static String getScreenResolution(Context context) {
        // From API 17, when a WindowManager is available, it uses getRealMetrics, which counts
        // system bars. Otherwise it uses the resource metrics. Height comes first, so a 1080-wide,
        // 2340-tall screen gives "2340*1080".
        int width = 0;
        int height = 0;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        if (windowManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            display.getRealMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        } else {
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        return height + "*" + width;
    }

    /**
     * Loads the application label through PackageManager and returns an empty string on any
     * failure.
     */
    public static String getAppName(Context context) {
        PackageManager packageManager;
        String appName = "";
        try {
            packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * From Marshmallow it first tries the wlan0 interface address. If that is empty, or on older
     * versions, it falls back to WifiInfo. Any Throwable, including a missing Wi-Fi service, gives
     * null.
     */
    public static String getMacAddress(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String wlanMac = getWlanMacAddress(context);
                if (!TextUtils.isEmpty(wlanMac)) {
                    return wlanMac;
                }
            }

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                return info.getMacAddress();
            } else {
                return null;
            }
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Walks every network interface and formats each non-empty hardware address, but returns only
     * the one named wlan0. It returns null when none matches or when listing interfaces throws
     * SocketException.
     */
    private static String getWlanMacAddress(Context context) {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface nix = nis.nextElement();
                byte[] mac = nix.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %X on a byte prints it as unsigned, so bytes 0x02 and 0xAB give "02:AB:".
                    // The trailing colon is removed below.
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                if (nix.getName().equals("wlan0")) {
                    return sb.toString();
                }
            }
        } catch (SocketException e) {
        }
        return null;
    }

    /**
     * Returns an empty string if the read throws. Otherwise the provider's value, null included,
     * is passed through.
     */
    public static String getAndroidId(Context context) {
        String aid = "";
        try {
            aid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return aid;
    }

    /**
     * The Android ID, or else a random id kept in the app's preferences, so it stays the same
     * between launches.
     */
    public static String getDeviceId(Context context) {
        String deviceId = getAndroidId(context);
        if (TextUtils.isEmpty(deviceId)) {
            // The stored id is read before a new one is generated, so an id saved on an earlier
            // launch is reused. apply updates the in-memory preferences at once and writes to disk
            // in the background.
            SharedPreferences prefs = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
            deviceId = prefs.getString("device_id", "");
            if (TextUtils.isEmpty(deviceId)) {
                // A random UUID with its four dashes removed, which leaves 32 hex characters.
                deviceId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("device_id", deviceId).apply();
            }
        }
        return deviceId;
    }

    /**
     * Before Lollipop it calls getDeviceId directly, and from Lollipop it calls getImei by
     * reflection. A failure (missing method, denied permission, missing service) and a null or
     * empty result all give an empty string.
     */
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                imei = tm.getDeviceId();
            } else {
                imei = (String) tm.getClass().getMethod("getImei").invoke(tm);
            }
        } catch (Throwable t) {
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        return imei;
    }

    /**
     * Only logs. For each active subscription it logs the slot index and the IMEI for that slot,
     * read by reflection, then the slot count and the active SIM count. Nothing is logged when the
     * subscription list is null, and reflection failures are printed without stopping the loop.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void logSimInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int count = tm.getPhoneCount();
        int subCount = SubscriptionManager.from(context).getActiveSubscriptionInfoCount();
        List<SubscriptionInfo> subscriptionInfos = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
        if (subscriptionInfos != null) {
            for (SubscriptionInfo sub : subscriptionInfos) {
                Logger.d("sim卡槽位置：" + sub.getSimSlotIndex());
                try {
                    Method method = tm.getClass().getMethod("getImei", int.class);
                    String imei = (String) method.invoke(tm, sub.getSimSlotIndex());
                    Logger.d("sim卡imei：" + imei);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            Logger.d("卡槽数量：" + count);
            Logger.d("当前SIM卡数量：" + subCount);
        }
    }

    /**
     * 获取系统版本
     *
     * @return 当前设备系统版本
     */
    public static String getSystemVersion() {
        // This getter and the Build getters after it read static fields, with an empty-string
        // default if the read throws.
        String version = "";
        try {
            version = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取手机型号
     *
     * @return 当前设备型号
     */
    public static String getModel() {
        String model = "";
        try {
            model = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 获取CPU/手机硬件
     *
     * @return 当前设备硬件名称
     */
    public static String getHardware() {
        String hardware = "";
        try {
            hardware = Build.HARDWARE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hardware;
    }

    /**
     * 获取工业设计名称
     *
     * @return 工业设计名称
     */
    public static String getDeviceName() {
        String device = "";
        try {
            device = Build.DEVICE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device;
    }

    /**
     * 获取手机品牌
     *
     * @return 当前设备品牌
     */
    public static String getBrand() {
        String brand = "";
        try {
            brand = Build.BRAND;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brand;
    }

    /**
     * 检测是否为鸿蒙系统且存在华为纯净模式页面
     *
     * @param context context
     * @return 是否存在纯净模式页面
     */
    public static boolean isHuaweiPureMode(Context context) {
        // Class.forName throws when the ability class is absent, and the catch then returns false.
        // Otherwise it returns true only if some activity resolves for the explicit component.
        boolean result = false;
        try {
            Class.forName("ohos.aafwk.ability.Ability");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setPackage("com.huawei.systemmanager");
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.puremode.PureModeActivity"));
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                result = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    private static final String harmony = "harmony";

    /**
     * Calls getOsBrand by reflection, passing the class as receiver, which a static method
     * ignores. It returns true only when the result equals the harmony constant, and a missing
     * class or method gives false.
     */
    public static boolean isHarmonyOs() {
        boolean result = false;
        try {
            Class<?> clz = Class.forName("com.huawei.system.BuildEx");
            Object buildEx = clz.getMethod("getOsBrand").invoke(clz);
            result = harmony.equals(buildEx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes the width from Display.getWidth and falls back to getMetrics only when that is 0. A
     * null Context is logged and gives 0.
     */
    public static int getScreenWidth(Context context) {
        int screenWidth = 0;
        if (context == null) {
            Logger.e("context is null");
            return screenWidth;
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
            if (screenWidth == 0) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(displayMetrics);
                screenWidth = displayMetrics != null ? displayMetrics.widthPixels : 0;
            }
        }
        return screenWidth;
    }

    /**
     * Same steps as getScreenWidth, for height: getHeight first, getMetrics only when it returns
     * 0.
     */
    public static int getScreenHeight(Context context) {
        int screenHeight = 0;
        if (context == null) {
            Logger.e("context is null");
            return screenHeight;
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            screenHeight = wm.getDefaultDisplay().getHeight();
            if (screenHeight == 0) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(displayMetrics);
                screenHeight = displayMetrics != null ? displayMetrics.heightPixels : 0;
            }
        }
        return screenHeight;
    }

    private static String lastValue = "";

    private static JSONObject jsonCache = new JSONObject();

    private static volatile boolean initialized = false;

}
