/*
 * For every listed demo, reads the static neededParams JSON, fills a map with each input's default
 * value, and calls the non-public setRequest by reflection on a map that records every key looked
 * up through get. Each recorded key must be one of the form's field names. The optional static
 * texts getFaq and getAddnInfo, where a demo offers them, must not be blank.
 */
package com.unionpay.acp.demo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class DemoFormsTest {

	/** The form's input names hold every parameter that setRequest reads, filled with the form's own defaults. */
	@ParameterizedTest
	@ValueSource(strings = { "mis.Demo4_1_UnifiedPay_Card", "mis.Demo4_1_UnifiedPay_Face", "mis.Demo4_1_UnifiedPay_Qr",
			"mis.Demo4_2_IdentFace", "mis.Demo4_3_Refund", "mis.Demo4_4_Reverse", "mis.Demo4_5_TransQuery",
			"mis.Demo4_6_Auth_Card", "mis.Demo4_6_Auth_Face", "mis.Demo4_6_Auth_Qr", "mis.Demo4_10_PkQuery",
			"mis.Demo4_10_PinPkQuery", "ycp.Demo_5_4_Purchase", "ycp.Demo_5_5_Sms", "ycp.Demo_5_6_InstalPurchase",
			"ycp.Demo_5_7_PurchaseUndo", "ycp.Demo_5_8_Refund", "ycp.Demo_5_9_TransStatusQuery" })
	void neededParamsNameWhatSetRequestReads(String name) throws Exception {
		Class<?> demo = Class.forName("com.unionpay.acp.demo." + name);
		// neededParams is static and returns the field definitions as a JSON array string.
		JSONArray defs = new JSONArray((String) demo.getMethod("neededParams").invoke(null));
		Map<String, String> form = new HashMap<String, String>();
		for (int i = 0; i < defs.length(); i++) {
			JSONObject def = defs.getJSONObject(i);
			// optString gives "" when isInput is absent, so such entries count as inputs; only an
			// explicit "false" is left out.
			if (!"false".equals(def.optString("isInput"))) {
				form.put(def.getString("name"), def.getString("value"));
			}
		}
		if (form.containsKey("picPath")) {
			// the picture must exist: without it nothing is sent
			Path pic = Files.createTempFile("face", ".jpg");
			pic.toFile().deleteOnExit();
			form.put("picPath", pic.toString());
		}
		Set<Object> read = new HashSet<Object>();
		// Only get is overridden, so lookups through containsKey or getOrDefault are not recorded.
		Map<String, String> params = new HashMap<String, String>(form) {
			@Override
			public String get(Object key) {
				read.add(key);
				return super.get(key);
			}
		};
		Method setRequest = demo.getDeclaredMethod("setRequest", Map.class);
		// Needed because setRequest is not public.
		setRequest.setAccessible(true);
		setRequest.invoke(demo.getConstructor().newInstance(), params);
		// Without this check, an empty set would make containsAll pass trivially.
		assertFalse(read.isEmpty());
		assertTrue(form.keySet().containsAll(read), form.keySet() + " lacks some of " + read);
		for (String text : new String[] { "getFaq", "getAddnInfo" }) {
			try {
				assertFalse(((String) demo.getMethod(text).invoke(null)).isBlank());
			} catch (NoSuchMethodException notOffered) {
				// this demo gives no such text
			}
		}
	}
}
