/*
 * Checks RALVATIX.checkPermissions over six runtime permissions. When every one is granted, it
 * returns true and tells Unity at once; otherwise an alert leads to the system request, and this
 * repeats until the answer grants all six.
 */
package com.ralvatix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Permissions (J27): the user's answer reaches RALVATIX and Unity hears didAllowedPermissions. */
public class PermissionTest extends AppTest {

	private static final String ASK = "dialog: 게임 이용을 위해 접근 권한을 허용해주세요.";
	private static final String REQUEST = "started android.content.pm.action.REQUEST_PERMISSIONS";

	@Test
	public void grantedPermissionsAreAllowedAtOnce() {
		// All six are granted before init, so the check returns true with no dialog.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA);
		String out = run("javaInitSDK GAME01 -1 true activity", "RALVATIX.checkPermissions");
		assertShows(out, "= true", unity("didAllowedPermissions", ""));
		assertNotShows(out, "dialog:");
	}

	@Test
	public void deniedPermissionsAreAskedAgainUntilAllowed() {
		// Nothing is granted, so the check returns false, and the alert's positive button starts
		// the system request.
		String out = run("javaInitSDK GAME01 -1 true activity", "RALVATIX.checkPermissions", "dialog positive");
		assertShows(out, "= false", ASK, REQUEST);

		// "permissions deny" answers the pending request; the alert comes back and Unity hears
		// nothing.
		out = run("permissions deny", "dialog positive");
		assertShows(out, ASK, REQUEST);
		assertNotShows(out, "didAllowedPermissions");

		// five of the six are not all
		out = run("permissions allow CAMERA", "dialog positive");
		assertShows(out, ASK, REQUEST);
		assertNotShows(out, "didAllowedPermissions");

		// A plain allow grants all six, and only then does Unity get didAllowedPermissions.
		assertShows(run("permissions allow"), unity("didAllowedPermissions", ""));

		// the alert's button checks again
		out = run("RALVATIX.showPermissionAlert", "dialog positive");
		// The second alert's button runs the check again, and since all six are held now, Unity is
		// told.
		assertShows(out, "dialog: 권한을 허용하지 않으시면", unity("didAllowedPermissions", ""));
	}
}
