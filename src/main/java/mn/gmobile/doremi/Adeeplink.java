/*
 * Entry point for inbound App Links. It initializes the Facebook SDK and logs the link's target
 * URL when one is present. It then starts Asplash and finishes, so Back never returns here.
 */
package mn.gmobile.doremi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import bolts.AppLinks;

import com.facebook.FacebookSdk;

public class Adeeplink extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_splash);
		FacebookSdk.sdkInitialize(this);
		Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
		if (targetUrl != null) {
			Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
		}
		Intent login = new Intent(Adeeplink.this, Asplash.class);
		startActivity(login);
		finish();
	}
}
