/*
 * Installs a transformer for one class, the one the given instrumentator names, which rewrites
 * that class the next time it is loaded or redefined. Registration is skipped unless multisession
 * coverage is enabled. The Instrumentation handle is kept in a static field so the transformer can
 * remove itself after its first matching class, whether or not instrumentation succeeded.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.text.MessageFormat;

import zenvador.com.parasoft.jtest.instrumentation.core.api.IOneClassInstrumentator;
import zenvador.com.parasoft.jtest.instrumentation.core.api.InterfaceTransformationException;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

public class MultisessionTransformer {

  /**
   * Shared between registerTransformer and TransformerImpl.transform. It is overwritten on each
   * registration, so the latest handle is the one used for removal.
   */
  private static Instrumentation _instrumentation = null;

  public static void registerTransformer(AgentConfig config, Instrumentation instrumentation,
      IOneClassInstrumentator instrumentator) {
    if (!config.isMultisessionCoverageEnabled()) {
      RuntimeLogger.println("Multisession coverage is disabled, adding transformer skipped");
      return;
    }

    TransformerImpl transformer = new TransformerImpl(instrumentator);
    _instrumentation = instrumentation;
    while (_instrumentation.removeTransformer(transformer));
    RuntimeLogger.println(MessageFormat.format("Registering {0} transformer for class {1}", transformer.getClass(),
        instrumentator.getClassInternalName()));
    _instrumentation.addTransformer(transformer);
  }

  private static class TransformerImpl implements ClassFileTransformer {

    private final IOneClassInstrumentator _instrumentator;

    public TransformerImpl(IOneClassInstrumentator instrumentator) {
      this._instrumentator = instrumentator;
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
        ProtectionDomain protectionDomain, byte[] classfileBuffer) throws IllegalClassFormatException {
      String path = Transformer.pathFromName(className);
      // Classes that don't match come back unchanged. A match needs getClassInternalName to be in
      // the same "a/b/C.class" form that Transformer.pathFromName produces.
      if (!_instrumentator.getClassInternalName().equals(path)) {
        return classfileBuffer;
      }

      RuntimeLogger.println(">>Instrumenting: " + _instrumentator.getClassInternalName());

      // Falls back to the original bytes when processClass throws.
      // InterfaceTransformationException is logged only at debug level; any other Throwable is
      // logged as an error.
      byte[] transformedClass = classfileBuffer;
      try {
        transformedClass = _instrumentator.processClass(classfileBuffer, 0);
      } catch (InterfaceTransformationException te) {
        RuntimeLogger.debug("Class " + path + " is not transformed. Message: " + te.getMessage());
      } catch (Throwable t) {
        RuntimeLogger.error("Class " + path + " is not transformed. Message: " + t.getMessage());
      }
      RuntimeLogger.println(
          MessageFormat.format("Unregistering {0} transformer for class {1}", getClass(), _instrumentator.getClassInternalName()));
      while (_instrumentation.removeTransformer(this));
      return transformedClass;
    }
  }

}
