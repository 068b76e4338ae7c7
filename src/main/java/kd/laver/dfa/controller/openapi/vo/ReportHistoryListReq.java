/*
 * Request type that declares no fields or methods, so it carries no data.
 */
package kd.laver.dfa.controller.openapi.vo;

public class ReportHistoryListReq {

}
