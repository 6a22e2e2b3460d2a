package unnamed;

import android.view.View;
import android.widget.TextView;

import com.altevo.navigator.NavigatorAcquireContactInfo;
import com.altevo.navigator.utils.Flavors;
import com.altevo.navigator_pro_car.R;
import com.altevo.utils.log.LogCore;

public final class ContactInfoClickListener implements View.OnClickListener {
    public final int id;
    public final NavigatorAcquireContactInfo activity;

    public ContactInfoClickListener(NavigatorAcquireContactInfo navigatorAcquireContactInfo, int i) {
        this.id = i;
        this.activity = navigatorAcquireContactInfo;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.id;
        NavigatorAcquireContactInfo navigatorAcquireContactInfo = this.activity;
        if (i == 0) {
            int i2 = NavigatorAcquireContactInfo.REQUEST_CODE;
            // Only a valid email starts sending. The warning goes INVISIBLE (4), which keeps its
            // layout space, and the progress view is shown.
            if (navigatorAcquireContactInfo.emailValid) {
                TextView textView = navigatorAcquireContactInfo.warningText;
                if (textView != null) {
                    textView.setVisibility(4);
                }
                View progressView = navigatorAcquireContactInfo.progressView;
                if (progressView != null) {
                    progressView.setVisibility(0);
                }
                View view2 = navigatorAcquireContactInfo.sendButton;
                if (view2 != null) {
                    // Disabled while the send thread runs, so repeat taps cannot start a second
                    // send.
                    view2.setEnabled(false);
                }
                LogCore.log.debug("Sending contact info...");
                int contactType = Flavors.getAppType(navigatorAcquireContactInfo) != Flavors.AppType.PAID_SUBSCRIPTION ? 1 : 8;
                String contactInfo = navigatorAcquireContactInfo.emailInput.getText().toString().trim();
                // The send runs off the UI thread. The named thread makes it easy to identify.
                new Thread(new ContactInfoSender(navigatorAcquireContactInfo, contactInfo, contactType), "App NavigatorAcquireContactInfo::sendContactInfo").start();
                return;
            }
            // Invalid email: show the warning, hide the progress view (GONE, 8) and keep the
            // button usable for another try.
            TextView textView2 = navigatorAcquireContactInfo.warningText;
            if (textView2 != null) {
                textView2.setText(R.string.contact_info_invalid_email_warning);
            }
            TextView textView3 = navigatorAcquireContactInfo.warningText;
            if (textView3 != null) {
                textView3.setVisibility(0);
            }
            View progressView2 = navigatorAcquireContactInfo.progressView;
            if (progressView2 != null) {
                progressView2.setVisibility(8);
            }
            View view3 = navigatorAcquireContactInfo.sendButton;
            if (view3 != null) {
                view3.setEnabled(true);
            }
        } else {
            int i3 = NavigatorAcquireContactInfo.REQUEST_CODE;
            // -1 is Activity.RESULT_OK, with no data Intent.
            navigatorAcquireContactInfo.setResult(-1, null);
            navigatorAcquireContactInfo.finish();
        }
    }
}
