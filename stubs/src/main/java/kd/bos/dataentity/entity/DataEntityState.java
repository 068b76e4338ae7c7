// Stand-in for the host platform: the change flags of a data entity's properties (by ordinal).
package kd.bos.dataentity.entity;

import java.util.BitSet;

public class DataEntityState {
	private final BitSet bizChanged = new BitSet();

	public void setBizChanged(int ordinal, boolean changed) {
		bizChanged.set(ordinal, changed);
	}
}
