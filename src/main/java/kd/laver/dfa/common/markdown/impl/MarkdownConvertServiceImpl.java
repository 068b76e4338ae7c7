/*
 * Converts HTML to Markdown with one shared flexmark converter.
 */
package kd.laver.dfa.common.markdown.impl;

import com.vladsch.flexmark.html2md.converter.FlexmarkHtmlConverter;
import com.vladsch.flexmark.util.data.MutableDataSet;

import kd.laver.dfa.common.markdown.MarkdownConvertService;

/**
 * 标题为 # 形式，表格为管道表格
 *
 */
public class MarkdownConvertServiceImpl implements MarkdownConvertService {

	/**
	 * With setext headings turned off, headings come out as # lines instead of underlined text.
	 */
	private static final FlexmarkHtmlConverter CONVERTER = FlexmarkHtmlConverter.builder(
			new MutableDataSet().set(FlexmarkHtmlConverter.SETEXT_HEADINGS, false)).build();

	@Override
	public String convertToMarkdown(String html) {
		// Null input gives an empty string, and the output is trimmed.
		return html == null ? "" : CONVERTER.convert(html).trim();
	}

}
