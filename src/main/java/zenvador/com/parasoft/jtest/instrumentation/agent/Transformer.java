/*
 * Main class file transformer of the agent. For each loaded class it chooses coverage
 * instrumentation, test instrumentation, JUnit runner instrumentation or none, and returns the
 * resulting bytes. Classes from the bootstrap loader or without a code source are left alone. Two
 * glob matchers pick classes and tests. In test-coverage mode a test class can get both passes;
 * otherwise tests are found by matcher or by test framework detection, and inner classes follow
 * their outer class. The constructor builds and initialises the instrumentators, and a shutdown
 * hook finishes them.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import zenvador.com.parasoft.jtest.common.globs.IMatcher;
import zenvador.com.parasoft.jtest.instrumentation.core.api.IInstrumentator;
import zenvador.com.parasoft.jtest.instrumentation.core.api.InterfaceTransformationException;
import zenvador.com.parasoft.jtest.instrumentation.core.api.TransformationException;
import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.ClasspathContainer;
import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.InstrumentationConfiguration;
import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.InstrumentationConfigurationBuilder;
import zenvador.com.parasoft.jtest.instrumentation.core.main.AbstractInstrumentator;
import zenvador.com.parasoft.jtest.instrumentation.core.main.CoreInstrumentator;
import zenvador.com.parasoft.jtest.instrumentation.core.main.JUnit4RunnerInstrumentator;
import zenvador.com.parasoft.jtest.instrumentation.core.main.TestInstrumentator;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.test.TestFramework;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.test.detector.TestFrameworkDetector;
import zenvador.com.parasoft.jtest.instrumentation.core.util.NewInstrumentatorUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.org.objectweb.asm.ClassReader;

public class Transformer implements ClassFileTransformer
{
    /**
     * Pairs a class's internal name with that name's String hashCode, which is the class id passed
     * to processClass.
     */
    static class ClassNameId {
        public final String _sName;
        public final int    _id;

        private ClassNameId(String sName, int id) {
            _sName = sName;
            _id = id;
        }
    }

    private final AbstractInstrumentator _instrumentator;
    private final AbstractInstrumentator _testInstrumentator;
    private JUnit4RunnerInstrumentator _runnerInstrumentator;
    private final IMatcher _matcher;
    private final IMatcher _testMatcher;
    /**
     * _bCollectTestCoverage chooses which of the two branches of transform runs.
     * _bAutodetectTestClass only matters when it is false.
     */
    private final boolean _bCollectTestCoverage;
    private final boolean _bAutodetectTestClass;
    private final boolean _bIsAssociateTestsWithCoverage;
    /**
     * Holds the slash-form names of classes that autodetection found to be tests. It is
     * synchronized because transform can be called from several class-loading threads at once. It
     * is read to classify inner classes named Outer$Inner.
     */
    private Set<String>  _testClassSet = Collections.synchronizedSet(new HashSet<>());

    Transformer( AgentConfig config )
    {
        _instrumentator = getInstrumentator(config);
        _testInstrumentator = getTestInstrumentator(config);
        _bIsAssociateTestsWithCoverage = config.isAssociateTestsWithCoverage();
        // The runner instrumentator is created only when tests are associated with coverage. Every
        // later use checks the same flag, since the field is null otherwise.
        if (_bIsAssociateTestsWithCoverage) {
            _runnerInstrumentator = JUnit4RunnerInstrumentator.newInstance( getTestInstrumentConfiguration(config));
        }
        _instrumentator.init();
        _testInstrumentator.init();
        if (_bIsAssociateTestsWithCoverage) {
            _runnerInstrumentator.init();
        }
        _matcher = config.getMatcher();
        _testMatcher = config.getTestMatcher();

        _bCollectTestCoverage = config.getTestCoverage();
        _bAutodetectTestClass = config.getAutodetectTestClass();

        if (_bCollectTestCoverage) {
            RuntimeLogger.debug("Test coverage is enabled");
        }

        // finish() on each instrumentator runs from a shutdown hook thread at JVM exit, not from
        // any transform call.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                _instrumentator.finish();
                _testInstrumentator.finish();
                if (_bIsAssociateTestsWithCoverage) {
                    _runnerInstrumentator.finish();
                }
            }
        });
    }

    /**
     * Coverage configuration: metadata and runtime data locations come from the config, and the
     * classpath starts as an empty container that transform replaces per loader. Flags for
     * metadata, runtime handler, multisession and JaCoCo are set here too.
     */
    protected static AbstractInstrumentator getInstrumentator( AgentConfig config )
    {
        final InstrumentationConfiguration instrumentationConfiguration = InstrumentationConfigurationBuilder.newBuilder()
            .metadata( config.getMetadata())
            .runtimeData( config.getRuntimeData())
            .classpathContainer( ClasspathContainer.newBuilder().build())
            .doInstrument()
            .doMetadataIfTrue( config.isMetadataEnabled())
            .useRuntimeHandler(config.getUseRuntimeCoverageHandler())
            .useMultiSession(config.isMultisessionCoverageEnabled())
            .enableJacoco(config.isJacocoEnabled())
            .build();
        return CoreInstrumentator.newInstance( instrumentationConfiguration );
    }

    protected static AbstractInstrumentator getTestInstrumentator( AgentConfig config )
    {
        final InstrumentationConfiguration testInstrumentConfiguration =
                getTestInstrumentConfiguration(config);
        return TestInstrumentator.newInstance( testInstrumentConfiguration);
    }

    /**
     * Shared by the test and runner instrumentators. Unlike the coverage configuration, metadata
     * is always on, and neither a metadata location nor the multisession flag is set.
     */
    private static InstrumentationConfiguration getTestInstrumentConfiguration(AgentConfig config) {
        return InstrumentationConfigurationBuilder.newBuilder()
                .runtimeData(config.getRuntimeData())
                .classpathContainer(ClasspathContainer.newBuilder().build())
                .doInstrument()
                .doMetadata()
                .enableJacoco(config.isJacocoEnabled())
                .useRuntimeHandler(config.getUseRuntimeCoverageHandler())
                .build();
    }

    @Override
    public byte[] transform( ClassLoader loader,
            String className,
            Class classBeingRedefined,
            ProtectionDomain protectionDomain,
            byte[] originalClass )
        throws IllegalClassFormatException
    {
        // A null loader means the bootstrap loader. Those classes are skipped, and null tells the
        // JVM to keep the original bytes.
        if (null == loader) {
            RuntimeLogger.debug( "Ignoring class: " + className );
            return null;
        }

        // Classes with no protection domain or no code source are returned unchanged.
        if( !checkProtectionDomain( protectionDomain ) ) {
            return originalClass;
        }

        String path = pathFromName( className );

        try {
            // JUnit's ParentRunner and the PowerMock common runner base go only through the runner
            // instrumentator, without consulting the matchers. startsWith also catches their inner
            // classes, such as ParentRunner$1.
            if (_bIsAssociateTestsWithCoverage
                && NewInstrumentatorUtil.isInstrumentUnitRunnerEnabled())
            {
                if (className.startsWith( "org/junit/runners/ParentRunner" )
                    || className.startsWith( "org/powermock/modules/junit4/common/internal/impl/AbstractCommonPowerMockRunner" ))
                {
                    return transformRunner( loader, className, originalClass, path );
                }
            }

            byte[] transformedClass = null;

            RuntimeLogger.debug("Transformer transforming " + className + " path=" + path + " extracted:" + extractMainClass(path));

            //if test match..
            boolean isTestClass = _testMatcher.match(extractMainClass(path))==IMatcher.MatchType.Include;
            // Test matching uses the outer class path, so "a/FooTest$1.class" is tested as
            // "a/FooTest.class". In this mode a class can get both passes: coverage first if the
            // class matcher includes it, then test instrumentation on that result. Autodetection
            // is not used here. If the coverage pass returns null, the test pass gets the original
            // bytes. If the test pass returns null, the coverage result is returned.
            if( _bCollectTestCoverage ){
                if ( _matcher.match(path)==IMatcher.MatchType.Include ){
                    transformedClass = transformClass( loader, className, originalClass, path);
                } else {
                    transformedClass = originalClass;
                }

                if (isTestClass){
                    byte[] transformedTestClass = transformTest( loader, className, transformedClass != null ? transformedClass : originalClass, path);
                    if (transformedTestClass != null){
                        transformedClass = transformedTestClass;
                        return transformedClass;
                    }
                }
                return transformedClass;
            }
            else {
                // Autodetection replaces the matcher's answer. A class is a test if a test
                // framework is recognised in its bytes, and it is then recorded. Outer$... counts
                // as a test only if Outer was recorded earlier, so an inner class loaded before
                // its outer class is not marked.
                if (_bAutodetectTestClass){
                    isTestClass = TestFramework.UNRECOGNIZED != TestFrameworkDetector.recognizeFramework(originalClass);
                    if ( isTestClass ){
                        _testClassSet.add(className);
                    } else {
                        if (className.contains("$")){
                            // For example, "a/FooTest$1" is looked up as "a/FooTest", the name
                            // before the first '$'.
                            String tempClassName = className.substring(0,className.indexOf("$"));
                            if ( _testClassSet.contains(tempClassName)){
                                isTestClass = true;
                            }
                        }
                    }
                }
                // In this mode tests get only test instrumentation and never the coverage pass.
                if ( isTestClass ){
                    return transformTest( loader, className, originalClass, path );
                } else {
                    if( _matcher.match( path )==IMatcher.MatchType.Include ) {
                        return transformClass( loader, className, originalClass, path );
                    }
                }
            }
        }
        catch( InterfaceTransformationException ite ) {
            // Every failure returns the original bytes. Interface and transformation failures are
            // logged at debug level; anything else is logged as an error with its stack trace.
            RuntimeLogger.debug( "Class " + path + " is not transformed. Message: " + ite.getMessage() );
            return originalClass;
        } catch( TransformationException te ) {
            RuntimeLogger.debug( "Class " + path + " is not transformed. Message: " + te.getMessage() );
            RuntimeLogger.debug( te );
            return originalClass;
        } catch( Throwable t ) {
            RuntimeLogger.error( "Class " + path + " is not transformed. Message: " + t.getMessage() );
            RuntimeLogger.error( t );
            return originalClass;
        }
        // Reached only in the non-coverage branch, for a class that is not a test and is not
        // included by the class matcher.
        RuntimeLogger.debug("Not instrumenting: " + className);
        return originalClass;
    }

    /**
     * Maps an inner class path to its outer class. For example, "a/B$C$D.class" becomes
     * "a/B.class". Paths without '$' come back unchanged.
     */
    private String extractMainClass(String path)
    {
        int i = path.indexOf('$');
        return ( i<0 ) ? path : (path.substring(0, i) + ".class");
    }

    /**
     * The three wrappers differ only in the instrumentator they use. loader is not null here,
     * because transform returns early for the bootstrap loader.
     */
    private byte[] transformClass( ClassLoader loader, String className, byte[] classToTranformation, String path )
        throws TransformationException
    {
        RuntimeLogger.debug("Instrumenting class: " + path);
        RuntimeLogger.debug("from loader: " + loader.toString());
        return transform( loader, className, classToTranformation, _instrumentator, _instrumentator.getConfiguration() );
    }

    private byte[] transformTest( ClassLoader loader, String className, byte[] classToTranformation, String path )
        throws TransformationException
    {
        RuntimeLogger.debug("Instrumenting test: " + path);
        RuntimeLogger.debug("from loader: " + loader.toString());
        return transform( loader, className, classToTranformation, _testInstrumentator, _testInstrumentator.getConfiguration());
    }

    private byte[] transformRunner( ClassLoader loader, String className, byte[] classToTranformation, String path )
        throws TransformationException
    {
        RuntimeLogger.debug("Instrumenting runner: " + path);
        RuntimeLogger.debug("from loader: " + loader.toString());
        return transform( loader, className, classToTranformation, _runnerInstrumentator, _runnerInstrumentator.getConfiguration());
    }

    private static byte[] transform( ClassLoader loader, String className, byte[] classfileBuffer, IInstrumentator instrumentator, InstrumentationConfiguration instrumentatorConfig)
        throws TransformationException
    {
        // The classpath is rebuilt from the defining loader on every call and set on the
        // instrumentator's configuration before processing. If the loader yields no URIs, a plain
        // empty container is used instead.
        ClasspathContainer classpathContainer = ClasspathContainer.newBuilder().add( loader ).build();
        if( classpathContainer.getURIList().size() < 1 ) {
            classpathContainer = new ClasspathContainer();
        }

        instrumentatorConfig.setClasspath( classpathContainer );

        // The id is the String hashCode of the internal name that ASM reads from the bytes, so it
        // depends only on the class name and is the same in every run.
        ClassNameId classNameId = hashCode( classfileBuffer );
        byte[] clazz = instrumentator.processClass( classfileBuffer, classNameId._id );
        if (null == clazz) {
            RuntimeLogger.debug( "Matched but not instrumented: " + className );
        } else {
            RuntimeLogger.debug( MessageFormat.format( "Instrumented class id: {0}: {1} ({2})", className, Long.toString( classNameId._id ), classNameId._sName));
        }
        return clazz;
    }

    private static boolean checkProtectionDomain( ProtectionDomain protectionDomain )
    {
        if( protectionDomain == null ) {
            return false;
        }
        // if code source equals null we do not have enough permissions on given class
        CodeSource code = protectionDomain.getCodeSource();
        if( code == null ) {
            RuntimeLogger.debug("Insufficient permissions : " + protectionDomain.getPermissions() );
            return false;
        }
        return true;
    }

    static ClassNameId hashCode( byte[] clazz )
    {
        String sName = new ClassReader(clazz).getClassName();
        return new ClassNameId( sName, sName.hashCode());
    }

    /**
     * Turns a dotted or slash name into "a/b/C.class". The JVM passes slash-separated internal
     * names, so for them only the suffix changes.
     */
    static String pathFromName( String className )
    {
        String path = className.replace( '.', '/' );
        return path + ".class";
    }
}
