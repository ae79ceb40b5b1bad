/*
 * Builds ASM class writers that hand the common-superclass lookup to a pluggable finder. ASM uses
 * this lookup when it merges two reference types while computing frames. The factories choose the
 * finder: by default one backed by the system class loader, or any finder the caller supplies. A
 * finder either answers java/lang/Object for every pair, or loads both types through its loader
 * and walks the superclass chain. Load failures are logged at debug level and also yield
 * java/lang/Object.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.common;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.org.objectweb.asm.ClassReader;
import zenvador.org.objectweb.asm.ClassWriter;

/**
 * @deprecated This ClassWriter implementation uses customizable common super superclass finder,
 *  when {@link ClassWriter#getCommonSuperClass(String, String)} uses internal one.
 */
@Deprecated
public class ModifiedClassWriter extends ClassWriter {

	private final CommonSuperClassFinder _finder;

	private ModifiedClassWriter(ClassReader classReader, int options, CommonSuperClassFinder finder) {
		super(classReader, options);
		_finder = finder;
	}

	public static ModifiedClassWriter defaultWriter(ClassReader classReader, int options) {
		return new ModifiedClassWriter(classReader, options, CommonSuperClassFinder.withSystemClassloader());
	}

	public static ModifiedClassWriter newWriter(ClassReader classReader, int options, CommonSuperClassFinder finder) {
		return new ModifiedClassWriter(classReader, options, finder);
	}

	@Override
	protected String getCommonSuperClass(String type1, String type2) {
		return _finder.getCommonSuperClass(type1, type2);
	}

	public static class CommonSuperClassFinder {

		private final ClassLoader _classloader;
		/**
		 * True only for the no-argument constructor, whose loader is null; in that mode every
		 * query answers java/lang/Object.
		 */
		private final boolean _withoutClassloader;

		private static final String JAVA_LANG_OBJECT = "java/lang/Object";

		private CommonSuperClassFinder() {
			_withoutClassloader = true;
			_classloader = null;
		}

		private CommonSuperClassFinder(ClassLoader classloader) {
			_withoutClassloader = false;
			_classloader = classloader;
		}

		public static CommonSuperClassFinder withoutURLs() {
			return new CommonSuperClassFinder();
		}

		public static CommonSuperClassFinder withSystemClassloader() {
			return new CommonSuperClassFinder(ClassLoader.getSystemClassLoader());
		}

		public static CommonSuperClassFinder withUris(List<URI> uris) {
			// A null parent makes the bootstrap loader the parent, so application classes resolve
			// only from the given locations.
			URLClassLoader classloader = new URLClassLoader(asUrls(uris), null);
			return new CommonSuperClassFinder(classloader);
		}

		public static CommonSuperClassFinder withUrls(List<URL> urls) {
			URLClassLoader classloader = new URLClassLoader(urls.toArray(new URL[urls.size()]), null);
			return new CommonSuperClassFinder(classloader);
		}

		public String getCommonSuperClass(String type1, String type2) {
			if (_withoutClassloader) {
				return JAVA_LANG_OBJECT;
			}
			Class<?> c;
			Class<?> d;
			try {
				// Internal names use slashes, so they are converted to dotted names; passing false
				// for initialize keeps static initializers from running.
				c = Class.forName(type1.replace('/', '.'), false, _classloader);
				d = Class.forName(type2.replace('/', '.'), false, _classloader);
			} catch (Throwable e) {
				RuntimeException runtimeException = new RuntimeException("Error when resolving super common super type for: " + type1 + " and " + type2, e);
				RuntimeLogger.debug(runtimeException.getMessage());
				return JAVA_LANG_OBJECT;
			}
			// When one type is assignable from the other, that type is the answer, e.g.
			// java/util/List and java/util/ArrayList give java/util/List.
			if (c.isAssignableFrom(d)) {
				return type1;
			}
			if (d.isAssignableFrom(c)) {
				return type2;
			}
			if (c.isInterface() || d.isInterface()) {
				return JAVA_LANG_OBJECT;
			} else {
				// Climbs c's superclasses until one is a supertype of d, e.g. java/lang/Integer
				// and java/lang/Long end at java/lang/Number; java.lang.Object ends the loop at
				// the latest.
				do {
					c = c.getSuperclass();
				} while (!c.isAssignableFrom(d));
				return c.getName().replace('.', '/');
			}
		}

		/**
		 * URIs that fail to convert are logged and dropped, so the returned array may be shorter
		 * than the list.
		 */
		static URL[] asUrls(final List<URI> uris) {
			List<URL> urls = new ArrayList<URL>(uris.size());
			for (URI uri : uris) {
				try {
					urls.add(uri.toURL());
				} catch (MalformedURLException e) {
					RuntimeLogger.error(e);
				}
			}
			return urls.toArray(new URL[urls.size()]);
		}

	}

}
