// Stand-in for the host platform: the login module's SMS: a message is written to the host log.
package kd.bos.login.utils.sms;

import kd.bos.dc.api.model.Account;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class LoginMessageUtils {
	private static final Log LOG = LogFactory.getLog(LoginMessageUtils.class);

	/** Seconds before a code may be sent again to the same number. */
	public static int getMsgTimeout(Account account) {
		return 60;
	}

	public static void sendMessage(String phone, String content) {
		LOG.info("SMS to " + phone + ": " + content);
	}
}
