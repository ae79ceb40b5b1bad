/*
 * Reads single-line build metadata from META-INF text resources, first on the classpath and then
 * next to the class's location on disk. The static getters cache each value after its first read.
 * The tool build id and feature id methods join a freshly read version with another id. A separate
 * reader loads version and build keys from a properties file.
 */
package zenvador.com.parasoft.jtest.common.basic.constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

import zenvador.com.parasoft.jtest.common.basic.util.IOUtil;

/**
 * To be used to read version of current runtime based on version
 * information from file
 */
public class BuildConsts
{
	/** 
	 * Currently supported schema version.
	 */
	static public final String SCHEMA_VERSION_SUPPORTED = "1.2"; 
	
	/** 
	 * Version of the schema used by current runtime 
	 * Version numbering scheme: [Major Version Digit].[Minor Version Digit]
	 */
	static public final String SCHEMA_VERSION = SCHEMA_VERSION_SUPPORTED; 

	static public final String VERSION_NOT_INITIALIZED = "10.0.0"; 

	private static final String _BUILD_ID_RESOURCE_PATH = "/META-INF/build.id.txt";
	
	private static final String _FEATURE_ID_RESOURCE_PATH = "/META-INF/feature.id.txt";
	private static final String _VERSION_RESOURCE_PATH = "/META-INF/version.txt";
	private static final String _INTERNAL_VERSION_RESOURCE_PATH = "/META-INF/internal.version.txt";
	private static final String _BUNDLE_VERSION_RESOURCE_PATH = "/META-INF/bundle.version.txt";
	
	/**
	 * These caches stay null until a read returns a non-empty first line. An empty resource is
	 * therefore read again on every call.
	 */
	private static String _JAR_BUILD_ID;
	private static String _JAR_FEATURE_ID;
	private static String _JAR_VERSION;
	private static String _JAR_INTERNAL_VERSION;
	private static String _JAR_BUNDLE_VERSION;
	
	public static String getToolBuildId() throws IllegalStateException
	{
		return new BuildConsts().getToolBuildIdImpl();
	}
	
	/**
	 * Joins the uncached version with the cached build id, so version 10.1 and build 20 give
	 * 10.1-20. An IOException from either read is rethrown unchecked as IllegalStateException.
	 */
	protected String getToolBuildIdImpl() {
		try
		{
			return getVersionImpl() + "-" + getBuildId();
		}
		catch (IOException ioe)
		{
			throw new IllegalStateException(ioe);
		}
	}
	
	public static String getToolFeatureId() throws IllegalStateException
	{
		return new BuildConsts().getToolFeatureIdImpl();
	}
	
	/**
	 * Works like the build id form, but joins the parts with a dot and reads the feature id
	 * directly, bypassing the _JAR_FEATURE_ID cache.
	 */
	protected String getToolFeatureIdImpl()	throws IllegalStateException
	{
		try
		{
			return getVersionImpl() + "." + getFeatureIdImpl();
		}
		catch (IOException ioe)
		{
			throw new IllegalStateException(ioe);
		}
	}
	
	private String getFeatureIdImpl() throws IOException {		
		return readResource(_FEATURE_ID_RESOURCE_PATH);
	}
	
	private String getVersionImpl() throws IOException {		
		return readResource(_VERSION_RESOURCE_PATH);
	}

	private String getBuildIdImpl() throws IOException {
		return readResource(_BUILD_ID_RESOURCE_PATH);
	}

	/**
	 * The returned view's getters read the jtestcli.version and jtestcli.build keys from the
	 * loaded Properties and give null for a missing key. Closing the stream after loading does not
	 * affect the view.
	 */
	public static IEtcVersion read(final File versionFile) throws IOException {
		final Properties prop = new Properties();
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(versionFile);
			prop.load(stream);
			return new IEtcVersion() {
				public String getVersion() {
					return prop.getProperty("jtestcli.version");
				}

				public String getBuildId() {
					return prop.getProperty("jtestcli.build");
				}
			};
		} finally {
			IOUtil.close(stream);
		}
	}

	/**
	 * Each static getter reads its resource on the first call and then returns the cached string.
	 * An IOException leaves the cache null, so a later call tries again.
	 */
	public static String getBuildId() throws IOException {
		if (_JAR_BUILD_ID == null) {
			_JAR_BUILD_ID = new BuildConsts().readResource(_BUILD_ID_RESOURCE_PATH);
		}
		return _JAR_BUILD_ID;
	}

	public static String getFeatureId() throws IOException {
		if (_JAR_FEATURE_ID == null) {
			_JAR_FEATURE_ID = new BuildConsts().readResource(_FEATURE_ID_RESOURCE_PATH);
		}
		return _JAR_FEATURE_ID;
	}

	public static String getVersion() throws IOException {
		if (_JAR_VERSION == null) {
			_JAR_VERSION = new BuildConsts().readResource(_VERSION_RESOURCE_PATH);
		}
		return _JAR_VERSION;
	}

	public static String getInternalVersion() throws IOException {
		if (_JAR_INTERNAL_VERSION == null) {
			_JAR_INTERNAL_VERSION = new BuildConsts().readResource(_INTERNAL_VERSION_RESOURCE_PATH);
		}
		return _JAR_INTERNAL_VERSION;
	}

	public static String getBundleVersion() throws IOException {
		if (_JAR_BUNDLE_VERSION == null) {
			_JAR_BUNDLE_VERSION = new BuildConsts().readResource(_BUNDLE_VERSION_RESOURCE_PATH);
		}
		return _JAR_BUNDLE_VERSION;
	}
	
	protected String readResource(String resourcePath) throws IOException
	{
		InputStream stream = null;
		try
		{
			stream = BuildConsts.class.getResourceAsStream(resourcePath);
			if (stream == null)
			{
				// fall back to the file next to the class location on disk
				URL url = BuildConsts.class.getResource(BuildConsts.class.getSimpleName() + ".class");
				// Cuts the class URL path at the first '.basic/' and appends the resource path, so
				// /ws/x.basic/bin/a/B.class becomes /ws/x.basic/META-INF/version.txt. Without a
				// match, the resource path is appended to the whole .class path.
				File etcFile = new File(url.getPath().replaceAll("\\.basic\\/.*", "\\.basic") + resourcePath);
				if (etcFile.exists()) {
					stream = new FileInputStream(etcFile);
				}
			}
			
			if (stream == null) {
				throw new IOException("Cannot access " + resourcePath);
			}
			
			BufferedReader buf = new BufferedReader(new InputStreamReader(stream));
			// Only the first line is returned, without its line terminator. An empty resource
			// yields null.
			return buf.readLine();
		}
		finally
		{
			if (stream != null) {				
				try {
					stream.close();
				} catch (Exception e) {/**/}
			}
		}
	}

	protected BuildConsts() 
	{
	}
}
