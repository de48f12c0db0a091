/*
 * Java peer for a managed tree-view item type that exposes no methods to Java. Class loading
 * registers it under its managed type name with an empty method list. Construction activates the
 * managed object, and refList pins Java objects for the managed side.
 */
package md528b737b993de3fc1ab07cfd83508c623;

public class RelinquishPartsItem
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	// Registers the managed counterpart with the Mono runtime
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("WelvavexInstallationManager.Droid.Views.TreeView.RelinquishPartsItem, WelvavexInstallationManager.Droid", RelinquishPartsItem.class, __md_methods);
	}


	public RelinquishPartsItem ()
	{
		super ();
		// A subclass has a different runtime class, so it bypasses this activation.
		if (getClass () == RelinquishPartsItem.class)
			mono.android.TypeManager.Activate ("WelvavexInstallationManager.Droid.Views.TreeView.RelinquishPartsItem, WelvavexInstallationManager.Droid", "", this, new java.lang.Object[] {  });
	}


	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}


	/**
	 * Clearing keeps the list object for later additions. If nothing was ever added, the list is
	 * still null and the call does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}

	private java.util.ArrayList refList;
}
