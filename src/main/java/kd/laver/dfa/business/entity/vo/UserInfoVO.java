/*
 * Plain holder for the current user's id, number, name and phone, all strings; unlike the other
 * VOs here, it is not Serializable.
 */
package kd.laver.dfa.business.entity.vo;

/**
 * 当前用户信息
 *
 */
public class UserInfoVO {

	private String userId;
	private String number;
	private String name;
	private String phone;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
