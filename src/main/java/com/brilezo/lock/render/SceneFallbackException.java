/*
 * Message-less SceneException that SceneLoader throws when a lookup returns null.
 */
package com.brilezo.lock.render;

public final class SceneFallbackException extends SceneException
{
  private static final long serialVersionUID = -32631751726722738L;

  protected SceneFallbackException()
  {
    super(null);
  }
}
