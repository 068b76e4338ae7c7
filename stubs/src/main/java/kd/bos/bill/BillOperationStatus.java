// Stand-in for the host platform: the status a bill is opened in.
package kd.bos.bill;

public enum BillOperationStatus {
	EDIT, VIEW
}
