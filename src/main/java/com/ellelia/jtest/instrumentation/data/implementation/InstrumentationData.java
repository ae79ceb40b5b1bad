/*
 * Summarizes one instrumented class so that its data can be mapped back to source. The constructor
 * copies the class id, name and CRC from an IClassData and packs the executable lines of all its
 * methods into a compact range string. getLinesAsInts expands that string back into single line
 * numbers. The four values are stored as JSON under the keys id, fqn, crc and lns, and by custom
 * Java serialization behind a leading version short.
 */
package com.ellelia.jtest.instrumentation.data.implementation;

import com.ellelia.jtest.instrumentation.data.api.IClassData;
import com.ellelia.jtest.instrumentation.data.api.IInstrumentationData;
import com.ellelia.jtest.instrumentation.data.api.IMethodData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import zenvador.com.fasterxml.jackson.annotation.JsonIgnore;
import zenvador.com.fasterxml.jackson.annotation.JsonProperty;
import zenvador.com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Data necessary to map data to source files.
 */
@JsonPropertyOrder({
	"id", "fqn", "crc", "lns"
})
public class InstrumentationData implements IInstrumentationData {

	private static final long serialVersionUID = 1L;

	/**
	 * Class files CRC
	 */
	private long crc;

	/**
	 * Class id from attributes intercepted from bytecode file.
	 */
	private long classId;
	private String fullyQualifiedName;

	/**
	 * Executable lines as comma separated single lines and ranges, e.g. "1-3,7".
	 */
	private String lines;

	public InstrumentationData() {
	}

	public InstrumentationData(final IClassData classData) {
		this.classId = classData.getClassId();
		this.fullyQualifiedName = classData.getClassName();
		this.crc = classData.getCRC();
		this.lines = findExecutableLines(classData);
	}

	// Merges every method's lines into one set, then walks the set keeping one open range and
	// appends that range only when a gap appears. Example: lines {1,2,3} and {7} give 1 opening a
	// range, 2 and 3 extending it, and 7 closing "1-3" and opening 7, which is appended after the
	// loop, yielding "1-3,7". No lines yield "".
	private String findExecutableLines(final IClassData classData) {
		StringBuilder sb = new StringBuilder();
		List<IMethodData> methods = classData.getMethods();

		// TreeSet sorts ascending and drops lines shared by several methods, which the
		// consecutive-line check below relies on.
		TreeSet<Integer> treeSet = new TreeSet<>();
		methods.forEach(method -> treeSet.addAll(method.getExecutableLines()));

		String comma = "";
		int rangeStart = -1;
		int rangeEnd = -1;
		for (Integer line : treeSet) {
			if (rangeStart < 0) {
				rangeStart = line;
				rangeEnd = line;
				continue;
			}
			if (rangeEnd == line - 1) {
				rangeEnd = line;
				continue;
			}
			sb.append(comma);
			appendLine(sb, rangeStart, rangeEnd);
			rangeStart = line;
			rangeEnd = line;
			comma = ",";
		}
		// No later line closes the final range inside the loop, and a start still below zero means
		// the set was empty.
		if (rangeStart > 0) { //so the last one is also added
			sb.append(comma);
			appendLine(sb, rangeStart, rangeEnd);
		}

		return sb.toString();

	}

	// Writes a single line as "7" and a run as "1-3", the two token forms that getLinesAsInts
	// parses.
	private void appendLine(StringBuilder sb, int rangeStart, int rangeEnd) {
		if (rangeStart == rangeEnd) {
			sb.append(rangeStart);
		} else {
			sb.append(rangeStart + "-" + rangeEnd);
		}
	}

	@Override
	@JsonProperty("id")
	public long getClassId() {
		return classId;
	}

	@Override
	@JsonProperty("fqn")
	public String getFullyQualifiedName() {
		return fullyQualifiedName;
	}

	@Override
	@JsonProperty("crc")
	public long getCRC() {
		return crc;
	}

	@Override
	@JsonProperty("lns")
	public String getLines() {
		return this.lines;
	}

	// Splits on commas, skips blank tokens so that "" gives an empty list, and expands each "a-b"
	// token inclusively, e.g. "1-3,7" gives [1, 2, 3, 7]. A non-numeric token throws
	// NumberFormatException.
	@JsonIgnore
	public List<Integer> getLinesAsInts() {
		String linesAsString = getLines();
		List<Integer> result = new ArrayList<>();

		Arrays.stream(linesAsString.split(",")).forEach(line -> {
			if (line.trim().isEmpty()) {
				return;
			}
			int sepindex = line.indexOf('-');
			if (sepindex >= 0) {
				int rangeStart = Integer.parseInt(line.substring(0, sepindex));
				int rangeEnd = Integer.parseInt(line.substring(sepindex + 1));
				for (int i = rangeStart; i <= rangeEnd; i++) {
					result.add(i);
				}
				return;
			}
			result.add(Integer.parseInt(line));
		});

		return result;
	}

	public void setCrc(final long crc) {
		this.crc = crc;
	}

	public void setLines(final String lines) {
		this.lines = lines;
	}

	public void setClassId(final long classId) {
		this.classId = classId;
	}

	public void setFullyQualifiedName(final String fullyQualifiedName) {
		this.fullyQualifiedName = fullyQualifiedName;
	}

	// Reads fields in exactly the order writeObject writes them, and reads and discards the
	// leading version short.
	private void readObject(final ObjectInputStream ois) throws ClassNotFoundException, IOException {
		ois.readShort();
		this.classId = ois.readLong();
		this.fullyQualifiedName = ois.readUTF();
		this.crc = ois.readLong();
		this.lines = ois.readUTF();
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException {
		oos.writeShort(VERSION);
		oos.writeLong(this.classId);
		oos.writeUTF(this.fullyQualifiedName);
		oos.writeLong(this.crc);
		oos.writeUTF(this.lines);
	}

}
