// Stand-in for the host platform's upload listener.
package kd.bos.form.control.events;

public interface UploadListener {
	default void upload(UploadEvent evt) {
	}

	default void remove(UploadEvent evt) {
	}
}
