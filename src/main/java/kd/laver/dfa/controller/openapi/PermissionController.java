/*
 * Serves one endpoint that reports whether the current user has a given permission type, wrapping
 * the boolean from CheckFRFPermissionService in a PermissionCheckVO.
 */
package kd.laver.dfa.controller.openapi;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.laver.dfa.controller.openapi.vo.PermissionCheckVO;
import kd.laver.dfa.erp.business.permisson.CheckFRFPermissionService;

@ApiController(desc = "权限", value = "dfa")
@ApiMapping("/permission")
public class PermissionController {

	/**
	 * 权限校验
	 *
	 * @param permissionType 权限类型
	 * @return 返回是否有权限
	 */
	@ApiPostMapping(value = "/check", desc = "校验权限")
	public CustomApiResult<PermissionCheckVO> checkPermission(@ApiParam("permissionType") String permissionType) {
		PermissionCheckVO permissionCheckVO = new PermissionCheckVO();
		// The permission type is passed through unchecked; whatever the service decides is
		// returned as hasPermission.
		permissionCheckVO.setHasPermission(CheckFRFPermissionService.checkPermission(permissionType));
		return CustomApiResult.success(permissionCheckVO);
	}
}
