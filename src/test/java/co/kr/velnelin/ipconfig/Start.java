/*
 * Runs as a single JUnit test: it waits for a public IP value after the label prefix and for at
 * least one server report, then prints every label.
 */
package co.kr.velnelin.ipconfig;

import org.junit.Test;

/** The start: launches MainActivity against the app server replacement and prints its labels. */
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		MainActivity activity = launch().get();
		waitUntil(() -> label(activity, R.id.public_ip).length() > "Public IP : ".length()
				&& !server.reports.isEmpty());
		for (int id : LABELS) System.out.println(label(activity, id));
	}
}
