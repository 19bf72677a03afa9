/*
 * Binds to the Play services identifier service, waits up to ten seconds on a CountDownLatch for
 * the connection, then makes one blocking binder call and reads the id string from the reply.
 * AdIdConnection is the state shared between threads: the connection callback sets its binder and
 * counts down, and the waiting caller reads it. Once bindService succeeds, the service is unbound
 * on every path, success or failure.
 */
package com.a.q.aq.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google Play services' identifier service over its binder. Throws
 * when the service is missing or does not answer (the caller then uses the Android ID).
 */
public class GoogleADIDClient {

    public static final class AdInfo {
        private final String advertisingId;

        AdInfo(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }

    /**
     * Blocks until the service answers; not on the main thread.
     */
    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // onServiceConnected is delivered on the main thread, so waiting there would block the
        // callback and always run into the ten-second timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        AdIdConnection connection = new AdIdConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services not available");
        }
        try {
            // Fails after ten seconds without a connection, or if the connection arrived without a
            // binder.
            if (!connection.latch.await(10, TimeUnit.SECONDS) || connection.binder == null) {
                throw new IOException("advertising id service did not connect");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The interface token lets the service check the caller's descriptor before it
                // reads the call.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Flags 0 makes this a blocking call that returns only once the reply parcel is
                // filled.
                connection.binder.transact(1, data, reply, 0);
                // Rethrows any exception the service wrote into the reply before the id is read.
                reply.readException();
                return new AdInfo(reply.readString());
            } finally {
                // Both parcels go back to the pool even when the call throws.
                reply.recycle();
                data.recycle();
            }
        } finally {
            context.unbindService(connection);
        }
    }

    private static final class AdIdConnection implements ServiceConnection {
        final CountDownLatch latch = new CountDownLatch(1);
        /**
         * volatile so the binder set by the connection callback is visible to the waiting thread
         * after the latch opens.
         */
        volatile IBinder binder;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = service;
            latch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
