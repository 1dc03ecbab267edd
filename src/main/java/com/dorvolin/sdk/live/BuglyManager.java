/*
 * Starts Bugly crash reporting through a lazily created singleton, then tags reports with the
 * device id and model. buglyAppId has to be assigned before initCrashReport. setDeviceInfo does
 * nothing unless initCrashReport has run and found the device switch on.
 */
package com.dorvolin.sdk.live;

import android.app.Application;
import android.content.Context;

import com.dorvolin.sdk.utils.ChannelUtil;
import com.dorvolin.live.util.DeviceInfo;
import com.dorvolin.sdk.utils.DeviceUtils;
import com.dorvolin.live.util.Logger;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyManager {
    /**
     * volatile so that the double-checked getInstance never hands out a partly built instance.
     */
    private static volatile BuglyManager instance;
    public static String buglyAppId="";
    private static boolean buglyEnabled = false;

    private BuglyManager() {
    }

    public static BuglyManager getInstance() {
        if (null == instance) {
            synchronized (BuglyManager.class) {
                if (null == instance) {
                    instance = new BuglyManager();
                }
            }
        }
        return instance;
    }

    public void initCrashReport(Application app) {
        try {
            buglyEnabled = DeviceUtils.isBuglyEnabled(app);
            if (!buglyEnabled) {
                return;
            }
            // The debug flag comes from ChannelUtil.isDebug(app); any throwable from setup is
            // printed and logged rather than rethrown.
            CrashReport.initCrashReport(app, buglyAppId, ChannelUtil.isDebug(app));
            Logger.i("Bugly 初始化成功");
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.e("Bugly 初始化异常");
        }
    }

    public void setDeviceInfo(Context context) {
        if (!buglyEnabled) return;
        CrashReport.setDeviceId(context, DeviceInfo.getDeviceId(context));
        CrashReport.setDeviceModel(context, DeviceInfo.getModel());
    }

}
