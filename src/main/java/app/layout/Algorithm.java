package app.layout;

/** A layout algorithm that runs over a graph.
 */
public interface Algorithm extends Runnable
{

}
