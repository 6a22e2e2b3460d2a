/*
 * Keeps only the billing manager and drops kind and activity. Any button press calls stopTrying,
 * and BillingTest expects the status NO_BILLING afterwards.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.altevo.navigator.billing.BillingManager;

/** Kind 1: Skip of the billing-not-connected dialog: billing is given up, the activity goes on without it. */
public class BoundDialogClickListener implements DialogInterface.OnClickListener
{
	private final BillingManager manager;

	public BoundDialogClickListener(int kind, BillingManager manager, Activity activity) { this.manager = manager; }

	@Override
	public void onClick(DialogInterface dialog, int which) { manager.stopTrying(); }
}
