package co.kr.velnelin.ipconfig;

import org.junit.Test;

/** The start: launches MainActivity against the app server replacement and prints its labels. */
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		MainActivity activity = launch().get();
		waitUntil(() -> label(activity, R.id.public_ip).length() > "Public IP : ".length()
				&& !server.reports.isEmpty());
		for (int id : new int[] { R.id.ip, R.id.public_ip, R.id.phoneno, R.id.deviceid, R.id.mac,
				R.id.telcom, R.id.country, R.id.siminfo, R.id.type, R.id.juso }) {
			System.out.println(label(activity, id));
		}
	}
}
