/*
 * Any button dismisses the stored DialogFragment rather than only the clicked dialog, which also
 * removes the fragment from its manager. The kind is not kept.
 */
package unnamed;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

// kinds 6, 7: OK closes the fragment
public class DialogClickListener implements DialogInterface.OnClickListener
{
	private final DialogFragment fragment;

	public DialogClickListener(DialogFragment fragment, int kind)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		fragment.dismiss();
	}
}
