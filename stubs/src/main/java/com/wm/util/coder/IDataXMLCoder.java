package com.wm.util.coder;

import com.wm.data.IData;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the host server's API: reads and writes an IData as an XML file, in the form of
 * java.beans.XMLEncoder.
 */
public class IDataXMLCoder {
	private static final ExceptionListener FAIL = e -> {
		throw new IllegalStateException(e);
	};

	/**
	 * Reads the IData kept in the stream, and closes it.
	 */
	public IData decode(InputStream in) throws IOException {
		try (XMLDecoder decoder = new XMLDecoder(in, null, FAIL)) {
			return (IData) decoder.readObject();
		} catch (RuntimeException e) {
			throw new IOException("Not an IData XML file: " + e.getMessage(), e);
		}
	}

	/**
	 * Writes the IData to the file, replacing what it held.
	 */
	public void writeToFile(File file, IData data) throws IOException {
		try (XMLEncoder encoder = new XMLEncoder(new FileOutputStream(file))) {
			encoder.setExceptionListener(FAIL);
			encoder.writeObject(data);
		} catch (RuntimeException e) {
			throw new IOException("Cannot write " + file + ": " + e.getMessage(), e);
		}
	}
}
