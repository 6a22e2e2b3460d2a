/*
 * Reads the BuyPremiumFeatureDlg's radio buttons. The first one checked decides the sku, which is
 * bought as a subscription from MapActivity.instance before the dialog closes. With none checked
 * nothing happens and the dialog stays open.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.altevo.navigator.NavigatorApplication;
import com.altevo.navigator.billing.BuyPremiumFeatureDlg;
import com.altevo.navigator.map.MapActivity;

// kind 0 (Buy): purchase the selected feature
public class ClickActions implements View.OnClickListener
{
	private final DialogFragment fragment;
	private final NavigatorApplication app;

	public ClickActions(int kind, DialogFragment fragment, NavigatorApplication app)
	{
		this.fragment = fragment;
		this.app = app;
	}

	@Override
	public void onClick(View view)
	{
		BuyPremiumFeatureDlg dlg = (BuyPremiumFeatureDlg) fragment;
		for (String sku : dlg.skuButtons.keySet())
		{
			if (dlg.skuButtons.get(sku).isChecked())
			{
				// Example: sku premium_hud is bought as subscription_premium_hud.
				app.getBillingHelper().purchase(MapActivity.instance, "subscription_" + sku);
				dlg.dismiss();
				return;
			}
		}
	}
}
