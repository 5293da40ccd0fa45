/*
 * Fills an existing object's fields from a JsonObject by reflection, using Gson only to convert
 * each field's JSON value to that field's declared type. Keys are tried from the DeSerializeNames
 * annotation first, then the SerializedName value or the field name. Only fields declared directly
 * on the given class are visited, and fields whose key is absent keep their current value.
 */
package com.belreren.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class GsonUtil {
	
	/**
	 * Alternate JSON keys tried in order; the first key present wins.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.FIELD })
	public @interface DeSerializeNames {
		
		String[] values();
		
	}
	
	/**
	 * Uses the runtime class, so fields declared only in superclasses are not filled by this
	 * overload.
	 */
	public static void parse(Object object, JsonObject jo, Gson gson) throws Exception {
		parse(object, object.getClass(), jo, gson);
	}
	
	public static void parse(Object object, Class<?> cls, JsonObject jo, Gson gson) throws Exception {
		// cls must be the object's class or a supertype, so a caller can fill inherited fields by
		// calling again with each superclass.
		if (cls != object.getClass() && !cls.isAssignableFrom(object.getClass())) {
			throw new ClassCastException(object.getClass().getName() + " can not cast to " + cls.getName());
		}
		Field[] fields = cls.getDeclaredFields();
		for (Field field : fields) {
			int modifers = field.getModifiers();
			// Final and static fields are never written.
			if ((modifers & Modifier.FINAL) > 0 || (modifers & Modifier.STATIC) > 0) {
				continue;
			}
			Expose expose = field.getAnnotation(Expose.class);
			if (expose != null && !expose.deserialize()) {
				continue;
			}
			JsonElement fieldValue = null;
			DeSerializeNames dsn = field.getAnnotation(DeSerializeNames.class);
			if (dsn != null) {
				String[] names = dsn.values();
				for (String name : names) {
					fieldValue = jo.get(name);
					if (fieldValue != null) {
						break;
					}
				}
			}
			// If every alternate key is absent, lookup falls back to the usual name.
			if (fieldValue == null) {
				SerializedName sn = field.getAnnotation(SerializedName.class);
				String fieldName;
				if (sn != null) {
					fieldName = sn.value();
				} else {
					fieldName = field.getName();
				}
				fieldValue = jo.get(fieldName);
			}
			if (fieldValue == null) {
				continue;
			}
			// A JSON null converts to null; for primitive fields that value is skipped, because
			// Field.set cannot unbox null, so the field keeps its default.
			Object value = gson.fromJson(fieldValue, field.getType());
			if (value == null && field.getType().isPrimitive()) {
				continue;
			}
			// Allows private fields to be written; reflection failures propagate as the declared
			// Exception.
			field.setAccessible(true);
			field.set(object, value);
		}
	}
	
}
