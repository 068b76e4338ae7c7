/*
 * Integer result codes for an interface: 200 for success, 400 when the access token is missing or
 * expired, and 500 for unknown errors.
 */
package kd.laver.dfa.controller.formplugin.mapping.consts;

/**
 * @description: 接口返回code
 */
public class ApiResponseCode {

    /**
     * Throws so the class is never instantiated.
     */
    private ApiResponseCode()  {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 成功
     */
    public static final int SUCCESS = 200;

    /**
     * 请求不包含accessToken或已过期
     */
    public static final int UNAUTHORIZED_ACCESS = 400;

    /**
     * 未知错误
     */
    public static final int UNKNOW_ERROR = 500;


}
