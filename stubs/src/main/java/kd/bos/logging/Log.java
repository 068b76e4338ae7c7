// Stand-in for the host platform's logging API (kd.bos.logging): writes to stdout.
package kd.bos.logging;

/** Messages take "{}" placeholders; a Throwable left over after them is printed with its stack. */
public interface Log {
	void info(String msg, Object... args);

	void warn(String msg, Object... args);

	void debug(String msg, Object... args);

	void error(String msg, Object... args);

	void error(Throwable e);
}
