package com.peldevik.client.comms.xmpp;

/**
 * Used to indicate problems with the server connection like failed operations.
 */
public class ServerException extends RuntimeException
{

  private static final long serialVersionUID = -7868369847030938030L;

  public ServerException(String message)
  {
    super(message);
  }

  /**
   * Wraps the cause so unchecked callers still get the original XMPP failure.
   */
  public ServerException(Exception e)
  {
    super(e);
  }
}
