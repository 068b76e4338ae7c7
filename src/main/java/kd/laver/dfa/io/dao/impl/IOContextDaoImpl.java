/*
 * Loads one dfa_io_context row by a string id and maps it onto an IOContext, turning the stored
 * io_type text into an IOBusinessScenario. A blank id or one that does not parse as a long returns
 * null before any query runs. A missing row also returns null.
 */
package kd.laver.dfa.io.dao.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.io.dao.IOContextDao;
import kd.laver.dfa.io.entity.context.IOContext;
import kd.laver.dfa.io.enums.IOBusinessScenario;

public class IOContextDaoImpl implements IOContextDao {

	private static final String ENTITY_IO_CONTEXT = "dfa_io_context";

	@Override
	public IOContext findById(String id) {
		if (StringUtils.isBlank(id)) {
			return null;
		}
		long pk;
		try {
			// Trims first, so an id such as " 42 " still parses to 42.
			pk = Long.parseLong(id.trim());
		} catch (NumberFormatException e) {
			return null;
		}
		DynamicObject obj = BusinessDataServiceHelper.loadSingle(ENTITY_IO_CONTEXT,
				"id,io_key,io_type,source_input,version,processed_output", new QFilter("id", "=", pk).toArray());
		if (obj == null) {
			return null;
		}
		IOContext ioContext = new IOContext();
		ioContext.setIoKey(obj.getString("io_key"));
		// An io_type with no matching enum value becomes null rather than failing.
		ioContext.setIoType(IOBusinessScenario.fromValue(obj.getString("io_type")));
		ioContext.setSourceInput(obj.getString("source_input"));
		ioContext.setVersion(obj.getInt("version"));
		ioContext.setProcessedOutput(obj.getString("processed_output"));
		return ioContext;
	}

}
