/*
 * Records one method's name, descriptor, bytecode attributes, constructor line and executable
 * source lines, where a constructor line of -1 means the method is not a constructor. Lines are
 * kept in a HashSet, so duplicates collapse and iteration order is unspecified. JSON exchanges the
 * set as a comma-separated string under "lns", while Java serialization uses the default field
 * layout.
 */
package com.ellelia.jtest.instrumentation.data.implementation;

import com.ellelia.jtest.instrumentation.data.api.BytecodeAttributes;
import com.ellelia.jtest.instrumentation.data.api.IMethodData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zenvador.com.fasterxml.jackson.annotation.JsonIgnore;
import zenvador.com.fasterxml.jackson.annotation.JsonProperty;
import zenvador.com.fasterxml.jackson.annotation.JsonPropertyOrder;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

@JsonPropertyOrder({
	"name", "desc", "attr", "cln", "lns"
})
public class MethodData implements IMethodData, Serializable {

	private static final long serialVersionUID = 1L;
	private Set<Integer> executableLines;
	private String descriptor;
	private String name;
	private int constructorLine;

	private Set<BytecodeAttributes> attributes;

	// Starts with an empty mutable line set and constructor line -1, so isConstructor is false
	// until a line is set.
	public MethodData() {
		this.executableLines = new HashSet<>();
		this.constructorLine = -1;
		name = null;
		descriptor = null;
		attributes = null;
	}

	// Copies the list into a new set, so duplicates collapse and the caller's list is not kept.
	// The attributes set is stored by reference.
	MethodData(final String methodName, final String methodDescriptor, final List<Integer> lines, final Set<BytecodeAttributes> attributes, final int constructorLine) {
		this.executableLines = new HashSet<>();
		this.executableLines.addAll(lines);
		this.constructorLine = constructorLine;
		this.name = methodName;
		this.descriptor = methodDescriptor;
		this.attributes = attributes;
	}

	@Override
	@JsonProperty("attr")
	public Set<BytecodeAttributes> getAttributes() {
		return this.attributes;
	}

	@Override
	@JsonProperty("cln")
	public int getConstructorLine() {
		return this.constructorLine;
	}

	public void addExecutableLine(final int... lines) {
		for (int line : lines) {
			this.executableLines.add(line);
		}
	}

	@Override
	@JsonProperty("desc")
	public String getDescriptor() {
		return this.descriptor;
	}

	@Override
	@JsonIgnore
	public Set<Integer> getExecutableLines() {
		return this.executableLines;
	}

	@JsonProperty("lns")
	public String getExecutableLinesAsString() {
		final StringBuilder sb = new StringBuilder();
		// Appends a comma after every element, and the next line trims it, e.g. {4, 9} gives "4,9"
		// while an empty set gives "".
		this.getExecutableLines().forEach(it -> sb.append(it.toString()).append(","));
		return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : sb.toString();
	}

	@JsonProperty("lns")
	public void setExecutableLinesAsString(final String lines) {
		if (lines == null || lines.isEmpty()) {
			return;
		}
		for (final String token : lines.split(",")) {
			try {
				this.executableLines.add(Integer.parseInt(token));
			} catch (NumberFormatException nfe) {
				RuntimeLogger.warn(nfe);
			}
		}
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	@JsonIgnore
	public boolean isConstructor() {
		if (this.constructorLine != -1) {
			return true;
		}
		return false;
	}

	@JsonIgnore
	public void setExecutableLines(final Set<Integer> executableLines) {
		// Stores the given reference, replacing the current set.
		this.executableLines = executableLines;
	}

	@JsonProperty("cln")
	public void setConstructorLine(final int constructorLine) {
		this.constructorLine = constructorLine;
	}

	public void setName(final String name) {
		this.name = name;
	}

	@JsonProperty("desc")
	public void setDescriptor(final String descriptor) {
		this.descriptor = descriptor;
	}

	@JsonProperty("attr")
	public void setAttributes(final Set<BytecodeAttributes> attributes) {
		this.attributes = attributes;
	}



	// Default serialization of the non-transient fields, matching writeObject.
	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
	}

}
