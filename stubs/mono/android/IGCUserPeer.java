// Stand-in for the Xamarin.Android runtime (a host program, not part of this project): the
// interface through which the Mono garbage collector keeps a wrapper's references alive.
package mono.android;

public interface IGCUserPeer {
    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
