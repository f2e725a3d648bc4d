package app.events;

/**
 * Tells a listener that a field of the source changed; the type names the field.
 */
public class ChangeEvent
{
  private Object source;
  
  /**
   * Compared as a number; GraphLayout takes 3 as a z change that leaves its bounds alone.
   */
  private int type;
  
  public ChangeEvent(Object source, int type)
  {
    this.source = source;
    this.type = type;
  }
  
  public Object getSource()
  {
    return source;
  }
  
  public int getType()
  {
    return type;
  }
}
