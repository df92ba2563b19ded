/*
 * Holds the server endpoints, built from one host and context prefix, plus mutable static state
 * shared across the app's classes.
 */
package co.kr.velnelin.ipconfig;

public class HoonProperty
{
	public static final String context = "";

	public static final String ip = "appserver.example";

	public static final String GetClientIPServlet = "http://" + ip + context + "/GetClientIPServlet.do";

	public static final String UserMonitorUrl = "http://" + ip + context + "/UserMonitor.do";
	public static String DevicesUUID = "";
	public static String AppNM = "";
	public static boolean bActive = true;
	
	static boolean korean = false;


}
