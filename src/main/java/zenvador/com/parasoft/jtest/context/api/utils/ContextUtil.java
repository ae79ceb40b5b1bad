/*
 * Finds Java source files in a project's source roots, either from a dotted qualified name or from
 * a relative path whose first segment names the source root, by walking child resources one
 * segment at a time. It also finds the compiled class file for a Java file through a compilation's
 * binary paths. It builds a map from top-level qualified class name to file for the Java files of
 * a tree. Lookups return null when nothing matches, and the first matching source root, project or
 * binary path wins.
 */
package zenvador.com.parasoft.jtest.context.api.utils;

import com.ellelia.xtest.common.api.ITestableInput;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenvador.com.parasoft.jtest.context.api.ICompilation;
import zenvador.com.parasoft.jtest.context.api.IExcludeFilter;
import zenvador.com.parasoft.jtest.context.api.IFile;
import zenvador.com.parasoft.jtest.context.api.IJavaFile;
import zenvador.com.parasoft.jtest.context.api.IProject;
import zenvador.com.parasoft.jtest.context.api.IResource;
import zenvador.com.parasoft.jtest.context.api.ITree;
import zenvador.javax.annotation.CheckForNull;
import zenvador.javax.annotation.Nonnull;
import zenvador.javax.annotation.Nullable;

public final class ContextUtil {

	private ContextUtil() {
	}
	
	@CheckForNull
	public static IJavaFile findByRelativePath(@Nonnull IProject project, @Nonnull String sRelativePath) {
		// Splits on either slash or backslash, so "src/com/a/B.java" gives
		// ["src","com","a","B.java"]; the first element must equal a source root's name, and the
		// rest are walked beneath that root.
		String[] asRelativePathSplitted = sRelativePath.split("[/\\\\]");
		
		// Minus one drops the leading source-root segment, and the copy below keeps only the
		// segments after it.
		int iRelativePathLength = asRelativePathSplitted.length - 1;
		String[] asQualifiedNameSplitted = new String[iRelativePathLength];
		System.arraycopy(asRelativePathSplitted, 1, asQualifiedNameSplitted, 0, iRelativePathLength);
		
		List<IResource> sources = project.getSourcePaths();
		for (IResource source : sources) {
			if (asRelativePathSplitted[0].equals(source.getName())) {
				IJavaFile javaFile = findContextFile(source, new ArrayList<>(Arrays.asList(asQualifiedNameSplitted)));
				if (javaFile != null) {
					return javaFile;
				}
			}
		}
		return null;
	}
	
	@CheckForNull
	public static IJavaFile findContextFileInProjects(@Nonnull Collection<IProject> projects, @Nonnull String sQualifiedName) {
		for (IProject project : projects) {
			IJavaFile file = findContextFileInProject(project, sQualifiedName);
			if (file != null) {
				return file;
			}
		}
		return null;
	}
	
	@CheckForNull
	public static IJavaFile findContextFileInProject(@Nonnull IProject project, @Nonnull String sQualifiedName) {
		// For example, "com.a.B" becomes ["com","a","B"], which is walked as com, then a, then B
		// or B.java in each source root in list order.
		String[] asQualifiedNameSplitted = sQualifiedName.split("\\.");
		List<IResource> sources = project.getSourcePaths();
		for (IResource source : sources) {
			IJavaFile javaFile = findContextFile(source, new ArrayList<>(Arrays.asList(asQualifiedNameSplitted)));
			if (javaFile != null) {
				return javaFile;
			}
		}
		return null;
	}
	
	public static interface ICompilationFinder {
		ICompilation findCompilation(String sFilePath);
	}
	
	/**
	 * Builds the package path by cutting the simple name off the end of the qualified name. If the
	 * simple name is "Outer.Inner" within "com.a.Outer.Inner", the package is "com.a.", the
	 * directory is com/a, and the file name is "Outer$Inner.class".
	 */
	public static File findClassFile(IJavaFile javaFile, ICompilationFinder finder) {

		String fqName = javaFile.getQualifiedName();
		String className = javaFile.getSimpleName();
		
		// A null simple name, or a qualified name that does not end with it, gives null without
		// calling the finder.
		if(className != null && fqName.endsWith(className)) {
			String packageName = fqName.substring(0, fqName.lastIndexOf(className));
			String packagePath = packageName.replace('.', File.separatorChar);
			String classFileName = className.replace('.', '$');
			File file = new File(packagePath + File.separatorChar + classFileName + ".class");
			// The compilation is looked up by the source file's absolute path; if there is none,
			// no binary path can be tried.
			ICompilation compilation = finder.findCompilation(javaFile.getFileLocation().getAbsolutePath());
			if(compilation == null) {
				return null;
			}
			List<String> binarypath = compilation.getBinarypath();
			if(binarypath != null && !binarypath.isEmpty()) {
				// Each binary path is prefixed to the relative class path in list order, and the
				// first file that exists wins; if none exists the result is null.
				for(String path : binarypath) {
					File proposal = new File(path + File.separator + file.getPath());
					if(proposal.exists()) {
						return proposal;
					}
				}
			}
		}
		return null;
	}
	
