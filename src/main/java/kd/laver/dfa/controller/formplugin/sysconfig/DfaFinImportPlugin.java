/*
 * Imports finance data from an uploaded Excel file for a report template picked in the billlistap
 * list. Clicking a template name downloads its import file. The upload button accepts .xlsx files,
 * and each one is recorded both as a row in the upload_urls entry and as a map in a
 * Base64-serialized list under the page cache key _file_list_. Delete and the upload control's
 * remove event take files back out of that list. OK needs a selected template and exactly one
 * cached file, hands them to IpoFinanceDataUploader, and on success returns "success" to the
 * parent and closes.
 */
package kd.laver.dfa.controller.formplugin.sysconfig;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.upload.UploadOption;

public class DfaFinImportPlugin extends AbstractFormPlugin implements UploadListener, HyperLinkClickListener {

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		BillList billList = this.getControl("billlistap");
		billList.addHyperClickListener(this);
		this.addClickListeners("btnok", "btnupload", "btndel");
		Image uploadImage = this.getControl("btnupload");
		uploadImage.addUploadListener(this);
	}

	@Override
	public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
		if("name".equals(hyperLinkClickEvent.getFieldName())) {
			BillList list = (BillList) hyperLinkClickEvent.getSource();
			ListSelectedRow currentSelectedRowInfo = list.getCurrentSelectedRowInfo();
			// The row's primary key is taken as the template id; a missing id and a template that
			// does not load end in the same error.
			Long reportTypeId = (Long) currentSelectedRowInfo.getPrimaryKeyValue();
			DynamicObject reportTypeObj = null;
			if(reportTypeId != null ) {
				reportTypeObj = BusinessDataServiceHelper.loadSingle(reportTypeId,"ipo_fin_report_type");
			}
			// 判断模板是否存在
			if(reportTypeObj == null) {
				this.getView().showErrorNotification("导入失败，模板不存在。");
				return;
			}
			String reportTypeNumber = reportTypeObj.getString("number");
			String reportTypeName = reportTypeObj.getString("name");
			IpoFinanceExcelBuilder builder = new IpoFinanceExcelBuilder();
			// A null path from the builder means no import file was produced for this template's
			// number and name, and it is reported with the same error.
			String path = builder.downImportFile(reportTypeNumber, reportTypeName);
			if(path == null) {
				this.getView().showErrorNotification("导入失败，模板不存在。");
				return;
			}
			IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
			// The path is sent to the client as a download action, so the browser fetches the file
			// instead of a form opening it.
			clientViewProxy.addAction("download", path);
		}
	}

	@Override
	public void click(EventObject evt) {
		BillList billList = this.getControl("billlistap");
		ListSelectedRowCollection selectedRows = billList.getSelectedRows();

		final Control control = (Control) evt.getSource();
		if ("btnupload".equals(control.getKey())) {
			// Upload and OK check only that the selection is non-empty; OK then uses the first
			// selected row.
			if(selectedRows.size() <= 0){
				this.getView().showErrorNotification("请先选择报表模板");
				return;
			}
			UploadOption opt = new UploadOption();
			// Several files may be uploaded at once, but OK accepts only when exactly one remains
			// in the cache, so any extra files must be deleted first.
			opt.setMultiple(true);
            opt.setTitle("上传数据文件");
            opt.setSuffix(".xlsx");
			this.getView().showUpload(opt, "btnupload");
		} else if ("btnok".equals(control.getKey())) {
			if(selectedRows.size() <= 0){
				this.getView().showErrorNotification("请先选择报表模板");
				return;
			}

			String file_list = this.getPageCache().get("_file_list_");
			if(StringUtils.isEmpty(file_list)){
				this.getView().showErrorNotification("请选择上传文件");
				return;
			}
			// The cached list is what gets imported, not the upload_urls rows.
			List<Map<String, Object>> filelist = (List<Map<String, Object>>) SerializationUtils.deSerializeFromBase64(file_list);
			if(filelist.size()!=1){
				this.getView().showErrorNotification("请选择其中一个文件上传");
				return;
			}
			// 获取选中的模板ID
			Long reportTypeId = (Long) selectedRows.get(0).getPrimaryKeyValue();
			IpoFinanceDataUploader uploader = new IpoFinanceDataUploader();
			// Any text in the returned builder counts as failure and is shown as is; an empty
			// builder means the import went through.
			StringBuilder errorMsg = uploader.save(reportTypeId, filelist);
			if( errorMsg.length() > 0){
				this.getView().showErrorNotification(errorMsg.toString());
				return;
			}
			this.getView().showSuccessNotification(
					ResManager.loadKDString("导入成功", "FinanceImportPlugin_5", "taxc-tdm-formplugin", new Object[0]));
			this.getView().returnDataToParent("success");
			this.getView().close();
		}else if("btndel".equals(control.getKey())){
			// Delete works on the current upload_urls row: every cached file with that row's url
			// is dropped, the list is written back, and then the row is removed.
			int index = this.getModel().getEntryCurrentRowIndex("upload_urls");
			String file_list = this.getPageCache().get("_file_list_");
			List<Map<String, Object>> filelist = StringUtils.isBlank(file_list) ? new ArrayList<>() : (List<Map<String, Object>>) SerializationUtils.deSerializeFromBase64(file_list);
			String url = (String)this.getModel().getValue("url",index);
			filelist.removeIf(f->f.get("url").equals(url));
			this.getPageCache().put("_file_list_",SerializationUtils.serializeToBase64(filelist));
			this.getModel().deleteEntryRow("upload_urls", index);
		}
	}

	@Override
	public void upload(UploadEvent evt) {
		String cacheUrls = getPageCache().get("_file_list_");
		List<Map<String, Object>> filelist = StringUtils.isBlank(cacheUrls) ? new ArrayList<>() : (List<Map<String, Object>>) SerializationUtils.deSerializeFromBase64(cacheUrls);
		Object[] urls = evt.getUrls();
		// Rows are created between beginInit and endInit, and the entry is refreshed once
		// afterwards so the new rows appear on screen.
		this.getModel().beginInit();
		for (int i = 0; i < urls.length; i++) {
			// Null entries and entries with a blank url are skipped, so they reach neither the
			// grid nor the cache.
			if (urls[i] != null) {
				String urlStr = (String) ((Map<?, ?>) urls[i]).get("url");
				String urlName = (String) ((Map<?, ?>) urls[i]).get("name");
				if (StringUtils.isNotBlank(urlStr)) {
					filelist.add((Map<String, Object>) urls[i]);
					int index = this.getModel().createNewEntryRow("upload_urls");
					this.getModel().setValue("name1", urlName, index);
					this.getModel().setValue("url", urlStr, index);
				}
			}
		}
		this.getModel().endInit();
		this.getView().updateView("upload_urls");
		getPageCache().put("_file_list_",SerializationUtils.serializeToBase64(filelist));
	}

	@Override
	public void remove(UploadEvent evt) {
		// 获取附件缓存中的所有附件对象
		String cacheUrls = getPageCache().get("_file_list_");
		List<Map<String, Object>> filelist = StringUtils.isBlank(cacheUrls) ? new ArrayList<>() : (List<Map<String, Object>>) SerializationUtils.deSerializeFromBase64(cacheUrls);
		// 遍历所有删除的附件对象，并且把他对象中的filelist进行遍历删除值
		for(Object url:evt.getUrls()) {
			// Removed files are matched by uid, not url, and only the cached list is changed here.
			filelist.removeIf(f->f.get("uid").equals(((Map<String,Object>)url).get("uid")));
		}
		// 将新的附件对象filelist重新存储到缓存中
		getPageCache().put("_file_list_",SerializationUtils.serializeToBase64(filelist));
	}
}
