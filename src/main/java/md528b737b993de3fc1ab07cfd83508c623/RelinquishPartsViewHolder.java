/*
 * View holder for relinquished-parts tree nodes that hands every overridden node-view call to
 * managed code. The static block registers its five handler bindings when the class loads. The
 * constructor activates the managed peer, passing the context. Each public method forwards its
 * arguments and result unchanged through a private native method.
 */
package md528b737b993de3fc1ab07cfd83508c623;

public class RelinquishPartsViewHolder
	extends com.unnamed.b.atv.model.TreeNode.BaseNodeViewHolder
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	// Registers the managed counterpart with the Mono runtime
	static {
		// Each line has the form native name, JNI signature, handler getter. For example, "(I)V"
		// is the signature of setContainerStyle, which takes an int and returns void.
		__md_methods = 
			"n_createNodeView:(Lcom/unnamed/b/atv/model/TreeNode;Ljava/lang/Object;)Landroid/view/View;:GetCreateNodeView_Lcom_unnamed_b_atv_model_TreeNode_Ljava_lang_Object_Handler\n" +
			"n_toggle:(Z)V:GetToggle_ZHandler\n" +
			"n_toggleSelectionMode:(Z)V:GetToggleSelectionMode_ZHandler\n" +
			"n_getContainerStyle:()I:GetGetContainerStyleHandler\n" +
			"n_setContainerStyle:(I)V:GetSetContainerStyle_IHandler\n" +
			"";
		mono.android.Runtime.register ("WelvavexInstallationManager.Droid.Views.TreeView.RelinquishPartsViewHolder, WelvavexInstallationManager.Droid", RelinquishPartsViewHolder.class, __md_methods);
	}


	public RelinquishPartsViewHolder (android.content.Context context)
	{
		super (context);
		// The check is skipped for subclasses, because their runtime class differs from this one.
		// A subclass instance therefore is not activated through this constructor.
		if (getClass () == RelinquishPartsViewHolder.class)
			mono.android.TypeManager.Activate ("WelvavexInstallationManager.Droid.Views.TreeView.RelinquishPartsViewHolder, WelvavexInstallationManager.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public android.view.View createNodeView (com.unnamed.b.atv.model.TreeNode node, java.lang.Object value)
	{
		// Whatever view the managed handler returns goes straight back to the tree library. No
		// Java-side check or fallback is applied.
		return n_createNodeView (node, value);
	}

	private native android.view.View n_createNodeView (com.unnamed.b.atv.model.TreeNode node, java.lang.Object value);


	public void toggle (boolean active)
	{
		n_toggle (active);
	}

	private native void n_toggle (boolean active);


	public void toggleSelectionMode (boolean editModeEnabled)
	{
		n_toggleSelectionMode (editModeEnabled);
	}

	private native void n_toggleSelectionMode (boolean editModeEnabled);


	public int getContainerStyle ()
	{
		return n_getContainerStyle ();
	}

	private native int n_getContainerStyle ();


	public void setContainerStyle (int style)
	{
		n_setContainerStyle (style);
	}

	private native void n_setContainerStyle (int style);

	/**
	 * refList is created on the first monodroidAddReference call and stays null until then.
	 * Objects added to it remain reachable from Java until monodroidClearReferences runs.
	 */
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
