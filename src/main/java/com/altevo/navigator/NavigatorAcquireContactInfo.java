/*
 * Collects an e-mail address. The layout's input, warning, progress and buttons are looked up once
 * in onCreate, and the input keeps emailValid in step with its text. The send and skip buttons
 * hand the activity to ContactInfoClickListener with kinds 0 and 1. MapActivity launches this
 * screen with REQUEST_CODE.
 */
package com.altevo.navigator;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.TextViewKt;

import com.altevo.navigator_pro_car.R;

import kotlin.Unit;
import unnamed.ContactInfoClickListener;

public class NavigatorAcquireContactInfo extends AppCompatActivity
{
	public static final int REQUEST_CODE = 1001;
	public boolean emailValid;
	public TextView warningText;
	public View progressView, sendButton;
	public EditText emailInput;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_info);
		warningText = findViewById(R.id.contact_warning);
		progressView = findViewById(R.id.contact_progress);
		sendButton = findViewById(R.id.contact_send);
		emailInput = findViewById(R.id.contact_email);
		// Runs after every edit, so emailValid always reflects the trimmed current text; a blank
		// field fails the pattern and gives false. Because the callback is a Kotlin function type,
		// the Java lambda must return Unit.INSTANCE.
		TextViewKt.doAfterTextChanged(emailInput, s -> {
			emailValid = Patterns.EMAIL_ADDRESS.matcher(s.toString().trim()).matches();
			return Unit.INSTANCE;
		});
		sendButton.setOnClickListener(new ContactInfoClickListener(this, 0));
		findViewById(R.id.contact_skip).setOnClickListener(new ContactInfoClickListener(this, 1));
	}
}
