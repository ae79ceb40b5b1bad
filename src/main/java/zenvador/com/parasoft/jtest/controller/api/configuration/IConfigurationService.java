/*
 * Declares a service that builds an IJtestApplicationContext from properties, optionally handing
 * the new context to a visitor, and signals failure through ExitCodeException.
 */
package zenvador.com.parasoft.jtest.controller.api.configuration;

import com.ellelia.xtest.configuration.api.ITestConfiguration;
import com.ellelia.xtest.services.api.IParasoftService;

import java.util.Properties;

import zenvador.com.parasoft.jtest.controller.api.exceptions.ExitCodeException;

/**
 * Loads and prepares Jtest configuration.
 */
public interface IConfigurationService extends IParasoftService {

  interface IVisitor {

    /**
     * Callback passed to the two-argument createApplicationContext to receive the context it
     * creates.
     */
    void created( IJtestApplicationContext appContext );
  }

  @Deprecated
  IJtestApplicationContext getConfiguration( Properties prefs, Properties formattingPrefs, ITestConfiguration testConfiguration );

  IJtestApplicationContext createApplicationContext( Properties params ) throws ExitCodeException;

  IJtestApplicationContext createApplicationContext( Properties params, IVisitor visitor ) throws ExitCodeException;
}
