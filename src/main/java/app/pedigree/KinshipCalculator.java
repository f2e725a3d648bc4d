package app.pedigree;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Vector;

import app.pedigree.model.PedigreeParams;
import app.pedigree.model.TriangularMatrix;

/**
Calculate Kinship/Relationship Matrix for pedigree
*/
public class KinshipCalculator {
  private Vector ids;
  private Vector nodes;
  int size;
  int nextOrder;
  int typeTwoCount;
  int[] indexIds;
  TriangularMatrix kinMatrix;
  double[] inbreeding;
  File outputFile = null;

  public KinshipCalculator(int size){
    nodes=new Vector();
    this.ids=new Vector();
    this.size=size;
    nextOrder=1;
    typeTwoCount=0;
  }
  /**
     Adds a node to the calculator unless its ID is already present
     @param ID ID of node
     @param fatherID ID of the father, 0 if unknown
     @param motherID ID of the mother, 0 if unknown
     @param offspring number of offspring
     @param type Node type, nodes of type 2 are counted
     @return true if the node was added
  */
  public boolean addNode(int ID,int fatherID,int motherID,int offspring,int type,int E){
    if(!hasNode(ID)){
      nodes.add(new PedigreeParams(ID,fatherID,motherID,offspring,type,nextOrder,E));
      ids.add(new Integer(ID));
      if(type==2){
        typeTwoCount++;
      }
      nextOrder++;
      return true;
    }
    return false;
  }
  /**
     Assigns generation numbers to nodes and sorts them so parents come before children
  */
  public void assignGenerations() {
    for (int i=0; i<nodes.size(); i++) {
      PedigreeParams p=(PedigreeParams)nodes.elementAt(i);
      if (!(p.isFounder())) {
        p.setGeneration(1);
      }
    }
    boolean more=true;
    while (more) {
      more=false;
      for (int i=0; i<nodes.size(); i++) {
        PedigreeParams p=(PedigreeParams)nodes.elementAt(i);
        if (!(p.isFounder())) {
          try {
            int local=p.getGeneration();
            // Father and mother indices are 1-based positions of the two parents, hence the minus
            // one; 0 stands for a parent that is unknown or not in the calculator, and gives
            // generation 0.
            int s=p.getFatherIndex()==0?0:((PedigreeParams)nodes.elementAt(p.getFatherIndex()-1)).getGeneration();
            int f=p.getMotherIndex()==0?0:((PedigreeParams)nodes.elementAt(p.getMotherIndex()-1)).getGeneration();
            // A node's generation must exceed both parents' generations; passes repeat until no
            // generation grows, so parents end with lower generation numbers than their children.
            if (local<=s) {
              local++;
              p.setGeneration(local);
              more=true;
            }
            if (local<=f) {
              local++;
              p.setGeneration(local);
              more=true;
            }
          }
          catch (Exception e) {
            System.out.println(p.getMotherIndex()-1);
          }
        }
      }
    }
    // After sorting, ids is rebuilt in the new order so indexOf matches node positions again;
    // addNode should not be used after this.
    Collections.sort(nodes, new GenerationComparator());
    ids.clear();
    int track=1;
    for (int i=0; i<nodes.size(); i++) {
      PedigreeParams p=(PedigreeParams)nodes.elementAt(i);
      p.setOrder(track);
      track++;
      ids.add(new Integer(p.getId()));
    }
    // Parent positions change with the sort and are restated against the new order.
    linkParents(true);
  }
  /**
     Sets each node's 1-based father and mother indices from the parent IDs
     After sorting this restates the relationship between nodes
   @param addChildren true to also register each node as a child of its parents
     */
  public void linkParents(boolean addChildren){
    for(int i=0;i<nodes.size();i++){
      PedigreeParams temp=(PedigreeParams)nodes.elementAt(i);
      if(temp.getFatherId()!=0){
        // indexOf returns -1 for a parent ID not present, giving 0: that parent is unknown.
        int id1=ids.indexOf(new Integer(temp.getFatherId()))+1;
        int id2=ids.indexOf(new Integer(temp.getMotherId()))+1;
        temp.setFatherIndex(id1);
        temp.setMotherIndex(id2);
        if (addChildren) {
          if(id1!=0) ((PedigreeParams)nodes.elementAt(id1-1)).addChild(i);
          if(id2!=0) ((PedigreeParams)nodes.elementAt(id2-1)).addChild(i);
        }
      }
    }
  }
  /**
     Compute Kinship matrix
     @param writeFile true to also write the kinship values to a file
   */
  public void computeKinship(boolean writeFile) {
    // Parents must come before children (see assignGenerations) so their rows are filled first.
    // Kinship with no known parents is 0.5 on the diagonal and 0 elsewhere; otherwise self-kinship
    // is 0.5 plus half the parents' kinship, e.g. parents with kinship 0.25 give 0.625.
    TriangularMatrix temp=new TriangularMatrix(nodes.size());
    // build aditive relationship matrix
    for (int i=0; i<nodes.size(); i++) {
      PedigreeParams p=(PedigreeParams)nodes.elementAt(i);
      if (p.isFounder()) { // unknown parentage
        temp.set(0.5,i,i);
        for (int s=0; s<i; s++) {
          temp.set(0.0,i,s);
        }
      }
      else {
        int par1=p.getFatherIndex()-1;
        int par2=p.getMotherIndex()-1;
        // An unknown parent (index -1) is unrelated to everyone, so its kinships count as 0.
        temp.set(0.5+(par1<0||par2<0?0:0.5*temp.get(par1,par2)),i,i);
        for (int s=0; s<i; s++) {
          // Each pair is the mean of the two parents' kinships with that earlier node.
          temp.set(0.5*((par1<0?0:temp.get(par1,s))+(par2<0?0:temp.get(par2,s))),i,s);
        }
      }
    }
    // Only type 2 nodes are kept, packed in their sorted order into compact indices
    // 0..typeTwoCount-1.
    this.kinMatrix=new TriangularMatrix(this.typeTwoCount);
    this.indexIds=new int[this.typeTwoCount];
    this.inbreeding=new double[this.typeTwoCount];
    int main=-1;
    int ctr=0;
    int found=0;
    PrintWriter kinFile=null;
    try{
      if(writeFile){
        if(this.outputFile==null){
          // Without a chosen file the output goes to kin.txt in the working directory.
          kinFile=new PrintWriter(new BufferedWriter(new FileWriter("kin.txt")));
        }
        else{
          kinFile=new PrintWriter(new BufferedWriter(new FileWriter(this.outputFile)));
        }
      }
      for(int i=0;i<nodes.size();i++){
        PedigreeParams p=(PedigreeParams)nodes.elementAt(i);
        if(p.getType()==2){
          main++;
          this.indexIds[main]=p.getId();
          ctr=main;
          // Inbreeding is twice self-kinship minus 1, the parents' kinship: 0.625 gives 0.25.
          this.inbreeding[found++]=2*temp.get(i,i)-1;
          for(int r=i+1;r<nodes.size();r++){
            if(((PedigreeParams)nodes.elementAt(r)).getType()==2){
              ctr++;
              // Only pairs with main before ctr are set, so reading must use the triangular order.
              this.kinMatrix.set(temp.get(i,r),main,ctr);
              if(writeFile){
                kinFile.println(ids.elementAt(i)+"\t"+ids.elementAt(r)+"\t"+temp.get(i,r));
              }
            }
          }
        }
      }
      if(writeFile){
        kinFile.close();
      }
    }
    catch(Exception e){
      // Errors while writing are printed and swallowed; the matrix may be partly filled.
      System.out.println("Family: "+e.getMessage()+e.getCause());
    }
  }
  /**
     Compute Kinship matrix to given file
   @param writeFile true to also write the kinship values to the file
     */
  public void computeKinshipTo(boolean writeFile,File output){
    // The file stays set for later computeKinship calls.
    this.outputFile=output;
    computeKinship(writeFile);
  }
  /**
     @return inbreeding value at given index
   */
  public double getInbreeding(int ID){
    // The argument is a compact type 2 index, not a node ID; see indexOfId.
    return this.inbreeding[ID];
  }
  public int getFather(int ID){
    if(this.ids.indexOf(new Integer(ID))==-1){
      return 0;
    }
    return((PedigreeParams)nodes.elementAt(this.ids.indexOf(new Integer(ID)))).getFatherId();
  }
  public int getMother(int ID){
    if(this.ids.indexOf(new Integer(ID))==-1){
      return 0;
    }
    return((PedigreeParams)nodes.elementAt(this.ids.indexOf(new Integer(ID)))).getMotherId();
  }
  /**
     @return node id at given index
   */
  public int getId(int index){
    return this.indexIds[index];
  }
  /**
     @return node index by id
   */
  public int indexOfId(int key){
    for(int i=0;i<this.indexIds.length;i++){
      if(this.indexIds[i]==key){
        return i;
      }
    }
    // 999999999 is returned when the ID is not a type 2 node.
    return 999999999;
  }
  /**
     @return node by ID
   */
  public PedigreeParams getNode(int ID){
    // An unknown ID makes indexOf -1 and elementAt throws.
    return(PedigreeParams)nodes.elementAt(this.ids.indexOf(new Integer(ID)));
  }

  /**
     @return true if node exist in dag
   */
  public boolean hasNode(int ID){
    if(this.ids.indexOf(new Integer(ID))==-1){
      return false;
    }
    return true;
  }
  /**
     @return number of nodes
   */
  public int getCount(){
    return this.nodes.size();
  }
  /**
     @return ids of all type 2 nodes
   */
  public Vector getTypeTwoIds(){
    Vector output=new Vector();
    for(int i=0;i<nodes.size();i++){
      PedigreeParams p=(PedigreeParams)nodes.elementAt(i);
      if(p.getType()==2){
        output.add(new String(""+p.getId()));
      }
    }
    return output;
  }
}
