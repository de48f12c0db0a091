// Stand-in for the Xamarin.Android runtime (a host program, not part of this project): the
// generated wrappers register their managed types here. It binds no natives, since the C# side
// is not part of this project; it only records which Java class stands for which managed type.
package mono.android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Runtime {
    /**
     * Managed type name of each registered Java class.
     */
    static final Map<Class<?>, String> registered = new ConcurrentHashMap<>();

    /**
     * The methods string is ignored here, while Xamarin.Android registers each native it lists.
     */
    public static void register(String managedType, Class<?> javaClass, String methods) {
        registered.put(javaClass, managedType);
    }
}
