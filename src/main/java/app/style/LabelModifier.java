/*
 * Restyles nodes that are not highlighted by replacing their kinds with one CountSymbol built from
 * mode and the two values. Mode 0 halves the size and uses a dark grey label and border; other
 * modes scale the size by 0.8 and use a white label. Expanded nodes also get a title joining their
 * children's labels, and in mode 0 their children are halved too.
 */
package app.style;

import app.pedigree.graph.GraphNode;
import chart.symbols.CountSymbol;

import java.awt.Color;

public class LabelModifier extends Modifier
{
  private int mode = 0;
  
  private Object valueOne;
  
  private Object valueTwo;
  
  public LabelModifier(int mode, Object valueOne,Object valueTwo)
  {
    super();
    this.valueOne = valueOne;
    this.valueTwo = valueTwo;
    this.mode = mode;
  }

  public LabelModifier()
  {
    this(0,"2","1");
  }
  
  public void setMode(int m)
  {
    this.mode = m;
  }
  
  @Override
  public void apply(GraphNode n)
  {
    if (n.getPedigreeNode().isExpanded() && !n.isHighlighted())
    {
      n.getKinds().clear();
      n.getKinds().add(new CountSymbol(this.mode,this.valueOne,this.valueTwo));
      String nodelabel = "";
      for(GraphNode c : n.getChildren()){
        nodelabel += c.getLabel();
        // The separator is left out only after the child equal to the last one, so children A, B,
        // C give A, separator, B, separator, C.
        if(!c.equals(n.getChildren().get(n.getChildren().size()-1))){
          nodelabel += "\n{line}\n";
         }
        if(this.mode == 0)
          c.setNodeSize(c.getNodeSize()/2.0f);
        }
      if(this.mode == 0){
        // Sizes scale from their current value, so applying twice in mode 0 leaves a quarter.
        n.setNodeSize(n.getNodeSize()/2.0f);
        n.setLabelColor(Color.DARK_GRAY);
        n.setBorderColor(Color.DARK_GRAY);
      }
      else{
        n.setLabelColor(Color.WHITE);
        n.setNodeSize(n.getNodeSize()*.8f);
      }
      n.setTitle(nodelabel);
    }
    else if (!n.isHighlighted())
    {
      n.getKinds().clear();
      n.getKinds().add(new CountSymbol(this.mode,this.valueOne,this.valueTwo));
      if(this.mode == 0){
        n.setNodeSize(n.getNodeSize()/2.0f);
        n.setLabelColor(Color.DARK_GRAY);
        n.setBorderColor(Color.DARK_GRAY);
      }
      else{
        n.setLabelColor(Color.WHITE);
        n.setNodeSize(n.getNodeSize()*.8f);
      }
    }
  }
}
