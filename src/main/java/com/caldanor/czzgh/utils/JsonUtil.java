package com.caldanor.czzgh.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

import com.google.gson.Gson;

/**
 * JSON 转实体：同名字段赋值（字符串按 optString 取值），缺少的字段保留默认值
 */
public class JsonUtil {

	private static Gson gson = new Gson();

	public static <T> T parseJsonToBean(JSONObject json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			T bean = clazz.newInstance();
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !json.has(field.getName())) {
						continue;
					}
					field.setAccessible(true);
					String name = field.getName();
					Class<?> type = field.getType();
					if (type == String.class) {
						field.set(bean, json.optString(name));
					} else if (type == int.class || type == Integer.class) {
						field.set(bean, json.optInt(name));
					} else if (type == long.class || type == Long.class) {
						field.set(bean, json.optLong(name));
					} else if (type == double.class || type == Double.class) {
						field.set(bean, json.optDouble(name));
					} else if (type == float.class || type == Float.class) {
						field.set(bean, (float) json.optDouble(name));
					} else if (type == boolean.class || type == Boolean.class) {
						field.set(bean, json.optBoolean(name));
					} else if (!json.isNull(name)) {
						field.set(bean, gson.fromJson(json.get(name).toString(), field.getGenericType()));
					}
				}
			}
			return bean;
		} catch (Exception e) {
			LogX.getInstance().e("JsonUtil", e.toString());
			return null;
		}
	}
}
