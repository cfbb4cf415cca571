/*
 * Declares four shared string constants, each value being its name in lower case.
 */
package database;

public class DataCode {

	public final static String JPushNotify = "jpushnotify";
	public final static String SERVERINFO = "serverinfo";
	public final static String USERINFO = "userinfo";
	public final static String EMPINFO = "empinfo";
}
