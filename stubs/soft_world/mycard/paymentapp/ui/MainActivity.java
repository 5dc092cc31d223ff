// Stand-in for the payment module's screen, a billing service: it answers unpaid.
package soft_world.mycard.paymentapp.ui;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
