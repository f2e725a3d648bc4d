/*
 * Empty abstract base class that pedigree loaders such as PedigreeLoader extend.
 */
package app.pedigree.db;

public abstract class LoaderBase {
	
}
