package kd.laver.dfa.common.markdown;

/**
 * HTML 与 Markdown 转换
 *
 */
public interface MarkdownConvertService {

	/**
	 * HTML(含表格)转为 Markdown
	 */
	String convertToMarkdown(String html);

}
