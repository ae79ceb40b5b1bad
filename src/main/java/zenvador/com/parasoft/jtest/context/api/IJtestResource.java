package zenvador.com.parasoft.jtest.context.api;

import java.io.File;
import java.util.Map;

import zenvador.javax.annotation.CheckForNull;
import zenvador.javax.annotation.Nonnull;

/**
 * Node of the resource tree; children are looked up by name and may be absent.
 */
public interface IJtestResource extends IJtestContext {
  /**
   * Adds given {@link IJtestResource} as a child.
   * 
   * @param resource
   *            an {@link IJtestResource} to add.
   */
  void addChild(IJtestResource resource);

  /**
   * Returns a child resource with given name.
   * 
   * @param sName
   *            a child resource name.
   */
  @CheckForNull
  IJtestResource getChild(@Nonnull String sName);

  /**
   * Return children of given resource.
   * 
   * @return children of given resource.
   */
  @CheckForNull
  Map<String, IJtestResource> getChildren();

  /**
   * Returns a parent resource of given resource.
   * 
   * @return a parent resource of given resource.
   */
  @CheckForNull
  IJtestResource getParent();

  /**
   * Returns a {@link IJtestProject} of given resource.
   * 
   * @return {@link IJtestProject} of given resource.
   */
  @Nonnull
  IJtestProject getProject();

  /**
   * Returns a {@link ITree} object of context part of the model.
   * 
   * @return {@link ITree} object of context part of the model.
   */

  @Nonnull
  ITree getContextTree();

  /**
   * Returns a name of the given resource.
   * 
   * @return a name of the given resource.
   */
  @Nonnull
  String getName();

  /**
   * Returns an {@link File} object of given resource.
   * 
   * @return an {@link File} object of given resource.
   */

  @Nonnull
  File getResource();

  /**
   * Returns a {@link IJtestResource.TYPE } of the resource.
   * 
   * @return a {@link IJtestResource.TYPE } of the resource
   */
  TYPE getType();

  /**
   * Types of resources.
   */
  static public enum TYPE {

    /**
     * New constants belong at the end so the ordinal() of existing ones does not change.
     */
    DIR,
    PROJECT,
    JSP,

    MANIFEST,

    PROPERTY,

    TEST_RESULT,

    UNKNOWN,
    XML,
    JAVA,
    JVM,
    CLASS,

  }

  /**
   * @return whether the resource has been created during processing
   */
  boolean isTemporary();

}
