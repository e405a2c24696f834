/*
 * Contact screen with a full-screen layout, a banner ad, a button that opens WebViewActivity for
 * the "ghanalivetv" key, and a form whose fields are sent by email. Tapping the animation view
 * disables it, reads all five fields into the txt_ strings, and validates only the email and the
 * message. A failed check shows a toast and re-enables the view. On success the fields are
 * formatted into the body of an ACTION_SEND intent shown through a chooser, after which the
 * activity finishes.
 */
package com.pelralix.joynews;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;

public class ContactUs extends AppCompatActivity implements View.OnClickListener {

    /**
     * Sent under the "key" extra to WebViewActivity when the ghanalivetv button is tapped.
     */
    final String KEY_GHANALIVETV = "ghanalivetv";

    Button btn_ghanalivetv, btn_send;
    EditText edit_first_name, edit_last_name, edit_email, edit_phone, edit_message;

    String txt_first, txt_last, txt_email, txt_phone, txt_msg;
    LottieAnimationView animation_view;
    String follow_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the platform throws;
        // FollowUs and LiveRadio keep the same order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.contact_us);


        // Load the banner ad
        com.google.android.gms.ads.AdView mAdView = findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        btn_ghanalivetv = findViewById(R.id.ghanalivetv_btn);
        edit_first_name = findViewById(R.id.first_name_id);
        edit_last_name = findViewById(R.id.last_name_id);
        edit_email = findViewById(R.id.email_id);
        edit_phone = findViewById(R.id.phone_num_id);
        edit_message = findViewById(R.id.message_id);
        animation_view = findViewById(R.id.animation_view);

        btn_ghanalivetv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                follow_url = KEY_GHANALIVETV;

                // Intent to pass values to another class
                Intent intent = new Intent(ContactUs.this, WebViewActivity.class);

                // Put values into intent and start
                // of second class
                intent.putExtra("key", follow_url);
                startActivity(intent);

            }
        });


        // The activity itself handles taps on the animation view, which acts as the send button.
        animation_view.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Disabled first so repeated taps cannot start a second send while this one runs;
        // onSendEmail re-enables it on a validation failure and sendEmail re-enables it at its
        // end.
        animation_view.setEnabled(false);
        onSendEmail();
    }

    private void onSendEmail() {
        txt_first = edit_first_name.getText().toString();
        txt_last = edit_last_name.getText().toString();
        txt_email = edit_email.getText().toString();
        txt_phone = edit_phone.getText().toString();
        txt_msg = edit_message.getText().toString();
        // validate runs both checks even when the first fails, so both fields can show their error
        // at once.
        if (!validate()) {
            Toast.makeText(ContactUs.this, "Email sending failed!", Toast.LENGTH_LONG).show();
            animation_view.setEnabled(true);
            return;
        }
        sendEmail();
    }


    private void sendEmail() {
        Log.i("Send email", "");
        String[] TO = {"info@contact.example"};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");


        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "GhanaLive User's Email");
        // The body lists each field under a label with a tab-indented value, e.g. a first name of
        // "abc" gives "First Name:\n\t\tabc" followed by the next label.
        emailIntent.putExtra(Intent.EXTRA_TEXT, "" + "First Name:\n\t\t" +
                txt_first + "\nLast Name:\n\t\t" +
                txt_last + "\nEmail:\n\t\t" + txt_email
                + "\nPhone:\n\t\t" +
                txt_phone + "\nMessage:\n\t\t" + txt_msg);
        try {
            // If no app can handle the launch, ActivityNotFoundException skips finish and shows a
            // toast, leaving the form filled so the user can retry.
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            ContactUs.this.finish();
            Log.i("Finished sending email", "");
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(ContactUs.this,
                    "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }

        // Runs on both paths, so the send control is usable again when no email client was found.
        animation_view.setEnabled(true);


    }

    // Validate the email address and the message
    private boolean validate() {
        boolean valid = true;


        // An empty address, or one that does not match the platform EMAIL_ADDRESS pattern, sets an
        // error on the field; a valid one clears any earlier error.
        if (txt_email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(txt_email).matches()) {
            edit_email.setError("Enter a valid email address");
            valid = false;
        } else {
            edit_email.setError(null);
        }

        // Messages shorter than 20 characters fail: 19 characters sets the error, while exactly 20
        // passes and clears it.
        if (txt_msg.isEmpty() || txt_msg.length() < 20) {
            edit_message.setError("write at least 20 characters");
            valid = false;
        } else {
            edit_message.setError(null);
        }

        return valid;
    }
}
