/*
 * Checks that the app's merged manifest declares its C2D_MESSAGE permission under the app's own
 * package name.
 */
package com.velrano.millionaire;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.PermissionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {
    @Test
    public void appDeclaresItsC2dMessagePermission() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Flags of 0 request no extra metadata; an undeclared permission makes this call throw,
        // which fails the test.
        PermissionInfo info = context.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        assertEquals(context.getPackageName(), info.packageName);
    }
}
