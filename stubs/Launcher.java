package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrilia.netdialer.MainActivity;
import com.valrilia.netdialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app under Robolectric, its host here: registers the stand-in providers, fills them
 * from stubs/device.csv, opens MainActivity and prints what its screen shows.
 * Run it with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() throws IOException {
		DeviceProviders.register();
		DeviceProviders.fill(RuntimeEnvironment.getApplication().getContentResolver(),
				Files.readAllLines(Paths.get("stubs/device.csv")).toArray(new String[0]));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("number: [" + ((EditText) activity.findViewById(R.id.phonenumber)).getText() + "]");
		System.out.println("keypad shown: " + (activity.findViewById(R.id.keypad).getVisibility() == View.VISIBLE));
		ListView list = activity.findViewById(R.id.listView1);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			int direction = shadowOf(((ImageView) row.findViewById(R.id.callog_yon)).getDrawable()).getCreatedFromResId();
			System.out.println(((TextView) row.findViewById(R.id.callog_name)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.callog_tel)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.callog_date)).getText() + " | "
					+ activity.getResources().getResourceEntryName(direction));
		}
	}
}
