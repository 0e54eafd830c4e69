package ebank.tools;

/**
 * Naplózás a szabványos kimenetre. A MainApplet.main telepítős indításkor a kimenetet a
 * naplófájlba irányítja (System.setOut), így a napló oda kerül.
 */
public class Debug {

	private static final int ERROR = 10;
	private static final int WARN = 20;
	private static final int INFO = 30;
	private static final int DEBUG = 40;
	private static final int TRACE = 50;

	/**
	 * Naplózási szint: 0 = semmi, 50 = minden. A MainApplet.init a LOGLEVEL paraméterből
	 * állítja be.
	 */
	public static int logLevel = 0;

	/**
	 * Bekapcsolva a szinttől függetlenül minden üzenet kiíródik (applet CIBTRACE paraméter).
	 */
	private static boolean enabled = false;

	public static void setEnabled(boolean enabled) {
		Debug.enabled = enabled;
	}

	/**
	 * True, ha a legrészletesebb (trace) üzenetek is kiíródnak.
	 */
	public static boolean isEnabled() {
		return enabled || logLevel >= TRACE;
	}

	public static void error(String message) {
		write(ERROR, "ERROR", message, null);
	}

	public static void error(String message, Throwable t) {
		write(ERROR, "ERROR", message, t);
	}

	public static void logError(String message) {
		write(ERROR, "ERROR", message, null);
	}

	public static void logError(String message, Throwable t) {
		write(ERROR, "ERROR", message, t);
	}

	public static void logException(String message, Throwable t) {
		write(ERROR, "ERROR", message, t);
	}

	public static void warn(String message) {
		write(WARN, "WARN", message, null);
	}

	public static void info(String message) {
		write(INFO, "INFO", message, null);
	}

	public static void info(String message, Throwable t) {
		write(INFO, "INFO", message, t);
	}

	public static void log(String message) {
		write(DEBUG, "DEBUG", message, null);
	}

	public static void log(String message, Throwable t) {
		write(DEBUG, "DEBUG", message, t);
	}

	public static void debug(String message) {
		write(DEBUG, "DEBUG", message, null);
	}

	public static void logDebug(String message) {
		write(DEBUG, "DEBUG", message, null);
	}

	public static void print(String message) {
		write(DEBUG, "DEBUG", message, null);
	}

	public static void trace(String message) {
		write(TRACE, "TRACE", message, null);
	}

	public static void verbose(String message) {
		write(TRACE, "TRACE", message, null);
	}

	/**
	 * Az üzenet akkor íródik ki, ha a naplózás be van kapcsolva, vagy a beállított szint eléri az
	 * üzenet szintjét. A kivétel veremképe az üzenet után következik.
	 */
	private static void write(int level, String levelName, String message, Throwable t) {
		if (!enabled && logLevel < level) {
			return;
		}
		System.out.println("[" + levelName + "] " + message);
		if (t != null) {
			t.printStackTrace(System.out);
		}
	}
}
