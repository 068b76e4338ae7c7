/*
 * Returns the processed output stored on an IO context that IOContextDao finds by the given id,
 * with no access check.
 */
package kd.laver.dfa.controller.openapi;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.laver.dfa.io.dao.IOContextDao;
import kd.laver.dfa.io.dao.impl.IOContextDaoImpl;
import kd.laver.dfa.io.entity.context.IOContext;

@ApiController(value = "open", desc = "IO上下文")
@ApiMapping("/ioContext")
public class IOContextController {

    private IOContextDao ioContextDao = new IOContextDaoImpl();

    @ApiPostMapping(value = "/getProcessedOutput", desc = "获取已处理输出")
    public CustomApiResult<String> getProcessedOutput(@ApiParam("ioContextId") String ioContextId) {
        IOContext ioContext = ioContextDao.findById(ioContextId);
        // An unknown id still answers success with an empty string, so callers can't tell it apart
        // from a context whose stored output is empty.
        if (ioContext == null) {
            return CustomApiResult.success("");
        }
        return CustomApiResult.success(ioContext.getProcessedOutput());
    }
}
