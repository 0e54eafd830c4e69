/*
 * Unchecked exception whose only behaviour is a fixed toString message about a missing challenge
 * code.
 */
package ebank.applet.exceptions;

public class ChallengeCodeMissingException extends RuntimeException
{
  public ChallengeCodeMissingException()
  {
    super();
  }

  @Override
  public String toString()
  {
    return "Missing challenge code";
  }
}
