/*
 * Holds the outline model of an analysis framework and converts it to and from JSON text. An
 * outline holds chapters, each chapter holds titled paragraphs, and each paragraph carries a
 * ParagraphDatasource. All of these start with empty lists, so a freshly built object has no null
 * collections. toText and fromText wrap JsonUtils.
 */
package kd.laver.dfa.erp.business.reportframework.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.common.utils.StringUtils;

/**
 * 分析框架大纲与存储文本(JSON)的互转
 *
 */
public class FrameworkConverter {

	private FrameworkConverter() {
		throw new IllegalStateException("Utility class");
	}

	public static String toText(FrameworkOutline outline) {
		// A null outline is stored as null, not as JSON.
		return outline == null ? null : JsonUtils.serializeObject(outline);
	}

	public static FrameworkOutline fromText(String text) {
		// Blank or null text gives an empty outline rather than null, so callers can iterate
		// chapters directly.
		return StringUtils.isBlank(text) ? new FrameworkOutline() : JsonUtils.deserializeObject(text, FrameworkOutline.class);
	}

	/**
	 * 大纲：章节，每章若干段落
	 */
	public static class FrameworkOutline implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Setters accept null and replace the empty default.
		 */
		private List<Chapter> chapters = new ArrayList<>();

		public List<Chapter> getChapters() {
			return chapters;
		}

		public void setChapters(List<Chapter> chapters) {
			this.chapters = chapters;
		}
	}

	public static class Chapter implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;
		private List<Paragraph> paragraphs = new ArrayList<>();

		/**
		 * The no-argument constructor leaves title null; the titled constructor is the one the
		 * outline extraction uses.
		 */
		public Chapter() {
		}

		public Chapter(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public List<Paragraph> getParagraphs() {
			return paragraphs;
		}

		public void setParagraphs(List<Paragraph> paragraphs) {
			this.paragraphs = paragraphs;
		}
	}

	public static class Paragraph implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;
		/**
		 * Every paragraph starts with an empty item list, so getDatasource().getItems() is usable
		 * without a null check.
		 */
		private ParagraphDatasource datasource = new ParagraphDatasource();

		public Paragraph() {
		}

		public Paragraph(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public ParagraphDatasource getDatasource() {
			return datasource;
		}

		public void setDatasource(ParagraphDatasource datasource) {
			this.datasource = datasource;
		}
	}

}
