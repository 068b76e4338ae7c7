/*
 * Converts a Markdown report into DOCX or PDF bytes. write first turns the text into (style, text)
 * pairs: a "Title" entry for the title, "Heading1" or "Heading2" for "# " and "## " lines, and
 * null for body lines. It then passes the list to docx or pdf. docx registers styles under those
 * same ids and writes one paragraph per pair. pdf loads a Chinese-capable TrueType font found
 * under FONT_DIR, wraps each pair to the A4 text width, and flows the lines down new pages as each
 * one fills.
 */
package kd.laver.dfa.erp.business.fireportfactory.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeCollection;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFStyle;
import org.apache.poi.xwpf.usermodel.XWPFStyles;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle;

import kd.bos.exception.KDBizException;
import kd.laver.dfa.common.files.enums.FileType;

/**
 * 报告(Markdown)输出为文档：# 一级标题，## 二级标题，其余行为正文，表格分隔行略去
 *
 */
class ReportDocumentWriter {

	/** PDF 所用中文字体的查找目录 */
	private static final String FONT_DIR = System.getProperty("dfa.pdf.fonts", "/usr/share/fonts");
	/**
	 * Margin in points on the left, top and bottom; the text width is the page width minus two
	 * margins, so on A4 it is 595.28 - 100 = 495.28.
	 */
	private static final float MARGIN = 50;

	private ReportDocumentWriter() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * Null markdown yields only the title entry; an IOException from either writer is rethrown
	 * unchecked, and any type other than DOCX or PDF ends in KDBizException.
	 */
	static byte[] write(FileType fileType, String title, String markdown) {
		List<String[]> lines = new ArrayList<>();
		lines.add(new String[]{"Title", title});
		for (String line : (markdown == null ? "" : markdown).split("\n")) {
			String text = line.trim();
			// Drops blank lines and table separator rows such as "|---|:--:|"; other table rows
			// stay as body text, pipes included.
			if (text.isEmpty() || text.matches("\\|[-:| ]+\\|")) {
				continue;
			}
			// "### x" matches neither prefix and stays body text with its hashes.
			String style = text.startsWith("## ") ? "Heading2" : text.startsWith("# ") ? "Heading1" : null;
			// Heading text is what follows the first space, so "## 2. Risk" becomes "2. Risk".
			lines.add(new String[]{style, style == null ? text : text.substring(text.indexOf(' ') + 1)});
		}
		try {
			if (fileType == FileType.DOCX) {
				return docx(lines);
			} else if (fileType == FileType.PDF) {
				return pdf(lines);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		throw new KDBizException("不支持的报告文档类型: " + fileType);
	}

	private static byte[] docx(List<String[]> lines) throws IOException {
		try (XWPFDocument doc = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			// 标题样式与 PDF 的字号一致(半磅)
			XWPFStyles styles = doc.createStyles();
			// Each triple is style id, style name and size; the ids must equal the keys write puts
			// into the pairs, because setStyle looks styles up by id.
			for (String[] def : new String[][]{{"Title", "Title", "36"}, {"Heading1", "heading 1", "36"}, {"Heading2", "heading 2", "28"}}) {
				CTStyle style = CTStyle.Factory.newInstance();
				style.setStyleId(def[0]);
				style.addNewName().setVal(def[1]);
				style.addNewRPr().addNewSz().setVal(new BigInteger(def[2]));
				styles.addStyle(new XWPFStyle(style));
			}
			for (String[] line : lines) {
				// getLastParagraph is the paragraph just created, so only heading and title
				// entries get a style and body lines keep the default.
				doc.createParagraph().createRun().setText(line[1]);
				if (line[0] != null) {
					doc.getLastParagraph().setStyle(line[0]);
				}
			}
			doc.write(out);
			return out.toByteArray();
		}
	}

	private static byte[] pdf(List<String[]> lines) throws IOException {
		try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			// The font is embedded as a subset, holding only the glyphs the text uses.
			PDType0Font font = PDType0Font.load(doc, cjkFont(), true);
			float width = PDRectangle.A4.getWidth() - 2 * MARGIN;
			PDPageContentStream content = null;
			// No stream is open yet, so the first line always starts a new page whatever y holds.
			float y = 0;
			for (String[] line : lines) {
				// Body 11 pt, Heading2 14 pt, Title and Heading1 18 pt, matching the DOCX
				// half-point sizes 36 and 28.
				float size = line[0] == null ? 11 : "Heading2".equals(line[0]) ? 14 : 18;
				for (String part : wrap(font, size, width, line[1])) {
					// For an 11 pt line a new page starts once y drops below 61.
					if (content == null || y < MARGIN + size) {
						if (content != null) {
							content.close();
						}
						PDPage page = new PDPage(PDRectangle.A4);
						doc.addPage(page);
						content = new PDPageContentStream(doc, page);
						y = PDRectangle.A4.getHeight() - MARGIN;
					}
					// The baseline moves down 1.6 times the size before drawing, so the first body
					// line on a page sits near 841.89 - 50 - 17.6 = 774.3.
					y -= size * 1.6f;
					content.beginText();
					content.setFont(font, size);
					content.newLineAtOffset(MARGIN, y);
					content.showText(part);
					content.endText();
				}
			}
			// The last page's stream must be closed before save writes the document.
			if (content != null) {
				content.close();
			}
			doc.save(out);
			return out.toByteArray();
		}
	}

	/**
	 * Greedy per-character wrap: when adding a character pushes the measured width past the limit,
	 * the line ends before it and that character begins the next line; CJK text needs no spaces,
	 * and Latin words can split mid-word. Empty text gives one empty string, which still uses a
	 * line in the PDF.
	 */
	private static List<String> wrap(PDType0Font font, float size, float width, String text) throws IOException {
		List<String> parts = new ArrayList<>();
		StringBuilder part = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			part.append(text.charAt(i));
			// getStringWidth is in thousandths of an em, so 500 units at 11 pt is 5.5 pt.
			if (font.getStringWidth(part.toString()) / 1000 * size > width) {
				parts.add(part.substring(0, part.length() - 1));
				part.setLength(0);
				part.append(text.charAt(i));
			}
		}
		parts.add(part.toString());
		return parts;
	}

	/**
	 * 字体目录中第一个含汉字字形的 TrueType 字体
	 */
	private static TrueTypeFont cjkFont() throws IOException {
		List<Path> files;
		// A missing directory leaves the list empty, which ends in the "no font" exception;
		// sorting makes the pick follow path order.
		try (Stream<Path> walk = Files.walk(Paths.get(FONT_DIR))) {
			// Only .ttf and .ttc files, in any letter case, are considered.
			files = walk.filter(f -> f.toString().matches("(?i).*\\.tt[fc]")).sorted().collect(Collectors.toList());
		} catch (IOException e) {
			files = new ArrayList<>();
		}
		for (Path file : files) {
			List<TrueTypeFont> fonts = new ArrayList<>();
			if (file.toString().toLowerCase().endsWith(".ttc")) {
				// A collection contributes every font face it holds.
				new TrueTypeCollection(file.toFile()).processAllFonts(fonts::add);
			} else {
				fonts.add(new TTFParser().parse(file.toFile()));
			}
			for (TrueTypeFont font : fonts) {
				// Glyph id 0 is the missing-glyph slot, so a positive id means the font can draw
				// '中'.
				if (font.getUnicodeCmapLookup(false) != null && font.getUnicodeCmapLookup(false).getGlyphId('中') > 0) {
					return font;
				}
			}
		}
		throw new KDBizException("没有可用的中文字体: " + FONT_DIR);
	}

}
