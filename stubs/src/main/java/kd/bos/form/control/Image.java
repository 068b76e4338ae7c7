// Stand-in for the host platform's image control; as an upload target it passes uploads to its listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.UploadListener;

public class Image extends Control {
	private final List<UploadListener> uploadListeners = new ArrayList<>();

	public void addUploadListener(UploadListener listener) {
		uploadListeners.add(listener);
	}

	public List<UploadListener> getUploadListeners() {
		return uploadListeners;
	}
}
