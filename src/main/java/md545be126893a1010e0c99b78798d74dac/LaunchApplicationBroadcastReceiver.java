/*
 * Broadcast receiver whose onReceive is handled entirely in managed code. Loading the class
 * registers the single onReceive binding with the Mono runtime. The no-argument constructor
 * activates the managed receiver, and each delivered broadcast is forwarded with its context and
 * intent through a native method.
 */
package md545be126893a1010e0c99b78798d74dac;

public class LaunchApplicationBroadcastReceiver
	extends android.content.BroadcastReceiver
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	// Registers the managed counterpart with the Mono runtime
	static {
		// The single entry maps n_onReceive, which takes a Context and an Intent and returns void,
		// to its managed handler.
		__md_methods = 
			"n_onReceive:(Landroid/content/Context;Landroid/content/Intent;)V:GetOnReceive_Landroid_content_Context_Landroid_content_Intent_Handler\n" +
			"";
		mono.android.Runtime.register ("WelvavexInstallationManager.Droid.TIMBroadcastReceiver.LaunchApplicationBroadcastReceiver, WelvavexInstallationManager.Droid", LaunchApplicationBroadcastReceiver.class, __md_methods);
	}


	public LaunchApplicationBroadcastReceiver ()
	{
		super ();
		// Activation runs only when the runtime class is exactly this receiver.
		if (getClass () == LaunchApplicationBroadcastReceiver.class)
			mono.android.TypeManager.Activate ("WelvavexInstallationManager.Droid.TIMBroadcastReceiver.LaunchApplicationBroadcastReceiver, WelvavexInstallationManager.Droid", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The Java side keeps no state about broadcasts. All handling of the intent happens in the
	 * managed handler.
	 */
	public void onReceive (android.content.Context context, android.content.Intent intent)
	{
		n_onReceive (context, intent);
	}

	private native void n_onReceive (android.content.Context context, android.content.Intent intent);

	private java.util.ArrayList refList;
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
}
