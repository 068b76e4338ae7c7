/*
 * Serializable response type that declares no fields and so carries no data.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;

/**
 * 历史报告列表(废弃接口)
 *
 */
public class ReportHistoryListResp implements Serializable {

    private static final long serialVersionUID = 1L;

}
