/*
 * Declares one access check that takes a required license type and required permission codes and
 * returns an API result.
 */
package kd.laver.dfa.controller.openapi.access;

import kd.bos.openapi.common.result.CustomApiResult;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;

/**
 * 访问校验接口
 */
public interface AccessChecker {

    CustomApiResult<?> check(LicenseRequiredType licenseRequiredType, String[] authRequired);
}
