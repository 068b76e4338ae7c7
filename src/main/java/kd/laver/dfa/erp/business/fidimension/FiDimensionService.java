package kd.laver.dfa.erp.business.fidimension;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 报表业务维度(dfa_rpt_dimension)维护
 *
 */
public interface FiDimensionService {

	/**
	 * 按标准报表金额数据(dfa_fin_report_item_data)登记其业务维度，已登记的维度不重复登记
	 *
	 * @param rptItemDatas 已保存的报表项目金额数据
	 */
	void syncStdRptTableBusinessDimension(List<DynamicObject> rptItemDatas);

	/**
	 * 按已启用取数环境从ERP拉取报表业务维度，替换该环境连接类型(datasrctype)的维度
	 */
	void syncBusinessDimension();
}
