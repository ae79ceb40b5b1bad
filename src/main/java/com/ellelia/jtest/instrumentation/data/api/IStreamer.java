package com.ellelia.jtest.instrumentation.data.api;

/**
 * The IStreamer interface represents a standardized way of handling an data input/output in single
 * or multi thread and multi process context.
 */
public interface IStreamer
{
  /**
   * Finishes a streaming session. Each call to this method should release any resources.
   */
  public void finish();

  /**
   * Initialize a streaming session. Each init call should acquire resources for streaming or return
   * false otherwise.
   * @return True if streaming can be performed, false otherwise.
   */
  public boolean init();
}
