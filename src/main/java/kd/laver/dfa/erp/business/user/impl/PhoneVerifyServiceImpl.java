/*
 * Sends and checks SMS verification codes, keeping the latest code per phone number in a static
 * in-memory map shared by every instance. Sending validates the number, enforces a resend interval
 * taken from the platform's message timeout, and enforces a daily cap before storing and sending a
 * six-digit code. Checking compares the input against the stored code within a five-minute window
 * and clears the code on success so it cannot be reused. Per-number state is changed under a lock
 * on that number's entry.
 */
package kd.laver.dfa.erp.business.user.impl;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import kd.bos.context.RequestContext;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.login.utils.sms.LoginMessageUtils;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.business.user.PhoneVerifyService;
import kd.laver.dfa.erp.business.user.exception.PhoneNoException;
import kd.laver.dfa.erp.business.user.exception.VerifyCodeCheckException;
import kd.laver.dfa.erp.business.user.exception.VerifyCodeExcessException;

public class PhoneVerifyServiceImpl implements PhoneVerifyService {

	/** 国内手机号：+86 与 11 位号码，中间可有 "-" */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^\\+86-?1\\d{10}$");
	/** 验证码有效期(毫秒) */
	private static final long CODE_VALID_MILLIS = 5 * 60 * 1000L;
	/** 每个号码每日最多发送次数 */
	private static final int DAILY_LIMIT = 10;

	private static final SecureRandom RANDOM = new SecureRandom();

	/** 号码 → 最近一次发送 */
	private static final Map<String, SentCode> SENT = new ConcurrentHashMap<>();

	/**
	 * Per-number state. A null code means no code is pending or the last one was already used, and
	 * day marks which local date countOfDay belongs to.
	 */
	private static class SentCode {
		private String code;
		private long sentAt;
		private LocalDate day;
		private int countOfDay;
	}

	@Override
	public void sendVerifyCode(String phone) {
		checkPhone(phone);
		RequestContext rc = RequestContext.get();
		long timeoutMillis = LoginMessageUtils.getMsgTimeout(AccountUtils.getCorrectAccount(rc.getAccountId(), rc.getTenantId())) * 1000L;
		long now = System.currentTimeMillis();
		SentCode sent = SENT.computeIfAbsent(phone, k -> new SentCode());
		synchronized (sent) {
			// The resend block applies only while a code is pending, so once a check clears the
			// code a new one can be sent at once. For example, with a 60-second timeout, a second
			// send after 30 seconds throws REPEAT_SEND.
			if (sent.code != null && now - sent.sentAt < timeoutMillis) {
				throw new VerifyCodeExcessException(VerifyCodeExcessException.ErrorType.REPEAT_SEND);
			}
			// The first send on a new local date resets the count.
			if (!LocalDate.now().equals(sent.day)) {
				sent.day = LocalDate.now();
				sent.countOfDay = 0;
			}
			if (sent.countOfDay >= DAILY_LIMIT) {
				throw new VerifyCodeExcessException(VerifyCodeExcessException.ErrorType.DAILY_LIMIT);
			}
			// nextInt gives 0 to 999999, and the format pads it to six digits, so 42 becomes
			// "000042". The code, time and count are stored before sending, so a send that throws
			// still counts toward the day's limit.
			sent.code = String.format("%06d", RANDOM.nextInt(1000000));
			sent.sentAt = now;
			sent.countOfDay++;
			LoginMessageUtils.sendMessage(phone, "您的验证码为" + sent.code + "，5分钟内有效。");
		}
	}

	@Override
	public boolean checkVerifyCode(String phone, String code) {
		checkPhone(phone);
		if (StringUtils.isBlank(code)) {
			throw new VerifyCodeCheckException(VerifyCodeCheckException.ErrorType.EMPTY);
		}
		SentCode sent = SENT.get(phone);
		// Expiry uses the fixed five-minute window, not the resend timeout, so a code 5 minutes
		// and 1 ms old throws EXPIRED. A code that was already used also reports EXPIRED.
		if (sent == null || sent.code == null || System.currentTimeMillis() - sent.sentAt > CODE_VALID_MILLIS) {
			throw new VerifyCodeCheckException(VerifyCodeCheckException.ErrorType.EXPIRED);
		}
		synchronized (sent) {
			// The input is trimmed before comparing. A mismatch returns false and leaves the code
			// usable for further tries.
			if (!sent.code.equals(code.trim())) {
				return false;
			}
			// 验证码只能使用一次
			sent.code = null;
			return true;
		}
	}

	private static void checkPhone(String phone) {
		if (StringUtils.isBlank(phone)) {
			throw new PhoneNoException(PhoneNoException.ErrorType.PHONE_NO_EMPTY);
		}
		if (!PHONE_PATTERN.matcher(phone.trim()).matches()) {
			throw new PhoneNoException(PhoneNoException.ErrorType.PHONE_NO_FORMAT);
		}
	}

}
