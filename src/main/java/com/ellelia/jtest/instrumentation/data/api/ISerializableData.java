package com.ellelia.jtest.instrumentation.data.api;

import java.io.Serializable;

/**
 * The ISerializableData interface represents combined data structure objects which can be
 * serialized along all instances being a part of this object.
 */
public interface ISerializableData extends Serializable
{

}
