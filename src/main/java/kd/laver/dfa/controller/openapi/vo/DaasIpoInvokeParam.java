/*
 * Describes, through ApiModel and ApiParam, the request for invoking a service identified by an
 * app number and a service number, with the payload passed as a raw string. All three parameters
 * are marked required in the API description, but the class itself checks none of them.
 */
package kd.laver.dfa.controller.openapi.vo;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class DaasIpoInvokeParam {

    @ApiParam(value = "app编码", required = true)
    private String appNumber;
    @ApiParam(value = "服务编码", required = true)
    private String serviceNumber;
    @ApiParam(value = "请求体", required = true)
    private String body;

    public String getAppNumber() {
        return appNumber;
    }

    public void setAppNumber(String appNumber) {
        this.appNumber = appNumber;
    }

    public String getServiceNumber() {
        return serviceNumber;
    }

    public void setServiceNumber(String serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
