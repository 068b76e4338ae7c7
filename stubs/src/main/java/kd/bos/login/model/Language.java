// Stand-in for the host platform: a language of the login service.
package kd.bos.login.model;

public class Language {
	private final String number;
	private final String name;
	private final boolean isDefault;

	public Language(String number, String name, boolean isDefault) {
		this.number = number;
		this.name = name;
		this.isDefault = isDefault;
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public boolean isDefault() {
		return isDefault;
	}
}
