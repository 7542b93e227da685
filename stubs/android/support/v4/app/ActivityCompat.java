// Stand-in for the support library's android.support.v4.app.ActivityCompat: hands on to the platform.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat
{
	public interface OnRequestPermissionsResultCallback
	{
		void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	}

	protected ActivityCompat() {}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode)
	{
		// No pre-API-23 fallback here, unlike the support library.
		activity.requestPermissions(permissions, requestCode);
	}
}
