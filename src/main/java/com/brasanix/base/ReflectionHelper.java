package com.brasanix.base;

import java.lang.reflect.Field;

/**
 * 通过反射设置对象 (含父类) 的私有字段; 找不到或不允许访问时忽略.
 */
public final class ReflectionHelper {

	public static void setField(Object target, String name, Object value) {
		if (target == null || name == null) {
			return;
		}
		Class<?> cls = target.getClass();
		while (cls != null) {
			try {
				Field field = cls.getDeclaredField(name);
				field.setAccessible(true);
				field.set(target, value);
				return;
			} catch (NoSuchFieldException e) {
				cls = cls.getSuperclass();
			} catch (Throwable e) {
				// hidden API or wrong type: leave the field as it is
				AppLog.info("ReflectionHelper", "cannot set " + name + ": " + e);
				return;
			}
		}
	}
}
