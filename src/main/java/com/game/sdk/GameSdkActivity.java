/*
 * Connects the game's script layer to the LeLanSDK singleton. On create, the activity reads device
 * identifiers, registers an SDK listener and sends a start event. It then forwards each lifecycle
 * callback to the SDK. Calls from the game arrive as '#'-delimited strings and become SDK calls
 * for login, payment, role data and tracking events. SDK results return through the listener,
 * which calls script functions via GameHelper.callLuaFunction. Role and pay fields are kept in
 * instance fields so later calls can reuse them: customer service in callFunc and the purchase
 * report in onPaySuccess.
 */
package com.game.sdk;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.example.sdklibrary.base.LeLanSDK;
import com.example.sdklibrary.bean.LeLanPayParams;
import com.example.sdklibrary.bean.PlayerInfo;
import com.example.sdklibrary.bean.UserExtraData;
import com.example.sdklibrary.listener.ILeLanSDKListener;
import com.example.sdklibrary.utils.log.LeLanLog;
import com.example.sdklibrary.utils.login.FbICallback;
import com.game.core.GameActivity;
import com.game.core.GameHelper;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameSdkActivity extends GameActivity {

    /**
     * Built in initSdk and handed to the SDK, so every login, pay, switch and bind result comes
     * back through it.
     */
    private ILeLanSDKListener leLanSDKListener;
    /**
     * androidAid is set synchronously in onCreate. advertisingId is filled later by getGaid's
     * worker thread and only on non-Huawei devices, so it stays null until that lookup finishes or
     * if it fails.
     */
    private String advertisingId,androidAid;
    /**
     * Static because isHUAWEI is static. It is null until onCreate assigns it, and isHUAWEI
     * returns false while it is null.
     */
    private static String manufacturer;
    /**
     * Filled only on Huawei devices by getGaid; callFunc "getgaid" returns its string form.
     */
    private AdvertisingIdClient.Info info;
    /**
     * vipLevel, roleName, roleId and serverId hold the last role snapshot from submitExtraData.
     * They stay null until the first call, which decides the "customer" branch in callFunc.
     */
    private String vipLevel;
    private String roleName;
    private String roleId;
    private String serverId;
    /**
     * Replaced by the SDK uid on each login success and used as the registration event's account.
     */
    private String accountId = "";
    private String productId;//商品id
    private String money;//商品金额
    private StringBuffer payData = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before getGaid starts, because the worker thread calls isHUAWEI, which reads
        // this field.
        manufacturer = Build.MANUFACTURER;//获取手机品牌
        getAid();
        getGaid();
        initSdk();
        // Runs after initSdk, so the listener and initData are already in place when the SDK's own
        // onCreate runs.
        LeLanSDK.getInstance().onCreate();
        LeLanSDK.getInstance().adjustNormalEvent("9i95yb");

    }

    private void getAid() {
        androidAid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private void getGaid(){
        // The lookup runs on a one-off background thread. shutdown lets the queued task finish and
        // then releases the thread, since no further work is submitted.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only one of info or advertisingId is set per device. On Huawei the log below
                    // therefore prints a null advertisingId.
                    if(isHUAWEI()){
                        info = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                    }else {
                        advertisingId = AdvertisingIdClientClass.getGoogleAdId(getApplicationContext());
                    }

                    Log.e("MainActivity", "adid:  " + advertisingId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }

    /**
     * 是否为华为手机
     */
    public static boolean isHUAWEI() {
        // The literal is the receiver, so a null manufacturer simply compares unequal instead of
        // throwing.
        if ("huawei".equalsIgnoreCase(manufacturer)) {
            return true;
        }
        return false;
    }

    /**
     * 初始化SDK
     */
    public void initSdk() {
        leLanSDKListener = new ILeLanSDKListener() {
            @Override
            public void onInitSuccess(int code, String msg) {
            }

            @Override
            public void onExit(int code, String msg) {
                //退出游戏
            }

            @Override
            public void onResult(int code, String msg) {
                // Only code 5 is treated as a login failure and reported to sdkBackLogin with
                // status 0. All other result codes are ignored.
                if (code == 5) {
                    //登录失败后回调
                    GameHelper.callLuaFunction("sdkBackLogin", 0, "sdk登录失败，请重新登录");
                    Log.d("登录失败：", msg);
                }
            }

            @Override
            public void onLoginSuccess(int code, String uid, String timeStamp, String nasToken, String username, boolean register, boolean ifRealnameAuth) {
                LeLanSDK.getInstance().adjustNormalEvent("2qlwg4");//登录事件
                // Stored before the registration check because logCompletedRegistrationEvent below
                // reads accountId.
                accountId = uid;
                //登录成功后回调
                Log.d("shiyuesdk", "登录结果："+"|msg:"+"|username:"+username+"|uid:"+uid+"|token:"+"token"+"|type: "+"|timeStamp:"+timeStamp);
                // Status 1 with uid#username#token##timeStamp. The double '#' leaves an empty
                // fourth field; for example uid "42", name "bob", token "t", time "99" gives
                // "42#bob#t##99".
                GameHelper.callLuaFunction("sdkBackLogin", 1, uid + "#" + username + "#" + nasToken + "##" + timeStamp);
                // The registration events are sent only when the SDK flags this login as a new
                // account.
                if (register) {
                    LeLanSDK.getInstance().adjustNormalEvent("r7f2mv");//注册成功事件
                    LeLanSDK.getInstance().logCompletedRegistrationEvent(GameSdkActivity.this,accountId);
                }
            }

            @Override
            public void onSwitch() {
                GameHelper.callLuaFunction("sdkBackSwitchAccount", 2, "sdk用户切换账号");
            }

            @Override
            public void onPaySuccess(int code, String msg, LeLanPayParams leLanPayParams) {
                // Price and currency come from the SDK's params, while the second report uses
                // productId and money saved by the latest pay call with a fixed "USD".
                // Double.valueOf needs that saved price to be a numeric string.
                LeLanSDK.getInstance().adjustPayEvent("tjbb77",leLanPayParams.getPrice(),leLanPayParams.getCurrency());//成功支付上报
                LeLanSDK.getInstance().logPurchasedEvent(GameSdkActivity.this,1,"product",productId,"USD",Double.valueOf(money));
            }


            @Override
            public void onBindingSuccess(int code, String platform) {
                LeLanLog.e("bindingSuccess:"+"游戏回到用户绑定成功,绑定成功的平台是："+platform);
            }
        };
        // Registers the listener. It must precede LeLanSDK.onCreate in onCreate.
        LeLanSDK.getInstance().initData(this, 1001, leLanSDKListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Asks the game to show its exit dialog and consumes the key. dispatchKeyEvent already
        // consumes first back-key presses, so this branch only sees back events that method passes
        // on to super, such as held-key repeats.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            systemExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i("sygame", "dispatchKeyEvent-----" + event.getKeyCode());
        // A first back-key press (repeat count 0) is consumed here and never reaches super, so the
        // exit request is sent once per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            systemExit();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 各生命周期方法
     */
    @Override
    public void onStart() {
        // Each lifecycle method logs, then forwards to the SDK before calling super. onPause,
        // onResume, onStop and onRestart also pass the activity.
        Log.d("ShiYueSDK", "onStart");
        LeLanSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onPause() {
        Log.d("ShiYueSDK", "onPause");
        LeLanSDK.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d("ShiYueSDK", "onResume");
        LeLanSDK.getInstance().onResume(this);
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d("ShiYueSDK", "onNewIntent");
        LeLanSDK.getInstance().onNewIntent();
        super.onNewIntent(intent);
    }

    @Override
    public void onStop() {
        Log.d("ShiYueSDK", "onStop");
        LeLanSDK.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d("ShiYueSDK", "onDestroy");
        LeLanSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        Log.d("ShiYueSDK", "onReStart");
        LeLanSDK.getInstance().onRestart(this);
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // The superclass back handling runs before the exit request is sent to the game.
        super.onBackPressed();
        systemExit();
    }

    /**
     * 退出游戏处理
     */
    private void systemExit() {
        // Only asks the game to show its exit dialog with code 0. Nothing here closes the
        // activity.
        GameHelper.callLuaFunction("sdkBackGamePopExitDialog", 0, "退出游戏");
    }

    /**
     * 切换账号
     */
    @Override
    public void switchAccount() {
        Log.d("ShiYueSDK", "switchAccount====aaa");
        // The outcome arrives later through the listener's onSwitch, which notifies
        // sdkBackSwitchAccount.
        LeLanSDK.getInstance().onSwitch(GameSdkActivity.this);
    }

    /**
     * 调用登录
     */
    @Override
    public void login() {

        // Posted to the UI thread so the SDK login runs there, whichever thread the game calls
        // login from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("ShiYueSDK", "login sdk");
                LeLanSDK.getInstance().login(GameSdkActivity.this);
            }
        });

    }

    /**
     * 提交游戏玩家数据
     *
     * @param info 玩家数据
     */
    @Override
    public void submitExtraData(String info) {
        // Expected fields: 0 type, 1 server id, 2 server name, 3 role id, 4 role name, 6 role
        // level, 8 VIP level. Fewer than nine fields throws. The role fields are stored for every
        // type, even those that only send events.
        String[] infos = info.split("#");
        vipLevel = infos[8];
        roleName = infos[4];
        roleId = infos[3];
        serverId = infos[1];
        // A non-numeric type throws NumberFormatException. Types other than 2, 3, 4 and 11 to 15
        // only update the stored role fields.
        int type = Integer.parseInt(infos[0]);
        if (type == 2) {
            //数据收集在登录进入游戏快照时调用
            setUserExtraData(infos, 2);
            LeLanSDK.getInstance().adjustNormalEvent("t04wu0");//从服器选择界面点击进入游戏上报

        } else if (type == 3) {
            //数据收集在进行游戏升级时调用
            setUserExtraData(infos, 3);
            LeLanSDK.getInstance().adjustNormalEvent("ithslw");
            // The milestone events match the level text exactly, so "10" fires but "010" does not.
            if(infos[6].equals("10")){
                LeLanSDK.getInstance().adjustNormalEvent("v60ot8");
            }
            if(infos[6].equals("20")){
                LeLanSDK.getInstance().adjustNormalEvent("ixveou");
            }
            if(infos[6].equals("30")){
                LeLanSDK.getInstance().adjustNormalEvent("c4egv1");
            }
        } else if (type == 4) {
            // Game type 4 is submitted to the SDK as data type 5.
            setUserExtraData(infos, 5);
        } else if(type == 11) {
            LeLanSDK.getInstance().adjustNormalEvent("ql0jg2");//次日登录上报
            LeLanSDK.getInstance().firebaseLogEvent("next_day_login",null);
        }else if(type == 12) {
            LeLanSDK.getInstance().adjustNormalEvent("dymszx");//熔炼角色等级达到35级上报
            LeLanSDK.getInstance().firebaseLogEvent("upgradeRole_l35",null);
        }else if(type == 13) {
            LeLanSDK.getInstance().adjustNormalEvent("e3nv13"); //创角后在线30分钟上报
            LeLanSDK.getInstance().firebaseLogEvent("game_30min",null);
        }else if(type == 14) {
            LeLanSDK.getInstance().adjustNormalEvent("sfgrze"); //首次充值上报
            LeLanSDK.getInstance().firebaseLogEvent("recharge_first_time",null);
        }else if(type == 15) {
            LeLanSDK.getInstance().adjustNormalEvent("287xa7");//老玩家回流活动上报
            LeLanSDK.getInstance().firebaseLogEvent("comeback_gift",null);
        }
    }

    /**
     * 玩家数据设置
     *
     * @param info     数据
     * @param dataType 数据类型
     */
    public void setUserExtraData(String[] info, int dataType) {
        // Fields 6 and 8 are parsed as ints here, so non-numeric level or VIP text throws before
        // anything is submitted.
        UserExtraData userExtraData = new UserExtraData();
        userExtraData.setRoleID(info[3]);
        userExtraData.setRoleLevel(Integer.parseInt(info[6]));
        userExtraData.setRoleName(info[4]);
        userExtraData.setServerID(info[1]);
        userExtraData.setServerName(info[2]);
        userExtraData.setRoleVipLevel(Integer.parseInt(info[8]));
        userExtraData.setDataType(dataType);
        LeLanSDK.getInstance().submitExtraData(userExtraData);
    }

    /**
     * 支付方法
     *
     * @param data 支付信息
     */
    @Override
    public void pay(String data) {
        // Expected fields: 0 product id, 1 name, 3 price, 6 server id, 7 server name, 8 role id, 9
        // role name, 10 role level, 11 VIP text, 12 extension, 13 callback host. At least 14
        // fields are required.
        final String[] infos = data.split("#");
        // money and productId are kept so onPaySuccess can report the purchase. Each pay call
        // overwrites them, so that report always uses the latest request.
        money = infos[3];
        productId = infos[0];
        // Strips every "vip" occurrence, e.g. "vip5" becomes "5". This local shadows the vipLevel
        // field, which stays unchanged.
        final String vipLevel = infos[11].replace("vip","");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeLanPayParams payParams = new LeLanPayParams();
                payParams.setProductId(infos[0]);//商品ID 非空
                payParams.setProductName(infos[1]);//商品名称 非空
                payParams.setProductDesc("钻石");//商品描述 非空
                payParams.setPrice(infos[3]);//物品价格 非空
                payParams.setServerId(infos[6]);//区服ID 非空
                payParams.setServerName(infos[7]);//区服名称 非空
                payParams.setRoleId(infos[8]);// 角色ID 非空
                // The callback address is the host from field 13 plus a fixed path.
                payParams.setPayNotifyUrl("http://" + infos[13] + "/api.php/pf/syhw/dan/");//订单回调地址 非空
                // The game's extension from field 12 is joined to a fixed suffix with "$$".
                payParams.setExtension(infos[12] + "$$sszg_xinma");//透传参数 非空
                payParams.setCurrency("USD");//货币 非空
                payParams.setReduce("0");//优惠券金额 可以空
                payParams.setRoleName(infos[9]);//角色名称 可以空
                // parseInt runs on the UI thread, so a non-numeric level throws there, before the
                // SDK pay call.
                payParams.setRoleLevel(Integer.parseInt(infos[10]));//角色等级 可以空
                payParams.setVip(vipLevel);

                //正常支付
                LeLanSDK.getInstance().pay(GameSdkActivity.this, payParams, 1);
                // Sent right after the pay request is issued, not on payment success.
                LeLanSDK.getInstance().adjustNormalEvent("m9sz5o");
            }
        });

    }

    /**
     * 与游戏通信接口
     */
    @Override
    public String callFunc(String keys, String values, int intValue, float floatValue, String stringValue) {
        // keys is compared by calling equals on it, so it must not be null. Unmatched keys fall
        // through and return "".
        if (keys.equals("shareLinkToFB")) {
            LeLanSDK.getInstance().adjustNormalEvent("ra4omz");
            // values is passed both as the shared content and as the final argument. The success,
            // cancel and error callbacks do nothing.
            LeLanSDK.getInstance().shareWithFacebook(values, this, new FbICallback<String>() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError() {

                }
            }, values);
        } else if (keys.equals("finishGuide")) {
            LeLanSDK.getInstance().logCompletedTutorialEvent(this, values);
        } else if (keys.equals("getNewFeat")) {
            LeLanSDK.getInstance().logUnlockedAchievementEvent(this, values);
        } else if (keys.equals("openNewChapter")) {
            LeLanSDK.getInstance().logAchievedLevelEvent(this, values);
        } else if (keys.equals("startHelpAc")) {
            LeLanSDK.getInstance().startHelpAc(this);
        } else if(keys.equals("getaid")){
            return androidAid;
        }else if(keys.equals("getgaid")){
            if(isHUAWEI()){
                // Returns the Info object's string form, not a bare id string as the non-Huawei
                // branch does.
                return info.toString();
            }else {
                // Null until getGaid's background lookup has finished successfully.
                return advertisingId;
            }
        }else if(keys.equals("customer")){
            // With a role stored, intValue 9 or above enables staff service; for example 12 turns
            // it on and 3 leaves it off. With no role stored, only intValue 0 opens a blank
            // conversation, and other values do nothing.
            if(roleName != null && roleId != null && serverId != null){
                if (intValue >= 9) {
                    PlayerInfo playerInfo = new PlayerInfo.Builder().setPlayerName(roleName)//用户名称
                            .setPlayerUid(roleId)//用户ID
                            .setServerId(serverId)//服务器ID
                            .setStaffService(true)//是否人工服务
                            .setVipRank(vipLevel)//VIP等级
                            .setTotalRecharge("").build();
                    LeLanSDK.getInstance().showConversation(playerInfo);
                } else {
                    PlayerInfo playerInfo = new PlayerInfo.Builder().setPlayerName(roleName)//用户名称
                            .setPlayerUid(roleId)//用户ID
                            .setServerId(serverId)//服务器ID
                            .setStaffService(false)//是否人工服务
                            .setVipRank(vipLevel)//VIP等级
                            .setTotalRecharge("").build();
                    LeLanSDK.getInstance().showConversation(playerInfo);
                }
            }else if (intValue == 0){
                PlayerInfo playerInfo = new PlayerInfo.Builder().setPlayerName("")//用户名称
                        .setPlayerUid("")//用户ID
                        .setServerId("")//服务器ID
                        .setStaffService(false)//是否人工服务
                        .setVipRank("")//VIP等级
                        .setTotalRecharge("").build();
                LeLanSDK.getInstance().showConversation(playerInfo);
            }
            return "";
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go through the superclass first and are then forwarded to the SDK with this
        // activity.
        LeLanSDK.getInstance().onActivityResult(requestCode, resultCode, data, GameSdkActivity.this);
    }

    /**
     * Phone binding is stubbed: getBindPhone always returns "" and bindPhone does nothing.
     */
    @Override
    public String getBindPhone() {
        return "";
    }

    @Override
    public void bindPhone(String phone,String code) {

    }


    /**
     * Always true; showAccountCenter below is empty and getSubChannel always returns "".
     */
    @Override
    public boolean isSwitchAccount() {
        return true;
    }

    @Override
    public void showAccountCenter() {

    }
    @Override
    public String getSubChannel() {
        return "";
    }
}
