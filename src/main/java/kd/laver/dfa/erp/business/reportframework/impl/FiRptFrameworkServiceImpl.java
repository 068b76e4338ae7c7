/*
 * Stores analysis frameworks as dfa_rpt_framework records, with the outline kept as JSON text in
 * rptframework. Lists go through visible(), which keeps preset frameworks plus the current user's
 * own. Single reads go through load(id), which throws for an unknown id, so delete, edit and pin
 * fail before writing anything. extractFrame runs extract on a thread pool and pushes the result
 * or the error to a websocket. extract builds chapters from a DOCX or PDF attachment's level-1
 * headings and paragraphs from its level-2 ones.
 */
package kd.laver.dfa.erp.business.reportframework.impl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFStyle;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.bos.websocket.api.WebSocketServiceHelper;
import kd.laver.dfa.common.files.FileServiceUtil;
import kd.laver.dfa.common.files.enums.FileType;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.business.reportframework.FiRptFrameworkService;
import kd.laver.dfa.erp.business.reportframework.entity.FrameworkConverter;
import kd.laver.dfa.erp.business.reportframework.entity.FrameworkConverter.Chapter;
import kd.laver.dfa.erp.business.reportframework.entity.FrameworkConverter.FrameworkOutline;
import kd.laver.dfa.erp.business.reportframework.entity.FrameworkConverter.Paragraph;
import kd.laver.dfa.erp.common.dto.RptFrameInfo;

public class FiRptFrameworkServiceImpl implements FiRptFrameworkService {

	private static final Log logger = LogFactory.getLog(FiRptFrameworkServiceImpl.class);

	public static final String ENTITY_RPT_FRAMEWORK = "dfa_rpt_framework";
	private static final String CATEGORY_PRESET = "PRESET";
	/**
	 * ispreset and ispin are stored as the strings "1" and "0".
	 */
	private static final String YES = "1";
	private static final String NO = "0";
	/** Word 标题样式(Heading1/标题 1)的级别 */
	private static final Pattern HEADING = Pattern.compile("(?i)(?:heading|标题)\\s*(\\d)");

	@Override
	public List<RptFrameInfo> list(String category) {
		QFilter filter = visible();
		// PRESET gives preset frameworks only; any other non-blank value gives the user's own
		// non-preset ones, since visible() is ANDed with ispreset = 0; blank gives everything
		// visible.
		if (CATEGORY_PRESET.equals(category)) {
			filter = filter.and(new QFilter("ispreset", "=", YES));
		} else if (StringUtils.isNotBlank(category)) {
			filter = filter.and(new QFilter("ispreset", "=", NO));
		}
		return load(filter);
	}

	@Override
	public void delete(Long id) {
		// load throws for an unknown id, so deleting a missing framework raises an error.
		load(id);
		DeleteServiceHelper.delete(ENTITY_RPT_FRAMEWORK, new QFilter("id", "=", id).toArray());
	}

	@Override
	public RptFrameInfo getByPk(Long id) {
		return toInfo(load(id));
	}

	@Override
	public void edit(Long id, FrameworkOutline rptFrame, String title, String dataSrcType) {
		DynamicObject frame = load(id);
		// A null outline is stored as null and read back as an empty outline.
		frame.set("rptframework", FrameworkConverter.toText(rptFrame));
		frame.set("title", title);
		frame.set("datasrctype", dataSrcType);
		// Only modifytime is refreshed; createtime, creator and fileurl keep their values.
		frame.set("modifytime", new Date());
		SaveServiceHelper.save(new DynamicObject[]{frame});
	}

	@Override
	public Long create(FrameworkOutline rptFrame, String fileUrl, String title, String dataSrcType) {
		DynamicObject frame = BusinessDataServiceHelper.newDynamicObject(ENTITY_RPT_FRAMEWORK);
		frame.set("rptframework", FrameworkConverter.toText(rptFrame));
		frame.set("fileurl", fileUrl);
		frame.set("title", title);
		frame.set("datasrctype", dataSrcType);
		// New frameworks are never preset or pinned; recording the current user as creator is what
		// makes them pass visible() for that user.
		frame.set("ispreset", NO);
		frame.set("ispin", NO);
		frame.set("creator", RequestContext.get().getCurrUserId());
		frame.set("createtime", new Date());
		frame.set("modifytime", new Date());
		SaveServiceHelper.save(new DynamicObject[]{frame});
		// The id is read after save, once the record has one.
		return frame.getLong("id");
	}

	@Override
	public Long pinToHomepage(Long id, String isPin) {
		DynamicObject frame = load(id);
		// The value is stored as given; the contract expects "1" or "0".
		frame.set("ispin", isPin);
		SaveServiceHelper.save(new DynamicObject[]{frame});
		return id;
	}

	@Override
	public void extractFrame(String fileUrl, String reportRequestId, String wsId) {
		// The task runs asynchronously, so the call returns before extraction finishes; the task
		// name carries the request id.
		ThreadPools.executeOnce("dfa_extract_frame_" + reportRequestId, () -> {
			// LinkedHashMap keeps the JSON keys in insertion order, with reportRequestId first.
			Map<String, Object> message = new LinkedHashMap<>();
			message.put("reportRequestId", reportRequestId);
			try {
				message.put("data", extract(fileUrl));
				message.put("success", true);
			} catch (Exception e) {
				logger.error("extractFrame_error: {}", e.getMessage());
				message.put("success", false);
				message.put("message", e.getMessage());
			}
			// Sent on both success and failure.
			WebSocketServiceHelper.sendMessage(wsId, JsonUtils.serializeObject(message));
		});
	}

