/*
 * Describes a compiled class file input that may link to its source file and exposes a helper for
 * querying the class's methods, their source ranges, and class and method annotations. Annotations
 * come back as a description plus a list of name-value details.
 */
package zenvador.com.parasoft.jtest.context.api;

import com.ellelia.xtest.common.api.IBinaryTestableInput;
import com.ellelia.xtest.common.api.ITestableInput;
import com.ellelia.xtest.common.api.SourceRange;

import java.util.List;
import java.util.Optional;

public interface IClassFile extends IBinaryTestableInput, IFile
{
	final String FILE_EXTENSION = ".class";

	Optional<ITestableInput> getSourceFile();
	IClassHelper getClassHelper();

	interface IClassHelper {

		boolean isMethodPresent(String methodName);
		Optional<SourceRange> getMethodSourceRange(String className, String methodName);

		List<Annotation> getClassAnnotations();
		List<Annotation> getMethodAnnotations(String methodName);

		class Annotation {
			public final String description;
			public final List<AnnotationDetails> details;

			public Annotation(String description, List<AnnotationDetails> details) {
				this.description = description;
				this.details = details;
			}
		}

		class AnnotationDetails {
			public final String name;
			/**
			 * The value is an untyped Object, so callers must check its runtime type.
			 */
			public final Object value;

			public AnnotationDetails(String name, Object value) {
				this.name = name;
				this.value = value;
			}
		}
	}
}
