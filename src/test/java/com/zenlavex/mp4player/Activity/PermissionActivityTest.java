/*
 * Walks the first-run screen: get started is refused until the privacy policy row is tapped, then
 * it stores acceptance, requests READ_MEDIA_VIDEO and, once granted, opens MainActivity and
 * finishes.
 */
package com.zenlavex.mp4player.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import saxvideoplayer.playit.player.video.R;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void getStartedWantsThePolicyThenAsksThePermissionAndAGrantOpensTheLibrary() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // With the policy not yet accepted, the button only shows a toast and stores nothing.
        activity.findViewById(R.id.btn_get_started).performClick();
        assertEquals("Accept the privacy policy.", ShadowToast.getTextOfLatestToast());
        assertFalse(AppController.isPrivacyPolicyAccepted());

        activity.findViewById(R.id.signup_policy).performClick();
        activity.findViewById(R.id.btn_get_started).performClick();
        assertTrue(AppController.isPrivacyPolicyAccepted());
        // The last permission request is read from the shadow; its code 102 must match the one the
        // activity checks in its result callback.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertEquals("android.permission.READ_MEDIA_VIDEO", request.requestedPermissions[0]);

        // Robolectric doesn't answer the request itself, so the grant is delivered by calling the
        // callback directly.
        activity.onRequestPermissionsResult(102, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
