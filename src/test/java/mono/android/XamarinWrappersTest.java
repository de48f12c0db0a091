/*
 * Constructs each Java wrapper class and checks two maps. Runtime.registered, keyed by wrapper
 * class, must hold the managed type the class registered. TypeManager.activated, keyed by
 * instance, must hold the type its constructor activated. The expected names are
 * assembly-qualified: the namespace and type, a comma, then the assembly. The view holders take a
 * Context, so the Robolectric application is passed to them.
 */
package mono.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import md528b737b993de3fc1ab07cfd83508c623.InstallEntryItem;
import md528b737b993de3fc1ab07cfd83508c623.InstallEntryViewHolder;
import md528b737b993de3fc1ab07cfd83508c623.RelinquishPartsItem;
import md528b737b993de3fc1ab07cfd83508c623.RelinquishPartsViewHolder;
import md545be126893a1010e0c99b78798d74dac.LaunchApplicationBroadcastReceiver;
import md545be126893a1010e0c99b78798d74dac.NetworkStatusBroadcastReceiver;
import mono.com.mmi.GnssInterface_DataReceiveListenerImplementor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Xamarin wrappers load, register their managed types and activate their managed peers. */
@RunWith(RobolectricTestRunner.class)
public class XamarinWrappersTest {
    private static void assertPeer(String managedType, IGCUserPeer wrapper) {
        assertEquals(managedType, Runtime.registered.get(wrapper.getClass()));
        // The activated map is read while holding its own monitor, whereas registered is read
        // without a lock.
        synchronized (TypeManager.activated) {
            assertEquals(managedType, TypeManager.activated.get(wrapper));
        }
    }

    @Test
    public void wrappersRegisterAndActivateTheirManagedPeers() {
        Context context = RuntimeEnvironment.getApplication();
        String views = "WelvavexInstallationManager.Droid.Views.TreeView.";
        String receivers = "WelvavexInstallationManager.Droid.TIMBroadcastReceiver.";
        String assembly = ", WelvavexInstallationManager.Droid";
        assertPeer(views + "InstallEntryItem" + assembly, new InstallEntryItem());
        assertPeer(views + "RelinquishPartsItem" + assembly, new RelinquishPartsItem());
        assertPeer(views + "InstallEntryViewHolder" + assembly, new InstallEntryViewHolder(context));
        assertPeer(views + "RelinquishPartsViewHolder" + assembly, new RelinquishPartsViewHolder(context));
        assertPeer(receivers + "LaunchApplicationBroadcastReceiver" + assembly, new LaunchApplicationBroadcastReceiver());
        assertPeer(receivers + "NetworkStatusBroadcastReceiver" + assembly, new NetworkStatusBroadcastReceiver());
        // The "+" is the .NET notation for a nested type: the listener implementor inside
        // GnssInterface, in the GnssOperate assembly.
        assertPeer("Com.Mmi.GnssInterface+IDataReceiveListenerImplementor, GnssOperate",
                new GnssInterface_DataReceiveListenerImplementor());
    }
}
