/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: it has no GL view and
 * no native engine. It loads the native libraries as the engine does and, as an engine without
 * them would, logs the UnsatisfiedLinkError instead of failing.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    protected static final String TAG = "Cocos2dxActivity";

    private final Handler glHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            onLoadNativeLibraries();
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "native libraries not loaded: " + e.getMessage());
        }
    }

    /**
     * Empty here; the engine's version loads the library named in the manifest's metadata.
     */
    protected void onLoadNativeLibraries() {
    }

    /** The stand-in has no GL thread: the runnable runs in order on the main looper. */
    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
