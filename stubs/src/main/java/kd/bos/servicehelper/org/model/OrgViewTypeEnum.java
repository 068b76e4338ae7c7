// Stand-in for the host platform: organisation view types.
package kd.bos.servicehelper.org.model;

public enum OrgViewTypeEnum {
	IS_MAINDATACONTROL("15");

	private final String viewType;

	OrgViewTypeEnum(String viewType) {
		this.viewType = viewType;
	}

	public String getViewType() {
		return viewType;
	}
}
