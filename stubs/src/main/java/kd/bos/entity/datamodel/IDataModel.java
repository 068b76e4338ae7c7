// Stand-in for the host platform's form runtime (IDataModel).
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IDataModel {
	Object getValue(String key);

	Object getValue(String key, int row);

	void setValue(String key, Object value);

	void setValue(String key, Object value, int row);

	DynamicObject getDataEntity();

	DynamicObject getDataEntity(boolean includeEntry);

	DynamicObjectCollection getEntryEntity(String entryKey);

	DynamicObject getEntryRowEntity(String entryKey, int row);

	int getEntryCurrentRowIndex(String entryKey);

	int getEntryRowCount(String entryKey);

	int createNewEntryRow(String entryKey);

	void deleteEntryData(String entryKey);

	void deleteEntryRow(String entryKey, int row);

	void deleteEntryRows(String entryKey, int[] rows);

	void appendEntryRow(String entryKey, int row, int count);

	void beginInit();

	void endInit();

	void updateCache();

	void updateEntryCache(DynamicObjectCollection rows);

	void createNewData();
}
