/*
 * Line-instruments one class per process call. init must run first, because it stores the
 * configuration that supplies the classpath, the runtime-handler flag and the multi-session flag.
 * process picks one of four instrumentator factories, by multi-session mode and by interface or
 * class. It hands the bytes to a SingleClassWorker, passing the URI list when the classpath is
 * URI-based, runs the worker and returns its output. finish does nothing.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.line;

import zenvador.com.parasoft.jtest.instrumentation.core.api.ICollectedInfo;
import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.ClasspathContainer;
import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.IProcessor;
import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.InstrumentationConfiguration;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.line.multi.MultiSessionClassInstrumentator;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.line.multi.MultiSessionInterfaceInstrumentator;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.line.single.SingleSessionClassInstrumentator;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.line.single.SingleSessionInterfaceInstrumentator;
import zenvador.javax.annotation.Nonnull;
import zenvador.org.objectweb.asm.ClassVisitor;

public class LineProcessor implements IProcessor {

	private static final String _NAME = "LineProcessor";
	/**
	 * Null until init; process and getInstrumentator dereference it, so calling them before init
	 * throws NullPointerException.
	 */
	private InstrumentationConfiguration _configuration = null;
	
	@Override
	public void finish() {
		//nothing to do...
	}
	
	@Override
	public String getName() {
		return _NAME;
	}
	
	@Override
	public boolean init(@Nonnull InstrumentationConfiguration configuration) {
		_configuration = configuration;
		// Always reports success; the configuration is not checked here.
		return true;
	}
	
	@Override
	public byte[] process(@Nonnull final byte[] clazz,@Nonnull final ICollectedInfo info) {
		SingleClassWorker worker = null;
		ClasspathContainer classpathContainer=_configuration.getClasspath();
	    // Only a URI-based classpath is passed on; otherwise the worker is created through the
	    // overload that takes no classpath list.
	    if (classpathContainer.isURI()) {
	        worker = SingleClassWorker.createWorkerFor(clazz, info, getInstrumentator(info), classpathContainer.getURIList());
	    } else {
	        worker = SingleClassWorker.createWorkerFor(clazz, info, getInstrumentator(info));        
	    }
	    
	    // The runtime-handler flag is read on each call, so it follows whatever configuration init
	    // last stored.
	    worker.work(_configuration.isUseRuntimeCoverageHandlerEnabled());
	    return worker.getOutput();
	}
	
	/**
	 * E.g. multi-session enabled for an interface gives MULTI_SESSION_INTERFACE_INSTRUMENTATOR,
	 * while multi-session disabled for a plain class gives SINGLE_SESSION_CLASS_INSTRUMENTATOR.
	 */
	private IInstrumentator getInstrumentator(@Nonnull final ICollectedInfo info) {
		//sa dwa tryby wykonania: multisesion oraz wszystko inne
		if(_configuration.isMultisessionCoverageEnabled()) {
			if (info.isInterface()) {
				return Instrumentator.MULTI_SESSION_INTERFACE_INSTRUMENTATOR;
			} else {				
				return Instrumentator.MULTI_SESSION_CLASS_INSTRUMENTATOR;
			}
		} else {
			if (info.isInterface()) {
				return Instrumentator.SINGLE_SESSION_INTERFACE_INSTRUMENTATOR;
			} else {				
				return Instrumentator.SINGLE_SESSION_CLASS_INSTRUMENTATOR;
			}
		}
	}
	
	/**
	 * A factory for the class visitor that does the rewriting. It receives the downstream visitor,
	 * the internal class name, the class number, the highest line number and the runtime-handler
	 * flag.
	 */
	interface IInstrumentator {
		ClassVisitor createInstrumentator(final ClassVisitor cv, final String sInternalClassname, final int classNumber, final int maxLineNumber,final boolean bRuntimeCoverageHandler);
	}
	
	/**
	 * One stateless constant per mode; the multi-session constants do not pass the runtime-handler
	 * flag to their instrumentators.
	 */
	enum Instrumentator implements IInstrumentator {
		SINGLE_SESSION_CLASS_INSTRUMENTATOR {
			@Override
			public ClassVisitor createInstrumentator(final ClassVisitor cv, final String sInternalClassname, final int classNumber, final int maxLineNumber,final boolean bRuntimeCoverageHandler) {
				return new SingleSessionClassInstrumentator(cv, sInternalClassname, classNumber, maxLineNumber,bRuntimeCoverageHandler);
			}
		},
		SINGLE_SESSION_INTERFACE_INSTRUMENTATOR {
			@Override
			public ClassVisitor createInstrumentator(final ClassVisitor cv, final String sInternalClassname, final int classNumber, final int maxLineNumber,final boolean bRuntimeCoverageHandler) {
				return new SingleSessionInterfaceInstrumentator(cv, sInternalClassname, classNumber, maxLineNumber,bRuntimeCoverageHandler);
			}
		},
		MULTI_SESSION_CLASS_INSTRUMENTATOR {
			@Override
			public ClassVisitor createInstrumentator(final ClassVisitor cv, final String sInternalClassname, final int classNumber, final int maxLineNumber,final boolean bRuntimeCoverageHandler) {
				return new MultiSessionClassInstrumentator(cv, sInternalClassname, classNumber, maxLineNumber);
			}
		},
		MULTI_SESSION_INTERFACE_INSTRUMENTATOR {
			@Override
			public ClassVisitor createInstrumentator(final ClassVisitor cv, final String sInternalClassname, final int classNumber, final int maxLineNumber,final boolean bRuntimeCoverageHandler) {
				return new MultiSessionInterfaceInstrumentator(cv, sInternalClassname, classNumber, maxLineNumber);
			}
		};
	}
	

	
}