	@Override
	public List<RptFrameInfo> listHomePage() {
		// Pinned frameworks among the visible ones, newest first.
		return load(visible().and(new QFilter("ispin", "=", YES)));
	}

	/**
	 * 文档大纲：一级标题为章，二级标题为段落
	 */
	private FrameworkOutline extract(String fileUrl) throws Exception {
		// The attachment record is found by the fileId parameter of the URL.
		DynamicObject attachment = BusinessDataServiceHelper.loadSingle(FileServiceUtil.ENTITY_ATTACHMENT, null,
				new QFilter[]{new QFilter("id", "=", Long.valueOf(String.valueOf(FileServiceUtil.getUrlParam(fileUrl, "fileId"))))});
		if (attachment == null) {
			throw new KDBizException("文件不存在");
		}
		// 只读取当前用户上传的附件
		if (attachment.getLong("creator") != RequestContext.get().getCurrUserId()) {
			throw new KDBizException("无权读取该附件");
		}
		// The type is taken from the attachment's file name.
		FileType type = FileType.getFileTypeByFileName(attachment.getString("name"));
		FrameworkOutline outline = new FrameworkOutline();
		try (InputStream in = FileServiceFactory.getAttachmentFileService().getInputStream(attachment.getString("url"))) {
			if (type == FileType.DOCX) {
				try (XWPFDocument doc = new XWPFDocument(in)) {
					for (XWPFParagraph p : doc.getParagraphs()) {
						// Every paragraph is passed on; non-heading ones get level 0 and add drops
						// them.
						add(outline, headingLevel(doc, p), p.getText().trim());
					}
				}
			} else if (type == FileType.PDF) {
				try (PDDocument doc = PDDocument.load(in)) {
					// Only the top two bookmark levels are read; a PDF without bookmarks yields no
					// chapters and fails below.
					if (doc.getDocumentCatalog().getDocumentOutline() != null) {
						for (PDOutlineItem chapter : doc.getDocumentCatalog().getDocumentOutline().children()) {
							add(outline, 1, chapter.getTitle().trim());
							for (PDOutlineItem section : chapter.children()) {
								add(outline, 2, section.getTitle().trim());
							}
						}
					}
				}
			} else {
				throw new KDBizException("不支持的文件格式");
			}
		}
		// An empty outline is reported as an error, not as an empty success.
		if (outline.getChapters().isEmpty()) {
			throw new KDBizException("文档中没有可提取的标题");
		}
		return outline;
	}

	private static int headingLevel(XWPFDocument doc, XWPFParagraph p) {
		// Paragraphs with no style are body text, level 0.
		if (p.getStyleID() == null) {
			return 0;
		}
		XWPFStyle style = doc.getStyles() == null ? null : doc.getStyles().getStyle(p.getStyleID());
		// The style id is turned into its name when the styles part defines it, otherwise the id
		// itself is matched: id "Heading2" gives 2, name "标题 1" gives 1.
		Matcher m = HEADING.matcher(style == null ? p.getStyleID() : style.getName());
		// find allows text around the match, so a name such as "Custom heading 2" still gives 2.
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}

	private static void add(FrameworkOutline outline, int level, String title) {
		// Blank titles are skipped at any level.
		if (title.isEmpty()) {
			return;
		}
		List<Chapter> chapters = outline.getChapters();
		if (level == 1) {
			chapters.add(new Chapter(title));
		} else if (level == 2 && !chapters.isEmpty()) {
			chapters.get(chapters.size() - 1).getParagraphs().add(new Paragraph(title));
		}
	}

	/** 预置框架与当前用户自己的框架 */
	private static QFilter visible() {
		// The user id is read on each call, so the filter always reflects the current request.
		return new QFilter("ispreset", "=", YES).or(new QFilter("creator", "=", RequestContext.get().getCurrUserId()));
	}

	private static List<RptFrameInfo> load(QFilter filter) {
		List<RptFrameInfo> infos = new ArrayList<>();
		// Ordered by createtime descending, newest first.
		for (DynamicObject frame : BusinessDataServiceHelper.load(ENTITY_RPT_FRAMEWORK, null, new QFilter[]{filter}, "createtime desc")) {
			infos.add(toInfo(frame));
		}
		return infos;
	}

	private static DynamicObject load(Long id) {
		// A null id counts as missing without querying.
		DynamicObject frame = id == null ? null
				: BusinessDataServiceHelper.loadSingle(ENTITY_RPT_FRAMEWORK, null, new QFilter[]{new QFilter("id", "=", id)});
		if (frame == null) {
			throw new KDBizException("分析框架不存在: " + id);
		}
		return frame;
	}

	private static RptFrameInfo toInfo(DynamicObject frame) {
		RptFrameInfo info = new RptFrameInfo();
		info.setId(frame.getLong("id"));
		info.setTitle(frame.getString("title"));
		info.setDataSrcType(frame.getString("datasrctype"));
		// Blank stored text comes back as an empty outline, never null.
		info.setRptFramework(FrameworkConverter.fromText(frame.getString("rptframework")));
		info.setIsPreSet(frame.getString("ispreset"));
		info.setIsPin(frame.getString("ispin"));
		return info;
	}

}
