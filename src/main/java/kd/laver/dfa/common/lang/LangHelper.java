/*
 * Loads a language scheme from the classpath file lang/<schemeId>.json, whose top level maps
 * language names to text maps. It returns the texts for the current user's language.
 */
package kd.laver.dfa.common.lang;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.laver.dfa.common.user.UserCtx;

/**
 * 多语言方案加载：lang/&lt;schemeId&gt;.json 中按语言存放的文本
 *
 */
public class LangHelper {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private LangHelper() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * 当前用户语言下方案的全部文本
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> loadKDLang(String schemeId) throws IOException {
		HashMap<String, String> texts = new HashMap<>();
		try (InputStream in = LangHelper.class.getResourceAsStream("/lang/" + schemeId + ".json")) {
			// A missing resource is not an error; the result is then an empty map.
			if (in != null) {
				Map<String, Map<String, String>> scheme = MAPPER.readValue(in, Map.class);
				// The lookup key is the name of the user's Lang enum constant, and a language
				// absent from the file also gives an empty map. The result is a fresh map, so
				// callers may change it.
				texts.putAll(scheme.getOrDefault(UserCtx.get().getLang().name(), new HashMap<>()));
			}
		}
		return texts;
	}

}
