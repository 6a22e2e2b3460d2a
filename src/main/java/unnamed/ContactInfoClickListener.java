/*
 * Handles clicks on the contact-info screen by id: id 0 starts sending the entered email, and any
 * other id closes the screen with RESULT_OK. Sending reads the activity's emailValid flag and its
 * input field. It switches the warning, progress and send-button views, checking each for null. It
 * then passes the trimmed text to a ContactInfoSender on a new thread, so the click handler
 * returns at once.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.altevo.navigator.NavigatorAcquireContactInfo;
import com.altevo.navigator.utils.Flavors;
import com.altevo.navigator_pro_car.R;
import com.altevo.utils.log.LogCore;

public final class ContactInfoClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 means send, and every other value means dismiss.
     */
    public final int id;
    public final NavigatorAcquireContactInfo activity;

    public ContactInfoClickListener(NavigatorAcquireContactInfo activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        NavigatorAcquireContactInfo navigatorAcquireContactInfo = this.activity;
        if (id == 0) {
            // Only a valid email starts sending. The warning goes INVISIBLE, which keeps its
            // layout space, and the progress view is shown.
            if (navigatorAcquireContactInfo.emailValid) {
                TextView textView = navigatorAcquireContactInfo.warningText;
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                View progressView = navigatorAcquireContactInfo.progressView;
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                }
                View sendButton = navigatorAcquireContactInfo.sendButton;
                if (sendButton != null) {
                    // Disabling the button blocks a second send while the thread runs; the
                    // invalid-email branch below re-enables it.
                    sendButton.setEnabled(false);
                }
                LogCore.log.debug("Sending contact info...");
                // Example: a PAID_SUBSCRIPTION build sends type 8, and every other app type sends
                // 1.
                int contactType = Flavors.getAppType(navigatorAcquireContactInfo) != Flavors.AppType.PAID_SUBSCRIPTION ? 1 : 8;
                String contactInfo = navigatorAcquireContactInfo.emailInput.getText().toString().trim();
                // The sender runs on its own named thread so the click handler does not block, and
                // the return skips the invalid-email branch.
                new Thread(new ContactInfoSender(navigatorAcquireContactInfo, contactInfo, contactType), "App NavigatorAcquireContactInfo::sendContactInfo").start();
                return;
            }
            // Invalid email: show the warning, hide the progress view (GONE) and keep the
            // button usable for another try.
            TextView textView = navigatorAcquireContactInfo.warningText;
            if (textView != null) {
                textView.setText(R.string.contact_info_invalid_email_warning);
                textView.setVisibility(View.VISIBLE);
            }
            View progressView = navigatorAcquireContactInfo.progressView;
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            View sendButton = navigatorAcquireContactInfo.sendButton;
            if (sendButton != null) {
                sendButton.setEnabled(true);
            }
        } else {
            // With null data, the caller receives only the OK result code.
            navigatorAcquireContactInfo.setResult(Activity.RESULT_OK, null);
            navigatorAcquireContactInfo.finish();
        }
    }
}
