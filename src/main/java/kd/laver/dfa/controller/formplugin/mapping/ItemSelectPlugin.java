/*
 * Shows the items of a group in a selection grid and hands the chosen row back to the form that
 * opened it. On creation it reads the number, name and preset of the group from the "aimgroup"
 * custom parameter. It then asks ExternalFiDataService for that group's items in zh_CN and refills
 * entryentity with their numbers and names. Clicking btnok sends the first selected row's itemname
 * and itemnumber to the parent and closes the view.
 */
package kd.laver.dfa.controller.formplugin.mapping;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.laver.dfa.erp.is.ext.data.fin.ExternalFiDataService;
import kd.laver.dfa.erp.is.ext.data.fin.impl.ExternalFiDataServiceImpl;
import kd.laver.dfa.is.report.pojo.Response;
import kd.laver.dfa.is.report.pojo.dto.GroupDTO;
import kd.laver.dfa.is.report.pojo.dto.ItemObjectDTO;

public class ItemSelectPlugin extends AbstractFormPlugin{


	private static final String BTN_OK = "btnok";

	private ExternalFiDataService externalFiDataService = new ExternalFiDataServiceImpl();
	@Override
	public void registerListener(EventObject e)  {
		super.registerListener(e);
		// Registers btnok so that click receives its events.
		this.addClickListeners(BTN_OK);
	}


	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		Map<String,String> aimgroup = (Map<String, String>) this.getView().getFormShowParameter().getCustomParam("aimgroup");
		String  number =  aimgroup.get("number");
		String  name =  aimgroup.get("name");
		String  preset =  aimgroup.get("preset");
		GroupDTO group = new GroupDTO(number,name,preset);
		Response<List<ItemObjectDTO>> itemObjectList = externalFiDataService.getItemObjectList("zh_CN", group);
		// A code other than "0" only shows the message as a tip; the grid is still filled from
		// getData below.
		if(!StringUtils.equals(itemObjectList.getCode(), "0")){
			this.getView().showTipNotification(itemObjectList.getMessage());
		}
		List<ItemObjectDTO> data = itemObjectList.getData();
		DynamicObjectCollection entryentity = getModel().getEntryEntity("entryentity");
		// The grid is cleared first so that it holds only the items of this response.
		entryentity.clear();
		data.forEach(itemObject->{
			DynamicObject dynamicObject = entryentity.addNew();
			dynamicObject.set("itemnumber", itemObject.getNumber());
			dynamicObject.set("itemname", itemObject.getName());
		});
	}


	@Override
	public void click(EventObject evt) {
		final Control ctlSource = (Control) evt.getSource();

		final String keyname = ctlSource.getKey();

		HashMap<String,Object> datamap = new HashMap<>(16);

		int[] select = ((EntryGrid) this.getView().getControl("entryentity")).getSelectRows();

		// With several rows selected only the first is returned; with none, an empty map is
		// returned.
		if (select.length != 0) {
			datamap.put("itemname",getModel().getValue("itemname",select[0]));
			datamap.put("itemnumber",getModel().getValue("itemnumber",select[0]));
		}
			if (BTN_OK.equals(keyname)) {
				this.getView().returnDataToParent(datamap);
				this.getView().close();
			}
	}



}
