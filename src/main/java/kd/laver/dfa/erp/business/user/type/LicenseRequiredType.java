/*
 * EA and each feature are mapped to license group names in LicenseServiceImpl.
 */
package kd.laver.dfa.erp.business.user.type;

/**
 * 需要的许可：企业账号许可(EA)、报告撰写特性(PFR)、网页生成特性(IWR)
 *
 */
public enum LicenseRequiredType {

	EA,
	PFR,
	IWR

}
