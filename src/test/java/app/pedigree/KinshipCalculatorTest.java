package app.pedigree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import app.pedigree.model.PedigreeParams;

/**
Founders 1, 2, 3; full siblings 4 and 5 (of 1 and 2); 6 of 1 and 3, half-sibling of 4 and 5;
7 child of the full siblings 4 and 5, 8 child of the half-siblings 4 and 6.
Children are added before their parents so that only the sort puts parents first.
*/
public class KinshipCalculatorTest {

  private KinshipCalculator build(){
    // Sized for the eight persons added below.
    KinshipCalculator k=new KinshipCalculator(8);
    // Persons with 2 in the fifth argument are the ones listed by getTypeTwoIds and written to the
    // kin file.
    k.addNode(8,4,6,0,2,0);
    k.addNode(7,4,5,0,2,0);
    k.addNode(6,1,3,1,2,0);
    k.addNode(5,1,2,1,2,0);
    k.addNode(4,1,2,2,2,0);
    k.addNode(3,0,0,1,1,0);
    k.addNode(2,0,0,2,1,0);
    k.addNode(1,0,0,3,1,0);
    k.linkParents(false);
    // Parents are linked before generations are assigned.
    k.assignGenerations();
    return k;
  }

  @Test
  public void kinFileHoldsKinshipOfEachTypeTwoPair() throws Exception {
    File out=File.createTempFile("kin",".txt");
    out.deleteOnExit();
    build().computeKinshipTo(true,out);
    // Full siblings 4,5: 0.25; half-siblings 4,6 and 5,6: 0.125; the rest follow from
    // kinship(x,child)=(kinship(x,father)+kinship(x,mother))/2.
    List<String> expected=Arrays.asList(
      "6\t5\t0.125","6\t4\t0.125","6\t8\t0.3125","6\t7\t0.125",
      "5\t4\t0.25","5\t8\t0.1875","5\t7\t0.375",
      "4\t8\t0.3125","4\t7\t0.375",
      "8\t7\t0.25");
    assertEquals(expected,Files.readAllLines(out.toPath()));
  }

  @Test
  public void unknownOrAbsentParentCountsAsUnrelated() throws Exception {
    // 3 has father 1 and an unknown mother; 2 has father 1 and mother 7, who is not in the set
    KinshipCalculator k=new KinshipCalculator(3);
    k.addNode(3,1,0,0,2,0);
    k.addNode(2,1,7,0,2,0);
    k.addNode(1,0,0,2,2,0);
    k.linkParents(false);
    k.assignGenerations();
    File out=File.createTempFile("kin",".txt");
    out.deleteOnExit();
    k.computeKinshipTo(true,out);
    // 1,3 = (kinship(1,1) + 0) / 2 = 0.5 / 2 = 0.25. 3,2 = (kinship(3,1) + kinship(3,7)) / 2 =
    // (0.25 + 0) / 2 = 0.125, since the absent 7 counts as unrelated.
    assertEquals(Arrays.asList("1\t3\t0.25","1\t2\t0.25","3\t2\t0.125"),Files.readAllLines(out.toPath()));
    assertEquals(0.0,k.getInbreeding(k.indexOfId(3)),0.0);
  }

  @Test
  public void inbreedingIsParentsKinship(){
    KinshipCalculator k=build();
    k.computeKinship(false);
    // Inbreeding of 7 is kinship(4,5) = 0.25; that of 8 is kinship(4,6) = 0.125.
    assertEquals(0.25,k.getInbreeding(k.indexOfId(7)),0.0);
    assertEquals(0.125,k.getInbreeding(k.indexOfId(8)),0.0);
    assertEquals(0.0,k.getInbreeding(k.indexOfId(4)),0.0);
  }

  @Test
  public void assignGenerationsPutsParentsFirst(){
    KinshipCalculator k=build();
    // Generation 1 (6, 5, 4) comes before generation 2 (8, 7); within a generation the order of
    // addNode is kept.
    assertEquals(Arrays.asList("6","5","4","8","7"),k.getTypeTwoIds());
    assertEquals(4,k.getFather(8));
    assertEquals(6,k.getMother(8));
    PedigreeParams parent=new PedigreeParams(1,0,0,0,1,0,0);
    PedigreeParams child=new PedigreeParams(2,1,1,0,1,0,0);
    child.setGeneration(1);
    assertTrue(new GenerationComparator().compare(parent,child)<0);
    assertTrue(new GenerationComparator().compare(child,parent)>0);
  }
}
