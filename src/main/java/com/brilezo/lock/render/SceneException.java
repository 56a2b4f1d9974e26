/*
 * Checked exception for scene loading. getMessage prefers the constructor message and falls back
 * to a private message field. The printStackTrace overloads also append a nested cause and that
 * field when they are set, and toString adds the public object slot. Subclasses separate an image
 * missing from storage from the fallback case that SceneLoader raises when a lookup returns null.
 */
package com.brilezo.lock.render;

import java.io.PrintStream;
import java.io.PrintWriter;

public class SceneException extends Exception
{
  private static final long serialVersionUID = 5991468883084518990L;
  private String message = null;
  public Object object = null;
  private Throwable cause = null;

  public SceneException(String detail)
  {
    super(detail);
  }

  @Override
  public String getMessage()
  {
    String str = super.getMessage();
    if ((str == null) && (this.message != null))
      str = this.message;
    return str;
  }

  @Override
  public void printStackTrace()
  {
    // Goes through the PrintStream overload, so the nested parts reach standard error too.
    printStackTrace(System.err);
  }

  @Override
  public void printStackTrace(PrintStream stream)
  {
    super.printStackTrace(stream);
    if (this.cause != null)
    {
      stream.println("Nested Exception: ");
      this.cause.printStackTrace(stream);
    }
    if (this.message != null)
      stream.println("Msg:" + this.message);
  }

  @Override
  public void printStackTrace(PrintWriter writer)
  {
    super.printStackTrace(writer);
    if (this.cause != null)
    {
      writer.println("Nested Exception: ");
      this.cause.printStackTrace(writer);
    }
    if (this.message != null)
      writer.println("Msg:" + this.message);
  }

  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    String str = super.getMessage();
    if (str != null)
      builder.append(str).append(": ");
    if (this.object != null)
      builder.append("Object: ").append(this.object);
    if (str != null)
      builder.append("Message: ").append(str);
    if (this.cause != null)
      builder.append("\n  -- caused by: ").append(this.cause);
    return builder.toString();
  }
}
