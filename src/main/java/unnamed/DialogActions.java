/*
 * Button listener that closes its dialog on any press; the kind argument is ignored.
 */
package unnamed;

import android.content.DialogInterface;

/** Kind 0: dismiss. */
public class DialogActions implements DialogInterface.OnClickListener
{
	public DialogActions(int kind) {}

	@Override
	public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
}
