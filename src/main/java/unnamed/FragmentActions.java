/*
 * Makes the purchase dialog's sku buttons exclusive by identity: the clicked view ends checked and
 * every other button unchecked, even when it was checked already. The kind is not kept.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import com.altevo.navigator.billing.BuyPremiumFeatureDlg;

// kind 2: a radio button selects its feature only
public class FragmentActions implements View.OnClickListener
{
	private final DialogFragment fragment;

	public FragmentActions(DialogFragment fragment, int kind)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		for (RadioButton button : ((BuyPremiumFeatureDlg) fragment).skuButtons.values())
		{
			button.setChecked(button == view);
		}
	}
}
