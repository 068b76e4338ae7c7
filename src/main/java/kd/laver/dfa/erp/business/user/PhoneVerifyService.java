package kd.laver.dfa.erp.business.user;

/**
 * 手机验证码
 *
 */
public interface PhoneVerifyService {

	/**
	 * 发送验证码；手机号为空或格式不正确抛PhoneNoException，过于频繁或超过每日次数抛VerifyCodeExcessException
	 */
	void sendVerifyCode(String phone);

	/**
	 * 校验验证码；验证码为空或已失效抛VerifyCodeCheckException，不一致返回false
	 */
	boolean checkVerifyCode(String phone, String code);

}
