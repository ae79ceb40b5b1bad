/*
 * Immutable holder of a class id, a fully qualified class name and a source file. Equality and
 * hash code use only the id and the name, so two instances that differ only in their file are
 * equal and take a single entry in a set.
 */
package zenvador.com.parasoft.jtest.controller.api;

import java.util.Arrays;

import zenvador.com.parasoft.jtest.context.api.IFile;

public class ClassData {
	
	private final Long _classId;
	private final String _sFullQualifiedClassName;
	private final IFile _file;

	public ClassData(Long classId, String fullQualifiedClassName, IFile file) {
		this._classId = classId;
		this._sFullQualifiedClassName = fullQualifiedClassName;
		this._file = file;
	}

	public Long getClassId() {
		return _classId;
	}

	public String getFullQualifiedClassName() {
		return _sFullQualifiedClassName;
	}
	
	public IFile getFile() {
		return _file;
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o) {
			return true;
		}
		if(o == null || getClass() != o.getClass()) {
			return false;
		}
		
		ClassData classData = (ClassData) o;
		if(checkEquals(this._classId, classData._classId) && checkEquals(this._sFullQualifiedClassName, classData._sFullQualifiedClassName)) {
			return true;
		}
		return false;
	}

	/**
	 * Null-safe comparison: two nulls are equal, and a null against a non-null is not.
	 */
	private boolean checkEquals(Object a, Object b) {
		if(a == b || (a!=null && a.equals(b))) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return computeHashCode(_classId, _sFullQualifiedClassName);
	}

	/**
	 * Arrays.hashCode over the id and then the name keeps the hash consistent with equals, null
	 * fields included.
	 */
	private int computeHashCode(Object... objects) {
		return Arrays.hashCode(objects);
	}
}
