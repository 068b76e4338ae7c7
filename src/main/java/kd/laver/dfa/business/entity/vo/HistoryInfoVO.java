/*
 * Paged history result for one user and business. total is the count over all pages, pageIndex and
 * pageSize describe the current page, and records holds that page's entries. Each Record carries
 * its service id, the request as JSON text, the AI interpretation and its creation time.
 */
package kd.laver.dfa.business.entity.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 用户某业务历史记录的一页（新记录在前）
 *
 */
public class HistoryInfoVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * total is a long while the paging fields are int, so the record count is not limited by the
	 * int range of the page fields.
	 */
	private long total;
	private int pageIndex;
	private int pageSize;
	private List<Record> records;

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public List<Record> getRecords() {
		return records;
	}

	public void setRecords(List<Record> records) {
		this.records = records;
	}

	/**
	 * 一条历史记录：请求（JSON）与AI解读
	 */
	public static class Record implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String serviceId;
		/**
		 * The request is stored as serialized JSON text, so records from different services share
		 * one field type.
		 */
		private String request;
		private String aiInterpretation;
		private Date createTime;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getServiceId() {
			return serviceId;
		}

		public void setServiceId(String serviceId) {
			this.serviceId = serviceId;
		}

		public String getRequest() {
			return request;
		}

		public void setRequest(String request) {
			this.request = request;
		}

		public String getAiInterpretation() {
			return aiInterpretation;
		}

		public void setAiInterpretation(String aiInterpretation) {
			this.aiInterpretation = aiInterpretation;
		}

		public Date getCreateTime() {
			return createTime;
		}

		public void setCreateTime(Date createTime) {
			this.createTime = createTime;
		}
	}

}
