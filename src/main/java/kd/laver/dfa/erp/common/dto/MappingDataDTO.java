/*
 * Holds one data-source type and the rows that map standard report items to ERP report items,
 * which callers fill through the list and the MappingData setters. The list is created empty with
 * the object, so it is not null unless the public field is reassigned.
 */
package kd.laver.dfa.erp.common.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准报表项目与ERP报表项目的映射数据
 *
 */
public class MappingDataDTO {

	/** 数据源类型 */
	private String datasrctype;
	/** 映射行 */
	public List<MappingData> ItemList = new ArrayList<>();

	public String getDatasrctype() {
		return datasrctype;
	}

	public void setDatasrctype(String datasrctype) {
		this.datasrctype = datasrctype;
	}

	public List<MappingData> getItemList() {
		// Returns the live list, not a copy, so adding to it changes this DTO.
		return ItemList;
	}

	/**
	 * 一行映射：标准报表项目对应的ERP报表项目
	 */
	public static class MappingData {

		private String itemname;
		private String itemnumber;
		/** dfa_itemsgroup 主键 */
		private Object itemsgroup;
		/** ipo_fin_report_item 主键 */
		private Object finreportitem_id;
		/**
		 * In this class it is read back only through toString.
		 */
		private String finreportitem_name;
		/** 标准报表项目所属报表 */
		private Object group;

		public String getItemname() {
			return itemname;
		}

		public void setItemname(String itemname) {
			this.itemname = itemname;
		}

		public String getItemnumber() {
			return itemnumber;
		}

		public void setItemnumber(String itemnumber) {
			this.itemnumber = itemnumber;
		}

		public Object getItemsgroup() {
			return itemsgroup;
		}

		public void setItemsgroup(Object itemsgroup) {
			this.itemsgroup = itemsgroup;
		}

		public Object getFinreportitem_id() {
			return finreportitem_id;
		}

		public void setFinreportitem_id(Object finreportitem_id) {
			this.finreportitem_id = finreportitem_id;
		}

		public void setFinreportitem_name(String finreportitem_name) {
			this.finreportitem_name = finreportitem_name;
		}

		public void setGroup(Object group) {
			this.group = group;
		}

		@Override
		public String toString() {
			// Example: finreportitem_name "货币资金", itemnumber "1001" and itemname "现金" give
			// "货币资金->1001 现金"; any unset field prints as "null".
			return finreportitem_name + "->" + itemnumber + " " + itemname;
		}
	}
}
