/*
 * Stores a symmetric matrix as one triangle. get and set swap the indices so that the smaller one
 * picks the row, and within row x the cell for column y sits at position size − 1 − y. For size 3,
 * get(0, 2) and get(2, 0) both read data[0][0].
 */
package app.pedigree.model;

public class TriangularMatrix {
	
	int size = 0;
	double[][] data;
	
	public TriangularMatrix(int size) {
		this.data = new double[size][];
		this.size = size;
		int i = 0;
		while (i < size) {
			this.data[i] = new double[size + 1 - i];
			i++;
		}
	}
	
	public void set(double value, int x, int y) {
		int index = this.data.length - 1;
		if (x > y)
			this.data[y][index - x] = value;
		else
			this.data[x][index - y] = value;
	}
	
	public double get(int x, int y) {
		int index = this.data.length - 1;
		if (x > y)
			return this.data[y][index - x];
		return this.data[x][index - y];
	}
	
	public int getSize() {
		return size;
	}
	
	public double[] getRow(int row) {
		return this.data[row].clone();
	}
	
	public void setRow(double[] data, int index) {
		this.data[index] = data;
	}
	
	/**
	 * dst receives copies of each row, so later writes to either matrix stay separate.
	 */
	public void copyTo(TriangularMatrix dst) {
		for (int i = 0; i < size; i++) {
			dst.setRow(getRow(i), i);
		}
	}

}
