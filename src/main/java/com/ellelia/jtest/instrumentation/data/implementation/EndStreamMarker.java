package com.ellelia.jtest.instrumentation.data.implementation;

import com.ellelia.jtest.instrumentation.data.api.IEndStreamMarker;

/**
 * The EndStreamMarker class represents the instance of a IEndStreamMarker instance.
 */
public final class EndStreamMarker implements IEndStreamMarker
{
  private static final long serialVersionUID = 1L;

  public static IEndStreamMarker getEndStreamMarkerInstance()
  {
    return new EndStreamMarker();
  }
}