	@CheckForNull
	private static IJavaFile findContextFile(@Nonnull IResource source, @Nonnull List<String> nameSplitted) {
		IResource parent = source;
		IResource child = null;
		
		// Each segment is first tried as a plain child. On the first miss, the same segment plus
		// ".java" is tried and the walk stops there. For ["com","a","B"], with folders com and a
		// present but no child B, the result is a/B.java if that is an IJavaFile.
		for (int i=0; i < nameSplitted.size(); i++) {
			child = parent.getChild(nameSplitted.get(i));
			if (child == null) {
				child = parent.getChild(nameSplitted.get(i) + ".java");
				return child instanceof IJavaFile ? (IJavaFile) child : null;
			}
			parent = child;
		}

		// Reached only when every segment matched as is, for example a relative path already
		// ending in "B.java"; an empty segment list leaves child null and so gives null.
		return toJavaFile(child);
	}
	
	@CheckForNull
	private static IJavaFile toJavaFile(@Nullable IResource resourceFile) {

		if (resourceFile instanceof IJavaFile) {
			return (IJavaFile) resourceFile;
		} else {
			return null;
		}
		
	}
	
	/**
	 * A null tree gives an empty map, not null. Each Java file is keyed by its namespace and its
	 * name without ".java", so namespace "com.a" and "B.java" give "com.a.B". A later file with
	 * the same key replaces the earlier one.
	 */
	public static FQNameToFileMap createFQNameMap(ITree context) {
		FQNameToFileMap map = new FQNameToFileMap();
		
		if (context == null) {
			return map;
		}
		
		Collection<ITestableInput> files = context.getFilteredFiles(Collections.<IExcludeFilter>singletonList(new CollectAllJavaFilesFilter()));
		for (ITestableInput input : files) {
			// Every filtered input must be an IFile, or this cast throws ClassCastException.
			IFile file = (IFile)input;
			map.put(join(file.getNamespace(), trimJava(file.getName())), file);
		}
		
		return map;
	}
	
	/**
	 * Always enabled, reports zero excluded, and treats a file as scoped exactly when its resource
	 * type is JAVA.
	 */
	private static final class CollectAllJavaFilesFilter implements IExcludeFilter<IFile> {

		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public int getNumberOfExcluded() {
			return 0;
		}

		@Override
		public boolean isScoped(IFile testable) {
			if (testable.getType() == IResource.TYPE.JAVA) {
				return true;
			} else {
				return false;
			}
		}
		
	}

	private static String trimJava(String name) {
		final String JAVA = ".java";
		if (name.endsWith(JAVA)) {
			return name.substring(0, name.length() - JAVA.length());
		} else {
			return name;
		}
	}


	private static String join(String namespace, String name) {
		// A namespace that is empty or all whitespace counts as the default package, so the bare
		// name is used.
		boolean hasNamespace = namespace.trim().length() > 0;
		return hasNamespace ? namespace + "." + name : name;
	}
	
	/**
	 * Entries are stored under top-level names; a lookup strips any nested-class suffix, so
	 * "com.a.B$C" finds the file stored as "com.a.B".
	 */
	public static class FQNameToFileMap {
		private Map<String, IFile> _fqnameToFile = new HashMap<>();
		
		public void put(String sFQName, IFile file) {
			_fqnameToFile.put(sFQName, file);
		}
		
		public IFile get(String sFQName) {
			// A null name returns null without touching the map.
			if (sFQName == null)
				return null;
			
			return _fqnameToFile.get(extractTopClass(sFQName));
		}
		
		private static String extractTopClass(String sFQName) {
			// Cuts only when '$' lies past index 0; a name with no '$', or one that starts with
			// it, is used unchanged.
			return sFQName.indexOf('$') > 0 ? sFQName.substring(0, sFQName.indexOf('$')) : sFQName;
		}
		
		public int size() {
			return _fqnameToFile.size();
		}
	}
}
