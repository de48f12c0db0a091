/*
 * Java peer for a managed tree-view item type with no Java-side methods. Loading the class
 * registers it with the Mono runtime, the constructor activates the managed instance, and a lazily
 * created list holds Java objects the managed side references.
 */
package md528b737b993de3fc1ab07cfd83508c623;

public class InstallEntryItem
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	// Registers the managed counterpart with the Mono runtime
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("WelvavexInstallationManager.Droid.Views.TreeView.InstallEntryItem, WelvavexInstallationManager.Droid", InstallEntryItem.class, __md_methods);
	}


	public InstallEntryItem ()
	{
		super ();
		// The exact-class check means a subclass instance skips activation here, so one object is
		// never activated twice from this constructor.
		if (getClass () == InstallEntryItem.class)
			mono.android.TypeManager.Activate ("WelvavexInstallationManager.Droid.Views.TreeView.InstallEntryItem, WelvavexInstallationManager.Droid", "", this, new java.lang.Object[] {  });
	}


	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}


	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}

	private java.util.ArrayList refList;
}
