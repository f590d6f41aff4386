/*
 * A Cocos2d-x game activity that sets up crash reporting, helpers, audio recording and sharing on
 * start. It keeps battery level and signal strength in static fields, so native code can read them
 * without an instance. A battery broadcast receiver and a phone-state listener update those
 * fields, and both are registered in onCreate and removed in onDestroy. The SDK hooks such as
 * login, pay and account handling are empty defaults that a subclass can override.
 */
package com.game.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {
    /**
     * A percentage from 0 to 100, written by BatteryBroadcastReceiver.
     */
    private static int m_battery_level;
    /**
     * The raw GSM value from the platform, not a percentage.
     */
    private static int m_signal_strength;

    private TelephonyManager m_tel_mgr;
    private WifiManager m_wifiManager;
    private MyPhoneStateListener  m_myListener;
    private BatteryBroadcastReceiver m_batteryReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        Log.d(TAG,"===================onCreate()=======start====");
        // Runs before super.onCreate, so crash reporting and GameHelper are ready before the base
        // activity starts up.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        GameHelper.init(this);
        super.onCreate(savedInstanceState);
        AudioRecorder.getInstance().setCurrentActivity(this);

        //监听电池的电量
        m_batteryReceiver = new BatteryBroadcastReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Battery-changed is a sticky broadcast, so the receiver gets the current level as soon as
        // it is registered.
        this.registerReceiver(m_batteryReceiver,filter);

        m_myListener = new MyPhoneStateListener();
        m_tel_mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Signal updates arrive through MyPhoneStateListener until the activity stops listening
        // with LISTEN_NONE.
        m_tel_mgr.listen(m_myListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        m_wifiManager = (WifiManager)this.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        WxShare.getInstance().init(this);

        Log.d(TAG,"===================onCreate()=======end====");
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations from onCreate; without this the receiver and listener would
        // stay registered after the activity is destroyed.
        unregisterReceiver(m_batteryReceiver);
        m_tel_mgr.listen(m_myListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    protected void onLoadNativeLibraries() {
        // Loads these libraries before the base class loads its own.
        try {
            System.loadLibrary("baseapi");
            System.loadLibrary("Bugly");
        }  catch (Exception e) {
            e.printStackTrace();
        }
        super.onLoadNativeLibraries();
    }

    /**
     * Returns the manifest meta-data of this package, or null if it cannot be read.
     */
    public Bundle getBundle() {
        try {
            ApplicationInfo ai = this.getPackageManager().getApplicationInfo(
                    this.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    public  static int getSignalStrength() {
        return m_signal_strength;
    }

    public WifiManager getWifiManager() {
        return m_wifiManager;
    }

    public static int getBatteryLevel() {
        return m_battery_level;
    }

    public String getApplicationName() {
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(),
                    0);

            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns null when the key is absent, and an empty string when the meta-data bundle is null
     * or unreadable, because that exception is caught here.
     */
    public String getMetaVal(String key) {
        try {
            return getBundle().getString(key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * No-op defaults that a subclass can override.
     */
    public void login() {};

    public void pay(String payInfo) {};

    public void exit() {};

    public boolean  isSwitchAccount() {
        return false;
    }

    public void switchAccount() {};

    public boolean  isShowAccountCenter() {
        return false;
    }

    public void showAccountCenter() {};

    public String getChannel() {return ""; };

    public String getSubChannel() {return ""; };

    public void bindPhone(String account, String password) {};

    public String getBindPhone() {return ""; };

    public void sdkInit() {};

    public void sdkexit() {};

    /**
     * The base version ignores every argument and returns an empty string.
     */
    public String callFunc(String func_name, String args,int int_args, float float_arg, String str_args) {
        return "";
    }

    public void trackingIOEvent(String event_name, String event_data) {
        // do nothing
    }

    public void submitExtraData(String extra_data) {

    }

    /**
     * 电池电量的广播
     */
    class BatteryBroadcastReceiver extends BroadcastReceiver{

	    @Override
	    public void onReceive(Context context, Intent intent) {
		    String action = intent.getAction();
		    if(action.equals(Intent.ACTION_BATTERY_CHANGED)){
			    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,0);
			    // The scale defaults to 100, so when the extras are missing the level works out to
			    // 0.
			    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE,100);

                // Integer math truncates the result; for example, level 45 with scale 50 gives 90,
                // and level 1 with scale 3 gives 33.
                m_battery_level = level * 100 / scale;
		    }
	    }

    }

    /**
     * 获取GSM信号强度
     * @see #onCreate(Bundle)
     */
    private class MyPhoneStateListener extends PhoneStateListener{
	    /* Get the Signal strength from the provider, each time there is an update
	    * */
	    @Override
	    public void onSignalStrengthsChanged(final SignalStrength signalStrength) {
		    super.onSignalStrengthsChanged(signalStrength);

            // Called on every platform update, so the field always holds the latest reading.
            m_signal_strength = signalStrength.getGsmSignalStrength();
	    }

    }

}
