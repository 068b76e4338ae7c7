// Stand-in for the host platform's logging API (kd.bos.logging): writes to stdout.
package kd.bos.logging;

public interface Log {
	void info(String msg);

	void warn(String msg);

	void debug(String msg);

	void error(String msg);

	void error(String msg, Throwable e);

	void error(Throwable e);
}
