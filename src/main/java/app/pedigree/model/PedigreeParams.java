package app.pedigree.model;

import java.util.Vector;

/**
 * Holds one pedigree node: its id, parent ids, offspring count and type; only generation,
 * fatherIndex, motherIndex and order can change after construction, and children can be added.
 */
public class PedigreeParams {

	private int type;
	private int windowSize;
	private Vector children;
	private int id, fatherId, motherId, fatherIndex, offspring, motherIndex, generation, order;

	public PedigreeParams(int id, int fatherId, int motherId, int offspring, int type, int order, int windowSize) {
		this.id = id;
		this.fatherId = fatherId;
		this.motherId = motherId;
		this.offspring = offspring;
		this.type = type;
 		this.windowSize = windowSize;
 		this.order = order;
 		
		// Father index, mother index and generation always start at zero and are set later.
		this.fatherIndex = 0;
		this.motherIndex = 0;
		this.generation = 0;
		this.children = new Vector();
	}
	
	/**
	 * A founder is a node whose father id is zero (unknown parentage); the mother id and the
	 * collected children are not consulted.
	 */
	public boolean isFounder() {
		if (this.getFatherId() == 0)
			return true;
		return false;
	}

	public int getId() {
		return id;
	}

	public void setOrder(int order){
		this.order = order;
	}
	
	public int getGeneration() {
		return generation;
	}
	
	public void setGeneration(int generation) {
		this.generation = generation;
	}
	
	public int getFatherIndex() {
		return fatherIndex;
	}

	public int getFatherId() {
		return fatherId;
	}

	public int getMotherId() {
		return motherId;
	}

	public int getMotherIndex() {
		return motherIndex;
	}
	
	public int getOffspring() {
		return offspring;
	}
	
	public int getType() {
		return type;
	}
	
	public void setFatherIndex(int fatherIndex) {
		this.fatherIndex = fatherIndex;
	}

	public void setMotherIndex(int motherIndex) {
		this.motherIndex = motherIndex;
	}
	
	/**
	 * Children (node indices) can only be added; nothing here reads them back.
	 */
	public void addChild(int childIndex) {
		this.children.add(new Integer(childIndex));
	}

}
