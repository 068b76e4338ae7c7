// Stand-in for the host platform's language enum.
package kd.bos.lang;

public enum Lang {
	zh_CN, en_US;

	public String getLangTag() {
		return name().replace('_', '-');
	}

	public static Lang from(String number) {
		for (Lang l : values()) {
			if (l.name().equals(number)) {
				return l;
			}
		}
		return zh_CN;
	}
}
