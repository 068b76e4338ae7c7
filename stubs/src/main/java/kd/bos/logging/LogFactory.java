// Stand-in for the host platform's logging API (kd.bos.logging): writes to stdout.
package kd.bos.logging;

import java.time.LocalDateTime;

public class LogFactory {
	public static Log getLog(Class<?> cls) {
		String name = cls.getSimpleName();
		return new Log() {
			private void out(String level, String msg, Object[] args) {
				StringBuilder text = new StringBuilder();
				int used = 0;
				int from = 0;
				int at;
				while ((at = msg.indexOf("{}", from)) >= 0 && used < args.length) {
					text.append(msg, from, at).append(args[used++]);
					from = at + 2;
				}
				text.append(msg.substring(from));
				System.out.println(LocalDateTime.now() + " " + level + " [" + name + "] " + text);
				if (used < args.length && args[args.length - 1] instanceof Throwable) {
					((Throwable) args[args.length - 1]).printStackTrace(System.out);
				}
			}

			public void info(String msg, Object... args) { out("INFO", msg, args); }

			public void warn(String msg, Object... args) { out("WARN", msg, args); }

			// DEBUG lines are printed every time here, because no level is configured or checked,
			// unlike a logging backend that drops messages below its set level.
			public void debug(String msg, Object... args) { out("DEBUG", msg, args); }

			public void error(String msg, Object... args) { out("ERROR", msg, args); }

			public void error(Throwable e) { out("ERROR", String.valueOf(e), new Object[]{e}); }
		};
	}
}
