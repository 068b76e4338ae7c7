/*
 * Wraps the list of report task infos returned by the open API; the list is stored as given, not
 * copied.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;
import java.util.List;

import kd.laver.dfa.erp.common.dto.TaskInfo;

/**
 * 报告任务列表
 *
 */
public class ListReportTaskResp implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<TaskInfo> taskInfos;

    public List<TaskInfo> getTaskInfos() {
        return taskInfos;
    }

    public void setTaskInfos(List<TaskInfo> taskInfos) {
        this.taskInfos = taskInfos;
    }

}
