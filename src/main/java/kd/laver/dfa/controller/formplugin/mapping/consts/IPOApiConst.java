/*
 * Fixed values for calling a service: cloud and app IDs, service and method names, the application
 * code IPO, a set of service codes, and paging defaults. Callers read the static fields directly,
 * and the private constructor throws so the class is never instantiated.
 */
package kd.laver.dfa.controller.formplugin.mapping.consts;

public class IPOApiConst {
    
    private IPOApiConst() {
        throw new IllegalStateException("Utility class");
    }
    
    /**
     * 云ID
     */
    public static final String CLOUDID = "di";
    
    /**
     * 应用ID
     */
    public static final String APPID = "dm";
    
    /**
     * 服务名称
     */
    public static final String SERVICENAME = "DaasService";
    
    /**
     * 方法名
     */
    public static final String METHODNAME = "invokeService";
    
    /**
     * 应用编号
     */
    public static final String APPLICATIONCODE = "IPO";
    
    /**
     * 服务编号
     */
    public static final String SERVICECODE_S0051 = "S0051";
    /**
     * These follow the same S-number pattern as S0051; each names one service of the application.
     */
    public static final String SERVICECODE_S0052 = "S0052";
    public static final String SERVICECODE_S0053 = "S0053";
    public static final String SERVICECODE_S0055 = "S0055";
    public static final String SERVICECODE_S0057 = "S0057";
    public static final String SERVICECODE_S0059 = "S0059";
    public static final String SERVICECODE_S0060 = "S0060";
    public static final String SERVICECODE_S0065 = "S0065";
    
    /**
     * 页码起始
     */
    public static final int  PAGE = 1;
    
    /**
     * 分页大小
     */
    public static final int SIZE = 2000;
}
