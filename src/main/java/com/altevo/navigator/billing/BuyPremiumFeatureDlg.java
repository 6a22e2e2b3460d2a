/*
 * Shows a premium-feature purchase dialog whose radio buttons and price labels are driven by the
 * SKU stored in each view's tag. onCreateView asks the app's BillingHelper whether each feature is
 * unlocked under its subscription_ or navigator_ SKU. It disables unlocked entries and counts the
 * purchasable ones. The buy and promo buttons are enabled only when at least one entry remains.
 * skuButtons is filled before the optional preselection taken from the arg_skus argument.
 */
package com.altevo.navigator.billing;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.altevo.navigator.MpfcActivity;
import com.altevo.navigator.NavigatorApplication;
import com.altevo.navigator.map.MapActivity;
import com.altevo.navigator.utils.UIUtils;
import com.altevo.navigator_pro_car.R;
import com.altevo.utils.billing.purchases.PurchasableItem;

import java.util.HashMap;
import java.util.Objects;

import unnamed.ClickActions;
import unnamed.FragmentActions;

/**
* This dialog will select and handle the purchase of a selected premium feature.
* */
public class BuyPremiumFeatureDlg extends DialogFragment
{
	/**
	 * Null until onCreateView runs; keyed by the raw tag, so each SKU is stored exactly as written
	 * in the layout.
	 */
	public HashMap<String, RadioButton> skuButtons = null;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The style is set before super.onCreate, ahead of dialog creation.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentStyle);
		super.onCreate(savedInstanceState);
    }

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		NavigatorApplication app = NavigatorApplication.instance;
		BillingHelper helper = app.getBillingHelper();

		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.dialog_purchase_premium_feature, container, true);

		// requireNonNull throws if the fragment is shown without a dialog.
		Objects.requireNonNull(getDialog()).setTitle(getString(R.string.buy_premium_feature_dialog_title));
		setCancelable(true);

		skuButtons = new HashMap<>();
		RadioGroup layout = v.findViewById(R.id.radioGroupSkuNest);
		int buttonFound = 0;
		if(layout != null)
		{
			for (View view : UIUtils.getAllChildren(layout)) {
				String sku = ((String) view.getTag());

				// Views without a tag or with an empty tag are not SKU entries and are skipped.
				if (sku == null || sku.isEmpty()) {
					continue;
				}

				if (view instanceof RadioButton) {
					RadioButton button = (RadioButton) view;
					skuButtons.put(sku, button);

					// Example: tag premium_hud is checked as subscription_premium_hud and
					// navigator_premium_hud; unlocked under either, the button is disabled,
					// otherwise it counts toward buttonFound and gets the click handler.
					String skuSubscription = sku.startsWith("subscription_") ? sku : "subscription_" + sku;
					String skuNonSubscription = "navigator_" + sku;
					if (helper.isFeatureUnlocked(getContext(), skuSubscription)
						|| helper.isFeatureUnlocked(getContext(), skuNonSubscription))
					{
						button.setEnabled(false);
					}
					else
					{
						buttonFound++;
						button.setOnClickListener(new FragmentActions(this, 2));
					}
				}
				else if (view instanceof TextView) {
					TextView text = (TextView) view;

					String skuSubscription = sku.startsWith("subscription_") ? sku : "subscription_" + sku;
					String skuNonSubscription = "navigator_" + sku;
					if (helper.isFeatureUnlocked(getContext(), skuSubscription)
							|| helper.isFeatureUnlocked(getContext(), skuNonSubscription))
					{
						// The SKU is normalised to the subscription_ form for the test below; the
						// label reads purchased as a group only when an all-in-one SKU is unlocked
						// and this entry is not here, remote_commands.12 or an all-in-one entry
						// itself.
						if (!sku.startsWith("subscription_")) sku = "subscription_" + sku;

						// features unlocked by the all-in-one package are marked as purchased as a group
						if (sku.equals("subscription_here") || sku.equals("subscription_remote_commands.12")
								|| (!helper.isFeatureUnlocked(getContext(), "subscription_premium_allin1")
								&& !helper.isFeatureUnlocked(getContext(), "navigator_premium_allin1"))
								|| sku.contains("premium_allin1")
								)
						{
							text.setText(app.getString(R.string.premium_feature_purchased));
							text.setTextColor(MapActivity.instance.getThemeColor(R.attr.correct));
						}
						else
						{
							text.setText(app.getString(R.string.premium_feature_purchased_as_group));
							text.setTextColor(MapActivity.instance.getThemeColor(R.attr.correct));
						}
						text.setEnabled(false);
					}
					else
					{
						// show the price
						PurchasableItem productDetails = helper.billingManager.getPurchasableItem(skuSubscription);
						String price = productDetails != null ? productDetails.price : null;

						if (price != null) text.setText(price);
					}
				}
			}
		}

		Button buttonBuy = v.findViewById(R.id.buttonBPFBuy);
        // With no purchasable entry left, the buy button is disabled.
        if(buttonFound > 0) {
            buttonBuy.setOnClickListener(new ClickActions(0, this, app));
        } else {
            buttonBuy.setEnabled(false);
        }


		final Button buttonPromo = v.findViewById(R.id.buttonBPFPromo);
		if (buttonFound > 0) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
			final String premiumCodeStr = prefs.getString("promo_code", null);

			// Once a promo code is stored, the promo button is disabled.
			if(premiumCodeStr == null || premiumCodeStr.isEmpty()) {
				buttonPromo.setOnClickListener(new BillingActions(0, this, helper));
			} else {
				buttonPromo.setEnabled(false); // a promo code can be set only once
			}
		} else {
			buttonPromo.setEnabled(false);
		}

		String skus = getArguments() != null ? getArguments().getString("arg_skus") : null;
		String sku = null;
		if (skus != null && !skus.isEmpty()) {
			// Only the first entry of the semicolon-separated arg_skus is used. Example:
			// subscription_premium_hud;x selects the button tagged subscription_premium_hud, or,
			// if that is missing or disabled, the one tagged premium_hud.
			sku = skus.split(";")[0];
		}
		if (sku != null && !sku.isEmpty()) {
			RadioButton button = skuButtons.get(sku);
			if (button != null && button.isEnabled()) {
				button.setChecked(true);
			} else {
				if (sku.startsWith("subscription_")
					&& (button = skuButtons.get(sku.substring("subscription_".length()))) != null
					&& button.isEnabled())
				{
					button.setChecked(true);
				}
			}
		}

		// top toolbar
		final boolean toolbarActive = false;
		// The toolbar is set up inactive.
		MpfcActivity.setupToolbar(v.findViewById(R.id.my_toolbar), v.findViewById(R.id.scrollView4), toolbarActive, v.findViewById(R.id.constraintLayout5), getResources());
        return v;
	}
}
