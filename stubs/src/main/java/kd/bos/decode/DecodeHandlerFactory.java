// Stand-in for the host platform's posted-value decoding. The stand-in client posts values plain (a form has no
// kdEncoding), so the elements sent are none and decoding gives the value back.
package kd.bos.decode;

import kd.bos.form.IClientViewProxy;

public class DecodeHandlerFactory {

	/** Decodes a posted value. */
	public interface DecodeHandler {
		String decode(String value);
	}

	public static DecodeHandler getDecodeHandler(String type) {
		return value -> value;
	}

	public static void sendRuleEncodingElements(String key, IClientViewProxy proxy) {
		// no encoding: no elements to send
	}
}
