/*
 * Single callback through which a handler receives selection events.
 */
package app.pedigree.graph;

public interface EventHandler 
{
	public void handle(SelectionEvent event);
}
