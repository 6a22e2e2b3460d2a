/*
 * Only dismisses its dialog and touches no billing state; the kind is not kept.
 */
package unnamed;

import android.content.DialogInterface;

/** Kind 1: Wait of the billing-not-connected dialog; billing keeps trying. */
public class PlainDialogClickListener implements DialogInterface.OnClickListener
{
	public PlainDialogClickListener(int kind) {}

	@Override
	public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
}
