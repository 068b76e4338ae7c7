/*
 * Reports whether the user of the current request holds a permission item on one of two entities:
 * query, add, edit or delete on dfa_rpt_framework, and generate on dfa_fi_report. Each named
 * method delegates to check, and checkPermission maps the public constant keys onto those methods.
 */
package kd.laver.dfa.erp.business.permisson;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 分析框架(FRF)与报告生成的功能权限校验，当前用户
 *
 */
public class CheckFRFPermissionService {

	/**
	 * These keys are the only values checkPermission accepts; matching is case-sensitive.
	 */
	public static final String FRAMEWORK_QUERY = "FRAMEWORK_QUERY";
	public static final String FRAMEWORK_ADD = "FRAMEWORK_ADD";
	public static final String FRAMEWORK_EDIT = "FRAMEWORK_EDIT";
	public static final String FRAMEWORK_DELETE = "FRAMEWORK_DELETE";
	public static final String REPORT_GEN = "REPORT_GEN";

	private static final String ENTITY_FRAMEWORK = "dfa_rpt_framework";
	private static final String ENTITY_REPORT = "dfa_fi_report";

	private CheckFRFPermissionService() {
		throw new IllegalStateException("Utility class");
	}

	public static boolean checkFrameWorkQueryPermission() {
		return check(ENTITY_FRAMEWORK, "query");
	}

	public static boolean checkFrameWorkAddPermission() {
		return check(ENTITY_FRAMEWORK, "add");
	}

	public static boolean checkFrameWorkEditPermission() {
		return check(ENTITY_FRAMEWORK, "edit");
	}

	public static boolean checkFrameWorkDeletePermission() {
		return check(ENTITY_FRAMEWORK, "delete");
	}

	public static boolean checkReportGenPermission() {
		return check(ENTITY_REPORT, "generate");
	}

	/**
	 * 按权限类型校验，未知类型无权限
	 */
	public static boolean checkPermission(String permissionType) {
		// Switching on a null String throws NullPointerException, so null is answered as no
		// permission first.
		if (permissionType == null) {
			return false;
		}
		switch (permissionType) {
			case FRAMEWORK_QUERY:
				return checkFrameWorkQueryPermission();
			case FRAMEWORK_ADD:
				return checkFrameWorkAddPermission();
			case FRAMEWORK_EDIT:
				return checkFrameWorkEditPermission();
			case FRAMEWORK_DELETE:
				return checkFrameWorkDeletePermission();
			case REPORT_GEN:
				return checkReportGenPermission();
			default:
				return false;
		}
	}

	private static boolean check(String entity, String permItem) {
		// The user id comes from the RequestContext bound to the calling thread.
		return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), entity, permItem);
	}

}
