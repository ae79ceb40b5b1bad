/*
 * Service interface that reports which of three IDE kinds hosts the running tool.
 */
package zenvador.com.parasoft.jtest.common.api;

import com.ellelia.xtest.services.api.IParasoftService;

public interface IJtestApplicationService extends IParasoftService {

	public enum EIDEType {Eclipse, IntelliJ, NetBeans};

	EIDEType getIDEType();

}
