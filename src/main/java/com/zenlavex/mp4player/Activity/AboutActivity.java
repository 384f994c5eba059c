/*
 * Shows the about screen: a toolbar whose navigation button goes back, an icon picked by platform
 * level, and the installed version name, which is hidden if it cannot be read. Clicks reach
 * onClick, which opens a community page, the store listing for this package, a share chooser, or
 * one of three mail dialogs built by showFeedbackDialog. Each dialog stamps its own subject on the
 * mail, and it only closes when a mail activity starts or the user cancels.
 */
package com.zenlavex.mp4player.Activity;

import androidx.core.content.ContextCompat;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ShareCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import saxvideoplayer.playit.player.video.R;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The three dialog type codes passed to showFeedbackDialog. They are final with constant
     * initialisers, so they are compile-time constants and can serve as its switch case labels.
     */
    private final int contactType = 0;
    private final int bugType = 1;
    private final int feedbackType = 2;
    private TextView versionText;
    private Toolbar toolbar;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        // The toolbar must be found before setSupportActionBar and before the navigation listener
        // is attached below.
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.about);
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                AboutActivity.this.navigateBack(view);
            }
        });
        AppCompatImageView appCompatImageView = (AppCompatImageView) findViewById(R.id.material_design_icon);
        // Lollipop and later get the vector drawable. Older levels get the non-vector variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appCompatImageView.setImageResource(R.drawable.rateus_icons);
        } else {
            appCompatImageView.setImageResource(R.drawable.rateus_icons_not_vector);
        }
        this.versionText = (TextView) findViewById(R.id.tvAppVersion);
        try {
            // Flags 0 asks for no extra package details, since only versionName is read. A
            // versionName of "1.2" shows "Version 1.2". Any exception hides the label instead of
            // leaving placeholder text.
            String str = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            this.versionText.setText("Version " + str);
        } catch (Exception e) {
            this.versionText.setVisibility(View.GONE);
        }
    }

    /**
     * Sends toolbar navigation through onBackPressed, so it behaves like the system back key.
     */
    private void navigateBack(View view) {
        onBackPressed();
    }

    /**
     * Picks the action by the clicked view's id. rateUs and rateus_card share one branch, and
     * unknown ids fall to default and do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_google_plus:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://plus.google.com/u/0/communities/100000000000000000000"));
                // NEW_TASK lets the viewer open as its own task instead of stacking on this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            case R.id.contact_us:
                showFeedbackDialog(contactType);
                return;
            case R.id.feedback_feature:
                showFeedbackDialog(feedbackType);
                return;
            case R.id.rateUs:
            case R.id.rateus_card:
                try {
                    // The listing link is built from this package's own name, so package a.b gives
                    // ...details?id=a.b. If no activity can show it, the exception is swallowed
                    // and the click does nothing.
                    String str = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent intent2 = new Intent(Intent.ACTION_VIEW);
                    intent2.setData(Uri.parse(str));
                    startActivity(intent2);
                    return;
                } catch (Exception e) {
                    return;
                }
            case R.id.report_bug:
                showFeedbackDialog(bugType);
                return;
            case R.id.shareApp:
                ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(this);
                builder.setType("text/plain");
                String shareFormat = getString(R.string.app_share);
                String packageName = getPackageName();
                // app_share is used as a format string, and the package name fills its
                // placeholder.
                builder.setText(String.format(shareFormat, packageName));
                Intent shareIntent = builder.getIntent();
                // The chooser is only started when some activity can take plain text. Otherwise
                // the click is silently ignored.
                if (shareIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.action_share)));
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * type picks the dialog: contactType, bugType or feedbackType. Any other value keeps
     * defaultSubject and the layout's own title and description texts.
     */
    private void showFeedbackDialog(int type) {
        final String subject;
        // A null parent with attach false inflates the view on its own, so the dialog can host it
        // as its custom view.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.feedback_dialog, null, false);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        // With autoDismiss off, neither button closes the dialog by itself. Each callback
        // dismisses it explicitly, so an empty message or a failed send leaves it open.
        builder.autoDismiss(false);
        String defaultSubject = "Contact us" + getString(R.string.app_name);
        TextView titleView = (TextView) dialogView.findViewById(R.id.tvGeneral);
        TextView descView = (TextView) dialogView.findViewById(R.id.txt_desc);
        // Declared final so the positive-button callback can read the text when the button is
        // pressed, not when the dialog is built.
        final EditText editText = (EditText) dialogView.findViewById(R.id.edFeedbackDetails);
        switch (type) {
            case contactType:
                subject = "Contact us : " + getString(R.string.app_name);
                titleView.setText(R.string.contact_us);
                descView.setText(R.string.contact_us_desc);
                break;
            case bugType:
                subject = "Report Bug : " + getString(R.string.app_name);
                titleView.setText(R.string.report_bug);
                descView.setText(R.string.report_bug_desc);
                break;
            case feedbackType:
                subject = "Feedback & Feature : " + getString(R.string.app_name);
                titleView.setText(R.string.feedback_feature);
                descView.setText(R.string.feedback_feature_desc);
                break;
            default:
                subject = defaultSubject;
                break;
        }
        builder.customView(dialogView, false).positiveText("Send Mail").positiveColor(ContextCompat.getColor(this, R.color.colorAccent)).negativeText("Cancel").negativeColor(ContextCompat.getColor(this, R.color.black)).onPositive(new MaterialDialog.SingleButtonCallback() {
            public final void onClick(MaterialDialog dialog, DialogAction action) {
                // A message that is empty is never sent. Only a toast is shown and the dialog
                // stays up.
                String message = editText.getText().toString();
                if (!TextUtils.isEmpty(message)) {
                    try {
                        // Builds a send intent with the subject chosen above, the typed text, and
                        // a single recipient from the contactus_email resource.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        intent.putExtra(Intent.EXTRA_TEXT, message);
                        try {
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AboutActivity.this.getResources().getString(R.string.contactus_email)});
                            intent.setType("message/rfc822");
                            // Pinning a single package makes startActivity throw when that app is
                            // missing. The outer catch then tells the user, and the dialog stays
                            // open.
                            intent.setPackage("com.google.android.gm");
                        } catch (Exception e) {
                        }
                        // dismiss runs only after startActivity returns normally. If startActivity
                        // throws, dismiss is skipped and the toast below explains why.
                        AboutActivity.this.startActivity(intent);
                        dialog.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(AboutActivity.this, "No mail app found to send this.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AboutActivity.this, "Please enter something.", Toast.LENGTH_SHORT).show();
                }
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            // Cancel has to dismiss explicitly because autoDismiss is off.
            public final void onClick(MaterialDialog dialog, DialogAction action) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
