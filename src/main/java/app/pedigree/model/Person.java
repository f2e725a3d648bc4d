/*
 * Immutable record of a person's name, id, clique and genotyped status. All four fields are set by
 * the constructor and have no setters.
 */
package app.pedigree.model;

public class Person {

	private String name = "";
	private int id = -1;
	private int clique = -1;
	private boolean genotyped = false;
	
	public Person(String name, int id, int clique, boolean genotyped) {
		this.name = name;
		this.id = id;
		this.clique = clique;
		this.genotyped = genotyped;
	}

	public String getName() {
		return this.name;
	}
	
	public int getId() {
		return this.id;
	}
	
	public int getClique() {
		return this.clique;
	}
	
	public boolean isGenotyped() {
		return this.genotyped;
	}
}
