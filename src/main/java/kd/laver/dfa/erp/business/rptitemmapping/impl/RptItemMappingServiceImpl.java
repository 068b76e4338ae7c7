/*
 * Stores report-item groups and mappings between financial report items and external ERP items as
 * rows of two dynamic entities. Saving groups and saving explicit mappings each build one new row
 * per input element and save all of them in one batch. The automatic match first loads the target
 * group, then fetches that group's ERP items through the external data service. It pairs each
 * non-text report item with an ERP item by number first and by name second, deletes the older
 * mappings of the matched items, and saves the new ones. The private mapping helper builds every
 * mapping row, so all mapping paths share one field layout. The two mapping methods return "true"
 * on success and a message otherwise.
 */
package kd.laver.dfa.erp.business.rptitemmapping.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.erp.business.rptitemmapping.RptItemMappingService;
import kd.laver.dfa.erp.common.dto.MappingDataDTO;
import kd.laver.dfa.erp.is.ext.data.fin.ExternalFiDataService;
import kd.laver.dfa.erp.is.ext.data.fin.impl.ExternalFiDataServiceImpl;
import kd.laver.dfa.is.report.pojo.Response;
import kd.laver.dfa.is.report.pojo.dto.GroupDTO;
import kd.laver.dfa.is.report.pojo.dto.ItemObjectDTO;

public class RptItemMappingServiceImpl implements RptItemMappingService {

	private static final Log logger = LogFactory.getLog(RptItemMappingServiceImpl.class);

	private static final String ITEMS_GROUP = "dfa_itemsgroup";
	private static final String ITEM_MAPPING = "dfa_item_mapping";

	private final ExternalFiDataService externalFiDataService = new ExternalFiDataServiceImpl();

	@Override
	public void saveItemgroups(String dataSrcType, List<GroupDTO> groups) {
		// Nothing here checks for groups that already exist, so each element, duplicates included,
		// becomes a new row with status "C" and enable "1".
		List<DynamicObject> rows = new ArrayList<>(groups.size());
		for (GroupDTO group : groups) {
			DynamicObject row = BusinessDataServiceHelper.newDynamicObject(ITEMS_GROUP);
			row.set("number", group.getNumber());
			row.set("name", group.getName());
			row.set("datasrctype", dataSrcType);
			row.set("status", "C");
			row.set("enable", "1");
			rows.add(row);
		}
		SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
	}

	@Override
	public String saveMappingdata(MappingDataDTO mappingDataDTO) {
		List<DynamicObject> rows = new ArrayList<>(mappingDataDTO.getItemList().size());
		for (MappingDataDTO.MappingData item : mappingDataDTO.getItemList()) {
			// A null report-item id ends the call before the batch save, so valid items earlier in
			// the list are not saved either. The returned message includes the item's toString.
			if (item.getFinreportitem_id() == null) {
				return "报表项目为空：" + item;
			}
			rows.add(mapping(item.getFinreportitem_id(), item.getItemsgroup(), mappingDataDTO.getDatasrctype(),
					item.getItemnumber(), item.getItemname()));
		}
		SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
		return "true";
	}

	@Override
	public String mapUltimateData(QFilter groupFilter, String dataSrcType, String aimGroupNumber) {
		// The group must match both number and data source type, so the same number under another
		// type is not found.
		DynamicObject itemsGroup = BusinessDataServiceHelper.loadSingle(ITEMS_GROUP, new QFilter[]{
				new QFilter("number", "=", aimGroupNumber), new QFilter("datasrctype", "=", dataSrcType)});
		if (itemsGroup == null) {
			return "报表项目分组不存在：" + aimGroupNumber;
		}
		Response<List<ItemObjectDTO>> erpItems = externalFiDataService.getItemObjectList("zh_CN",
				new GroupDTO(aimGroupNumber, itemsGroup.getString("name"), "false"));
		// Any response code other than "0" returns the service's own message, and nothing is
		// deleted or saved.
		if (!"0".equals(erpItems.getCode())) {
			return erpItems.getMessage();
		}
		// groupFilter limits which report items are considered, and only items whose istext is "0"
		// are matched.
		DynamicObject[] rptItems = BusinessDataServiceHelper.load("ipo_fin_report_item", "id,number,name,rptshowname",
				new QFilter[]{groupFilter, new QFilter("istext", "=", "0")});
		List<DynamicObject> rows = new ArrayList<>();
		for (DynamicObject rptItem : rptItems) {
			// A number match wins over a name match. For a report item numbered A1 and named Cash,
			// an ERP item numbered A1 is taken even if an earlier ERP item is named Cash. The
			// fallback skips ERP items with empty names and accepts equality with either name or
			// rptshowname, taking the first hit in list order.
			ItemObjectDTO match = erpItems.getData().stream()
					.filter(erp -> Objects.equals(erp.getNumber(), rptItem.getString("number"))).findFirst()
					.orElseGet(() -> erpItems.getData().stream().filter(erp -> StringUtils.isNotEmpty(erp.getName())
							&& (erp.getName().equals(rptItem.getString("name")) || erp.getName().equals(rptItem.getString("rptshowname"))))
							.findFirst().orElse(null));
			// Unmatched report items get no new row, and their existing mappings are left as they
			// are.
			if (match != null) {
				rows.add(mapping(rptItem.getPkValue(), itemsGroup.getPkValue(), dataSrcType, match.getNumber(), match.getName()));
			}
		}
		if (rows.isEmpty()) {
			return "没有编码或名称相同的报表项目";
		}
		// 每个报表项目在同一分组、数据源类型下只保留一条映射
		List<Object> itemIds = rows.stream().map(row -> row.get("finreportitem.id")).collect(Collectors.toList());
		// The delete is limited to the ids read back from the new rows within this group and data
		// source type, and it runs as a separate call before the save.
		int deleted = DeleteServiceHelper.delete(ITEM_MAPPING, new QFilter[]{new QFilter("finreportitem", "in", itemIds),
				new QFilter("itemsgroup", "=", itemsGroup.getPkValue()), new QFilter("datasrctype", "=", dataSrcType)});
		// Logs the number of rows deleted as replaced and the number of rows about to be saved.
		logger.info("自动匹配：替换{}条，新增{}条", deleted, rows.size());
		SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
		return "true";
	}

	/**
	 * Builds an unsaved mapping row; the caller is responsible for saving it.
	 */
	private static DynamicObject mapping(Object finreportitem, Object itemsgroup, String dataSrcType, String itemnumber, String itemname) {
		DynamicObject row = BusinessDataServiceHelper.newDynamicObject(ITEM_MAPPING);
		row.set("finreportitem", finreportitem);
		row.set("itemsgroup", itemsgroup);
		row.set("datasrctype", dataSrcType);
		row.set("itemnumber", itemnumber);
		row.set("itemname", itemname);
		return row;
	}
}
