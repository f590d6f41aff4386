/*
 * Stand-in for Google Play services' advertising-ID service (a device service): a Binder that
 * answers the advertising-ID request with an ID it made. register() makes it what a bind to the
 * service reaches under Robolectric.
 */
package com.game.stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

import org.robolectric.Shadows;

public class AdvertisingIdService extends Binder {
    /**
     * A new random ID for each instance, whereas a device's advertising ID stays the same until
     * the user resets it.
     */
    public final String id = UUID.randomUUID().toString();

    public static AdvertisingIdService register(Application application) {
        AdvertisingIdService service = new AdvertisingIdService();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);
        return service;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        reply.writeNoException();
        reply.writeString(id);
        return true;
    }
}
