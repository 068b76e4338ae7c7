package kd.laver.dfa;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.standin.Forms;
import kd.bos.standin.HostLauncher;

/**
 * Base of the tests: the stand-in host with its preset rows, the administrator as current user.
 */
public abstract class HostTest {

	@BeforeEach
	void host() throws Exception {
		HostLauncher.init();
		asUser(HostLauncher.ADMIN_ID);
	}

	/** Loads a seed folder of the test class path (src/test/resources/&lt;folder&gt;), once. */
	protected static void seed(String folder) {
		try {
			HostLauncher.seed(folder);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	protected static void asUser(long userId) {
		RequestContext.create(userId);
	}

	protected static FormView open(String formId, FormView parent, Map<String, Object> params) {
		FormShowParameter parameter = new FormShowParameter();
		parameter.setFormId(formId);
		if (params != null) {
			parameter.setCustomParams(params);
		}
		return Forms.open(parameter, parent, null);
	}

	/** The text of the last message the page showed. */
	protected static String lastMessage(FormView view) {
		return (String) view.messages.get(view.messages.size() - 1).get("text");
	}
}
