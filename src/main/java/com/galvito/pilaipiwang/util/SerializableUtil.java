package com.galvito.pilaipiwang.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one object of a class in a folder, in a file named after the class (Java serialisation).
 */
public class SerializableUtil {

	public static void writeObject(String dir, Object object) throws IOException {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(dir, object.getClass())))) {
			out.writeObject(object);
		}
	}

	/**
	 * The object kept for the class; null when none is kept.
	 */
	public static Object readObject(String dir, Class<?> clazz) throws IOException, ClassNotFoundException {
		File file = file(dir, clazz);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		}
	}

	public static boolean delete(String dir, Class<?> clazz) {
		return file(dir, clazz).delete();
	}

	private static File file(String dir, Class<?> clazz) {
		return new File(dir, clazz.getName() + ".ser");
	}
}
