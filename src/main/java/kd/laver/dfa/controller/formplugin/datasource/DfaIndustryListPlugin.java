/*
 * Lets the "industrypreset" toolbar item replace every dfa_industry_info row with the "sw"
 * industry standard list from IndustryDataAdapter. linkParentsByCode has to run first because it
 * gives each entry a new id and fills in the parent id, full name and long code from the parent's
 * code. Each entry then becomes a new row, the rows are saved, and every row whose id is not in
 * the new set is deleted. An exception at any step is caught and shown as an error notification
 * with its message.
 */
package kd.laver.dfa.controller.formplugin.datasource;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.is.fin.industry.entity.IndustryStandardDTO;
import kd.laver.dfa.persondfa.adapter.IndustryDataAdapter;

/**
 * 行业基础信息中心
 */
public class DfaIndustryListPlugin extends AbstractListPlugin {

	private static final Log logger = LogFactory.getLog(IndustryDataAdapter.class);

	/**
	 * Entity name used both for the rows that are written and for generating their ids.
	 */
	private static final String ENTITY_NAME = "dfa_industry_info";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		this.addItemClickListeners("tbmain");
	}

	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		String key = evt.getItemKey();
		if ("industrypreset".equals(key)) {
			try {
				List<IndustryStandardDTO> industryList = IndustryDataAdapter.getIndustryStandardData("sw");
				// A null list is turned into an exception, so it reaches the error notification
				// below rather than saving an empty set.
				if (industryList == null) {
					throw new RuntimeException("getIndustryStandardData result is null");
				}
				List<IndustryStandardDTO> industryStandardDTOS = this.linkParentsByCode(industryList);
				// The list returned by linkParentsByCode is the same list, sorted in place, so its
				// size is the right capacity.
				List<DynamicObject> industryDynamicList = new ArrayList<>(industryList.size());
				industryStandardDTOS.forEach(industry -> {
					DynamicObject industryInfo = BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME);
					industryInfo.set("id",industry.getId());
					industryInfo.set("name",industry.getName());
					industryInfo.set("number",industry.getCode());
					industryInfo.set("level",industry.getCodeLevel());
					// The parent stays unset for root entries and for entries whose parent code
					// was not found in the list.
					industryInfo.set("parent",industry.getParentId());
					industryInfo.set("type",industry.getType());
					industryInfo.set("fullname",industry.getFullName());
					industryInfo.set("longnumber",industry.getLongCode());
					industryInfo.set("status",'C');
					industryInfo.set("enable",'1');
					industryDynamicList.add(industryInfo);
				});
				// This is a full replace: the new set is saved, then every other row is deleted, so
				// a failed save leaves the existing rows in place.
				SaveServiceHelper.save(industryDynamicList.toArray(new DynamicObject[0]));
				// Ids are generated fresh on every run, so every row from an earlier run has a
				// different id and is deleted here.
				DeleteServiceHelper.delete(ENTITY_NAME,new QFilter[]{new QFilter("id", "not in", industryDynamicList.stream().map(DynamicObject::getPkValue).toArray())});
				// The list view is refreshed so the replaced rows are shown.
				this.getView().updateView();
				this.getView().showSuccessNotification(ResManager.loadKDString("同步最新行业信息成功。", "DfaIndustryListPlugin_1", "fi-dfa-controller", new Object[0]));
			} catch (Exception e) {
				this.getView().showErrorNotification(ResManager.loadKDString("同步最新行业信息失败，错误信息：{%s}。", "DfaIndustryListPlugin_2", "fi-dfa-controller", new Object[]{e.getMessage()}));
			}
		}
	}

	/**
	 * 父子关联关系建立
	 * @param list 行业数据
	 * @return 生成ID并关联父节点后的行业数据
	 */
	public List<IndustryStandardDTO> linkParentsByCode(List<IndustryStandardDTO> list) {
		// Every entry gets a new id on each call, including entries that were already synchronised
		// before.
		for (IndustryStandardDTO industryStandardDTO : list) {
			industryStandardDTO.setId(DB.genLongId(ENTITY_NAME));
		}
		// 以code为key，存储每个节点的信息，方便查找父节点
		Map<String, IndustryStandardDTO> codeMap = new HashMap<>(16);
		// 为了保证找到成功的父节点数据以及编码、名称的链接关系，先按级别排序，然后循环时从左至右（从小到大）依次赋值
		list.sort(Comparator.comparingInt(IndustryStandardDTO::getCodeLevel));
		for (IndustryStandardDTO node : list) {
			// If two entries share a code, the one later in sorted order replaces the earlier one
			// in the map, and children link to that later entry.
			codeMap.put(node.getCode(), node);
		}
		for (IndustryStandardDTO node : list) {
			String parentCode = node.getParentCode();
			if (parentCode == null || parentCode.isEmpty()) {
				// 根节点，设置编码和名称的全称即可
				node.setFullName(node.getName());
				node.setLongCode(node.getCode());
			} else {
				// 从 codeMap 中查找父节点
				IndustryStandardDTO parent = codeMap.get(parentCode);
				logger.info("node:{},parent:{}", JSON.toJSONString(node), JSON.toJSONString(parent));
				// When the parent code is not found, the node gets no parent id, and its full name
				// and long code are left as they were.
				if (parent != null) {
					// 设置父节点
					node.setParentId(parent.getId());
					node.setFullName(parent.getFullName() + "_" + node.getName());
					node.setLongCode(parent.getLongCode() + "_" + node.getCode());
				}
			}
		}
		// The list passed in is returned after being sorted and updated in place, not a copy.
		return list;
	}



}
