/*
 * Entry gate that shows the app version, asks once for acceptance of the privacy policy, and opens
 * MainActivity only when PermissionChecker.checkStoragePermission returns true. Acceptance is
 * stored in AppController, so on later launches the policy panel is hidden and, if the check
 * passes, MainActivity opens after a 500 ms delay. When the check returns false, moving on is left
 * to onRequestPermissionsResult for PermissionChecker.REQUEST_CODE.
 */
package com.zenlavex.mp4player.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.MainActivity;
import com.zenlavex.mp4player.Utils.PermissionChecker;

import saxvideoplayer.playit.player.video.R;

public class PermissionActivity extends AppCompatActivity {
    private PermissionChecker permissionChecker;
    private TextView versionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        permissionChecker = new PermissionChecker(this);

        versionText = (TextView) findViewById(R.id.txt_app_version);
        // Any failure reading the package info hides the version line instead of leaving a partial
        // text.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String appVersion = pInfo.versionName;
            versionText.setText("Version " + appVersion);
        } catch (Exception e) {
            versionText.setVisibility(View.GONE);
        }

        final CheckBox policyCheckBox = (CheckBox) findViewById(R.id.signup_policy);
        final LinearLayout privacyPolicyLayout = (LinearLayout) findViewById(R.id.privacy_policy_layout);
        // If the policy is accepted but the check fails, nothing navigates here; the screen waits
        // for the permission result or a tap on the button.
        if (AppController.isPrivacyPolicyAccepted()) {
            privacyPolicyLayout.setVisibility(View.GONE);
            if (permissionChecker.checkStoragePermission()) {
                // Handler() binds to the calling thread's looper, here the main thread, so
                // MainActivity is started on the UI thread after 500 ms; finish() closes this
                // screen so back does not return to it.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent(PermissionActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 500);
            }

        } else {
            privacyPolicyLayout.setVisibility(View.VISIBLE);
        }

        Button getStartedBtn = (Button) findViewById(R.id.btn_get_started);
        getStartedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acceptance is saved before the permission check, so the next launch skips the
                // policy panel even if the permission is still missing.
                if (policyCheckBox.isChecked()) {
                    privacyPolicyLayout.setVisibility(View.GONE);
                    AppController.setPrivacyPolicyAccepted(true);
                    if (permissionChecker.checkStoragePermission()) {
                        Intent intent = new Intent(PermissionActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    privacyPolicyLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(PermissionActivity.this, "Accept the privacy policy.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView checkPolicy = (TextView) findViewById(R.id.checkPolicy);
        checkPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions are swallowed, for example when no app can handle the view intent, so
                // the tap then does nothing.
                try {
                    String url = PermissionActivity.this.getString(R.string.privacypolicy_link);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the first result is checked, and a denial leaves the user on this screen.
            case PermissionChecker.REQUEST_CODE: {
                if (grantResults != null && grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Intent intent = new Intent(PermissionActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    return;
                }

            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
