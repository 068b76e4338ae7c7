package kd.laver.dfa.erp.business.rptitemmapping;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.laver.dfa.erp.common.dto.MappingDataDTO;
import kd.laver.dfa.is.report.pojo.dto.GroupDTO;

/**
 * 标准报表项目(ipo_fin_report_item)与ERP报表项目的映射(dfa_item_mapping)
 *
 */
public interface RptItemMappingService {

	/**
	 * 登记ERP报表项目分组(dfa_itemsgroup)，审核并启用
	 *
	 * @param dataSrcType 数据源类型
	 * @param groups      分组
	 */
	void saveItemgroups(String dataSrcType, List<GroupDTO> groups);

	/**
	 * 按行保存映射
	 *
	 * @return "true"，或失败原因
	 */
	String saveMappingdata(MappingDataDTO mappingDataDTO);

	/**
	 * 自动匹配：过滤出的每个标准报表项目映射到分组中编码相同、否则名称相同的ERP报表项目
	 *
	 * @param groupFilter    标准报表项目的过滤
	 * @param dataSrcType    数据源类型
	 * @param aimGroupNumber ERP报表项目分组编码
	 * @return "true"，ERP的错误信息，或没有匹配的提示
	 */
	String mapUltimateData(QFilter groupFilter, String dataSrcType, String aimGroupNumber);
}
