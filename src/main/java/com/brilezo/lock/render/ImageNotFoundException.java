/*
 * SceneException subtype that SceneLoader throws when an image on storage cannot be found.
 */
package com.brilezo.lock.render;

public final class ImageNotFoundException extends SceneException
{
  private static final long serialVersionUID = 7335653391128779325L;

  public ImageNotFoundException(String detail)
  {
    super(detail);
  }
}
