package app.core;

/** Thrown due to an exception specifically in a layout algorithm.
 */
public class LayoutException extends RuntimeException
{
  /**
   * Unchecked, so callers need not declare it.
   */
  public LayoutException(String message)
  {
    super(message);
  }
}
