// Stand-in for the host platform: an enabled language of the internationalisation service.
package kd.bos.inte.api;

public class EnabledLang {
	private final String number;

	public EnabledLang(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}
}
