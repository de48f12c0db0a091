/*
 * Bridges GNSS data callbacks from Java into managed code through the Mono for Android runtime.
 * The static block registers the class and its native method table, the constructor activates the
 * managed peer, and each onReceive call is handed unchanged to the native n_onReceive. refList
 * keeps objects the runtime adds alive until it clears them.
 */
package mono.com.mmi;

import com.weldazo.GnssInterface;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class GnssInterface_DataReceiveListenerImplementor implements IGCUserPeer, GnssInterface.DataReceiveListener {
    /**
     * Each newline-terminated entry gives the native method, its JNI signature (byte array and
     * int, returning void), and the managed handler and invoker type.
     */
    public static final String __md_methods = "n_onReceive:([BI)V:GetOnReceive_arrayBIHandler:Com.Mmi.GnssInterface/IDataReceiveListenerInvoker, GnssOperate\n";
    private ArrayList refList;

    private native void n_onReceive(byte[] data, int length);

    static {
        mono.android.Runtime.register("Com.Mmi.GnssInterface+IDataReceiveListenerImplementor, GnssOperate", GnssInterface_DataReceiveListenerImplementor.class, __md_methods);
    }

    public GnssInterface_DataReceiveListenerImplementor() {
        // Subclasses skip activation here, so only a direct instance activates its peer with no
        // arguments.
        if (getClass() == GnssInterface_DataReceiveListenerImplementor.class) {
            TypeManager.Activate("Com.Mmi.GnssInterface+IDataReceiveListenerImplementor, GnssOperate", "", this, new Object[0]);
        }
    }

    @Override // com.weldazo.GnssInterface.DataReceiveListener
    public void onReceive(byte[] data, int length) {
        n_onReceive(data, length);
    }

    @Override // mono.android.IGCUserPeer
    public void monodroidAddReference(Object obj) {
        // The list is created on the first added reference, and clearing it empties it without
        // setting it back to null.
        if (this.refList == null) {
            this.refList = new ArrayList();
        }
        this.refList.add(obj);
    }

    @Override // mono.android.IGCUserPeer
    public void monodroidClearReferences() {
        if (this.refList != null) {
            this.refList.clear();
        }
    }
}
