package app.events;

/**
 * Receives the change events of a view.
 */
public interface ChangeListener
{
  /**
   * GraphLayout registers as one on every view it holds, to learn of moves.
   */
  void changed(ChangeEvent e);
}
