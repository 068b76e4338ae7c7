/*
 * Contract for the library of analysis frameworks: listing, reading, creating, editing and
 * deleting outlines, pinning them to the homepage, and extracting an outline from an uploaded
 * document in the background.
 */
package kd.laver.dfa.erp.business.reportframework;

import java.util.List;

import kd.laver.dfa.erp.business.reportframework.entity.FrameworkConverter;
import kd.laver.dfa.erp.common.dto.RptFrameInfo;

/**
 * 报告工厂分析框架库
 *
 */
public interface FiRptFrameworkService {

	/**
	 * 分类下的分析框架：PRESET 预置，其他非空值为自定义，空为全部
	 */
	List<RptFrameInfo> list(String category);

	void delete(Long id);

	/**
	 * 分析框架，不存在时抛出异常
	 */
	RptFrameInfo getByPk(Long id);

	void edit(Long id, FrameworkConverter.FrameworkOutline rptFrame, String title, String dataSrcType);

	/**
	 * Returns the id of the newly saved framework.
	 */
	Long create(FrameworkConverter.FrameworkOutline rptFrame, String fileUrl, String title, String dataSrcType);

	/**
	 * 固定("1")或取消固定("0")到首页
	 */
	Long pinToHomepage(Long id, String isPin);

	/**
	 * 后台按文档标题层级(Word标题1/2级、PDF书签)提取大纲，结果或失败经websocket推送
	 */
	void extractFrame(String fileUrl, String reportRequestId, String wsId);

	List<RptFrameInfo> listHomePage();

}
