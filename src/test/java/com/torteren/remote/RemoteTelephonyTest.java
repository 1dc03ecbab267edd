/*
 * Tests the RemoteTelephony binder stub and its proxy under Robolectric. Service answers with
 * strings built from its arguments. remoteOf wraps it in a plain Binder, so asInterface cannot
 * find the local object and must return a proxy whose calls are marshalled through Parcels and
 * back; each answer then shows that the arguments arrived in order. The other tests check the
 * descriptor reply and the static default implementation that is used when a transaction fails.
 */
package com.torteren.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteTelephonyTest {

    /** The serving side: answers from its arguments so the wire order shows. */
    static class Service extends RemoteTelephony.Stub {
        @Override
        public String queryByKey(String key) {
            return "k:" + key;
        }

        @Override
        public String queryByKeyAndSlot(String key, String value, int index) {
            return key + "/" + value + "/" + index;
        }
    }

    /** A binder that hands transactions to the service but hides its local interface. */
    static IBinder remoteOf(Binder service) {
        // There is no attachInterface call, so queryLocalInterface gives null and the stub builds
        // a proxy instead of returning the service.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws android.os.RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void proxyRoundTripsBothQueriesThroughTheBinder() throws Exception {
        Service service = new Service();
        // A local binder is returned as it is, and null gives null.
        assertSame(service, RemoteTelephony.Stub.asInterface(service));
        assertNull(RemoteTelephony.Stub.asInterface(null));

        RemoteTelephony proxy = RemoteTelephony.Stub.asInterface(remoteOf(service));
        assertNotSame(service, proxy);
        assertEquals("k:imei", proxy.queryByKey("imei"));
        assertEquals("iccid/x/1", proxy.queryByKeyAndSlot("iccid", "x", 1));
    }

    @Test
    public void answersTheDescriptorToAnInterfaceTransaction() throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The stub answers INTERFACE_TRANSACTION by writing its descriptor into the reply, which
        // must be rewound before it is read.
        assertTrue(new Service().transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
        reply.setDataPosition(0);
        assertEquals("com.android.internal.telephony.ITelephony", reply.readString());
    }

    @Test
    public void defaultImplementationAnswersWhenTransactFails() throws Exception {
        // A bare Binder answers false to these codes, so every proxy call fails over to the
        // default implementation.
        RemoteTelephony proxy = RemoteTelephony.Stub.asInterface(new Binder());
        RemoteTelephony fallback = new Service() {
            @Override
            public String queryByKey(String key) {
                return "default:" + key;
            }
        };
        // Only the first setDefaultImpl succeeds; the second returns false and leaves fallback in
        // place.
        assertTrue(RemoteTelephony.Stub.setDefaultImpl(fallback));
        assertTrue(!RemoteTelephony.Stub.setDefaultImpl(new RemoteTelephony.DefaultTelephony()));
        assertSame(fallback, RemoteTelephony.Stub.getDefaultImpl());
        assertEquals("default:a", proxy.queryByKey("a"));
        // fallback is a Service, so the method it does not override answers as Service does.
        assertEquals("a/b/2", proxy.queryByKeyAndSlot("a", "b", 2));
    }
}
