package com.ellelia.jtest.instrumentation.data.runtime.api;

public interface IWriter extends IStreamer {

  /**
   * Notifies about the beginning of a test with the given id.
   */
  void beginTestNotification(String testID);

  /**
   * Notifies about the beginning of beforeClass.
   * */
  void beginBeforeClassNotification();

  /**
   * Notifies about the beginning of afterClass.
   * */
  void beginAfterClassNotification();

  /**
   * Notifies about the beginning of before.
   * */
  void beginBeforeNotification();
  
  /**
   * Informs about executed line.
   * @param classID id of class to which belongs executed line.
   * @param line  number of executed line.
   * 
   */
  void lineCovered(int classID, int line);
  
}
