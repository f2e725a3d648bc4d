/*
 * Unchecked exception whose message appends the required and the given number.
 */
package app.core;

public class MismatchException extends RuntimeException
{
  public MismatchException(String errorMessage, int required, int given)
  {
    super(errorMessage + ". Required " + required + " was given " + given);
  }
}
