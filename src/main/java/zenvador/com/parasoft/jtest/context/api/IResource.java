package zenvador.com.parasoft.jtest.context.api;

import java.io.File;
import java.util.Map;

import zenvador.javax.annotation.CheckForNull;
import zenvador.javax.annotation.Nonnull;

/**
 * Represents a single resource. Empty resources represent DIR resources. Every resource holds information about parent resource and all information needed for
 * coverage data traceability.
 *
 */
public interface IResource extends IContext {

  /**
   * Returns true if resource is temporary.
   */
  boolean isTemporary();

  /**
   * Adds child to resource.
   */
  void addChild(IResource resource);

  /**
   * Returns resource child by name.
   */
  @CheckForNull
  IResource getChild(@Nonnull String sName);

  /**
   * Returns map of resources children. Map keys informs about resource type and its namespace.
   */
  @CheckForNull
  Map<String, IResource> getChildren();

  /**
   * Returns resource parent.
   */
  @CheckForNull
  IResource getParent();

  /**
   * Returns project to which resource belongs.
   */
  @Nonnull
  IProject getProject();

  /**
   * Resource trace to be used in coverage purposes
   */
  @Nonnull
  ITree getContextTree();

  /**
   * Returns resource name.
   */
  @Nonnull
  String getName();

  /**
   * Returns file pointed by this resource.
   */
  @Nonnull
  File getResource();

  /**
   * Returns type of this resource.
   */
  TYPE getType();

  /** Type of resource IDs. */
  public static enum TYPE {
    /**
     * Sets built with EnumSet, such as IFile.COVERABLE_FILES, iterate in this declared order.
     * Ordinals shift if entries are inserted or reordered.
     */
    DIR,
    PROJECT,
    JSP,
    MANIFEST,
    PROPERTY,
    TEST_RESULT,
    UNKNOWN,
    XML,
    /**
     * JAVA and JVM make up IFile.COVERABLE_FILES. Together with MANIFEST, PROPERTY and XML they
     * make up IFile.SCOPE_FILES.
     */
    JAVA,
    JVM
  }

}
