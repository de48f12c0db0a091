/*
 * Tests the generated binder code of IMmiDevice without a second process. A plain Binder that
 * forwards onTransact to MmiDeviceService makes asInterface return a Proxy, so each call is
 * written to a Parcel, unpacked by the Stub and answered back. A bare Binder handles no codes,
 * which exercises the static Default implementation that the Proxy falls back to.
 */
package com.weldazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import mmi.MmiDeviceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The MMI binder interface: Proxy to onTransact and back, and the default impl. */
@RunWith(RobolectricTestRunner.class)
public class IMmiDeviceTest {
    @Test
    public void proxyCallsCrossOnTransactToTheService() throws Exception {
        IMmiDevice.Stub service = new MmiDeviceService();
        // A binder of another process: no local interface, so asInterface gives a Proxy.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Code, parcels and flags are passed through unchanged, so one round trip tests
                // the Proxy's marshalling and the Stub's unmarshalling together.
                return service.onTransact(code, data, reply, flags);
            }
        };
        IMmiDevice device = IMmiDevice.Stub.asInterface(remote);
        // A different object from the service shows the calls really went through the Proxy.
        assertNotSame(service, device);

        String node = File.createTempFile("node", null).getPath();
        device.writeToFile(node, "1");
        assertEquals("1", device.readToFile(node));
        device.writeForBackNode(node, "0");
        assertEquals("0", device.readBackNode(node));
    }

    @Test
    public void defaultImplAnswersWhatTheRemoteDoesNotHandle() throws Exception {
        IMmiDevice fallback = new IMmiDevice.Default() {
            @Override
            public String readToFile(String path) {
                return "fallback " + path;
            }
        };
        // The first setDefaultImpl returns true, and setting it again throws
        // IllegalStateException, as the last assertion shows.
        assertTrue(IMmiDevice.Stub.setDefaultImpl(fallback));
        // A bare Binder handles none of the interface's codes: transact returns false.
        assertEquals("fallback /node", IMmiDevice.Stub.asInterface(new Binder()).readToFile("/node"));
        assertThrows(IllegalStateException.class, () -> IMmiDevice.Stub.setDefaultImpl(fallback));
    }
}
