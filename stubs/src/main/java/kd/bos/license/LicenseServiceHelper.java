// Stand-in for the host platform: the licence server. No licence is granted here: it always refuses, and issues no key.
package kd.bos.license;

public class LicenseServiceHelper {
	/** Whether the user is assigned the licence group or feature; always false here. */
	public static boolean checkUserLicense(long userId, String licenseItem) {
		return false;
	}

	/** The tenant's licence key; none is issued here. */
	public static String getLicenseKey() {
		return null;
	}
}
