/*
 * Reports what was gathered about a class: whether it comes from a Java file, is an interface or
 * enum, its class version, and its data.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.api;

import com.ellelia.jtest.instrumentation.data.api.IClassData;

public interface ICollectedInfo {
    public boolean isJavaFile();

    public boolean isInterface();

    public boolean isEnum();

    public int getClassVersion();

    public IClassData getData();
}
