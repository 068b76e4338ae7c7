// Stand-in for the host platform's logging API (kd.bos.logging): writes to stdout.
package kd.bos.logging;

import java.time.LocalDateTime;

public class LogFactory {
	public static Log getLog(Class<?> cls) {
		String name = cls.getSimpleName();
		return new Log() {
			private void out(String level, String msg, Throwable e) {
				System.out.println(LocalDateTime.now() + " " + level + " [" + name + "] " + msg);
				if (e != null) {
					e.printStackTrace(System.out);
				}
			}

			public void info(String msg) { out("INFO", msg, null); }

			public void warn(String msg) { out("WARN", msg, null); }

			public void debug(String msg) { out("DEBUG", msg, null); }

			public void error(String msg) { out("ERROR", msg, null); }

			public void error(String msg, Throwable e) { out("ERROR", msg, e); }

			public void error(Throwable e) { out("ERROR", String.valueOf(e), e); }
		};
	}
}
