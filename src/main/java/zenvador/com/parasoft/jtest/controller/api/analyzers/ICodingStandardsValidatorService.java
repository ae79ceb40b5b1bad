/*
 * Defines a service that hands out the validators for a given application context; it is created
 * through its nested factory type, which binds it to the generic service context.
 */
package zenvador.com.parasoft.jtest.controller.api.analyzers;

import com.ellelia.xtest.services.api.IParasoftService;
import com.ellelia.xtest.services.api.IParasoftServiceContext;
import com.ellelia.xtest.services.api.IParasoftServiceFactory;

import zenvador.com.parasoft.jtest.controller.api.configuration.IJtestApplicationContext;
import zenvador.com.parasoft.jtest.controller.api.run.IValidator;

public interface ICodingStandardsValidatorService extends IParasoftService {

	IValidator[] getValidators(IJtestApplicationContext applicationContext);
	
	public interface Factory extends IParasoftServiceFactory<ICodingStandardsValidatorService, IParasoftServiceContext> {
	}
	
}
