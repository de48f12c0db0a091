// Stand-in for the Xamarin.Android runtime (a host program, not part of this project): the
// generated wrappers ask it to create their managed peers. No managed code runs here; it only
// records the managed type that each Java instance was activated as.
package mono.android;

import java.util.Map;
import java.util.WeakHashMap;

public class TypeManager {
    /**
     * Managed type name of each activated Java instance.
     */
    static final Map<Object, String> activated = new WeakHashMap<>();

    /**
     * Signature and parameterList are ignored here, while Xamarin.Android passes them to the
     * managed constructor.
     */
    public static void Activate(String typeName, String signature, Object instance, Object[] parameterList) {
        synchronized (activated) {
            activated.put(instance, typeName);
        }
    }
}
