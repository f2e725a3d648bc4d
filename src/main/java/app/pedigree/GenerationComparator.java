package app.pedigree;

import java.util.Comparator;

import app.pedigree.model.PedigreeParams;

/**
Orders nodes by the generation number set in assignGenerations, so parents come before their children
*/
public class GenerationComparator implements Comparator<PedigreeParams> {
  public int compare(PedigreeParams a,PedigreeParams b){
    // Integer.compare cannot overflow as a subtraction could; nodes of one generation compare
    // equal.
    return Integer.compare(a.getGeneration(),b.getGeneration());
  }
}
