/*
 * Records one annotation seen by ASM as its descriptor plus name/value attributes in string form,
 * creating a child collector for each nested annotation. The static `create` methods turn a tree
 * of collectors into a flat `IAnnotation` list, each parent followed by its nested annotations.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.collector;

import com.ellelia.jtest.instrumentation.data.api.IAnnotation;

import java.util.ArrayList;
import java.util.List;

import zenvador.com.parasoft.jtest.instrumentation.data.implementation.AnnotationAttribute;
import zenvador.com.parasoft.jtest.instrumentation.data.implementation.AnnotationData;
import zenvador.org.objectweb.asm.AnnotationVisitor;

public class AnnotationCollectorVisitor extends AnnotationVisitor {

  private final String desc;
  private final List<IAnnotation.IAnnotationAttribute> _annotationDataList = new ArrayList<>();
  private List<AnnotationCollectorVisitor> _annotations = new ArrayList<>();

  public AnnotationCollectorVisitor(int api, String desc) {
    super(api);
    this.desc = desc;
  }

  @Override
  public void visit(String name, Object value) {
    // Attributes with a null name or value are dropped.
    if (name != null && value != null) {
      _annotationDataList.add(new AnnotationAttribute(name, value.toString()));
    }
  }

  @Override
  public void visitEnum(String name, String desc, String value) {
    if (name != null && value != null) {
      // Only the enum constant name is kept; the enum type descriptor is not stored.
      _annotationDataList.add(new AnnotationAttribute(name, value.toString()));
    }
  }

  @Override
  public AnnotationVisitor visitAnnotation(String name, String desc) {
    // keep these annotations in a new list
    AnnotationCollectorVisitor annotationCollectorVisitor = new AnnotationCollectorVisitor(this.api, desc);
    _annotations.add(annotationCollectorVisitor);
    return annotationCollectorVisitor;
  }

  /**
   * Annotations inside an array still reach this collector's `visitAnnotation` and are kept as
   * nested ones.
   */
  @Override
  public AnnotationVisitor visitArray(String name) {
    // array elements are visited without a name, so plain values inside arrays are not collected as attributes
    return this;
  }

  String getDesc() {
    return desc;
  }

  List<IAnnotation.IAnnotationAttribute> getAttributes() {
    return _annotationDataList;
  }

  public List<AnnotationCollectorVisitor> getEmbeededAnnotations() {
    return _annotations;
  }

  /**
   * Depth-first pre-order: collectors A (containing B) and C yield A, B, C, and nesting is not
   * kept in the result. An empty input gives an empty list.
   */
  public static List<IAnnotation> create(List<AnnotationCollectorVisitor> annotationCollectorVisitors) {
    List<IAnnotation> annotations = new ArrayList<>();
    annotationCollectorVisitors.stream()
        .forEach(a -> {
          IAnnotation iAnnotation = create(a);
          annotations.add(iAnnotation);
          List<AnnotationCollectorVisitor> embeededAnnotations = a.getEmbeededAnnotations();
          List<IAnnotation> embeeded = create(embeededAnnotations);
          annotations.addAll(embeeded);
        });
    return annotations;
  }

  public static IAnnotation create(AnnotationCollectorVisitor annotationCollectorVisitor) {
    // Passes this collector's own attribute list together with its descriptor.
    return new AnnotationData(annotationCollectorVisitor.getDesc(), annotationCollectorVisitor.getAttributes());
  }

}
