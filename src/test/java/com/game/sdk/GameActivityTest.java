/*
 * Checks GameActivity's device readings and helpers on a running game: battery level from the
 * battery broadcast, cell signal strength, the application name, manifest metadata, and the back
 * key being passed to Lua.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.game.core.GameActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void batterySignalManifestAndBackKey() throws Exception {
        GameSdkActivity game = TestSupport.startGame(TestSupport.DEVICE_ID).get();

        // The test expects 57 for level 57 out of scale 100; the broadcast is handled
        // asynchronously, so it polls instead of asserting at once.
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("scale", 100));
        TestSupport.await(() -> GameActivity.getBatteryLevel() == 57);

        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        Shadows.shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.<CellSignalStrength>singletonList(
                        CellSignalStrengthGsmBuilder.newBuilder().setRssi(-89).build()))
                .build());
        // 12 is the GSM ASU value for -89 dBm: (-89 + 113) / 2 = 12.
        assertEquals(12, GameActivity.getSignalStrength());

        assertEquals("Game", game.getApplicationName());
        assertEquals("YOUR_WX_APP_ID", game.getMetaVal("WX_APP_ID"));

        // Back is reported to Lua as sdkBackGamePopExitDialog with code 0; awaitLua waits for that
        // call and returns it as text.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("sdkBackGamePopExitDialog({\"code\":0,\"msg\":\"退出游戏\"})",
                TestSupport.awaitLua("sdkBackGamePopExitDialog"));
    }
}
